/*
 * Lets the user send the phone's current Wi-Fi SSID and a typed password to a device through the
 * EasyConfig SDK, then reports whether the device joined. onCreate binds the views, reads the
 * connected SSID, fills in any password saved earlier for that SSID, and wires the buttons.
 * onResume repeats the SSID and password lookup each time the screen comes back. Pressing the
 * config button opens a progress dialog and starts EasyConfig. Its progress callback posts what 1
 * to the handler on success, after saving the SSID and password, or what 2 on failure. The shared
 * preferences file "test" is the only store for saved passwords.
 */
package com.torverel.installer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rak.iotsdk.ApConfig;
import com.rak.iotsdk.EasyConfig;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.view.LoadingDialog;

public class EasyConfigAC extends Activity {

	static {
		// Runs once, when the class is first initialized and before any instance exists; if the
		// native library cannot be found, initialization fails with UnsatisfiedLinkError and the
		// activity cannot start.
		System.loadLibrary("simpleconfiglib");
	}

	private ImageView img_lock;
	private Button btnBack;
	private TextView tvHead;
	private TextView ssid_id;
	private EditText ssid_pawd;
	private Button easy_config;
	private Handler handler;
	private WifiManager mWifi;
	private WifiInfo wifiInfo;
	private EasyConfig _easyConfig;
	private ApConfig _apSdkAPI;
	private Context context;
	private String myssid;
	private ProgressDialog progressDialog;
	/**
	 * Starts true because onCreate and onResume both set a transformation that shows the password
	 * as plain text; the img_lock listener flips this flag together with that transformation.
	 */
	private boolean passwordShown=true;
	private LoadingDialog MYpd=null;
	
