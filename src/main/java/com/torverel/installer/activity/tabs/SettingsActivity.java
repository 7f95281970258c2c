/*
 * Shows the Wi-Fi access points that BankApp.bgserver reads from the device, lets the user pick
 * one and send its password, and then moves on to login or registration. Blocking calls run on
 * worker threads (the first read, a manual refresh and the password set). Each one reports back by
 * sending a numbered Message to the handler built in onCreate. That handler rebuilds the list from
 * the WifiUdp static arrays, shows a toast or dialog, and closes the shared loading dialog MYpd.
 * Every action shows MYpd before starting its thread, so the user cannot act again until the reply
 * arrives.
 */
package com.torverel.installer.activity.tabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.activity.RegisterActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.view.LoadingDialog;
import com.torverel.installer.wifiudp.WifiUdp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends BaseActivity {

	private static String LOG_TAG = "SettingsActivity";
	private static String ITEM_WIFI_IMAGE = "ivWifiImage";
	private static String ITEM_WIFI_TITLE = "tvWifiTitle";
	private static String ITEM_WIFI_SELECTED = "tvWifiSelected";
	
	/**
	 * Backing rows for wifiListItemAdapter, each a map keyed by the ITEM_WIFI_* constants; only
	 * refreshWifiListView changes it, followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String,Object>> wifiListItem = new ArrayList<HashMap<String,Object>>();
	private SimpleAdapter wifiListItemAdapter;
	private ListView lvInverterWifi;
	private Button btnBack,btnConfig2Complete;
	private ImageButton ibtnRefreshWifi,ibtnCountrySelect;
	private TextView tvHead,tvStep2Title,tvStep3Title,tvConfigCountry;
	private LinearLayout llStep1;
	private Timer timer;
	private ListView countryRadioListView;
	private String[] countrys;
	/**
	 * True while a worker thread is waiting on the device; cleared when the handler closes MYpd or
	 * when TimeoutTask fires.
	 */
	private Boolean start = false;
	private Handler handler = null;
	private String fromActivity;
	/**
	 * Loading dialog of the current action; each new action replaces it, and the handler dismisses
	 * it and sets it back to null.
	 */
	LoadingDialog MYpd = null;
	private ReadWiFiInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fromActivity = getIntent().getStringExtra(AppConstant.FROM_ACTIVITY);
		// Launched from ConfigActivity, the screen is part of the setup flow, so ifHomeAction is
		// cleared and the setup-only views stay visible.
		if ("ConfigActivity".equals(fromActivity)) {
			ifHomeAction = false;
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_config2);
		
		countrys = getResources().getStringArray(R.array.arrys);
		timer = new Timer();
		
		info = new ReadWiFiInfo();
		
		initView();
		initData();
		initAction();
		
		// Message codes: 1 rebuilds the list, 2 toasts and rebuilds, 3 and 6 show the password
		// result, 4 shows a plain message and 10 shows the timeout toast.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1)
				{
					refreshWifiListView();
				}
				if(msg.what == 2)
				{
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					refreshWifiListView();
				}
				if(msg.what == 3)
				{
					Dialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).setMessage(msg.obj.toString()).setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Confirming a successful password set records the
											// chosen SSID as the home route, so the rebuilt list
											// puts it first with the check mark.
											WifiUdp.homeRouteName = Bgservice.WifiName;
											refreshWifiListView();
										}
									}).create();
					alertDialog.show();
				}
				if(msg.what == 6)
				{
					Dialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).setMessage(msg.obj.toString()).setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										refreshWifiListView();	
									}
								}).create();
					alertDialog.show();
				}
				if(msg.what==4)
				{
					Dialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).setMessage(msg.obj.toString()).setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                            }
			                        }).create();
					alertDialog.show();
				}
				if(msg.what==10)
				{
					Toast.makeText(SettingsActivity.this, R.string.timed_out,1000).show();
				}
				// Runs after every message code, so any reply, success or failure, closes the
				// loading dialog and clears start.
				if (MYpd != null) {
					MYpd.dismiss();
					start = false;
					MYpd = null;
				}
			}
		};
	
		// started once handler exists: the scan posts its result to it
		startWiFiScan();
	}
	
	/**
	 * info is a single Thread created in onCreate, and a Thread can be started only once, so this
	 * can run only once per activity instance.
	 */
	public void startWiFiScan() {
		MYpd = new LoadingDialog(this);
		MYpd.setCancelable(false);
		MYpd.setTipMsg(getString(R.string.refresh_wifi_tip));
		MYpd.show();
		info.start();
	}
	
	private void initView()
	{
		lvInverterWifi = (ListView) findViewById(R.id.lvInverterWifi);
		lvInverterWifi.setDivider(null);
		ibtnRefreshWifi = (ImageButton)findViewById(R.id.ibtnRefreshWifi);
		btnConfig2Complete = (Button) findViewById(R.id.btnConfig2Complete);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		tvHead = (TextView)findViewById(R.id.tvHead);
		tvHead.setText(R.string.config2_step2_title);
		
		// Outside the setup flow, the complete button and step one are hidden and the step three
		// title becomes the settings tab name.
		if(!"ConfigActivity".equals(fromActivity)){
			llStep1 = (LinearLayout) findViewById(R.id.llStep1);
			tvStep3Title = (TextView)findViewById(R.id.tvStep3Title);
			
			btnConfig2Complete.setVisibility(View.INVISIBLE);
			llStep1.setVisibility(View.GONE);
			tvStep3Title.setText(R.string.tab_settings);
		}
	}
	
	private void initData()
	{
		// Maps the icon resource, SSID text and check icon of each row map onto the three views of
		// wifi_listview; rows without ITEM_WIFI_SELECTED leave the check view empty.
		wifiListItemAdapter = new SimpleAdapter(this, wifiListItem,
				R.layout.wifi_listview, 
				new String[]{ITEM_WIFI_IMAGE, ITEM_WIFI_TITLE,ITEM_WIFI_SELECTED},
				new int[]{R.id.ivWifiImage, R.id.tvWifiTitle,R.id.ivWifiSelected});
		lvInverterWifi.setAdapter(wifiListItemAdapter);
	}
	
	private void initAction()
	{
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bgservice.wifiSkip = false;
				finish();
			}
		});
		lvInverterWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The SSID comes from the tapped row's text view, so the current home route having
				// been moved to the top does not shift which network is picked.
				TextView tvWifiTitle = (TextView) itemView.findViewById(R.id.tvWifiTitle);
				String wifiName = (String) tvWifiTitle.getText();
				Bgservice.WifiName = wifiName;
				
				final EditText editText = new EditText(SettingsActivity.this); 
				Dialog alertDialog = new AlertDialog.Builder(SettingsActivity.this)
				.setTitle(wifiName + "\r\n"+getResourceString(R.string.writing_wifi_pwd))
				.setView(editText)
						.setPositiveButton(
								getResourceString(R.string.alert_yes_button),

								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String pwd = editText.getText().toString();
										// WifiPass is stored next to the WifiName set on tap,
										// before SetWifiPass starts and calls setwifipass.
										Bgservice.WifiPass = pwd;
										MYpd = new LoadingDialog(SettingsActivity.this);
                                        MYpd.setTipMsg(getString(R.string.set_wifi_pwd));
                                        MYpd.setCancelable(false);
                                        MYpd.show();
                                        new SetWifiPass().start();
									}
								})
						.setNegativeButton(
								getResourceString(R.string.alert_no_button),
								null).create();
				alertDialog.show();

			}
		});
		ibtnRefreshWifi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The spin animation only decorates the button; the list changes when
				// RefreshWifiList's message 2 reaches the handler.
				Animation anim = AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.wifi_round_loading);
				ibtnRefreshWifi.startAnimation(anim);
				MYpd = new LoadingDialog(SettingsActivity.this);
				MYpd.setTipMsg(getString(R.string.refresh_wifi_tip));
				MYpd.setCancelable(false);
				MYpd.show();
				new RefreshWifiList().start();
			}
		});
		
		btnConfig2Complete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// With an existing account the user goes straight to login; otherwise a confirm
            	// dialog asks them to switch networks and opens registration.
            	if(AppConstant.IfExistAccount){
            		setNoFirstUse();
            		Intent intent = new Intent();
            		intent.setClass(SettingsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
                    finish();
            	}else{
            	
	                Dialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).setMessage(getString(R.string.if_finish_config)+"\r\n"+getString(R.string.please_switch_net)).setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        Intent intent = new Intent();
	                        intent.setClass(SettingsActivity.this, RegisterActivity.class);
	                        // Tells RegisterActivity that it was opened from this configuration
	                        // step.
	                        intent.putExtra("fromConfig", "config2");
	                        startActivity(intent);
	                        overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
	                        finish();
	                    }
	                }).setNegativeButton(getString(R.string.alert_no_button), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
	                alertDialog.show();
            	}
                
            }
        });

	}
	
	private void refreshWifiListView() {
		// Rebuilds every row from WifiUdp: g_APnum gives the count and g_strarray holds SSID and
		// signal pairs, so for i = 2 the SSID is at index 4 and the signal at index 5.
		wifiListItem.clear();
		
		Log.v("tag", "ttttttttttttttttttttttt"+WifiUdp.g_APnum+"ttt");
		
		for (int i = 0; i < WifiUdp.g_APnum; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			int nSignal=0;
			try
			{
				// entries alternate SSID / signal; the signal value is the first byte of its entry
				String signal=WifiUdp.g_strarray[i * 2 + 1];
				nSignal=signal.trim().getBytes()[0];
				Log.v("TAG", "ddddddddddddd"+nSignal);
			}	catch(Exception e)
			{
				e.printStackTrace();
			}
			// A failed signal read leaves nSignal at 0 and gets the weakest icon; for example, 85
			// gets wifi2 and 95 gets wifi3.
			if (nSignal <= 70) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi1);
			} else if (nSignal <= 90) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi2);
			} else if (nSignal <= 100) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi3);
			} else {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi3);
			}
			String wifiSSID=WifiUdp.g_strarray[i * 2 ];
			wifiSSID=wifiSSID.trim();
			Log.v("www", wifiSSID);
			map.put(ITEM_WIFI_TITLE, wifiSSID);
			Log.v("ttt", Bgservice.wifiStatu+"");
			Log.v("yyy", (wifiSSID.equals(WifiUdp.homeRouteName))+"");
			// The home route is marked and put at index 0 only when Bgservice.wifiStatu is also
			// true; other rows keep scan order.
			if(wifiSSID.equals(WifiUdp.homeRouteName) && Bgservice.wifiStatu){
				map.put(ITEM_WIFI_SELECTED, R.drawable.wifi_check);
				wifiListItem.add(0, map);
			}else{
				wifiListItem.add(map);
			}
		}
		
		wifiListItemAdapter.notifyDataSetChanged();
	}
	
	private void post(Runnable runnable) {
	}
	
	private class TimeoutTask extends TimerTask
	{

	@Override
	public void run() {
		// Posts message 10 only if a request is still pending, and clears start first so one
		// pending request gives at most one timeout toast.
		if(start)
		{
			start=false;
			Message msg=new Message();
			msg.what=10;
			handler.sendMessage(msg);
		}
			
	}
	
	}
	
	public class ReadWiFiInfo extends Thread
	{

		@Override
		public void run() {
			start = true;
			// When data comes back, bytes 9 and 10 form a high-then-low device type; for example,
			// 1 and 0x2C give 256 + 44 = 300.
			byte [] data=Bgservice.readdata(4, 4999, 115);	
			if(data!=null)
			{
			BankApp.bgserver.nDevType=data[9]*256+(data[10]&0xff);	
			}

			// Message 1 only rebuilds the list; the handler does not read the text put in obj.
			boolean result=BankApp.bgserver.readwifilist();
			Message msg=new Message();
   			   msg.what = 1;
   			   if (result) {
				   msg.obj = "连接wifi成功";
			   } else {
				   msg.obj = "连接wifi失败";
			   }		   
   			   
   			handler.sendMessage(msg);
		}
	}
	
	public class RefreshWifiList extends Thread
	{

		@Override
		public void run() {
			start=true;
			Boolean result = BankApp.bgserver.readwifilist();
            Message msg = new Message();
            msg.what = 2;
            // Counts as success only if the read worked and found at least one access point.
            if (result && WifiUdp.g_APnum > 0) {
        	   msg.obj = getResourceString(R.string.refresh_wifi_tip_success);
            }
            else
            {
        	   msg.obj = getResourceString(R.string.refresh_wifi_tip_fail);
            }
            handler.sendMessage(msg);
		}
		
	}
	
	public class SetWifiPass extends Thread
	{

		@Override
		public void run() {
			start = true;
			// Sends the WifiName and WifiPass chosen in the dialog; success posts message 3 and
			// failure posts message 6, and both refresh the list once the user confirms.
			boolean result=BankApp.bgserver.setwifipass();
			Log.v("hhh", result+"");
   			Message msg1=new Message();
   			if(result)
			{
				msg1.what=3;
				msg1.obj=getResourceString(R.string.set_wifi_pwd_success);
			}else
			{
				msg1.what=6;
				msg1.obj=getResourceString(R.string.set_wifi_pwd_fail);
			}
   			handler.sendMessage(msg1);	
		}
	}
	
	@Override
	public void onBackPressed() {
		// Like the back button, clears wifiSkip before closing the screen.
		Bgservice.wifiSkip = false;
		finish();
	}
	
	private void quitDialog() {
		new AlertDialog.Builder(this)
		.setIcon(null)
		.setCancelable(false)
		.setMessage(getString(R.string.alert_quit_confirm) + " " + getString(R.string.app_name) + "?")
		.setPositiveButton(R.string.alert_yes_button,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Clears REQUEST_FLAG before returning to login and closing this screen; the
					// negative button only dismisses the dialog.
					AppConstant.REQUEST_FLAG = false;

					SettingsActivity.this.startActivity(new Intent(SettingsActivity.this,
							LoginActivity.class));
					SettingsActivity.this.finish();
				}
			}).setNegativeButton(R.string.alert_no_button,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
	}
}
