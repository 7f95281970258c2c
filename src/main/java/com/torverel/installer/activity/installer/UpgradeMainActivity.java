/*
 * Updates a device's firmware over Wi-Fi for a sorted list of files, one file at a time. Each file
 * is first sent by FTP and then applied on the device, and both phases are polled with Modbus
 * queries from worker threads. UploadProgressRunable connects, starts FtpProgressRunable for the
 * transfer and polls readUploadState, then posts message 10, whose handler may call startUpgrade
 * to run ReadUpgrade and readUpgradeProcess. Threads report through upgradeHandler what codes and
 * share the fields result, mCurrentProgress, currentIndex and the loop flags. After message 12 the
 * next index is scheduled until the list is exhausted.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.util.FTPFileUtils;
import com.torverel.installer.util.FileHelper;
import com.torverel.installer.util.ModbusUpgradeUtil;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.view.TasksCompletedView;
import com.torverel.installer.wifiudp.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map.Entry;

@ContentView(R.layout.upgrade_main)
public class UpgradeMainActivity extends BaseActivity {

	private FileInputStream inputStream = null;
	/**
	 * Cleared only by confirming the back dialog; the upload loops and notifyUploadSuccess test
	 * it, so once false no further pass of the upload loop runs.
	 */
	private boolean FtpLoopFlag = true;
	/**
	 * Last upload status code seen by readUploadState (success, timeout or no-update); reset to 0
	 * before each transfer.
	 */
	private int transferState;
	private FTPFileUtils ftpUtils = null;
	/**
	 * Remote name for the FTP upload; set to zipName before each transfer and passed to
	 * setFilesUploadSuccess after a confirmed success.
	 */
	private String fileName;// 比如xxx.sgu
	/**
	 * Created in initAction and replaced for each later file; worker threads post their results
	 * here as what codes.
	 */
	private Handler upgradeHandler;

	@ViewInject(R.id.btnForward)
	private Button btnForward;
	/**
	 * Percent 0–100 for the current phase of the current file: upload byte 14, upgrade byte 10, or
	 * the SH5K ramp step; written by worker threads and read by the handler.
	 */
	private int mCurrentProgress;
	private int mTotalProgress;
	@ViewInject(R.id.tasks_view)
	private TasksCompletedView mTasksView;
	@ViewInject(R.id.btnBack)
	private Button btnBack;

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private String uploadInfo;

	@ViewInject(value = R.id.tvWarmReminder)
	private TextView tvWarmReminder;
	@ViewInject(value = R.id.tvprogress)
	private TextView tvprogress;
	@ViewInject(R.id.btnUpload)
	private Button btnUpload;
	@ViewInject(R.id.progress)
	private ProgressBar progressbar;
	@ViewInject(R.id.tvProcessTip)
	private TextView tvProcessTip;
	private FileHelper fileHelper;
	private String zipName;
	private String nameSgu;
	/**
	 * Last raw Modbus reply, shared across threads; the code reads byte 12 as upload status, byte
	 * 14 as upload percent, byte 38 as upgrade status and byte 10 as upgrade percent, depending on
	 * which query filled it.
	 */
	private byte[] result = null;
	/**
	 * Keeps readUpgradeProcess polling; set true by startUpgrade and false on a terminal status or
	 * in onDestroy.
	 */
	private boolean readUpgradeProgressFlag = true;
	/**
	 * File names from the "put" extra, sorted in descending order; currentIndex selects the one
	 * being handled.
	 */
	private ArrayList list = new ArrayList();
	private String array[];
	private String filename;
	private int currentIndex=0;
	/**
	 * Two units per file, one for upload and one for upgrade; completedUnits counts the finished
	 * ones and both feed the overall ring progress.
	 */
	private double totalUnits=0;
	private double completedUnits=0;
	private String filePath;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * True when the current file name starts with MDSP_S, which makes readUpgradeProcess show a
	 * slow simulated ramp before the device's own percent.
	 */
	private boolean sh5k = false;
	/**
	 * Set to 1 after the ramp's last step and never reset in this class, so the ramp runs at most
	 * once per activity instance.
	 */
	private int slowStepDone = 0;

	/**
	 * The order matters: initAction must create upgradeHandler before startUpload launches the
	 * thread that posts to it, and the first upload starts without a button press.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Set here and cleared only after the last file has been applied successfully.
		HomeActivity.changeFlag = true;
		progressbar.setIndeterminate(false);
		progressbar.setMax(100);
		receive();
		initView();
		initData();
		initAction();
		startUpload();
	}
    //接收数据
	public void receive() {

		Intent intent = getIntent();
		// A missing extra leaves list null and fails at list.toString below, and an empty list
		// makes list.get(0) in the log throw, so the caller must pass at least one name.
		list = (ArrayList) getIntent().getSerializableExtra("put");
		Log.v("JJJJJJ", list.toString() + "," + list.size());
		//将list降序排列
		list = sortDescending();
		zipName = intent.getStringExtra("name");
		// Base name before the first dot, e.g. pack.zip gives pack, used as the local folder name;
		// a name without a dot makes indexOf return -1 and substring throw.
		filename = zipName.substring(0, zipName.indexOf("."));
		Log.v("Tag11", filename + "," + zipName + "," + list.size()+",,,"+list+",,,,"+list.get(0).toString());
		//上传文件个数的两倍(每个文件上传一遍,升级一遍)
		totalUnits =list.size()*2 ;
	}
   //将list降序排列
	public ArrayList sortDescending(){
		
		// Reverses natural ordering, so elements must be mutually comparable; for strings B.sgu
		// comes before A.sgu. The list is sorted in place and the same object returned.
		Collections.sort(list, Collections.reverseOrder());
		return list;
	}
	// 返回键
	@OnClick(R.id.btnBack)
	public void back(View view) {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sureReUpload))//
				.setPositiveButton(getString(R.string.sure),//
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FtpLoopFlag = false;
								finish();
							}
						})//
				.setNegativeButton(getString(R.string.cancel),//
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						}).create();
		alertDialog.show();
	}

	private void initView() {		
		
		// Each space in the label becomes a line break, so the text wraps word by word on the
		// button.
		btnBack.setText(getString(R.string.uploadHardware).replace(" ", "\r\n"));//上传系统硬件 
		tvWarmReminder.setSelected(true);
		
	}

	
  
	@OnClick(R.id.btnUpload)
	public void startUpload(View view) {
		startUpload();
	}

	/**
	 * Opens LogsShowActivity, telling it in the from extra which screen called it.
	 */
	@OnClick(R.id.btnForward)
	public void readLogs(View view) {
		Intent intent = new Intent(UpgradeMainActivity.this,
				LogsShowActivity.class);
		intent.putExtra("from", "UpgradeMainActivity");
		startActivity(intent);
		overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
	}

	/**
	 * Starts the apply phase for list[currentIndex]: resets the bar, re-enables readUpgradeProcess
	 * and starts ReadUpgrade, which sends the command after 4 s. Called from the handler on
	 * message 10.
	 */
	private void startUpgrade() {
		setBackFalse();
		tvprogress.setText("0/100%");
		progressbar.setProgress(0);
		readUpgradeProgressFlag = true;
		Log.v("aaaaaaa", list.get(currentIndex).toString());
	
		// Names shorter than six characters throw here; MDSP_S123.sgu gives MDSP_S and turns on
		// the slow ramp.
		String prefix = list.get(currentIndex).toString().substring(0, 6);
		Log.v("aaaaaaa", prefix);

		if(prefix.equals("MDSP_S")){
			sh5k =true;
		}
		else{
			sh5k = false;
		}
		Log.v("fffff",sh5k+","+prefix);
				
		//1.发送可以升级的指令
		new Thread(new ReadUpgrade()).start();

		tvWarmReminder
				.setText(getString(R.string.warmReminderUpgradeing));
	}

	/**
	 * Begins one file's upload pass on the main thread: hides the upload button, shows the ready
	 * tip and starts UploadProgressRunable. Reached from onCreate, the upload button and the
	 * delayed restart after each upgrade.
	 */
	private void startUpload() {
		setBackFalse();
		fileName = null;
		tvprogress.setText("0/100%");	
		btnUpload.setVisibility(View.GONE);
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		StringUtils.removeAnyTypeStr(wifiInfo.getSSID());
		uploadInfo = "";
		setTipMessage("<font color='green'>"
				+ getString(R.string.ready_to_upload) + "</font>");
		/* 开始上传 */
		new Thread(new UploadProgressRunable()).start();
		tvWarmReminder.setText(getString(R.string.warmReminderUpload));
	}

	/* 上传文件线程 */
	class UploadProgressRunable implements Runnable {

		@Override
		public void run() {
			// Checks the device first: byte 38 equal to 2 means an upgrade is already running, so
			// it posts -9 and follows that upgrade in this thread instead of uploading. Otherwise
			// it uploads only when the device is not already receiving a transfer.
			boolean ifUpgrading = false;
			result = ModbusUpgradeUtil.queryUpgrade();
			if (result != null) {
				Log.v("result", result[38] + "," + result[12]);
				if (result[38] == 2) {
					// 如果正在升级
					Message message = new Message();
					message.what = -9;
					message.obj = getString(R.string.warmReminderUpgradeing);
					upgradeHandler.sendMessage(message);
					readUpgradeProcess();
					ifUpgrading = true;
				} else {
					// 如果不在升级,查询上传状态
					result = ModbusUpgradeUtil.queryUpload();
					if (result != null) {
						if (result[12] == AppConstants.Upload.transferUploading2) {
							/* 已经在上传 */
							Message message = new Message();
							message.what = -1;
							message.obj = getString(R.string.device_already_upload)
									+ "," + getString(R.string.upload_stop);
							upgradeHandler.sendMessage(message);
						} else {

							/* 连接ftp */
							ftpUtils = new FTPFileUtils();
							// Connects to the host and port from AppConstants; when this returns
							// false nothing is sent, message -1 reports it, and closeFtp still
							// runs afterwards.
							if (ftpUtils.initFTPSetting(AppConstants.wifiHost, AppConstants.Upload.ftpPort,
									"test", "FTP_PASSWORD_PLACEHOLDER")) {
								/* 连接成功后上传文件 */
								Iterator<Entry<String, Boolean>> it = AppConstants.UPLOAD_FILES
										.entrySet().iterator();
								Log.v("TAGbbb", "" + AppConstants.UPLOAD_FILES);
								// One pass per entry of UPLOAD_FILES while FtpLoopFlag holds; each
								// pass sends list[currentIndex] under the remote name zipName.
								while (FtpLoopFlag && it.hasNext()) {
									Entry<String, Boolean> entry = it.next();
									Boolean ifUploaded = false;
									if (!ifUploaded) {
										fileName = zipName;
										Message message = new Message();
										message.what = 0;
										upgradeHandler.sendMessage(message);
										try {
											Thread.sleep(3000);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// 上传开始
										ftpUtils.setFtpBegin();
										// The transfer runs on its own FtpProgressRunable thread
										// while this thread polls the device for its view of the
										// upload.
										new Thread(new FtpProgressRunable())
												.start();
										transferState = 0;
										setCurrentProgress(0);
										try {
											Thread.sleep(200);
										} catch (InterruptedException e1) {
											e1.printStackTrace();
										}
										Log.v("while",
												FtpLoopFlag + ","
														+ ftpUtils.ifFtpUploading()
														+ ","
														+ ftpUtils
																.ifFtpBegin()
														+ ","
														+ ftpUtils
																.ifFtpUploadSuccess()
														+ ","
														+ mCurrentProgress);
										// Polls once a second while the transfer is starting or
										// running, and after FTP success until the device reports
										// 100 percent; clearing FtpLoopFlag ends it at the next
										// check.
										while ((FtpLoopFlag)
												&& (ftpUtils.ifFtpUploading()// 正在上传
														|| (ftpUtils
																.ifFtpBegin())// 准备上传
														|| ((ftpUtils
																.ifFtpUploadSuccess()) && mCurrentProgress < 100))) {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											// 读取上传状态
											readUploadState();

										}
										// 如果上传错误
										if (ftpUtils.FTP_STATE < 0) {
											message = new Message();
											message.what = -1;

											if (521 == ftpUtils.getReplyCode()) {
												Log.v("JJJJJJJ", "111");
												message.obj = getString(R.string.transferNoUpdate1);
											} else {
												message.obj = getResourceStringByVar("ftpUploadError"
														+ ftpUtils.FTP_STATE
														* -1);
											}

											upgradeHandler.sendMessage(message);

										}

										try {
											Thread.sleep(1600);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}// end while
							} else {
								/* 连接失败 */
								Message message = new Message();
								message.what = -1;
								message.obj = getString(R.string.ftpUploadError1);
								upgradeHandler.sendMessage(message);
							}
							/* 关闭FTP */
							ftpUtils.closeFtp();
						}
					} else {
						Message message = new Message();
						message.what = -1;
						message.obj = getString(R.string.transfer_read_error)
								+ "," + getString(R.string.upload_stop);
						upgradeHandler.sendMessage(message);
					}

				}
			} else {
				Message message = new Message();
				message.what = -1;
				message.obj = getString(R.string.transfer_read_error) + ","
						+ getString(R.string.upload_stop);
				upgradeHandler.sendMessage(message);
			}
			// 不在升级时，通知上传结果
			// The device is read here, off the main thread: the upgrade state into result for
			// the handler, the upload state in obj for showUploadFilesState.
			if (!ifUpgrading) {
				try {
					Thread.sleep(2800);
					Message message = new Message();
					message.what = 10;
					result = ModbusUpgradeUtil.queryUpgrade();
					message.obj = ModbusUpgradeUtil.queryUpload();
					upgradeHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	class ReadUpgrade implements Runnable {
		@Override
		public void run() {

			try {
				// 2 s after the upload's end, then 2 s more, off the main thread.
				Thread.sleep(4000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 2.0 发送升级指令
			if (ModbusUpgradeUtil.handleUpgrade()) {

				// 等待
				Log.v("有数据", "为出");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 读取升级进度
				readUpgradeProcess();
			} else {
				// 升级指令发送失败，通知界面
				Message message = new Message();
				message.what = -11;
				message.obj = "</br><font color='red'>"
						+ getString(R.string.send_upgrade_order_failed)
						+ "</font>";
				upgradeHandler.sendMessage(message);
			}
		}

	}

	class FtpProgressRunable implements Runnable {
		@Override
		public void run() {
			// The local path is external storage, SD_FILES_DIRECTORY_NAMESUN, the base name and
			// the list entry, e.g. pack.zip and MDSP_S1.sgu give .../pack/MDSP_S1.sgu. It is kept
			// in filePath so message 12 can pass the same file to delFile.
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + AppConstants.SD_FILES_DIRECTORY_NAMESUN + "/"
					+ filename + "/"
					+ list.get(currentIndex).toString();
			Log.v("TAG22", filePath+","+currentIndex+list.get(currentIndex).toString());
			ftpUtils.uploadFile(filePath, fileName);
		}

	}

	/**
	 * Polls the upgrade status once a second on a worker thread until a terminal status or until
	 * readUpgradeProgressFlag is cleared. Status 2 reports progress, 1 and 3 post -11 and stop,
	 * and 4 with progress 100 posts 12 and stops. Status 4 below 100 and any other value keep
	 * polling.
	 */
	private void readUpgradeProcess() {

		while (readUpgradeProgressFlag) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			result = ModbusUpgradeUtil.queryUpgrade();
			// A failed read does not end the loop; it retries after the next 1 s pause.
			if (result == null) {
				continue;
			}
			byte status = result[38];
			// Read here but used only by the status 4 branch; the status 2 branch reads its own
			// percent after a fresh query.
			byte progress = result[10];
			Log.v("升级状态", status + "xx");
			Log.v("升级进度", progress + "yy");
			if (status == 2) {
				// 如果是SH5K的话，慢速增加进度条
				if (sh5k && (slowStepDone == 0)) {
					for (int i = 0; i < 100; i++) {
						try {
							Thread.sleep(1250);
						} catch (Exception e) {
							e.printStackTrace();
						}
						result = ModbusUpgradeUtil.queryUpgrade();
						// A failed read keeps the last status, so the ramp goes on.
						if (result != null) {
							status = result[38];
						}
						Log.v("升级的真", (int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
								/ totalUnits) +","+completedUnits+","+currentIndex+","+totalUnits+mCurrentProgress);
						if (status == 2) {
							mCurrentProgress = i;
							Message message = new Message();
							message.what = 11;
							upgradeHandler.sendMessage(message);
						} else {
							break; // Leave for-loop for real status
						}
						Log.v("升级的假",(int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
								/ totalUnits) +","+completedUnits+","+currentIndex+","+totalUnits+mCurrentProgress);
						// Ring value = 100·completed/total + phase percent/total; with 2 files,
						// completedUnits 1 and step 50 give 25 + 12.5, drawn as 37.
						mTasksView.setProgress((int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
								/ totalUnits));
						if (i == 99) {
							slowStepDone = 1;
						}
					}
				}

				result = ModbusUpgradeUtil.queryUpgrade();
				if (result == null) {
					continue; // Failed to read progress
				}
				status = result[38];
				// Masking turns the signed byte into 0–255, so a byte such as 0xC8 reads as 200
				// rather than -56.
				mCurrentProgress = result[10] & 0x000000ff;
				Message message = new Message();
				message.what = 11;
				upgradeHandler.sendMessage(message);
				Log.v("升级的1",(int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
						/ totalUnits) +","+completedUnits+","+currentIndex+","+totalUnits+mCurrentProgress);
				mTasksView.setProgress((int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
						/ totalUnits));

				continue;
			} else if (status == 1) {
				// 没有升级命令在内存中
				Message message = new Message();
				message.what = -11;
				message.obj = "</br><font color='red'>"
						+ getString(R.string.upgrade_not_exist) + "</font>";
				upgradeHandler.sendMessage(message);
				readUpgradeProgressFlag = false;
				break;
			} else if (status == 3) {
				// 升级出错

				Message message = new Message();
				message.what = -11;
				message.obj = "</br><font color='red'>"
						+ getString(R.string.upgrade_error) + "</font>";
				upgradeHandler.sendMessage(message);
				readUpgradeProgressFlag = false;
				break;
			} else if (status == 4) {
				// Only 100 counts as success; with a lower percent status 4 keeps polling.
				mCurrentProgress = progress & 0x000000FF;
				if (mCurrentProgress == 100) {
					progressbar.setProgress(mCurrentProgress);
					// 升级成功
					Message message = new Message();
					message.what = 12;
					upgradeHandler.sendMessage(message);
					readUpgradeProgressFlag = false;
					break;
				} else {
					continue;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops readUpgradeProcess at its next check.
		readUpgradeProgressFlag = false;
		super.onDestroy();
	}

	// 读取上传状态
	private void readUploadState() {
		// Reads the upload status (byte 12) and percent (byte 14). Status 1 or 4 is reread up to
		// five times, 1 s apart, so a state that clears within about 5 s is not reported. Status 2
		// reports progress only once FTP_STATE is positive, 3 records success and calls
		// notifyUploadSuccess, 4 and 1 post -1, and a failed first read posts a read error.
		result = ModbusUpgradeUtil.queryUpload();
		if (result != null) {
			// 状态为1或4时重试读取
			int j = 0;
			while (j < 5 && result != null && (result[12] == AppConstants.Upload.transferNoUpdate1
					|| result[12] == AppConstants.Upload.transferTimeout4)) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = ModbusUpgradeUtil.queryUpload();
				j++;
			}

			if (result != null) {
				Log.v("898989", result[12] + "，，" + result[14]);

				if (result[12] == AppConstants.Upload.transferUploading2) {
					if (ftpUtils.FTP_STATE > 0) {
						// 如果ftp已经开始上传,上传的过程中一直在发
						mCurrentProgress = result[14] & 0x000000ff;
						Message message = new Message();
						message.what = 2;
						upgradeHandler.sendMessage(message);
						Log.v("上传的", (int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
								/ totalUnits) +","+completedUnits+","+currentIndex+","+totalUnits+mCurrentProgress);
						mTasksView.setProgress((int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
								/ totalUnits));
					}
				} else if (result[12] == AppConstants.Upload.transferSuccess3) {
					transferState = AppConstants.Upload.transferSuccess3;
					// The ring is drawn with the previous percent, then mCurrentProgress takes the
					// device's byte 14, which notifyUploadSuccess checks for 100.
					mTasksView.setProgress((int) (100.0 * (completedUnits / totalUnits) + mCurrentProgress
							/ totalUnits));
					mCurrentProgress = result[14] & 0x000000ff;
					notifyUploadSuccess();
				} else if (result[12] == AppConstants.Upload.transferTimeout4) {
					Log.v("有4？", result[12] + "");
					// 上传超时
					transferState = AppConstants.Upload.transferTimeout4;
					Message message = new Message();
					message.what = -1;
					message.obj = getString(R.string.transferTimeout4);
					upgradeHandler.sendMessage(message);
				} else if (result[12] == AppConstants.Upload.transferNoUpdate1) {
					// 系统没有可升级的文件
					transferState = AppConstants.Upload.transferNoUpdate1;
					Log.v("33333", "2");
					Message message = new Message();
					message.what = -1;
					message.obj = getString(R.string.transferNoUpdate1);
					upgradeHandler.sendMessage(message);
				}
			}
		} else {
			Message message = new Message();
			message.what = -1;
			message.obj = getString(R.string.transfer_read_error) + ","
					+ getString(R.string.upload_stop);
			upgradeHandler.sendMessage(message);
		}
	}

	private void setCurrentProgress(int mCurrentProgress) {
		this.mCurrentProgress = mCurrentProgress;
		progressbar.setProgress(this.mCurrentProgress);
	}

	/**
	 * Marks fileName uploaded and posts 3 only while FtpLoopFlag holds, FTP reports success and
	 * the device reported 100 percent; ifAllUploadSuccess in message 10 depends on that mark.
	 */
	private void notifyUploadSuccess() {
		if (FtpLoopFlag) {
			if (ftpUtils.ifFtpUploadSuccess() && mCurrentProgress == 100) {
				AppConstants.setFilesUploadSuccess(fileName);
				Message message = new Message();
				message.what = 3;
				upgradeHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Keeps the HTML in uploadInfo and renders it with Html.fromHtml, so font color tags show as
	 * styled text.
	 */
	private void setTipMessage(String message) {
		uploadInfo = message;
		tvProcessTip.setText(Html.fromHtml(uploadInfo));
	}

	/**
	 * Each entry replaces uploadInfo, so the text shown is the line for the last entry, always
	 * labelled with list[currentIndex], and it reads success only when the entry is marked and
	 * result byte 12 is 3.
	 */
	private void showUploadFilesState() {
		uploadInfo = "";
		Iterator<Entry<String, Boolean>> it = AppConstants.UPLOAD_FILES
				.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Boolean> entry = it.next();
			String fileName = entry.getKey();
			uploadInfo += "<br/>" + fileName + "&nbsp&nbsp&nbsp";

			if (entry.getValue()) {
				// A file counts as uploaded only if it is marked in UPLOAD_FILES and the device
				// status byte reads 3 (result: read by the upload thread, null if it failed).
				if (result != null && result[12] == AppConstants.Upload.transferSuccess3) {
					uploadInfo = list.get(currentIndex).toString()+" "
							+ getString(R.string.uploadSuccess);
				} else {
					uploadInfo = list.get(currentIndex).toString()+" "
							+ getString(R.string.uploadFail);
				}
			} else {
				uploadInfo = list.get(currentIndex).toString()+" "
						+ getString(R.string.uploadFail);
			}

		}
		Log.v("ggggggggg", uploadInfo.toString());
		setTipMessage(uploadInfo);
	}

	/**
	 * Resets the phase progress to 0 of 100 for each file; slowStepDone and completedUnits keep
	 * their values.
	 */
	private void initData() {

	
		fileHelper = new FileHelper(this.getBaseContext());
		mTotalProgress = 100;
		mCurrentProgress = 0;
	}

	/**
	 * 初始化事件
	 */
	private void initAction() {
		// Made on the main thread on each call, so after the delayed restart messages go to the
		// replacement. Codes: 0 ready, 2 upload progress, 3 upload done, -1 upload error, 10 pass
		// finished, 11 upgrade progress, 12 upgrade done, -11 upgrade failed, -9 already
		// upgrading.
		upgradeHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				Log.v("tag", msg.what + "hhh");
				if (msg.what == 2) {
					progressbar.setProgress(mCurrentProgress);
					setTipMessage("</br><font color='green'>"
							+ list.get(currentIndex).toString()+"</font></br><font color='green'> "+ getString(R.string.transferUploading2) +"</font>");
					tvprogress.setText(mCurrentProgress + "/100%");
				} else if (msg.what == 3) {
					// 一个文件上传成功回调

					progressbar.setProgress(mCurrentProgress);
					setTipMessage("</br><font color='green'>"
							+ list.get(currentIndex).toString()+"</font></br><font color='green'> "+ getString(R.string.transferSuccess3) +"</font>");
					tvprogress.setText(mCurrentProgress + "/100%");
				} else if (msg.what == -1) {
					// 上传出错回调
					if(list.get(currentIndex).toString() == null||"null".equals(list.get(currentIndex).toString())){
						setTipMessage("</br><font color='red'>" + msg.obj.toString()+"</font>");
					}else{
						setTipMessage("</br><font color='red'>" + list.get(currentIndex).toString()+"</font></br><font color='red'> "+ msg.obj.toString() +"</font>");
					}
				} else if (msg.what == 0) {
					// 上传文件准备回调
					setTipMessage("</br><font color='green'>"
							+ list.get(currentIndex).toString()+"</font></br><font color='green'> "+ getString(R.string.ready_to_upload) +"</font>");

				} else if (msg.what == 10) {
					// 一遍上传完成之后,获取状态
					// 每次上传完之后都要显示
					if (AppConstants.ifAllUploadSuccess()) {
						tvWarmReminder
								.setText(getString(R.string.warmReminderUpgradeReady));

						Log.v("xxxxxx", (result == null ? "null" : result[12]) +",");
						// Here result holds the upgrade query made by the upload thread; byte 12
						// equal to 0 counts the upload unit as done and starts the apply phase.
						if (result != null && result[12] == 0) {
							completedUnits++;
							startUpgrade();
							
						}
					} else {
						tvWarmReminder
								.setText(getString(R.string.warmReminderUploadFail));
					}
					setBackTrue();
					// Replaced only after the check above, since showUploadFilesState needs the
					// upload reply; ReadUpgrade waits 4 s before it writes result again.
					result = (byte[]) msg.obj;
					showUploadFilesState();
				} else if (msg.what == 11) {
					// 升级过程回调
					progressbar.setProgress(mCurrentProgress);
					if (mCurrentProgress > 0) {
						setTipMessage("</br><font color='green'>"
								+ getString(R.string.device_upgrading)
								+ "</font>");
					}
					tvprogress.setText(mCurrentProgress + "/100%");
					setBackTrue();
				} else if (msg.what == 12) {
					Log.v("tagxx", "dddd");
					// 升级成功回调
					tvprogress.setText(100 + "/100%");
					setTipMessage("</br><font color='green'>"
							+ getString(R.string.device_upgrade_success)
							+ "</font>");
					Log.v("ztz", "0.0");
					// The applied file's path goes to delFile, then the index moves on and the
					// upgrade unit is counted.
					delFile(filePath);
					currentIndex++;
					completedUnits ++;
					// With 2 files, after the first the index becomes 1 and the next upload is
					// scheduled; after the second it equals list.size() and the finishing branch
					// runs.
					if(currentIndex<list.size()){
						// The next file's upload starts 30 s later; the main thread is not held.
						upgradeHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initView();
								initData();
								initAction();
								startUpload();
							}
						}, 30000);
					}
					else{

					//升级完成后,将文件夹删除
					deleteDir(Environment.getExternalStorageDirectory().getPath()+"/"+AppConstants.SD_FILES_DIRECTORY_NAMESUN+"/"+filename);
					tvprogress.setText(100 + "/100%");
					mTasksView.setProgress(100);
					btnForward.setText(getString(R.string.readLogs));
					tvWarmReminder
							.setText(getString(R.string.device_upgrade_success));
					btnForward.setVisibility(View.VISIBLE);
					// Cleared only here, after the whole list has been applied.
					HomeActivity.changeFlag = false;
					setBackTrue();
					}
				} else if (msg.what == -11) {
					// 升级失败回调

					setTipMessage(msg.obj.toString());
					btnForward.setText(getString(R.string.readLogs));
					btnForward.setVisibility(View.VISIBLE);
					setBackTrue();
				} else if (msg.what == -9) {
					tvWarmReminder.setText(msg.obj.toString());
					btnForward.setText(getString(R.string.readLogs));
					btnForward.setVisibility(View.VISIBLE);

					setBackTrue();
				}
			};
		};
	}

	private void setBackTrue() {
		backFlag = true;
	}

	private void setBackFalse() {
		backFlag = false;
	}
	
	/**
	 * File.delete removes a directory only when it is empty and returns false otherwise; the
	 * result is ignored.
	 */
	public static void deleteDir(String path){
		File file = new File(path);//将路径设给文件
		file.delete();	
	}
	

	   /**
	    * The back key does not close the screen directly; the same confirmation as the back button
	    * decides.
	    */
	   @Override 
	   public void onBackPressed() 
	   { 
	      quitDialog(); 
	   } 

	   private void quitDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setMessage(getString(R.string.sureReUpload))//
		.setPositiveButton(getString(R.string.sure),//
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,
		int which) {
		FtpLoopFlag = false;
		finish();
		}
		})//
		.setNegativeButton(getString(R.string.cancel),//
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,
		int which) {
		return;
		}
		}).create();
		alertDialog.show();
		}
}