	private final int PROGRESS_DIALOG   = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easyconfig);
		
		img_lock=(ImageView)findViewById(R.id.img_lock);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvHead = (TextView) findViewById(R.id.tvHead);
		ssid_id = (TextView) findViewById(R.id.ssid_id);
		ssid_pawd = (EditText) findViewById(R.id.ssid_pawd);
		easy_config = (Button) findViewById(R.id.easy_config);
		
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = mWifi.getConnectionInfo();
		myssid = StringUtils.removeAnyTypeStr(wifiInfo.getSSID());
		// drop the first and last character of the SSID
		myssid = myssid.substring(1, myssid.length() - 1);
		ssid_id.setText(myssid);
		ssid_pawd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
		Log.v("tag", ssid_id.toString() + "," + ssid_id.length() + "");
		SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE); 
		// Each saved network uses two keys: the SSID maps to the SSID itself as a marker, and the
		// SSID followed by "pass" maps to its password.
		String name=sharedPreferences.getString(myssid, "");
		String pass=sharedPreferences.getString(myssid+"pass", "");
		// The password is restored only when the marker under this SSID's key holds the SSID,
		// which the success branch of onData writes.
		if (name.equals(myssid)){
			ssid_pawd.setText(pass);
		}
		tvHead.setText(R.string.easyConfig);

		// One EasyConfig instance is made per onCreate run and shared by every press of the config
		// button and by CancelButtonListener.
		_easyConfig = new EasyConfig(getApplicationContext(), "RAK475");
		easy_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(EasyConfigAC.this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle(R.string.set_wifi_pwd);
				progressDialog.setButton2(getString(R.string.alert_no_button), 
						new CancelButtonListener());
				progressDialog.setIndeterminate(false);
				// The dialog keeps its default maximum of 100, so the progress values that onData
				// passes map straight onto the bar.
				progressDialog.setProgress(100);
				// Not cancelable, so the dialog closes only through its cancel button, which also
				// stops EasyConfig, or through a cancel call in onData.
				progressDialog.setCancelable(false);
				progressDialog.show();
				_easyConfig
						.setOnProgressListener(new EasyConfig.OnProgressListener() {

							@Override
							public void onData(int progress, String ip,
									String mac) {
								Log.v("progress", progress + "," + ip + "?" + mac);
								progressDialog.setProgress(progress);

								// Success needs both an IP and a MAC from the device. If either is
								// missing, progress of exactly 100 counts as failure, and lower
								// values only move the bar. Example: onData(60, null, null) sets
								// the bar to 60, while onData(100, null, null) sends what 2.
								if (ip != null && mac != null) {
									progressDialog.cancel();
									Message mgs = new Message();
									mgs.what = 1;
									handler.sendMessage(mgs);
									
									SharedPreferences mySharedPreferences= getSharedPreferences("test", 
											Activity.MODE_PRIVATE); 
									// Example: for SSID "Lab" this stores "Lab" -> "Lab" and
									// "Labpass" -> the typed password; commit writes
									// synchronously, so the entry exists before the success dialog
									// is handled.
									SharedPreferences.Editor editor = mySharedPreferences.edit(); 
									//用putString的方法保存数据
									editor.putString(myssid, myssid);
									editor.putString(myssid+"pass", ssid_pawd.getText().toString());
									editor.commit();
						
								}else if(progress==100){
									progressDialog.cancel();
									Message mgs = new Message();
									mgs.what = 2;
									handler.sendMessage(mgs);
								}
							}
						});        
				// Sends the SSID shown on screen and the password as it reads at the moment of the
				// press.
				_easyConfig.start(myssid, ssid_pawd
						.getText().toString());
				Log.v("发送", myssid);

				_easyConfig.setOnStopListener(new EasyConfig.OnStopListener() {

					@Override
					public void onStop() {
						System.out.println("000000000");
					}
				});

			}
		
		});

		// Created on the main thread inside onCreate, so it is bound to the main looper and both
		// result dialogs are built on the UI thread. It is assigned before any click can start
		// EasyConfig, so onData always has a handler to post to.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					new AlertDialog.Builder(EasyConfigAC.this)
							   .setTitle(R.string.set_wifi_pwd_success)
							   .setMessage(R.string.skip_congfig)
							   .setCancelable(false)				        
			                   .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
			                                          @Override
				                                           public void onClick(DialogInterface dialog, int which) {
				                                               // The activity closes only after the user confirms
				                                               // the success dialog.
				                                               finish();
				                                           }
				                                     }).create().show(); 
				}
				if(msg.what ==2){
					new AlertDialog.Builder(EasyConfigAC.this)
					   .setTitle(R.string.set_wifi_pwd_fail)
					   .setMessage(R.string.inputPassword)
					   .setCancelable(false)				        
		               .setPositiveButton(R.string.sure, null).create().show(); 
					// Re-runs onCreate with the bundle this handler captured, which rebuilds the
					// views and listeners, then empties the password so it must be typed again.
					EasyConfigAC.this.onCreate(savedInstanceState);
					ssid_pawd.setText("");
				}
			}
		};
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		//设置密码可见否？
		img_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						
			// While shown, a click switches to masking dots and the closed-eye image; otherwise it
			// switches back to plain text and the open-eye image.
			if (passwordShown) {
				ssid_pawd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				img_lock.setImageResource(R.drawable.img_nolook);
				passwordShown = false;
			}  else {
				ssid_pawd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				img_lock.setImageResource(R.drawable.img_look);
				passwordShown = true;
			}
			}
		});	
			
		
		
	}
	
	@Override
	protected void onResume() {
		
		// Cleared first, so a password typed or restored for an earlier network does not stay when
		// the current SSID has nothing saved.
		ssid_pawd.setText(null);
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = mWifi.getConnectionInfo();
		myssid = StringUtils.removeAnyTypeStr(wifiInfo.getSSID());
		// Needs an SSID string of at least two characters, because substring(1, length - 1) throws
		// StringIndexOutOfBoundsException on anything shorter.
		myssid = myssid.substring(1, myssid.length() - 1);
		ssid_id.setText(myssid);
		ssid_pawd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE); 
		String name=sharedPreferences.getString(myssid, "");
		String pass=sharedPreferences.getString(myssid+"pass", "");
		if (name.equals(myssid)){
			ssid_pawd.setText(pass);
		}
		super.onResume();
	}

	
	/**
	 * Handles the progress dialog's cancel button: it stops the running EasyConfig, closes the
	 * dialog and re-runs onCreate with a null bundle to rebuild the screen.
	 */
	class CancelButtonListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			_easyConfig.stop();
			dialog.cancel();
			EasyConfigAC.this.onCreate(null);
		}

	}
	
}
