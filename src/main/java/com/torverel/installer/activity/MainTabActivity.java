/*
 * Hosts the main screen as a TabHost whose tabs are embedded activities, with a row of radio
 * buttons acting as the tab bar. onCreate runs initView, then initData, then initAction. initView
 * builds the tab intents, finds the buttons and sets which ones are visible from
 * BankApp.bgserver.nMode. initData wires every button to onCheckedChanged, adds the tabs and
 * selects the home tab. onCheckedChanged switches tabs by tag and sets the shared
 * AppConstant.PAUSE_FLAG. The share button builds a text summary from bgserver's energy totals,
 * and quitDialog sends the user back to LoginActivity after a confirmation.
 */
package com.torverel.installer.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.ChartsActivity;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.activity.tabs.MoreActivity;
import com.torverel.installer.activity.tabs.MoresActivity;
import com.torverel.installer.activity.tabs.SettingsActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;

/**
 * 
 * 用于现实多个Tab的Activity
 * 
 * 
 */
public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private static String LOG_TAG = "MainTabActivity";

	/**
	 * shareRb has no tab of its own: its click opens the share dialog, and its checked change
	 * falls to the default case in onCheckedChanged.
	 */
	private RadioButton homeRb, chartsRb, settingsRb, moreRb, shareRb, moresRb;
	private TabHost mainTabHost;

	private Intent homeIntent, chartsIntent, settingsIntent, moreIntent, moresIntent;

	private static final String HOME_TAB = "home_tab";
	private static final String CHARTS_TAB = "charts_tab";
	private static final String SETTINGS_TAB = "settings_tab";
	private static final String MORE_TAB = "more_tab";
	private static final String MORES_TAB = "mores_tab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// The order matters: initView fills the fields that initData reads, and the tabs must be
		// added before homeRb.setChecked selects one.
		initView();
		initData();
		initAction();
	}

	private void initAction() {
		shareRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare();
			}

		});

	}

	private void initView() {
		mainTabHost = getTabHost();
		// 初始化intent
		homeIntent = new Intent(this, HomeActivity.class);
		chartsIntent = new Intent(this, ChartsActivity.class);
		settingsIntent = new Intent(this, SettingsActivity.class);
		// moreIntent opens MoresActivity and moresIntent opens MoreActivity; initData pairs them
		// with MORE_TAB and MORES_TAB respectively.
		moreIntent = new Intent(this, MoresActivity.class);
		moresIntent = new Intent(this, MoreActivity.class);

		homeRb = (RadioButton) findViewById(R.id.radio_home);
		chartsRb = (RadioButton) findViewById(R.id.radio_charts);
		settingsRb = (RadioButton) findViewById(R.id.radio_settings);
		moreRb = (RadioButton) findViewById(R.id.radio_logout);
		shareRb = (RadioButton) findViewById(R.id.radio_share);
		moresRb = (RadioButton) findViewById(R.id.tab_mores);

		// Mode 2 shows the share and logout buttons, and mode 1 shows the mores button instead.
		// Any other value keeps the visibility set in the layout.
		if (BankApp.bgserver.nMode == 2) {
			settingsRb.setVisibility(View.GONE);
			shareRb.setVisibility(View.VISIBLE);
			moresRb.setVisibility(View.GONE);
			moreRb.setVisibility(View.VISIBLE);
		}
		if (BankApp.bgserver.nMode == 1) {
			settingsRb.setVisibility(View.GONE);
			shareRb.setVisibility(View.GONE);
			moresRb.setVisibility(View.VISIBLE);
			moreRb.setVisibility(View.GONE);
		}
	}

	private void initData() {
		homeRb.setOnCheckedChangeListener(this);
		chartsRb.setOnCheckedChangeListener(this);
		settingsRb.setOnCheckedChangeListener(this);
		moreRb.setOnCheckedChangeListener(this);
		shareRb.setOnCheckedChangeListener(this);
		moresRb.setOnCheckedChangeListener(this);

		// 初始化TabHost
		mainTabHost.addTab(buildTabSpec(HOME_TAB, homeIntent));
		mainTabHost.addTab(buildTabSpec(CHARTS_TAB, chartsIntent));
		// The settings tab is added only in mode 1. The home, charts, more and mores tabs are
		// always added.
		if (BankApp.bgserver.nMode == 1) {
			mainTabHost.addTab(buildTabSpec(SETTINGS_TAB, settingsIntent));
		}
		mainTabHost.addTab(buildTabSpec(MORE_TAB, moreIntent));
		mainTabHost.addTab(buildTabSpec(MORES_TAB, moresIntent));

		// 设置默认初始界面
		homeRb.setChecked(true);
		// The listener is already attached, so setChecked has fired onCheckedChanged, which
		// selected HOME_TAB and set PAUSE_FLAG to true. This call selects the same tab again.
		mainTabHost.setCurrentTabByTag(HOME_TAB);
	}

	/**
	 * 设置界面
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		// The indicator is empty because the radio buttons, not the TabHost's own labels, serve as
		// the visible tab bar.
		TabHost.TabSpec tabSpec = mainTabHost.newTabSpec(tag);
		// setContent通过intent来设置
		tabSpec.setContent(intent).setIndicator("");// 每个Tab都要setContext()
		return tabSpec;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button that loses its check also reports here, with isChecked false. Such calls are
		// ignored, so only the newly checked button switches the tab.
		if (isChecked == true) {
			switch (buttonView.getId()) {
			case R.id.radio_home:
				mainTabHost.setCurrentTabByTag(HOME_TAB);
				// PAUSE_FLAG is set to true for the home and charts tabs and to false for every
				// other tab.
				AppConstant.PAUSE_FLAG = true;
				break;

			case R.id.radio_charts:
				mainTabHost.setCurrentTabByTag(CHARTS_TAB);
				AppConstant.PAUSE_FLAG = true;
				break;

			case R.id.radio_settings:
				mainTabHost.setCurrentTabByTag(SETTINGS_TAB);
				AppConstant.PAUSE_FLAG = false;
				break;
			case R.id.radio_logout:
				mainTabHost.setCurrentTabByTag(MORE_TAB);
				AppConstant.PAUSE_FLAG = false;
				break;
			case R.id.tab_mores:
				mainTabHost.setCurrentTabByTag(MORES_TAB);
				AppConstant.PAUSE_FLAG = false;
				break;

			default:
				break;
			}
		}
	}

	private void showShare() {
		// The SDK is initialised with this context on every call, before the OnekeyShare dialog is
		// built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// 设置分享内容
		String msgStr = "TORVEREL " + BankApp.bgserver.sDevType + ":";
		// Today's energy is formatted to one decimal place with the default locale, for example
		// 3.456 becomes "3.5".
		msgStr += this.getResources().getString(R.string.E_Today) + "=" + String.format("%.1f", BankApp.bgserver.fDayEn) + " " + this.getString(R.string.kWh) + ",";
		msgStr += this.getResources().getString(R.string.E_Total) + "=" + String.valueOf(BankApp.bgserver.nTotalEn) + " " + this.getString(R.string.kWh) + ",";
		// CO2 is the total energy times 0.7, rounded to a whole number. For example, 1234 kWh
		// gives 863.8, which is shown as "864".
		msgStr += this.getResources().getString(R.string.CO2) + "=" + String.format("%.0f", BankApp.bgserver.nTotalEn * 0.7) + " " + this.getString(R.string.Kg) + ".";

		oks.setText(msgStr);

		oks.show(this);
	}

	/**
	 * Methods: name: quitDialog description: this func leads the alert dialog.
	 */
	public void quitDialog() {
		// The dialog cannot be cancelled with back or an outside tap, so the user must choose. Yes
		// clears REQUEST_FLAG, opens LoginActivity and finishes this screen; No only closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle(R.string.alerm_title).setIcon(null).setCancelable(false).setMessage(getString(R.string.alert_quit_confirm) + " " + getString(R.string.app_name) + "?")
				.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppConstant.REQUEST_FLAG = false;// offline
						startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
						MainTabActivity.this.finish();
					}
				}).setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

}
