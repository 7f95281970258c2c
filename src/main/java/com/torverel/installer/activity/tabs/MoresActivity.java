/*
 * Shows the same version screen as MoreActivity from the activity_more layout, but its menu holds
 * only a logout entry. onCreate sets the theme and no-title flag, inflates the layout, binds the
 * views and fills them. Tapping logout or pressing back opens a confirmation dialog. Yes clears
 * AppConstant.REQUEST_FLAG, opens LoginActivity and finishes this screen, and No only dismisses
 * the dialog.
 */
package com.torverel.installer.activity.tabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.AppUtil;

import java.util.ArrayList;

public class MoresActivity extends BaseActivity {

	private static String LOG_TAG = MoresActivity.class.getSimpleName();
	private TextView tvLogo;
	private TextView tvVersionInfo;
	private ListView lvMore;
	private ArrayAdapter<String> moreAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both calls must precede setContentView, because a window feature requested after content
		// is set throws.
		setTheme(R.style.AppBaseTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
		initData();

	}

	/**
	 * Must run before initData, which uses tvVersionInfo and lvMore.
	 */
	private void initView() {

		tvLogo = (TextView) findViewById(R.id.tvLogo);
		tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
		lvMore = (ListView) findViewById(R.id.lvMore);
	}

	private void initData() {
		// Joins the version_info label, a space and the name from AppUtil.getVersionName.
		tvVersionInfo.setText(getString(R.string.version_info) + " "
				+ AppUtil.getVersionName(getBaseContext()));

		// menuItems and the adapter's list are separate copies built in the same order, which keeps
		// click positions aligned.
		final ArrayList<String> menuItems = getMenuItems();
		moreAdapter = new ArrayAdapter<String>(MoresActivity.this,
				R.layout.morelistitem, getMenuItems());
		lvMore.setAdapter(moreAdapter);
		lvMore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The single entry is logout, so position 0 matches and any other label would be
				// ignored.
				if (getString(R.string.tab_logout).equals(
						menuItems.get(position))) {
					quitDialog();
				}
			}
		});
	}

	private void quitDialog() {
		// Not cancelable, so the user must choose Yes or No.
		new AlertDialog.Builder(MoresActivity.this).setIcon(null)
				.setCancelable(false)
				.setMessage(getString(R.string.alert_quit_confirm) + " " 
						+ getString(R.string.app_name) + "?")
				.setPositiveButton(R.string.alert_yes_button, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the shared flag before returning to login, and finish removes
						// this screen from the back stack.
						AppConstant.REQUEST_FLAG = false;
						startActivity(new Intent(MoresActivity.this,
								LoginActivity.class));
						finish();
					}
				}).setNegativeButton(R.string.alert_no_button, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Returns a new one-item list on each call, which keeps the adapter's copy and the click
	 * handler's copy identical.
	 */
	private ArrayList<String> getMenuItems() {

		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(getString(R.string.tab_logout));
		
		return itemList;
	}

	@Override
	public void onBackPressed() {
		// Back always routes through the logout confirmation instead of closing the screen.
		quitDialog();
	}

}
