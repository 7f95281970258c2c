/*
 * Runs a multi-file device upgrade over Wi-Fi: it takes file names from the launching intent,
 * sends one upgrade order over a socket, then polls the device's status on worker threads and
 * shows the outcome through a main-thread Handler. onCreate calls receive to sort the names and
 * then startUpload, whose UploadProgressRunable sends the order once (first file only) and polls
 * the upload until progress reaches 100 or stops, then posts message 10. For that message the
 * handler calls startUpgrade, whose ReadUpgrade thread polls readUpgradeProcess until it posts 12.
 * Message 12 advances currentIndex and, 5 s later, restarts the upload for the next file, or
 * finishes after the last one. The byte array result, currentIndex, the counters and the flags
 * readUpgradeProgressFlag and uploading are shared between the worker threads and the handler.
 */
package com.torverel.installer.activity.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.util.FTPFileUtils;
import com.torverel.installer.util.FileHelper;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.wifiudp.AppConstants;
import com.torverel.installer.wifiudp.WifiUdp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * This class display update info.
 * 
 */
@ContentView(R.layout.update)
public class UpdateActiviy extends BaseActivity {
	/**
	 * HTML status line for the current file; every write goes through setTipMessage, which
	 * replaces the whole text.
	 */
	@ViewInject(R.id.ProcessTip)
	private TextView tvProcessTip;

	/**
	 * Reminder text for the current phase; initView selects it so the marquee scroll runs.
	 */
	@ViewInject(R.id.tvWarmReminder)
	private TextView tvWarmReminder;

	@ViewInject(R.id.btnBack)
	private Button btnBack;
	@ViewInject(R.id.btnForward)
	private Button btnForward;

	/**
	 * Hidden by startUpload; a click on it runs startUpload again.
	 */
	@ViewInject(R.id.Upload)
	private Button btnUpload;

	private FileHelper fileHelper;

	/**
	 * Short status text; messages 2 and 3 update it only while result[18] is 1.
	 */
	@ViewInject(R.id.ETodayValue)
	private TextView ETodayValue;

	/**
	 * Spinning image; the animation is cleared on an upload error, an upgrade error or after the
	 * last file.
	 */
	@ViewInject(R.id.Etoday)
	private ImageView Etoday;

	private Animation linearAniCircle;
	private LinearInterpolator liCircle;
	private FileInputStream inputStream = null;
	/**
	 * Cleared when the user confirms leaving; notifyUploadSuccess posts its message only while
	 * this is true.
	 */
	private boolean FtpLoopFlag = true;
	private FTPFileUtils ftpUtils = null;
	private String filename;
	/**
	 * Last status reply from the device. Both worker threads and the message-10 handler overwrite
	 * it, and the handler reads indexes 8, 10, 12, 14, 16 and 18 of whatever was stored last.
	 */
	private byte result[] = null;
	private Handler upgradeHandler;
	private int mTotalProgress;
	/**
	 * Loop condition of readUpgradeProcess; cleared when the device reports status 1 or 3, or
	 * after the last file.
	 */
	private boolean readUpgradeProgressFlag = false;
	private WifiManager wifiManager; // wifi管理器
	private WifiInfo wifiInfo;
	private String uploadInfo;
	private int transferState;
	private int mCurrentProgress;
	private String filePath;
	/**
	 * File names from the intent, sorted descending by receive; currentIndex selects the file now
	 * being handled.
	 */
	private ArrayList list = new ArrayList();
	private int currentIndex = 0; // 当前正在升级的文件索引，从0开始
	private String fileName;
	private String zipName;
	private String nameSgu;
	private double totalProgressUnits = 0; // 每个文件计2个进度单位
	/**
	 * Raised once when a file's upload reaches 100 and once when its upgrade succeeds, e.g. 6 of 6
	 * units after three files; used only in log lines.
	 */
	private double completedFileCount = 0;
	private String[] array;
	/**
	 * String copy of the sorted list, read by SendUpgradeOrder to fill the name slots.
	 */
	private String[] lists;

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Set by startUpgrade when the current file name starts with "MDSP_S".
	 */
	private boolean sh5k = false;
	private int pendingCount = 0;
	/**
	 * Loop condition of the upload polling loop; cleared by readUploadState on an unknown state,
	 * by every -1 message the handler processes, and by quitDialog.
	 */
	private boolean uploading = true;
	/**
	 * One-based number of the file being upgraded; readUpgradeProcess treats result[18] ==
	 * UpNumber + 1 as this file being done, and message 12 raises it.
	 */
	private int UpNumber = 1;

