/*
 * Shows a no-title screen with the app version and a three-entry menu, and routes each tap by the
 * label at that position. onCreate applies the theme and window flag, inflates the layout, binds
 * the views and then fills them. Advanced settings opens a password prompt that leads to
 * CloversActivity. The second entry opens ARCSettingActivity. Logout and the back key both go
 * through a confirmation that returns to LoginActivity.
 */
package com.torverel.installer.activity.tabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.activity.installer.CloversActivity;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.AppUtil;

import java.util.ArrayList;

public class MoreActivity extends BaseActivity {

	private static String LOG_TAG = MoreActivity.class.getSimpleName();
	private TextView tvLogo;
	private TextView tvVersionInfo;
	private TextView tvCopyright;
	private ListView lvMore;
	private ArrayAdapter<String> moreAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and window feature must be set before setContentView, because requesting a feature
		// after content is set throws.
		setTheme(R.style.AppBaseTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
		initData();

	}

	/**
	 * Must run before initData, which writes to tvVersionInfo and lvMore.
	 */
	private void initView() {

		tvLogo = (TextView) findViewById(R.id.tvLogo);
		tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
		tvCopyright = (TextView) findViewById(R.id.tvCopyright);
		lvMore = (ListView) findViewById(R.id.lvMore);
	}

	private void initData() {
		tvVersionInfo.setText(getString(R.string.version_info) + " "
				+ AppUtil.getVersionName(getBaseContext()));

		// The click handler indexes this list while the adapter holds a second copy; positions
		// match only because getMenuItems builds both in the same order.
		final ArrayList<String> menuItems = getMenuItems();
		moreAdapter = new ArrayAdapter<String>(MoreActivity.this,
				R.layout.morelistitem, getMenuItems());
		lvMore.setAdapter(moreAdapter);
		lvMore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routing compares label text with string resources, and checks run in this order,
				// so a label matching none of them does nothing.
				if (getString(R.string.tab_logout).equals(
						menuItems.get(position))) {
					quitDialog();
				}
				else if (getString(R.string.advancedSettings).equals(
						menuItems.get(position))) {
					showPasswordDialog(getString(R.string.Administrator));
				}  
				else if (getString(R.string.setting_aaa).equals(
						menuItems.get(position))) {
					Intent intent = new Intent(MoreActivity.this,ARCSettingActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void quitDialog() {
		// Not cancelable, so only Yes or No closes it and the back key cannot.
		new AlertDialog.Builder(MoreActivity.this).setIcon(null)
				.setCancelable(false)
				.setMessage(getString(R.string.alert_quit_confirm) + " " 
						+ getString(R.string.app_name) + "?")
				.setPositiveButton(R.string.alert_yes_button, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the shared request flag before opening login, and finish drops
						// this screen from the back stack.
						AppConstant.REQUEST_FLAG = false;
						startActivity(new Intent(MoreActivity.this,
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
	 * Builds a new list on each call in fixed order, so positions 0, 1 and 2 are advanced
	 * settings, setting_aaa and logout.
	 */
	private ArrayList<String> getMenuItems() {

		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(getString(R.string.advancedSettings));
		itemList.add(getString(R.string.setting_aaa));
		itemList.add(getString(R.string.tab_logout));
		
		return itemList;
	}

	@Override
	public void onBackPressed() {
		// Back never exits directly and always asks for logout confirmation.
		quitDialog();
	}
	
	private void showPasswordDialog(String title)
	{
		final EditText et = new EditText(this);
		et.setText("");
		// The password variation on the text class masks the typed characters.
		et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
				.setView(et).setPositiveButton(R.string.btnTextOK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							//按下确定键后的事件
							String strpass = et.getText().toString();
							// Dismisses before checking the text. Text equal to the fixed string
							// opens CloversActivity, and any other text, including empty, reopens
							// this prompt titled with the passworderror string. The prompt keeps
							// reopening until a match or Exit.
							dialog.dismiss();
							if(strpass.equals("989898"))
							{
								startActivity(new Intent(MoreActivity.this,CloversActivity.class));
							}
							else
							{
								showPasswordDialog(getString(R.string.passworderror));
							}
						}
				}).setNegativeButton(R.string.btnExit,new android.content.DialogInterface.OnClickListener() {
					// Empty handler, so Exit only closes the dialog through AlertDialog's default
					// button behavior.
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
		// Not cancelable, so only OK or Exit closes the prompt.
		builder.setCancelable(false);
		builder.show();
	}

}
