/*
 * Lets the user pick a router from the Wi-Fi logger's scan and send its password to the logger
 * over HTTP. onCreate builds the handler, the views and the listeners, then starts the first scan.
 * The ScanWifi and SetWifiPass threads make the network calls through GetPost and post a code to
 * the handler. The handler closes the loading dialog and then either refreshes the list or shows a
 * result dialog. routers, homeRouteName and linked are written by the worker threads, and
 * refreshWifiListView reads them on the main thread after the message arrives.
 */
package com.torverel.installer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.view.LoadingDialog;
import com.torverel.installer.wifiudp.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Router setup of the Wi-Fi logger over its HTTP interface (modules V23 and newer), the same
 * steps tabs/SettingsActivity takes over UDP. Requests go to http://AppConstants.wifiHost
 * (port 80) with header Authorization: " Basic "+base64("USERNAME:PASSWORD"):
 * <ul>
 * <li>GET /scan.cgi: the routers the logger sees, one a line "ssid,signal" (signal 0..100).</li>
 * <li>POST /set_wifi.cgi, form body "ssid=SSID&key=PASSWORD" (URL-encoded): sets the router;
 * the reply holds "set_wifi=1" when taken.</li>
 * <li>GET /net_status.cgi: lines "net_status=1" (0 when not linked) and "ssid=SSID" of the
 * router set; HomeActivity reads the same page.</li>
 * </ul>
 */
public class ScanConfigAC extends BaseActivity {

	private static String LOG_TAG = "ScanConfigAC";
	private static String ITEM_WIFI_IMAGE = "ivWifiImage";
	private static String ITEM_WIFI_TITLE = "tvWifiTitle";
	private static String ITEM_WIFI_SELECTED = "tvWifiSelected";

	/**
	 * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps the
	 * same reference.
	 */
	private ArrayList<HashMap<String, Object>> wifiListItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter wifiListItemAdapter;
	private ListView lvScanWifi;
	private ImageButton scan_wifi;
	private Button btnConfig2Complete1, btnBack;
	private TextView tvHead;
	private Handler handler = null;
	/**
	 * Null while no loading dialog is showing; the handler dismisses it and sets it back to null.
	 */
	LoadingDialog MYpd = null;