	/**
	 * Order matters: views must be injected before the animation starts on Etoday, receive must
	 * fill list before the later steps use it, and initAction must create upgradeHandler before
	 * startUpload's thread posts to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		linearAniCircle = AnimationUtils.loadAnimation(this, R.anim.update);
		liCircle = new LinearInterpolator();
		linearAniCircle.setInterpolator(liCircle);
		Etoday.startAnimation(linearAniCircle);
		// Set here and cleared only after the last file's upgrade succeeds.
		HomeActivity.changeFlag = true;
		receive();
		initView();
		initData();
		initAction();
		startUpload();

	}

	public void receive() {
		final Intent intent = this.getIntent();
		// The "put" extra must hold at least one element, since receive and the handler read
		// list.get(0) and list.get(currentIndex).
		list = (ArrayList) this.getIntent().getSerializableExtra("put");
		Log.v("JJJJJJ", list.toString() + "," + list.size() + "");
		list = sortDescending();
		lists = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			lists[i] = list.get(i).toString();

		}
		// The "name" extra must contain a '.': filename is the part before the first dot, e.g.
		// "pkg.zip" gives "pkg", and a name without a dot makes indexOf return -1 so substring
		// throws.
		zipName = intent.getStringExtra("name");
		filename = zipName.substring(0, zipName.indexOf("."));
		Log.v("Tag11", filename + "," + zipName + "," + +list.size() + ",,,"
				+ list + ",,,," + list.get(0).toString());
		// Two progress units per file, e.g. three files give 6.
		totalProgressUnits = list.size() * 2;
	}

	/**
	 * Sorts in place in reverse natural order, so the elements must be mutually Comparable; e.g.
	 * ["A", "C", "B"] becomes ["C", "B", "A"]. The same list object is returned.
	 */
	public ArrayList sortDescending() {
		Collections.sort(list, Collections.reverseOrder());
		return list;

	}

