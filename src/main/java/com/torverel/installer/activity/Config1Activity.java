/*
 * First configuration screen, where two switches choose the next step when Next is pressed. With
 * the Wi-Fi switch off, the phone must already be joined to a network whose SSID contains the
 * local prefix, and the settings screen then opens; otherwise a toast asks the user to connect.
 * With it on, users without an account go to registration, and those with one are marked past
 * first use and sent to login.
 */
package com.torverel.installer.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.SettingsActivity;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.ToastUtil;
import com.torverel.installer.view.SlipButton;

public class Config1Activity extends BaseActivity
{
	private static String LOG_TAG = "Config1Activity";
	
	private SlipButton btnIfWiFiConfig;
	private SlipButton btnIfHasAccount;
	
	private TextView tvThanksContent;
	
	private Button btnConfig1Next;
	
	private WifiManager mWifi;
	private WifiInfo wifiInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate because BaseActivity reads it there to decide whether to start
		// the Home watcher, and reads it again in onDestroy.
		ifHomeAction = false; //-配置界面不需要检测Home键-//
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_config1);
		
		initView();
		initData();
		
	}
	
	private void initView()
	{
		btnIfWiFiConfig = (SlipButton)findViewById(R.id.btnIfWiFiConfig);
		btnIfHasAccount = (SlipButton)findViewById(R.id.btnIfHasAccount);
		
		tvThanksContent = (TextView)findViewById(R.id.tvThanksContent);
		tvThanksContent.setText(Html.fromHtml(getString(R.string.config1_thanks_content_text_line1)+"<br/>"+getString(R.string.config1_thanks_content_text_line2)));
		
		btnConfig1Next = (Button)findViewById(R.id.btnConfig1Next);
		btnConfig1Next.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				if(btnIfWiFiConfig.getCheck()==false) //-进入WiFi配置，需连接本地WiFi-//
				{
					mWifi = (WifiManager)getSystemService(WIFI_SERVICE);
					wifiInfo =  mWifi.getConnectionInfo();

					String myssid = StringUtils.removeAnyTypeStr(wifiInfo.getSSID());
					
					// contains rather than equals, so any SSID with the prefix anywhere in its
					// name passes.
					if(myssid.contains(AppConstant.LOCAL_WIFI_SSID_PREFIX) == true)
					{
						Intent configIntent = new Intent(Config1Activity.this, SettingsActivity.class);
						// Tells SettingsActivity which screen opened it.
						configIntent.putExtra(AppConstant.FROM_ACTIVITY, "ConfigActivity");
						startActivity(configIntent);
						Config1Activity.this.finish();
						
						// The flag is only ever set here, and only when the switch is checked; an
						// unchecked switch leaves its current value.
						if(btnIfHasAccount.getCheck()==true)
						{
							AppConstant.IfExistAccount = true;
						}
					}
					else
					{
						ToastUtil.TextToast(getBaseContext(), getResourceString(R.string.local_sg_wifi_toast), 1000);
					}
				}
				else
				{
					if(btnIfHasAccount.getCheck()==false) //-没有账号-//
					{
						Intent intent = new Intent(Config1Activity.this, RegisterActivity.class); //-去注册-//
						intent.putExtra("fromConfig", "config1");
						startActivity(intent);
						Config1Activity.this.finish();
					}
					else //-有账号-//
					{
						// First use is marked done only on this login path; the registration and
						// Wi-Fi paths leave the flag unchanged.
						setNoFirstUse();
						startActivity(new Intent(Config1Activity.this, LoginActivity.class));
						Config1Activity.this.finish();
					}
				}
			}
		});
	}
	
	private void initData()
	{
		
	}
	
}
