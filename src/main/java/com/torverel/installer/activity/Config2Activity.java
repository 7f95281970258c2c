/*
 * Drives a setup screen that lists the Wi-Fi networks seen by the connected device, sends a chosen
 * network's password to it, sets its country, and then moves on to login or registration. Each
 * device call runs on its own worker thread (ReadWiFiInfo, refreshWifiList, SetWifiPass,
 * SetCountry), and each thread posts a Message with a code from 1 to 4 to myHandler. The handler
 * updates the list or shows a toast on the main thread, then dismisses whatever LoadingDialog is
 * in MYpd. Values sent to and read from the device are held in static fields of Bgservice and in
 * BankApp.bgserver, which other screens also use.
 */
package com.torverel.installer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.view.LoadingDialog;
import com.torverel.installer.wifiudp.WifiUdp;

import java.util.ArrayList;
import java.util.HashMap;

public class Config2Activity extends BaseActivity {
	private static String LOG_TAG = Config2Activity.class.getSimpleName();
	private static String ITEM_WIFI_IMAGE = "ivWifiImage";
	private static String ITEM_WIFI_TITLE = "tvWifiTitle";

	private ImageView ivConfig2Back;
	private ListView countryRadioListView;
	private ListView lvInverterWifi;
	private ImageButton ibtnRefreshWifi;
	private Button btnConfig2Complete;
	private String[] countrys;
	private TextView tvConfigCountry;
	private ImageButton ibtnCountrySelect;