	@OnClick(R.id.btnBack)
	public void back(View v) {
		// Confirms leaving; unlike quitDialog, confirming here leaves uploading set.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sureReUpload))
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FtpLoopFlag = false;
								finish();
							}

						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).create();
		alertDialog.show();
	}

	/**
	 * initialize view
	 */
	private void initView() {
		// Each space becomes a line break, so every word of the label sits on its own line.
		btnBack.setText(getString(R.string.uploadHardware).replace(" ", "\r\n"));
		tvWarmReminder.setSelected(true); // 标题滚动效果

	}

	/**
	 * initialize data
	 */
	private void initData() {
		fileHelper = new FileHelper(getBaseContext());
		mTotalProgress = 100;
		mCurrentProgress = 0;
	}

	/**
	 * initialize action
	 */
	private void initAction() {

		// Created without a Looper, so it binds to the thread calling initAction, the main thread
		// from onCreate and from the delayed runnable. Each call replaces the field with a new
		// Handler, and later posts from worker threads go to that one.
		upgradeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.v("tag", msg.what + "hhh");
				if (msg.what == 2) { // 上传中
					// The device count byte gates this label, so it changes only while result[18]
					// is 1.
					if (result[18] == 1) {
						ETodayValue
								.setText(getString(R.string.transferUploading2));
					}
					setTipMessage("</br>" // （"<br/>"）在HTML标记中表示换行
							+ "<font color='green'>"
							+ list.get(currentIndex).toString()
							+ "</font></br><font color='green'> "
							+ getString(R.string.transferUploading2)
							+ "</font>");
				} else if (msg.what == 3) { // 上传成功
					if (result[18] == 1) {
						ETodayValue.setText(getString(R.string.uploadSuccess));
					}
					setTipMessage("</br><font color='green'>"
							+ list.get(currentIndex).toString()
							+ "</font></br><font color='green'> "
							+ getString(R.string.transferSuccess3)
							+ "</font>");

				} else if (msg.what == -1) { // 上传异常
					// Upload failure: stops the spinner and names the file unless its text is
					// "null"; clearing uploading below ends the polling loop in
					// UploadProgressRunable.
					Etoday.clearAnimation();
					if (list.get(currentIndex).toString() != null
							&& !"null".equals(list.get(currentIndex)
									.toString())) {
						setTipMessage("</br><font color='red'>"
								+ list.get(currentIndex).toString()
								+ "</font></br><font color='red'> "
								+ msg.obj.toString() + "</font>");
					} else {
						setTipMessage("</br><font color='red'>"
								+ msg.obj.toString() + "</font>");
					}
					uploading = false;
				} else if (msg.what == 0) { // 上传开始
					setTipMessage("</br><font color='green'>"
							+ list.get(currentIndex).toString()
							+ "</font></br><font color='green'> "
							+ getString(R.string.ready_to_upload) + "</font>");

				} else if (msg.what == 10) { // 上传结果
					Log.v("result[10]", result[10] + "");
					// These checks read result as the worker thread last stored it; msg.obj
					// replaces it only afterwards, for showUploadFilesState.
					if (result[10] == 2) { // 上传完成
						tvWarmReminder
								.setText(getString(R.string.warmReminderUpgradeReady));
						Log.v("xxxxxx", result[12] + "" + ",");
						// Only an upload progress of exactly 100 starts the upgrade and counts the
						// file's first progress unit.
						if (result[12] == 100) {
							completedFileCount++;
							startUpgrade(); // 开始升级

						}

					} else {
						tvWarmReminder
								.setText(getString(R.string.warmReminderUploadFail)); // 上传文件失败
					}
					setBackTrue();
					result = (byte[]) msg.obj; // the state the upload thread read for it
					showUploadFilesState();

				} else if (msg.what == 11) { // 升级中
					ETodayValue.setText(getString(R.string.device_upgrading));

					// The tip is updated only after readUpgradeProcess has seen a progress above
					// zero.
					if (mCurrentProgress > 0) {
						setTipMessage("</br><font color='green'>"
								+ getString(R.string.device_upgrading)
								+ "</font>");
					}
					setBackTrue();
				} else if (msg.what == 12) { // 升级成功
					Log.v("tagxx", "dddd");
					// Local copy of the file just upgraded: external storage, the SUN files
					// directory, filename, then the file name.
					filePath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ AppConstants.SD_FILES_DIRECTORY_NAMESUN
							+ "/"
							+ filename
							+ "/"
							+ list.get(currentIndex).toString();
					Log.v("TAG22", filePath + "," + currentIndex
							+ list.get(currentIndex).toString() + ",," + list.size());
					Log.v("ztz", filePath);
					delFile(filePath);
					// The next file, its second progress unit and the next expected device count.
					currentIndex = currentIndex + 1;
					completedFileCount++;
					UpNumber++;
					// More files follow only if the list has more than one entry and its size
					// differs from result[18] - 1; e.g. with 3 files, result[18] = 3 gives 3 != 2
					// and index 2 is uploaded next, while result[18] = 4 gives 3 == 3 and the run
					// ends.
					if (list.size() != result[18] - 1 && list.size() != 1) {
						if (currentIndex < list.size()) {
							readUpgradeProgressFlag = true;
							// The next file's upload starts 5 s later; the main thread is not held.
							upgradeHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// completedFileCount is no longer zero, so the re-run upload
									// does not send the order again; the first order already
									// listed every file name.
									initView();
									initData();
									initAction();
									startUpload(); // 上传下一个文件
								}
							}, 5000);
						}
					} else {
						// Last file done: stop polling, remove the local folder, show success and
						// offer the logs through btnForward.
						Etoday.clearAnimation();
						readUpgradeProgressFlag = false;
						// File.delete removes a directory only when it is empty, so the folder
						// goes only if its files were removed first.
						deleteDir(Environment.getExternalStorageDirectory()
								.getPath()
								+ "/"
								+ AppConstants.SD_FILES_DIRECTORY_NAMESUN
								+ "/" + filename);
						setTipMessage("</br><font color='green'>"
								+ getString(R.string.device_upgrade_success)
								+ "</font>");
						ETodayValue
								.setText(getString(R.string.device_upgrade_success));
						btnForward.setText(getString(R.string.readLogs));
						tvWarmReminder
								.setText(getString(R.string.device_upgrade_success));
						btnForward.setVisibility(View.VISIBLE);
						HomeActivity.changeFlag = false;
						setBackTrue();
					}

				} else if (msg.what == -11) { // 升级文件错误
					// Status 1 or 3 from readUpgradeProcess: the spinner stops, the message is
					// shown and back is enabled again.
					Etoday.clearAnimation();
					setTipMessage(msg.obj.toString());
					btnForward.setText(getString(R.string.readLogs));
					btnForward.setVisibility(View.VISIBLE);
					setBackTrue();
				} else if (msg.what == -9) { // 升级开始,进入循环线程
					// The device was already upgrading when the first query ran; upload polling is
					// skipped.
					tvWarmReminder.setText(msg.obj.toString());
					btnForward.setText(getString(R.string.readLogs));
				}

			}

		};
	}

	/**
	 * 读取升级状态.1：升级文件不存在 2：升级中 3：升级失败 4：升级成功.
	 */
	private void readUpgradeProcess() {
		// Runs on a worker thread and polls every 2 s, overwriting result each time. Status 4 at
		// progress 100, or a count byte of UpNumber + 1 (e.g. UpNumber 1 and result[18] 2), posts
		// 12 and breaks with the flag still set. Status 2 posts 11, statuses 1 and 3 post -11 and
		// clear the flag, and any other status keeps polling.
		while (readUpgradeProgressFlag) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if ((result = UploadUpgradeResult()) == null)
				continue; // 如果数据为空，继续执行循环
			final byte upgradeStatu = result[14];
			final byte progress = result[16];
			final byte UpNumbers = result[18];
			Log.v("升级状态", upgradeStatu + "xx");
			Log.v("升级进度", progress + "yy");
			if (upgradeStatu == 4||UpNumbers==UpNumber + 1) {
				// Masking turns the signed byte into 0..255, e.g. byte -56 becomes 200.
				mCurrentProgress = (progress & 0xFF);
				if (mCurrentProgress == 100||UpNumbers==UpNumber + 1) { // 升级进度到100时，UI消息通知升级完成
					Message message = new Message();
					message.what = 12;
					upgradeHandler.sendMessage(message);
					break;
				}
			} else if (upgradeStatu == 2) {
				// Re-queries so that the progress reported comes from a fresh reply.
				if ((result = UploadUpgradeResult()) == null)
					continue; // 如果数据为空，继续执行循环
				final byte progress1 = result[16];
				mCurrentProgress = (progress1 & 0xFF);
				Message message = new Message();
				message.what = 11;
				upgradeHandler.sendMessage(message);
				// Overall percent, logged only: completedFileCount 1, 6 units and progress 50 give
				// 16.67 + 8.33 = 25.
				Log.v(
						"升级的1",
						(int) ((completedFileCount / totalProgressUnits) * 100
								+ mCurrentProgress / totalProgressUnits)
								+ "" + "," + completedFileCount + "" + ","
								+ currentIndex + "," + totalProgressUnits + ""
								+ mCurrentProgress);
			} else if (upgradeStatu == 1) {
				Message message = new Message();
				message.what = -11;
				message.obj = "</br><font color='red'>"
						+ getString(R.string.upgrade_not_exist) + "</font>";
				upgradeHandler.sendMessage(message);
				readUpgradeProgressFlag = false;
			} else if (upgradeStatu == 3) {
				Message message = new Message();
				message.what = -11;
				message.obj = "</br><font color='red'>"
						+ getString(R.string.upgrade_error) + "</font>";
				upgradeHandler.sendMessage(message);
				readUpgradeProgressFlag = false;
			} else {
				continue;
			}
		}
	}

	/**
	 * 延时后读取升级进度
	 */
	class ReadUpgrade implements Runnable {

		@Override
		public void run() {
			try {
				// 2 s after the upload's end, then 1 s more, off the main thread.
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Polls on this worker thread, so the sleeps and socket reads do not block the UI.
			readUpgradeProcess();
		}
	}

	/**
	 * 升级开始.
	 */
	private void startUpgrade() {
		// Back is disabled while the device upgrades; the handler enables it again when it reports
		// 11, 12 or -11.
		setBackFalse();
		// Set before the thread starts so the polling loop runs at all.
		readUpgradeProgressFlag = true;
		Log.v("aaaaaaa", list.get(currentIndex).toString());
		// The file name needs at least 6 characters; a shorter one makes substring throw.
		String prefix = list.get(currentIndex).toString().substring(0, 6);
		Log.v("aaaaaaa", prefix);
		if (prefix.equals("MDSP_S")) {
			sh5k = true;
		} else {
			sh5k = false;
		}
		Log.v("fffff", sh5k + "," + prefix);
		// The polling thread waits 3 s, then loops in readUpgradeProcess until the flag is cleared
		// or success is seen.
		new Thread(new ReadUpgrade()).start();
		tvWarmReminder
				.setText(getString(R.string.warmReminderUpgradeing));
	}

	/**
	 * 上传开始.
	 */
	private void startUpload() {
		// Back stays disabled until the handler reports an outcome.
		setBackFalse();
		btnUpload.setVisibility(View.GONE);
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		StringUtils.removeAnyTypeStr(wifiInfo.getSSID());
		uploadInfo = "";
		setTipMessage("<font color='green'>"
				+ getString(R.string.ready_to_upload) + "</font>");
		// All socket work runs on this thread; only Handler messages touch the views.
		new Thread(new UploadProgressRunable()).start(); // 开启新线程读取上传进度
		tvWarmReminder
				.setText(getString(R.string.warmReminderUpload));
	}

	/**
	 * 读取上传进度，上传完成后通知UI
	 */
	class UploadProgressRunable implements Runnable {

		@Override
		public void run() {
			// True when this thread moved on to upgrade polling itself, which skips message 10 at
			// the end.
			boolean ifUpgrading = false; // 上传成功后是否升级,升级为true
			// The upgrade order goes out from here, off the main thread, before the first file;
			// the upload is followed only when the device has taken it.
			if (completedFileCount == 0 && !SendUpgradeOrder()) {
				Message message = new Message();
				message.what = -1;
				message.obj = getString(R.string.send_upgrade_order_failed);
				upgradeHandler.sendMessage(message);
				return;
			}
			try {
				// Waits 2.8 s before the first query.
				Thread.sleep(2800);
			} catch (Exception e) {
			}
			// Stored in the shared field, so the handler sees this reply too.
			result = UploadUpgradeResult();
			// result在读取状态时可能为空，防止空指针异常
			if (result != null) {
				Log.v("result",
						result[14] + "," + result[12]);
				// 1.先看是否已在升级中，如果是则直接读取升级状态，否则执行步骤2
				if (result[14] == 2 && completedFileCount == 0) {
					readUpgradeProgressFlag = true;
					Message message = new Message();
					message.what = -9; // 状态：读升级进度
					message.obj = getString(R.string.warmReminderUpgradeing);
					upgradeHandler.sendMessage(message);
					readUpgradeProcess();
					ifUpgrading = true; // 已经读取升级进度,直接结束本线程
				} else {
					// 2.开始读取上传状态前请求状态，如果请求失败则停止执行
					if (result != null) {
						AppConstants.UPLOAD_FILES.entrySet().iterator();
						Log.v("TAGbbb", AppConstants.UPLOAD_FILES + "");
						// 3.开始读取。。。。。。
						setCurrentProgress(0); // 从0开始计算进度
						uploading = true; // 进入开始上传——轮训读取开始
						// Ends when the reply progress reaches 100 or uploading is cleared by an
						// error or by quitDialog, polling every 2 s.
						while (mCurrentProgress < 100 && uploading) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							readUploadState(); // 读取上传状态并更新UI
						}
					} else {
						// send error message to handler
						Message message = new Message();
						message.what = -1; // 状态值：读取异常,停止上传
						message.obj = getString(R.string.transfer_read_error)
								+ ","
								+ getString(R.string.upload_stop);
						upgradeHandler.sendMessage(message);
					}
				}
			} else {
				// send error message to handler
				Message message = new Message();
				message.what = -1; // 读取开始升级状态异常,停止上传
				message.obj = getString(R.string.transfer_read_error) + ","
						+ getString(R.string.upload_stop);
				upgradeHandler.sendMessage(message);
			}

			// Sent once polling ends, whatever the outcome. The handler then decides from the last
			// result whether to start the upgrade; obj is the state read for showUploadFilesState.
			if (!ifUpgrading) {
				try {
					Thread.sleep(2800);
					Message message = new Message();
					message.what = 10;
					message.obj = UploadUpgradeResult();
					upgradeHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 读取上传状态并更新UI
	 */
	private void readUploadState() {
		// 查询上传进度，最多重试3次
		for (int i = 0; i < 3; i++) {
			// Up to three queries, 1 s apart; a state of 1 or 2, or 0 with byte 8 equal to 10,
			// ends the retries early, and otherwise the third reply is used. An all-zero reply,
			// which is what UploadUpgradeResult returns when nothing arrives, fails every test and
			// ends in the timeout branch.
			result = UploadUpgradeResult();
			if (result[10] == 1 || (result[10] == 0 && result[8] == 10)
					|| result[10] == 2) // 上传成功或上传正在执行
			{
				break;
			}
			Log.v("上传异常次数", i + "" + "次数");
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (result == null) {
			// send error message to handler
			Message message = new Message();
			message.what = -1; // 读取异常
			message.obj = getString(R.string.transfer_read_error) + ","
					+ getString(R.string.upload_stop);
			upgradeHandler.sendMessage(message);
		} else {

			Log.v("898989", result + "，1");

			if (result != null) {
				Log.v("898989", result[12] + ",," + result[10] + "");
				if (result[10] == 1 || (result[10] == 0 && result[8] == 10))
				{ // 上传开始或进行中
					// Unsigned upload progress from byte 12; this ends the outer loop once it
					// reaches 100.
					mCurrentProgress = result[12] & 0xFF;
					// 2.通知上传中
					Message message = new Message();
					message.what = 2;
					upgradeHandler.sendMessage(message);
					Log.v("上传的",
							(int) ((completedFileCount / totalProgressUnits) * 100
									+ mCurrentProgress / totalProgressUnits)
									+ ","
									+ completedFileCount
									+ ""
									+ ",,," + currentIndex + ",,,"
									+ totalProgressUnits + ",," + mCurrentProgress
									+ "");
				} else if (result[10] == 2) {
					// 3.上传完成
					transferState = AppConstants.Upload.transferSuccess3;
					// A state of 2 with progress below 100 posts nothing, and polling goes on.
					mCurrentProgress = result[12] & 0xFF;
					notifyUploadSuccess();
				} else if (result[10] == 12) {
					// 4.执行失败
					transferState = AppConstants.Upload.transferNoUpdate1;
					// uploading stays set here; the handler clears it when it processes this -1
					// message.
					Message message = new Message();
					message.what = -1; // 状态：上传异常
					message.obj = getString(R.string.transferNoUpdate1);
					upgradeHandler.sendMessage(message);
				} else { // 上传异常
					Log.v("上传状态", result[10] + "");
					Message message = new Message();
					message.what = -1; // 读取状态异常
					// Cleared right away, so the polling loop ends after this call.
					uploading = false;
					message.obj = getString(R.string.transferTimeout4);
					upgradeHandler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * 设置上传进度
	 * 
	 * @param position
	 */
	private void setCurrentProgress(int position) {
		mCurrentProgress = position;
	}

	/**
	 * 上传成功，记录并通知UI
	 */
	private void notifyUploadSuccess() {
		// Posts 3 only when the user has not left and progress is exactly 100.
		if (FtpLoopFlag == true) {
			if (mCurrentProgress == 100) {
				AppConstants.setFilesUploadSuccess(fileName);
				Message message = new Message();
				message.what = 3;
				upgradeHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 设置进度显示信息
	 * 
	 * @param message
	 */
	private void setTipMessage(String message) {
		uploadInfo = message;
		// Html.fromHtml renders the font colours and breaks; this must run on the main thread, and
		// every caller is either the handler or onCreate.
		tvProcessTip.setText(Html.fromHtml(uploadInfo));
	}

	/**
	 * 显示上传文件状态，上传成功 or 上传失败
	 */
	private void showUploadFilesState() {
		// Each pass overwrites uploadInfo, so the final tip names only the current file, marked
		// success when result[10] is 2 and failure otherwise. An empty UPLOAD_FILES leaves
		// uploadInfo as "" and clears the tip.
		uploadInfo = "";
		Iterator it = AppConstants.UPLOAD_FILES.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) it
					.next();
			String fileName = entry.getKey();
			uploadInfo += "<br/>" + fileName + "&nbsp&nbsp&nbsp";
			if (result[10] == 2) {
				uploadInfo = list.get(currentIndex).toString() + " "
						+ getString(R.string.uploadSuccess);
			} else {
				uploadInfo = list.get(currentIndex).toString() + " "
						+ getString(R.string.uploadFail);
			}
		}
		Log.v("ggggggggg", uploadInfo.toString());
		setTipMessage(uploadInfo);
	}

	/**
	 * 设置返回按钮可用
	 */
	private void setBackTrue() {
		this.backFlag = true;
	}

	/**
	 * 设置返回按钮不可用
	 */
	private void setBackFalse() {
		this.backFlag = false;
	}

	@OnClick(R.id.btnForward)
	public void readLogs(View v) {
		// Opens the log screen with a "from" extra and a fade transition.
		Intent intent = new Intent(this, LogsShowActivity.class);
		intent.putExtra("from", "UpgradeMainActivity");
		startActivity(intent);
		overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
	}

	@OnClick(R.id.Upload)
	public void startUpload(View v) { // 重新上传
		startUpload();
	}

	/** Delete data folder */
	public static void deleteDir(String path) {
		// File.delete returns false and leaves a directory in place while it still holds entries.
		File file = new File(path);
		file.delete();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through the same confirmation, and confirming it also clears
		// uploading.
		quitDialog();
	}

	private void quitDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sureReUpload))
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FtpLoopFlag = false;
								uploading = false;
								finish();
							}

						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).create();
		alertDialog.show();
	}

	/**
	 * wifi下发升级指令及升级文件名.
	 */
	// 升級命令
	private boolean SendUpgradeOrder() {
		// A 15-byte header followed by three 40-byte name slots at offsets 15, 55 and 95, 135
		// bytes in all. Bytes 11, 12 and 14 depend on the file count. With more than three files,
		// bytes 11 and 12 stay zero and no names are copied.
		byte[] buffer = new byte[15 + 40 * 3]; // 15字节指令头 + 最多3个40字节文件名
		byte[] rbuffer = new byte[256];
		buffer[0] = 0x00;
		buffer[1] = 0x00;
		buffer[2] = 0x00;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x06;

		buffer[6] = (byte) 0xF7;
		buffer[7] = 0x10;
		buffer[8] = 0x56;
		buffer[9] = 0x18;
		buffer[10] = 0x00;

		if (list.size() == 1) {
			buffer[11] = (byte) 0x15;
			buffer[12] = (byte) 0x2a;
		} else if (list.size() == 2) {
			buffer[11] = (byte) 0x29;
			buffer[12] = (byte) 0x52;
		} else if (list.size() == 3) {
			buffer[11] = (byte) 0x3D;
			buffer[12] = (byte) 0x7A;
		}
		buffer[13] = 0x00;
		buffer[14] = (byte) list.size(); // 升级文件数（1~3）

		if (list.size() == 1) {
			Log.v("tempname", currentIndex + "");
			byte[] tempname = new byte[40];

			// The name's default-charset bytes go into a zero-padded 40-byte slot; a name longer
			// than 40 bytes makes arraycopy throw, and SendUpgradeOrder then fails with that
			// exception.
			if ((lists[0] != null) && (lists[0].getBytes().length > 0)) {
				System.arraycopy(lists[0].getBytes(), 0, tempname, 0,
						lists[0].getBytes().length);
			}

			// Each slot is also copied to the same 40 bytes at offset 1 of WifiUdp.g_wifistu, so
			// after the call it holds the last name copied.
			System.arraycopy(tempname, 0, WifiUdp.g_wifistu, 1, 40);
			for (int i = 0; i < 40; i++) {
				Log.v("tempname", tempname[i] + "");
				buffer[i + 15] = tempname[i];
			}
		} else if (list.size() == 2) {
			byte[] tempname = new byte[40];

			if ((lists[0] != null) && (lists[0].getBytes().length > 0)) {
				System.arraycopy(lists[0].getBytes(), 0, tempname, 0,
						lists[0].getBytes().length);
			}

			System.arraycopy(tempname, 0, WifiUdp.g_wifistu, 1, 40);
			for (int i = 0; i < 40; i++) {
				Log.v("tempname", tempname[i] + "");
				buffer[i + 15] = tempname[i];
			}
			byte[] tempname1 = new byte[40];

			if ((lists[1] != null) && (lists[1].getBytes().length > 0)) {
				System.arraycopy(lists[1].getBytes(), 0, tempname1, 0,
						lists[1].getBytes().length);
			}

			System.arraycopy(tempname1, 0, WifiUdp.g_wifistu, 1, 40);
			for (int j = 0; j < 40; j++) {
				Log.v("tempname1", tempname1[j] + "");
				buffer[j + 55] = tempname1[j];
			}
		} else if (list.size() == 3) {
			byte[] tempname = new byte[40];

			if ((lists[0] != null) && (lists[0].getBytes().length > 0)) {
				System.arraycopy(lists[0].getBytes(), 0, tempname, 0,
						lists[0].getBytes().length);
			}

			System.arraycopy(tempname, 0, WifiUdp.g_wifistu, 1, 40);
			for (int i = 0; i < 40; i++) {
				Log.v("tempname", tempname[i] + "");
				buffer[i + 15] = tempname[i];
			}
			byte[] tempname1 = new byte[40];

			if ((lists[1] != null) && (lists[1].getBytes().length > 0)) {
				System.arraycopy(lists[1].getBytes(), 0, tempname1, 0,
						lists[1].getBytes().length);
			}

			System.arraycopy(tempname1, 0, WifiUdp.g_wifistu, 1, 40);
			for (int j = 0; j < 40; j++) {
				Log.v("tempname1", tempname1[j] + "");
				buffer[j + 55] = tempname1[j];
			}

			byte[] tempname2 = new byte[40];
			if ((lists[2] != null) && (lists[2].getBytes().length > 0)) {
				System.arraycopy(lists[2].getBytes(), 0, tempname2, 0,
						lists[2].getBytes().length);
			}

			System.arraycopy(tempname2, 0, WifiUdp.g_wifistu, 1, 40);
			for (int j = 0; j < 40; j++) {
				Log.v("tempname2", tempname2[j] + "");
				buffer[j + 95] = tempname2[j];
			}
		}
		boolean ret = false;
		// One request and one read of up to 256 bytes, with a 2 s read timeout; any exception,
		// such as a failed connect or a timeout, leaves ret false.
		try (Socket tempSocket = new Socket(Bgservice.wifiHOST, 502)) {
			tempSocket.setSoTimeout(2000);
			OutputStream out = tempSocket.getOutputStream();
			/* 向服务器写数据 */
			out.write(buffer);
			String sentHex = AppUtil.toHex(buffer);
			/* 接收服务器传来的数据 */
			InputStream inStream = tempSocket.getInputStream();
			inStream.read(rbuffer);
			String receivedHex = AppUtil.toHex(rbuffer);
			Log.v("文件名", sentHex); // 发送指令
			Log.v("返回文件名", receivedHex); // 回执指令
			out.close();
			inStream.close();
			// Accepted when reply byte 7 equals 0x10, the value written at request byte 7.
			if (rbuffer[7] == 0x10) {// 返回成功
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * wifi查询升级指令.
	 */
	// 查询指令
	public static byte[] UploadUpgradeResult() {
		// A 15-byte query whose bytes 13 and 14 stay zero; the reply buffer holds 135 bytes.
		byte[] buffer = new byte[15]; // 发送字节长度
		byte[] rbuffer = new byte[128 + 5 + 2]; // 接收字节长度
		buffer[0] = 0x00;
		buffer[1] = 0x00;
		buffer[2] = 0x00;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x06;

		buffer[6] = (byte) 0xF7;
		buffer[7] = 0x03;
		buffer[8] = 0x52;
		buffer[9] = 0x1C;
		buffer[10] = 0x00;
		buffer[11] = 0x05;
		buffer[12] = 0x0A;

		try (Socket tempSocket = new Socket(Bgservice.wifiHOST, 502)) {
			// A 15 s read timeout, so one call can block that long on top of the callers' own
			// sleeps.
			tempSocket.setSoTimeout(15000);
			OutputStream out = tempSocket.getOutputStream();
			/* 向服务器写数据 */
			out.write(buffer);
			String sentHex = AppUtil.toHex(buffer);
			Log.v("发送", sentHex); // 发送指令
			/* 接收服务器传来的数据 */
			InputStream inStream = tempSocket.getInputStream();
			// A single read, so only the bytes from the first segment received are filled in.
			inStream.read(rbuffer);
			String receivedHex = AppUtil.toHex(rbuffer);
			Log.v("接受", receivedHex); // 回执指令
			out.close();
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns the buffer, never null; when the connection or the read fails, its bytes
		// stay zero.
		return rbuffer;

	}
}