	/** routers of the last scan: ssid, signal */
	private ArrayList<String[]> routers = new ArrayList<String[]>();
	/** router the logger is set to, and whether it is linked to it */
	private String homeRouteName = "";
	private boolean linked = false;
	/**
	 * Set from the tapped row. SetWifiPass reads it, and a successful result dialog copies it to
	 * homeRouteName.
	 */
	private String wifiName;
	private String wifiPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ifHomeAction = false; //-配置界面不需要检测Home键-//
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (MYpd != null) {
					MYpd.dismiss();
					MYpd = null;
				}
				// what 1 only refreshes the list, what 2 also shows the scan outcome, and 3 and 6
				// are the results of setting the router.
				if (msg.what == 1) {
					refreshWifiListView();
				}
				if (msg.what == 2) {
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					refreshWifiListView();
				}
				if (msg.what == 3 || msg.what == 6) {
					// Copied into a final local so the dialog listener can read it after
					// handleMessage returns.
					final boolean ok = msg.what == 3;
					Dialog alertDialog = new AlertDialog.Builder(ScanConfigAC.this).setMessage(msg.obj.toString()).setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (ok) {
								homeRouteName = wifiName;
							}
							refreshWifiListView();
						}
					}).create();
					alertDialog.show();
				}
			}
		};

		initView();
		initAction();
		// The first scan uses what 1, so the list appears without a toast.
		startScan(1);
	}

	private void initView() {
		lvScanWifi = (ListView) findViewById(R.id.lvScanWifi);
		lvScanWifi.setDivider(null);
		scan_wifi = (ImageButton) findViewById(R.id.scan_wifi);
		btnConfig2Complete1 = (Button) findViewById(R.id.btnConfig2Complete1);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvHead = (TextView) findViewById(R.id.tvHead);
		tvHead.setText(R.string.config2_step2_title);

		// Each key maps to one view id. Only the linked router's map carries ITEM_WIFI_SELECTED,
		// so only that row gets a check entry.
		wifiListItemAdapter = new SimpleAdapter(this, wifiListItem,
				R.layout.wifi_listview,
				new String[]{ITEM_WIFI_IMAGE, ITEM_WIFI_TITLE, ITEM_WIFI_SELECTED},
				new int[]{R.id.ivWifiImage, R.id.tvWifiTitle, R.id.ivWifiSelected});
		lvScanWifi.setAdapter(wifiListItemAdapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cleared on this button just as in onBackPressed.
				Bgservice.wifiSkip = false;
				finish();
			}
		});

		scan_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScan(2);
			}
		});

		lvScanWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				TextView tvWifiTitle = (TextView) itemView.findViewById(R.id.tvWifiTitle);
				// The SSID is taken from the row's displayed title.
				wifiName = tvWifiTitle.getText().toString();

				final EditText editText = new EditText(ScanConfigAC.this);
				Dialog alertDialog = new AlertDialog.Builder(ScanConfigAC.this)
						.setTitle(wifiName + "\r\n" + getString(R.string.writing_wifi_pwd))
						.setView(editText)
						.setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// An empty password is accepted and sent as an empty key.
								wifiPass = editText.getText().toString();
								MYpd = new LoadingDialog(ScanConfigAC.this);
								MYpd.setTipMsg(getString(R.string.set_wifi_pwd));
								MYpd.setCancelable(false);
								MYpd.show();
								new SetWifiPass().start();
							}
						})
						.setNegativeButton(getString(R.string.alert_no_button), null).create();
				alertDialog.show();
			}
		});

		btnConfig2Complete1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an account go to login; without one confirm, then register.
				if (AppConstant.IfExistAccount) {
					setNoFirstUse();
					startActivity(new Intent(ScanConfigAC.this, LoginActivity.class));
					overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
					finish();
				} else {
					Dialog alertDialog = new AlertDialog.Builder(ScanConfigAC.this).setMessage(getString(R.string.if_finish_config) + "\r\n" + getString(R.string.please_switch_net)).setPositiveButton(getString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(ScanConfigAC.this, RegisterActivity.class));
							overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							finish();
						}
					}).setNegativeButton(getString(R.string.alert_no_button), null).create();
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * what 1: first scan, list only; what 2: refresh, with a toast.
	 */
	private void startScan(int what) {
		// The dialog is shown before the thread starts, so the handler has one to close when the
		// result arrives.
		MYpd = new LoadingDialog(this);
		MYpd.setCancelable(false);
		MYpd.setTipMsg(getString(R.string.refresh_wifi_tip));
		MYpd.show();
		new ScanWifi(what).start();
	}

	private void refreshWifiListView() {
		// Rebuilt from routers each time, so the list always matches the last scan and status
		// read.
		wifiListItem.clear();
		for (String[] router : routers) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			int nSignal = 0;
			try {
				// A signal that cannot be parsed stays 0 and gets the weakest icon.
				nSignal = Integer.parseInt(router[1].trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For example, 35 gives wifi1, 55 gives wifi2, and 70 or more gives wifi3.
			if (nSignal < 40) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi1);
			} else if (nSignal < 70) {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi2);
			} else {
				map.put(ITEM_WIFI_IMAGE, R.drawable.wifi3);
			}
			map.put(ITEM_WIFI_TITLE, router[0]);
			// the router the logger is linked to goes on top with a check
			if (router[0].equals(homeRouteName) && linked) {
				map.put(ITEM_WIFI_SELECTED, R.drawable.wifi_check);
				wifiListItem.add(0, map);
			} else {
				wifiListItem.add(map);
			}
		}
		wifiListItemAdapter.notifyDataSetChanged();
	}

	private static String url(String page) {
		return "http://" + AppConstants.wifiHost + page;
	}

	private static String auth() {
		// NO_WRAP keeps the Base64 text on one line with no trailing newline, which a header value
		// cannot hold.
		return " Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Reads net_status.cgi into linked and homeRouteName.
	 */
	private boolean readStatus() {
		// Blocking call, made only from the worker threads.
		String status = GetPost(url("/net_status.cgi"), "", auth(), "GET");
		for (String line : status.split("\n")) {
			// Lines are trimmed before the check, so "ssid=Home\r" gives "Home". The last ssid
			// line wins, and with no such line homeRouteName keeps its old value.
			if (line.trim().startsWith("ssid=")) {
				homeRouteName = line.trim().substring(5);
			}
		}
		// A failed request returns "", so linked becomes false.
		linked = status.contains("net_status=1");
		return linked;
	}

	public class ScanWifi extends Thread {
		private int what;

		public ScanWifi(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// A failed request gives "", which splits into one line with no comma, so found stays
			// empty and the fail text is posted.
			String list = GetPost(url("/scan.cgi"), "", auth(), "GET");
			ArrayList<String[]> found = new ArrayList<String[]>();
			for (String line : list.split("\n")) {
				// The last comma is used, so an SSID that contains commas stays whole: "My,Net,80"
				// gives "My,Net" and "80". comma > 0 drops lines whose SSID would be empty.
				int comma = line.lastIndexOf(',');
				// as WifiUdp.readwifiap: other loggers' own networks ("SG-") are left out
				if (comma > 0 && !line.contains("SG-")) {
					found.add(new String[]{line.substring(0, comma).trim(), line.substring(comma + 1)});
				}
			}
			// The status is read before posting, so the refresh can put the linked router on top.
			readStatus();
			// The whole list is replaced rather than edited, and the main thread reads it only
			// after the message.
			routers = found;
			Message msg = new Message();
			msg.what = what;
			msg.obj = getString(found.size() > 0 ? R.string.refresh_wifi_tip_success : R.string.refresh_wifi_tip_fail);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sets the router, then waits for the link: 2 s, then up to five status reads 1 s apart.
	 */
	public class SetWifiPass extends Thread {
		@Override
		public void run() {
			boolean result = false;
			try {
				// Both values are form-encoded, so a space becomes "+" and "&" becomes "%26", and
				// neither can break the body.
				String reply = GetPost(url("/set_wifi.cgi"), "ssid=" + URLEncoder.encode(wifiName, "UTF-8")
						+ "&key=" + URLEncoder.encode(wifiPass, "UTF-8"), auth(), "POST");
				// Without the marker there is no waiting, result stays false and the failure
				// dialog follows.
				if (reply.contains("set_wifi=1")) {
					Thread.sleep(2000);
					// The loop ends at the first linked read. The worst case is 2 s, plus five
					// status requests each bounded by GetPost's timeouts, plus a 1 s pause after
					// each of them.
					for (int i = 0; i < 5 && !result; i++) {
						result = readStatus();
						if (!result) {
							Thread.sleep(1000);
						}
					}
				}
			} catch (Exception e) {
				// An interrupt or an encoding error leaves result false, which gives the failure
				// dialog.
				e.printStackTrace();
			}
			Message msg = new Message();
			if (result) {
				msg.what = 3;
				msg.obj = getString(R.string.set_wifi_pwd_success);
			} else {
				msg.what = 6;
				msg.obj = getString(R.string.set_wifi_pwd_fail);
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends one HTTP request and returns the reply body; "" on any failure. authHeader is sent
	 * as Authorization when not empty; params (form-encoded) is the body of a POST.
	 */
	public static String GetPost(String url, String params, String authHeader, String method) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read wait at most 5 s before the call fails and "" is returned.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod(method);
			// A null or empty header sends no Authorization at all.
			if (authHeader != null && authHeader.length() > 0) {
				conn.setRequestProperty("Authorization", authHeader);
			}
			// Only POST writes a body; for GET, params is ignored.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params).getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws here for error statuses such as 401 or 404, so those
			// replies also come back as "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Disconnected on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	@Override
	public void onBackPressed() {
		Bgservice.wifiSkip = false;
		finish();
	}
}