	private SimpleAdapter wifiListItemAdapter;
	/**
	 * Remembers the country row shown as checked in the dialog. It starts at position 1 and is
	 * updated to the last row the user tapped.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);
	/**
	 * Backing list of the adapter. Each map holds an icon resource under ITEM_WIFI_IMAGE and a
	 * network name under ITEM_WIFI_TITLE, the two keys that initData binds to the row views.
	 */
	private ArrayList<HashMap<String, Object>> wifiListItem = new ArrayList<HashMap<String, Object>>();
	private Handler myHandler = null;
	/**
	 * The loading dialog currently shown, if any. Each action that starts a worker thread replaces
	 * it, and the handler dismisses and clears it when a result arrives.
	 */
	LoadingDialog MYpd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place for anything
		// BaseActivity.onCreate reads.
		ifHomeAction = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config2);
		countrys = getResources().getStringArray(R.array.countrys);
		initView();
		initData();
		initAction();
		// Opens the loading dialog and reads the device's country and network list in the
		// background. The result comes back as message 1.
		startWiFiScan();

		myHandler = new Handler() {
			// 2.重写消息处理函数
			public void handleMessage(Message msg) {
				// Message 1 comes from the first read. It shows the country name at the index
				// TransformCountry returns into countrys and fills the list; its obj text is not
				// shown.
				if (msg.what == 1) {
					tvConfigCountry
							.setText(countrys[BankApp.bgserver.TransformCountry()]);
					refreshWifiListView();
				}
				if (msg.what == 2) {// 刷新Wifi list
					Toast.makeText(
							Config2Activity.this.getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					refreshWifiListView();
				}
				if (msg.what == 3) {
					Toast.makeText(
							Config2Activity.this.getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				if (msg.what == 4) {
					Toast.makeText(
							Config2Activity.this.getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				// This runs for every message code, so whichever action opened the loading dialog
				// gets it closed once its thread reports back.
				if (MYpd != null) {
					MYpd.dismiss();
					MYpd = null;
				}
			}
		};

	}

	private void startWiFiScan() {
		MYpd = new LoadingDialog(this);
		MYpd.setCancelable(false);
		MYpd.show();

		ReadWiFiInfo p = new ReadWiFiInfo();
		p.start();
	}

	@Override
	public void onBackPressed() {
		// Back always opens Config1Activity as a new activity and closes this one.
		Intent intent = new Intent(this, Config1Activity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	private void initView() {
		lvInverterWifi = (ListView) this.findViewById(R.id.lvInverterWifi);
		lvInverterWifi.setDivider(null);
		ibtnRefreshWifi = (ImageButton) this.findViewById(R.id.ibtnRefreshWifi);
		btnConfig2Complete = (Button) this
				.findViewById(R.id.btnConfig2Complete);

		// the country row of activity_config2 has no ids: found by tag, hidden for SettingsActivity
		tvConfigCountry = (TextView) getWindow().getDecorView().findViewWithTag("tvConfigCountry");
		ibtnCountrySelect = (ImageButton) getWindow().getDecorView().findViewWithTag("ibtnCountrySelect");
		((View) ibtnCountrySelect.getParent()).setVisibility(View.VISIBLE);
	}

	private void initData() {
		// Binds each map in wifiListItem to a wifi_listview row: the image key fills ivWifiImage
		// and the title key fills tvWifiTitle. Later changes to the list reach the screen only
		// through notifyDataSetChanged.
		wifiListItemAdapter = new SimpleAdapter(this, wifiListItem,
				R.layout.wifi_listview, new String[] { ITEM_WIFI_IMAGE,
						ITEM_WIFI_TITLE }, new int[] { R.id.ivWifiImage,
						R.id.tvWifiTitle });
		lvInverterWifi.setAdapter(wifiListItemAdapter);
	}

	private void initAction() {
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Config2Activity.this,
						Config1Activity.class));
				finish();
			}
		});

		ibtnCountrySelect.setOnClickListener(new RadioClickListener());
		lvInverterWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvWifiTitle = (TextView) view
						.findViewById(R.id.tvWifiTitle);
				// The network name is read back from the row's title view, which
				// refreshWifiListView filled from WifiUdp.g_strarray.
				String wifiName = (String) tvWifiTitle.getText();
				Bgservice.WifiName = wifiName;// 传wifi账号

				final EditText passwordInput = new EditText(
						Config2Activity.this);

				new AlertDialog.Builder(Config2Activity.this)
						.setTitle(
								wifiName
										+ getResourceString(R.string.set_wifi_pwd))
						.setView(passwordInput)
						.setPositiveButton(
								getResourceString(R.string.alert_yes_button),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String value = passwordInput.getText()
												.toString();
										Bgservice.WifiPass = value; // 给Bgservice WifiPass赋值

										MYpd = new LoadingDialog(
												Config2Activity.this);
										MYpd.setTipMsg(getString(R.string.set_wifi_pwd));
										MYpd.setCancelable(false);
										MYpd.show();

										// The network name and the password are both stored in
										// Bgservice before this thread starts, because setwifipass
										// takes no arguments.
										SetWifiPass p = new SetWifiPass();
										p.start();
									}
								})
						.setNegativeButton(
								getResourceString(R.string.alert_no_button),
								null).create().show();
			}
		});

		ibtnRefreshWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进度条动画
				Animation operatingAnim = AnimationUtils.loadAnimation(
						Config2Activity.this, R.anim.wifi_round_loading);
				// The refresh icon spins while the loading dialog covers the screen.
				ibtnRefreshWifi.startAnimation(operatingAnim);

				MYpd = new LoadingDialog(Config2Activity.this);
				MYpd.setTipMsg(getString(R.string.refresh_wifi_tip));
				MYpd.setCancelable(false);
				MYpd.show();
				refreshWifiList p = new refreshWifiList();
				p.start();
			}
		});

		btnConfig2Complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an existing account, first use is marked as done and login opens. Otherwise
				// registration opens with the extra fromConfig set to config2.
				if (AppConstant.IfExistAccount) {
					setNoFirstUse();
					Intent intent = new Intent();
					intent.setClass(Config2Activity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.enteralpha,
							R.anim.exitalpha);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(Config2Activity.this,
							RegisterActivity.class);
					intent.putExtra("fromConfig", "config2");
					startActivity(intent);
					overridePendingTransition(R.anim.enteralpha,
							R.anim.exitalpha);
					finish();
				}
			}
		});
	}

	private void refreshWifiListView() {
		// Rebuilds the whole list from WifiUdp's globals each time, so rows from an earlier scan
		// never linger. It is called from the handler, so the adapter's data changes on the main
		// thread.
		wifiListItem.clear();
		for (int i = 0; i < WifiUdp.g_APnum; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			int nSignal = 0;
			try {
				// g_strarray holds pairs: entry 2i is the name and entry 2i+1 is the signal. For i
				// = 2 it reads entries 4 and 5. The signal is the entry's first byte (as in SettingsActivity).
				nSignal = WifiUdp.g_strarray[i * 2 + 1].trim().getBytes()[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A signal of 70 or more shows wifi3 (strongest), 40 to 69 shows wifi2, and anything
			// lower, including a failed read, shows wifi1.
			if (nSignal >= 70) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi3);
			} else if (nSignal >= 40) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi2);
			} else {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi1);
			}
			map.put(ITEM_WIFI_TITLE, WifiUdp.g_strarray[i * 2]);
			wifiListItem.add(map);
		}
		// Without this call the ListView keeps drawing the rows it had before the list was
		// rebuilt.
		wifiListItemAdapter.notifyDataSetChanged();

	}

	public class ReadWiFiInfo extends Thread {
		public void run() {
			byte[] rbuf = Bgservice.readdata(4, 4999, 115);
			// A null buffer means the read failed, and nCountry and nDevType keep their earlier
			// values.
			if (rbuf != null) {
				// nCountry is a 16-bit big-endian value from bytes 237 and 238. For example, 0x01
				// and 0x2C give 1*256+44 = 300.
				BankApp.bgserver.nCountry = (rbuf[237] & 0xFF) * 256 + (rbuf[238] & 0xFF);
				// nDevType takes byte 9 as the high byte and byte 10 as the unsigned low byte.
				BankApp.bgserver.nDevType = rbuf[9] * 256 + (rbuf[10] & 0xFF);
			}
			// The network list is read even when the first read failed. Its result only chooses
			// the text put in msg1.obj.
			boolean bcmd = Bgservice.readwifilist();
			Message msg1 = new Message();
			msg1.what = 1;

			if (bcmd == true) {
				msg1.obj = "连接wifi成功";
			} else {
				msg1.obj = "连接wifi失败";
			}
			myHandler.sendMessage(msg1);
		}
	}

	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * whichButton is the position of the tapped row in countrys.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			dialog.dismiss();

			// Rows 0 to 19 map straight to nSelCountry. From row 20 on, 40 is added, so row 20
			// gives 60 and row 21 gives 61.
			if (index < 20) {
				BankApp.bgserver.nSelCountry = index;
			} else {
				BankApp.bgserver.nSelCountry = index + 40;
			}

			// The dialog stays up until SetCountry posts message 4, and the handler then closes
			// it.
			MYpd = new LoadingDialog(Config2Activity.this);
			MYpd.setTipMsg(getString(R.string.setting_country));
			MYpd.setCancelable(false);
			MYpd.show();
			SetCountry p = new SetCountry();
			p.start();
		}
	}

	class RadioClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// A new dialog is built on every tap, with the row last chosen through radioOnClick
			// shown as checked.
			AlertDialog ad = new AlertDialog.Builder(Config2Activity.this)
					.setTitle(getString(R.string.config2_select_country))
					.setSingleChoiceItems(countrys, radioOnClick.getIndex(),
							radioOnClick).create();
			countryRadioListView = ad.getListView();
			ad.show();
		}
	}

	public class SetCountry extends Thread {
		public void run() {
			int bcmd = BankApp.bgserver.setcountry();
			Message msg4 = new Message();
			msg4.what = 4;

			// Only a result of 1 counts as success and copies the chosen code into nCountry. A
			// result of 2, or any other value, shows the same failure text and leaves nCountry
			// unchanged.
			if (bcmd == 1) {
				msg4.obj = getResourceString(R.string.set_country_success);
				BankApp.bgserver.nCountry = BankApp.bgserver.nSelCountry;
			} else if (bcmd == 2) {
				msg4.obj = getResourceString(R.string.set_country_fail);
			} else {
				msg4.obj = getResourceString(R.string.set_country_fail);
			}
			// Message 4 only shows the toast; the country label is not redrawn.
			myHandler.sendMessage(msg4);
		}
	}

	public class SetWifiPass extends Thread {
		public void run() {
			boolean bcmd = Bgservice.setwifipass();
			Message msg3 = new Message();
			msg3.what = 3;
			if (bcmd == true) {
				msg3.obj = getResourceString(R.string.set_wifi_pwd_success);
			} else {
				msg3.obj = getResourceString(R.string.set_wifi_pwd_fail);
			}
			myHandler.sendMessage(msg3);
		}
	}

	public class refreshWifiList extends Thread {
		public void run() {
			// A rescan posts message 2, which shows the result as a toast and then redraws the
			// list from WifiUdp even when the read failed.
			boolean bcmd = Bgservice.readwifilist();
			Message msg2 = new Message();
			msg2.what = 2;
			if (bcmd == true) {
				msg2.obj = getResourceString(R.string.refresh_wifi_tip_success); // 成功
			} else {
				msg2.obj = getResourceString(R.string.refresh_wifi_tip_fail); // 失败
			}
			myHandler.sendMessage(msg2);
		}
	}

}
