/*
 * Reads upgrade log records from the connected device on a background thread, shows them as HTML
 * text and saves each record as a text file. onCreate wires the views and the handler before the
 * first readLogs call, because the worker thread posts its results through msgHandler. readLogs
 * disables the refresh button, makes sure the private log directory exists and starts ReadLog.
 * ReadLog fills the shared fields and logTxt, writes one file per record through saveLog, then
 * sends message 1 to show the text and message 3 to re-enable the button. The refresh button
 * repeats the same path.
 */
package com.torverel.installer.activity.installer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.util.FileHelper;
import com.torverel.installer.util.ModbusUpgradeUtil;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.wifiudp.AppConstants;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

@ContentView(R.layout.logs_show)
public class LogsShowActivity extends BaseActivity {
	@ViewInject(R.id.tvLogs)
	private TextView tvLogs;
	@ViewInject(R.id.btnLogRefresh)
	private Button btnLogRefresh;
	@ViewInject(R.id.btnBack)
    private Button btnBack;
	@ViewInject(R.id.tvLogsNum)
	private TextView tvLogsNum;
	/**
	 * Records still to read in the current pass; set from byte 10 of the first reply and
	 * decremented after each parsed record.
	 */
	private int logNum;
	private int logSn;
	private String logTxt;
	private String logUploadState;
	private String logTime;
	private String logTimeShow;
	private String sn;
	private String oldDeviceVersion;
	private String newDeviceVersion;
	private String errorCode;
	private FileHelper fileHelper;
	private String fromTag;
	private Handler msgHandler;
	private byte[] result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// "from" names the calling screen; initView uses it only to relabel the back button.
		fromTag = getIntent().getStringExtra("from");
		fileHelper = new FileHelper(getBaseContext());
		// initAction must run before readLogs so that msgHandler is set when the worker thread
		// sends its messages.
		initView();
		initAction();
		readLogs();
	}

	private void initView() {
		// The label's spaces become CRLF so it wraps inside the button; any other or absent tag
		// keeps the layout's text.
		if("FilesListActivity".equals(fromTag))
			btnBack.setText(getString(R.string.uploadHardware).replace(" ", "\r\n"));
		if("UpgradeMainActivity".equals(fromTag))
			btnBack.setText(getString(R.string.upgradeHardware).replace(" ", "\r\n"));
	}
	
	@OnClick(R.id.btnLogRefresh)
	public void refreshLog(View view) {
		readLogs();
	}
	
	@OnClick(R.id.btnBack)
	public void back(View view) {
		finish();
	}

	private void initAction() {
		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views
		// that the worker thread must not.
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// logTxt is built with <br/> separators, so it is parsed as HTML; an empty
					// string means no record was read in this run.
					tvLogs.setText("".equals(logTxt) ? getString(R.string.logReadNull) : Html.fromHtml(logTxt));
					break;
				case -1:
					toastLong(getString(R.string.logs_read_error));
					break;
				case 3:
					btnLogRefresh.setEnabled(true);
					btnLogRefresh.setTextColor(getResourceColor(R.color.white));
					break;
				case 2:
					toastLong(getString(R.string.logs_not_exist));
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void readLogs() {
		// The button stays disabled until ReadLog sends message 3, so a second reading thread is
		// not started while one is running.
		btnLogRefresh.setEnabled(false);
		btnLogRefresh.setTextColor(getResourceColor(R.color.brown));
		if (!fileHelper.isDataFileExist(AppConstants.SD_LOGS_PRIVATE_DIRECTORY_NAME))
			fileHelper.creatDataDir(AppConstants.SD_LOGS_PRIVATE_DIRECTORY_NAME);
		new Thread(new ReadLog()).start();
	}
	
	class ReadLog implements Runnable {
		@Override
		public void run() {
			// Reset on each run so a refresh rebuilds the text instead of appending to the
			// previous run.
			logTxt = "";
			logNum = 0;
			// The body always runs once. A null reply leaves logNum unchanged, so the query
			// repeats after the pause, until a third null reply ends the loop. A first reply that
			// reports zero records ends the loop after one pass.
			int misses = 0;
			do {
				result = ModbusUpgradeUtil.queryUpgradeLogs();
				if (result != null) {
					AppUtil.toHex(result);
					if (logNum == 0)
						logNum = result[10] & 0x000000ff;
					if (logNum > 0) {
						AppUtil.toHex(result);
						logSn = result[12] & 0x000000ff;
						// Byte 14 selects a string resource named uploadState followed by its
						// decimal value.
						logUploadState = getResourceStringByVar("uploadState" + (result[14] & 0x000000ff));
						// Bytes 15 to 20 feed year, month, day, hour, minute and second; each is
						// zero-padded so both time formats keep fixed widths.
						String year = handleTimeStr(result[15] & 0x000000ff);
						String month = handleTimeStr(result[16] & 0x000000ff);
						String date = handleTimeStr(result[17] & 0x000000ff);
						String hour = handleTimeStr(result[18] & 0x000000ff);
						String minute = handleTimeStr(result[19] & 0x000000ff);
						String second = handleTimeStr(result[20] & 0x000000ff);
						//log time for show
						logTimeShow = "20" + year + "-" + month + "-" + date + "   " + hour + ":" + minute + ":" + second;
						//log time which will be used as log file name
						logTime = year + month + date + hour + minute + second;
						try {
							// Fixed fields: SN at bytes 21-40, old version at 41-70, new version
							// at 71-100; trim drops the padding around the text.
							sn = new String(result, 21, 20, "utf-8").trim();
						} catch (UnsupportedEncodingException e) {
							sn = "*******";
							e.printStackTrace();
						}
						try {
							oldDeviceVersion = new String(result, 41, 30, "utf-8").trim();
						} catch (UnsupportedEncodingException e) {
							oldDeviceVersion = "*******";
							e.printStackTrace();
						}
						try {
							newDeviceVersion = new String(result, 71, 30, "utf-8").trim();
						} catch (UnsupportedEncodingException e) {
							newDeviceVersion = "*******";
							e.printStackTrace();
						}
						try {
							// The two 16-bit halves are swapped, bytes 103-104 first and then
							// 101-102, before they are joined as hex.
							byte[] errorByte = { result[103], result[104], result[101], result[102] };
							errorCode = "0x"+AppUtil.toHex(errorByte).replaceAll(" ", "");
						} catch (Exception e) {
							errorCode = "*******";
							e.printStackTrace();
						}
						logTxt += "SN:" + sn + "<br/>"
								+ getString(R.string.oldDeviceVersion) + ":" + oldDeviceVersion + "<br/>"
								+ getString(R.string.newDeviceVersion) + ":" + newDeviceVersion + "<br/>"
								+ getString(R.string.logTime) + ":" + logTimeShow + "<br/>"
								+ getString(R.string.errorCode) + ":"+ ("0x00000000".equals(errorCode) ? getString(R.string.errorCodeNone) : errorCode) + "<br/><br/>";
						
						String thisLog = "Before Update:"+oldDeviceVersion+"\r\nAfter Update:"+newDeviceVersion+"\r\nResult:"+errorCode;
						// The file name is the 12-digit time, "-SN-", the serial and ".txt", so
						// each record's file is keyed by its time and serial.
						saveLog(logTime+"-SN-"+sn+".txt", thisLog);
						logNum--;
					}
				} else if (++misses == 3) {
					logNum = 0;
				}
				try {
					// The pause follows every query, null replies included.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (logNum > 0);
			// Both messages are sent once per run, after the loop, whether or not any record was
			// read.
			Message logShow = new Message();
			logShow.what = 1;
			msgHandler.sendMessage(logShow);
			Message btnEnable = new Message();
			btnEnable.what = 3;
			msgHandler.sendMessage(btnEnable);
		}
	}

	//save the log to file 
	private void saveLog(String fileName,String fileTxt) {
		// A name with a path separator would point outside the log directory, so it is skipped;
		// the serial from the device is part of the name.
		if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0)
			return;
		try {
			String filePath=AppConstants.SD_LOGS_PRIVATE_DIRECTORY_NAME + "/" + fileName;
			fileHelper.creatDataFile(filePath);
			OutputStreamWriter outputStream = fileHelper.wirteDataDirFile(filePath);
			outputStream.write(fileTxt);
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pads single-digit values with one zero: 7 becomes "07", 12 stays "12"; three-digit values
	 * pass through unchanged.
	 */
	private String handleTimeStr(int time) {
		String timeStr = String.valueOf(time);
		if (timeStr.length() == 1)
			timeStr = "0" + timeStr;
		return timeStr;
	}
	
}
