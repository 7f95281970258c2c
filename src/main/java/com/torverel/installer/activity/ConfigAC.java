/*
 * Sends the user from the configuration screen to a setup screen, chosen by the version of the
 * device reached over its own Wi-Fi network. When the phone is joined to a network whose SSID,
 * after StringUtils.removeAnyTypeStr, contains "SG-", a ReadWifiVersion thread reads a version
 * string and sets Bgservice.wifiS. A wifiS of 1 opens SettingsActivity and 2 opens ScanConfigAC.
 * On any other network a dialog sends the user to the system Wi-Fi settings and sets
 * Bgservice.wifiSkip, so onResume repeats the same check when they come back.
 */
package com.torverel.installer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.SettingsActivity;
import com.torverel.installer.bankhttp.model.StringUtils;

import java.io.UnsupportedEncodingException;

public class ConfigAC extends Activity {

	private Button next_ap;

	private WifiManager mWifi;
	private WifiInfo wifiInfo;
	private TextView tvHead;
	private Button btnBack;
	private Handler handler;
    /**
     * The last version string read from the device. It is static, so every instance shares it and
     * it is kept between reads.
     */
    private static String wifisRet=" ";
	private static byte[] versionRbuf;
	private TextView jump_wifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_device);
		next_ap = (Button) findViewById(R.id.next_ap);
		tvHead = (TextView) findViewById(R.id.tvHead);
		tvHead.setText(R.string.Config);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigAC.this.finish();
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(ConfigAC.this, R.string.local_sg_wifi_toast,
							1000).show();
				}
			}
		};
		next_ap.setOnClickListener(new View.OnClickListener() { //跳转点击事件

					public void onClick(View v) {
						// The connection is read again on each tap, so a network joined after the
						// screen opened is seen.
						mWifi = (WifiManager) getSystemService(WIFI_SERVICE);
						wifiInfo = mWifi.getConnectionInfo();
						

						// Only a joined network whose cleaned SSID contains "SG-" counts as the
						// device. Any other network leads to the dialog.
						if (StringUtils.removeAnyTypeStr(wifiInfo.getSSID())
								.contains("SG-")) {
							ReadWifiVersion versionReader = new ReadWifiVersion();
							versionReader.start();
							try {
								// Waits for ReadWifiVersion to set Bgservice.wifiS from the version it read.
								versionReader.join();
							} catch (Exception ex) {

							}
							Log.v("BankApp.bgserver.wifiS", Bgservice.wifiS
									+ "");
							// If the version read failed, wifiS keeps its earlier value. A value
							// other than 1 or 2 opens no screen.
							if (Bgservice.wifiS == 1) {
								
								startActivity(new Intent(ConfigAC.this,
										SettingsActivity.class));
							} else if (Bgservice.wifiS == 2) {							
								startActivity(new Intent(ConfigAC.this,
										ScanConfigAC.class));
							}
						} else {
							AlertDialog dialog = new AlertDialog.Builder(
									ConfigAC.this)
							.setMessage(
									R.string.connect_device_wifi)
							.setCancelable(false)
							// false = 不可按取消 ; true = 可按取消
							.setPositiveButton(R.string.Setwifi,
                                            new DialogInterface.OnClickListener() { //系统wifi设置点击事件

                                                public void onClick(
														DialogInterface dialog,
														int which) {
                                                    // Marks that the user left for the system settings,
                                                    // so onResume runs the SSID and version check on
                                                    // return. Nothing in this class clears it, so each
                                                    // later resume repeats the check.
                                                    Bgservice.wifiSkip = true;
													startActivity(new Intent(
                                                            Settings.ACTION_WIFI_SETTINGS));
												}
											}).create();
							dialog.show();
						}
					}
				});
	}


    public class ReadWifiVersion extends Thread {

        public void run() {
            String version = "";
            // Only the first 30 bytes of this buffer are filled, and versionLength limits the
            // decode to the bytes copied before any zero.
            byte versionBytes[] = new byte[120];
            int versionLength = 0;
            // 读wifi版本
            versionRbuf = Bgservice.readwifidata(4, 2580, 91);
            // A null buffer means the read failed. The local version stays empty, and wifisRet and
            // wifiS keep their earlier values.
            if (versionRbuf != null) {
                // Copies at most 30 bytes starting at offset 11 and stops at the first zero byte,
                // which is not counted in versionLength.
                for (int i = 0; i < 30; i++) {
                    versionBytes[i] = versionRbuf[i + 11];
                    if (versionRbuf[i + 11] == 0x00) {
                        break;
                    } else {
                        versionLength++;
                    }
                }

                try {
                    // Decodes only the counted bytes as UTF-8. For example, 8 non-zero bytes
                    // followed by a zero give versionLength 8 and an 8-byte string.
                    version = new String(versionBytes, 0, versionLength, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                wifisRet = version;

                // Takes the two characters after the first "V": "V22" gives "22". With no "V",
                // indexOf returns -1 and the first two characters are taken. A version that gives
                // no number there leaves wifiS as it was, as a failed read does.
                String versionNumber = "";
                try {
                versionNumber = wifisRet.substring(
                        (wifisRet.indexOf("V") + 1), (wifisRet.indexOf("V") + 3));
                // Version numbers up to 22 set wifiS to 1, and 23 or more set it to 2.
                if (Integer.parseInt(versionNumber) < 23) {
                    Bgservice.wifiS = 1;
                } else {
                    Bgservice.wifiS = 2;
                }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                Log.v("wifi版本", wifisRet + "," + versionNumber + ","
                        + Bgservice.wifiS);
            }
        }

    }

	@Override
	protected void onResume() {
		// Runs only after the user was sent to the Wi-Fi settings. It waits on the main thread
		// for ReadWifiVersion to set wifiS from the version it read.
		if (Bgservice.wifiSkip){
		mWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiInfo = mWifi.getConnectionInfo();
		if (StringUtils.removeAnyTypeStr(wifiInfo.getSSID()).contains("SG-")) {
			ReadWifiVersion versionReader = new ReadWifiVersion();
			versionReader.start();
			try {
				versionReader.join();
			} catch (Exception ex) {
			}
			Log.v("BankApp.bgserver.wifiS", Bgservice.wifiS + "");
			// Uses the same routing as the Next button, based on the wifiS value the thread just
			// set.
			if (Bgservice.wifiS == 1) {
				startActivity(new Intent(this, SettingsActivity.class));
			} else if (Bgservice.wifiS == 2) {
				startActivity(new Intent(this, ScanConfigAC.class));
			}
		}
		}
		System.err.println("笑看风云");
		super.onResume();
	}

}
