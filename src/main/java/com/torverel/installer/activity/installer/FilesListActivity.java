/*
 * Shows the hardware upgrade archives found in an SD card directory as a single-choice check list
 * and, on upload, works out which files inside the chosen archive still need sending to the
 * device. A list click records the archive name, its folder and web root, binds ServerService and
 * starts a Wi-Fi version read. The upload button then checks the Wi-Fi SSID, unzips the archive,
 * reads the device's version strings through Bgservice and deletes the unzipped files whose names
 * match them. The remaining names go to UpgradeMainActivity when Bgservice.wifiS is 1. When it is
 * 2, they go to UpdateActiviy after the bound service serves the unzipped folder and either a
 * stored result byte or a socket request on port 502 confirms. The static arrays contrast,
 * deviceFiles and delt are filled by AcquireVersions and uploadJump in that order, and
 * mBoundService is usable only after the connection callback has run.
 */
package com.torverel.installer.activity.installer;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.ConfigAC;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.adapter.ListCheckAdapter;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.util.FileHelper;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.wifiudp.AppConstants;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 描述:硬件文件列表
 */
@ContentView(R.layout.files_list)
public class FilesListActivity extends BaseActivity {
	/**
	 * Names from the archive list after the first '/', compared position by position with
	 * deviceFiles to decide which files the device already has.
	 */
	private static String[] contrast;
	/**
	 * Device version names that matched a file; slots past the last match stay null, minus keeps
	 * that null, and getList drops it.
	 */
	private static String[] delt;
	/**
	 * Sorted version file names written by AcquireVersions; uploadJump allocates it before each
	 * read, so its slots stay null when every read fails.
	 */
	private static String[] deviceFiles;

	@ViewInject(R.id.lvFilesList)
	private ListView lvFileList;// 硬件文件列表
	@ViewInject(R.id.tvFilesDrectoryTip)
	private TextView tvFilesDrectoryTip;// 硬件文件列表目录
	@ViewInject(R.id.tvWarmReminder)
	private TextView tvWarmReminder;// 温馨提示

	@ViewInject(R.id.btnBack)
	private Button btnBack;// 返回按钮
	@ViewInject(R.id.btnForward)
	private Button btnForward;// 日志按钮
	@ViewInject(R.id.btnUploadFiles)
	private Button btnUploadFiles;// 上传文件

	private FileHelper fileHelper;

	private ListCheckAdapter lcAdapter;
	/**
	 * Hardware file names shown in the list; handleFilesSelect maps checked positions back to
	 * names through it.
	 */
	private ArrayList<String> filesList;
	private String[] array;
	/**
	 * handleFilesSelect refuses to upload while this is 0.
	 */
	private int checkNum = 0; // 记录选中的条目数量
	/**
	 * Selected archive file name, set by the list click and passed on as the "name" extra.
	 */
	private String name;
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	/**
	 * Entries from GetFileList for the selected archive; a size of 3, 2 or 1 picks the comparison
	 * branch in uploadJump, and 0 means nothing to update.
	 */
	private ArrayList list = new ArrayList();
	/**
	 * Names that still need uploading, passed to the upgrade activities as the "put" extra.
	 */
	private ArrayList upgradeFiles = new ArrayList();
	private byte[] wirtebuf = new byte[1024];
	private int wirtelen = 0;
	private int wirteaddr = 0;

	private Handler mHandler = null;
	/**
	 * Parsed to an int each time uploadJump starts the server.
	 */
	private String port = "1234";

	private String lastMessage = "";

	/**
	 * Lets uploadJump start the server once and restart it on later uploads.
	 */
	private boolean serverStarted = false;

	private String versionPrefix = "";

	/**
	 * Reply from UpdateActiviy.UploadUpgradeResult; byte 14 equal to 2 skips the socket request in
	 * IpPort.
	 */
	private byte[] result = null;

	/**
	 * Counts onResume calls so that only resumes after the first rebuild the screen.
	 */
	private int resumeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 屏蔽标题栏
		ViewUtils.inject(this);
		/*StrictMode策略用于在调试时发现程序中容易出现的问题，
		如果程序中有违例操作的话就会收到报警。
		1.detectDiskReads()监测磁盘读取。
		2.penaltyLog()把监测到的问题添加到日志中。*/
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads()
			.detectDiskWrites()
			.detectNetwork()
			.penaltyLog() // 打印logcat
			.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			// 检测没有及时关闭的SQLite对象和其他可关闭的资源
			.detectLeakedSqlLiteObjects()
			.detectLeakedClosableObjects()
			.penaltyLog()
			.penaltyDeath()
			.build());
		initView();
		initData();
		initAction();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		// The header's forward button is reused here to open the logs through showLogs.
		btnForward.setVisibility(View.VISIBLE);
		btnForward.setText(getString(R.string.readLogs));
		tvWarmReminder.setText(getString(R.string.warmReminderSelectFiles));
		tvWarmReminder.setSelected(true);
	}

	/**
	 * Runs the whole upload decision on the UI thread. Nothing happens unless handleFilesSelect
	 * accepts a selection, and the phone must be on a Wi-Fi network whose SSID contains "SG-".
	 * Every branch relies on name, set by the list click. A list size of 3 or 2 compares the files
	 * against device versions, and 1 sends the single file without comparison.
	 */
	@OnClick(R.id.btnUploadFiles)
	public void uploadJump(View v) {
		if (handleFilesSelect()) {
			/**
			 * 检查解压目录是否存在，不存在则创建
			 */
			checkDiskDirectory2(AppConstants.SD_FILES_DIRECTORY_NAMESUN);

			wifiManager = (WifiManager) this.context
					.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();// 得到当前连接的wifi网络信息
			// 只要wifi热点名称中含有“SG-”，则说明该热点为逆变器的热点
			if (StringUtils.removeAnyTypeStr(wifiInfo.getSSID())
					.contains("SG-")) {
				try {
					// list is read from the archive path before UnZipFolder runs; files are then
					// deleted from the unzipped directory under the same relative names.
					list = GetFileList(fileHelper.getSDPATH()
							+ AppConstants.SD_FILES_DIRECTORY_NAME + "/"
							+ name, false, true);
					String localTargetFile = fileHelper.getSDPATH()
							+ AppConstants.SD_FILES_DIRECTORY_NAME + "/"
							+ name;

					String unzipDirectory = fileHelper.getSDPATH()
							+ AppConstants.SD_FILES_DIRECTORY_NAMESUN;

					UnZipFolder(localTargetFile, unzipDirectory);// 解压文件
					int j = 0;
					Log.v("tag11111", list.size() + ".");
					if (list.size() == 3) {

						contrast = new String[3];
						deviceFiles = new String[3];
						delt = new String[3];
						// AcquireVersions fills the three deviceFiles slots just allocated, so the
						// loop below compares against the device versions in sorted order.
						AcquireVersions();

						Log.v("name1", "1");
						for (int i = 0; i < list.size(); i++) {
							Log.v("name2", "2," + list.get(i).toString());
							// Keeps the text after the first '/', so "ABC/x.sgu" gives "x.sgu";
							// with no '/', indexOf returns -1 and the whole entry is kept.
							contrast[i] = list.get(i).toString()
									.substring(list.get(i).toString().indexOf("/") + 1,
											list.get(i).toString().length());
							Log.v("name3", contrast[i] + "," + deviceFiles[i]);
							// 与设备当前版本相同的文件无需更新，删除
							// (a version the device did not give, null, matches no file)
							if (contrast[i].equals(deviceFiles[i])) {
								// The unzipped copy of a file the device already runs is deleted,
								// and its version goes into delt at the next free slot j.
								delFile(fileHelper.getSDPATH()
										+ AppConstants.SD_FILES_DIRECTORY_NAMESUN
										+ "/" + list.get(i));
								Log.v("name4", contrast[i] + "4");
								delt[j] = deviceFiles[i];
								Log.v("name5", delt[j] + "5");
								j++;
								Log.v("name6", "6");
							}

						}
						int m = -1;
						// minus returns the names found in only one of delt and contrast. For
						// example, delt {"a.sgu", null, null} and contrast {"a.sgu", "b.sgu",
						// "c.sgu"} give [null, "b.sgu", "c.sgu"], and getList drops the null,
						// leaving b and c.
						String[] result = minus(delt, contrast);
						System.out.println("求差集的结果如下：");
						for (String n : result) {
							result[++m] = n;
							System.out.println(result[m] + m);
						}

						upgradeFiles = getList(result);
						System.out.println(upgradeFiles.size());

					} else if (list.size() == 2) {
						contrast = new String[2];
						// deviceFiles still needs three slots because AcquireVersions writes
						// indices 0 to 2 whenever a read succeeds.
						deviceFiles = new String[3];
						delt = new String[2];
						AcquireVersions();

						Log.v("2name1", "1");
						for (int i = 0; i < list.size(); i++) {
							Log.v("2name2",
									"2," + i + "," + list.get(i).toString()
											+ ","
											+ list.get(i).toString().indexOf("/")
											+ "1,"
											+ list.get(i).toString().length());
							contrast[i] = list.get(i).toString()
									.substring(list.get(i).toString().indexOf("/") + 1,
											list.get(i).toString().length());
							Log.v("2name3",
									contrast[i] + "," + deviceFiles[i + 1]);

							// With two files, deviceFiles still holds three sorted names, and comparison
							// starts at deviceFiles[1], so deviceFiles[0] never takes part.
							if (contrast[i].equals(deviceFiles[i + 1])) {
								delFile(fileHelper.getSDPATH()
										+ AppConstants.SD_FILES_DIRECTORY_NAMESUN
										+ "/" + list.get(i));
								Log.v("2name4", contrast[i] + "4");
								delt[j] = deviceFiles[i + 1];
								Log.v("2name5", delt[j] + "5");
								j++;
								Log.v("2name6", "6");
							}
						}
						int m = -1;
						// With one match, delt is {match, null}, so minus returns null plus the
						// other archive name, and getList keeps only that name.
						String[] result = minus(delt, contrast);
						System.out.println("求差集的结果如下：");
						for (String n : result) {
							result[++m] = n;
							System.out.println(result[m] + m);
						}

						upgradeFiles = getList(result);
						System.out.println(upgradeFiles.size());
					} else if (list.size() == 1) {

						// With one file no device version is read, so deviceFiles stays
						// null-filled and the single name goes straight to upgradeFiles.
						contrast = new String[1];
						deviceFiles = new String[1];
						delt = new String[1];

						Log.v("3name1", "1");
						for (int i = 0; i < list.size();) {
							Log.v("3name2",
									"2," + i + "," + list.get(i).toString()
											+ ","
											+ list.get(i).toString().indexOf("/")
											+ "1,"
											+ list.get(i).toString().length());
							contrast[i] = list.get(i).toString()
									.substring(list.get(i).toString().indexOf("/") + 1,
											list.get(i).toString().length());
							Log.v("3name3", contrast[i] + "," + deviceFiles[i]);

							i++;
						}

						System.out.println("求差集的结果如下：");
						upgradeFiles = getList(contrast);
						System.out.println(upgradeFiles.size());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// An empty list ends with the no-update message. Otherwise wifiS picks the direct
				// upgrade screen (1) or the served-folder path (2), and any other value starts
				// nothing.
				if (list.size() == 0) {
					Toast.makeText(this, R.string.transferNoUpdate1, 1000)
							.show();
				} else {

					Intent intent1 = new Intent();
					if (Bgservice.wifiS == 1) {
						if (upgradeFiles.size() == 0) {
							Toast.makeText(this, R.string.transferNoUpdate1,
									1000).show();
						} else {
							intent1 = new Intent(this,
									UpgradeMainActivity.class);
							Log.v("arraylist", upgradeFiles.size() + "," + name);
							intent1.putStringArrayListExtra("put", upgradeFiles);
							intent1.putExtra("name", name);
							startActivity(intent1);
						}
					} else if (Bgservice.wifiS == 2) {
						if (upgradeFiles.size() == 0) {
							Toast.makeText(this, R.string.transferNoUpdate1,
									1000).show();
						} else {
							Log.v("documentRoot", documentRoot + port);
							// The first start sets serverStarted. Later uploads stop the running server
							// before restarting it, so it serves the documentRoot of the latest
							// selection.
							if (serverStarted == false) {
								startServer(amHandler, documentRoot, new Integer(port));
								serverStarted = true;
							} else {
								stopServer();
								startServer(amHandler, documentRoot, new Integer(port));
							}

							// When byte 14 of this reply is 2, the update screen opens at once;
							// otherwise IpPort must first get a matching answer from the device.
							result = UpdateActiviy.UploadUpgradeResult();
							if (result[14] == 2) {
								intent1 = new Intent(this, UpdateActiviy.class);
								Log.v("arraylist", upgradeFiles.size() + "," + name);
								intent1.putStringArrayListExtra("put", upgradeFiles);
								intent1.putExtra("name", name);
								startActivity(intent1);
							} else {
								if (IpPort()) {
									intent1 = new Intent(this, UpdateActiviy.class);
									Log.v("arraylist", upgradeFiles.size() + "," + name);
									intent1.putStringArrayListExtra("put", upgradeFiles);
									intent1.putExtra("name", name);
									startActivity(intent1);
								} else {
									toastShort(getString(R.string.send_upgrade_order_failed));
								}
								
							}

						}

					}
				}
				overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);

			} else {
				Toast.makeText(this, R.string.local_sg_wifi_toast, 1000).show();
			}
		}
	}

	/**
	 * Copies the names into a new list in order, skipping nulls, so {null, "b.sgu", "c.sgu"}
	 * becomes ["b.sgu", "c.sgu"]; an empty array gives an empty list.
	 */
	public ArrayList getList(String[] names) throws Exception {
		ArrayList list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			System.out.println("开始" + names[i]);
			if (names[i] == null) {
				System.out.println("已经跳过" + i);
				continue;// 为null的元素直接跳过
			}
			list.add(names[i]);
		}

		return list;

	}

	/**
	 * showLogs:展示日志文件. <br/>
	 * 
	 */
	@OnClick(R.id.btnForward)
	public void showLogs(View v) {
		Intent intent = new Intent(this, LogsShowActivity.class);
		intent.putExtra("from", "FilesListActivity");
		startActivity(intent);
		overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.btnBack)
	public void back(View v) {
		stopServer();
		finish();
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		stopServer();
		finish();
	}

	/**
	 * Delegates to the bound ServerService; until onServiceConnected has run, mBoundService is
	 * null and only a toast appears.
	 */
	private void stopServer() {
		if (mBoundService == null) {
			Toast.makeText(this, "Service not connected", Toast.LENGTH_SHORT)
					.show();
		} else {

			mBoundService.stopServer();
		}
	}

	/**
	 * 把选中的文件放入待上传列表
	 * 
	 * @Title: handleFilesSelect 选中文件事件
	 */
	private boolean handleFilesSelect() {
		// The shared upload map is cleared first, so an early return below leaves it empty rather
		// than holding an older selection.
		AppConstants.UPLOAD_FILES.clear();
		if (filesList == null || filesList.size() == 0) {
			toastShort(getString(R.string.sd_files_not_exists));
			return false;
		} else {
			if (checkNum == 0) {
				toastShort(getString(R.string.tip_text_select_file));
				return false;
			} else {
				try {
					// getIsSelected maps list positions to check states; each checked position is
					// turned back into a file name through filesList and stored with the value
					// false.
					for (Map.Entry<Integer, Boolean> entry : ListCheckAdapter
							.getIsSelected().entrySet()) {
						int id = entry.getKey();
						boolean isSelected = entry.getValue();
						if (isSelected) {
							AppConstants.UPLOAD_FILES.put(filesList.get(id), false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// An exception in the loop or a map with only unchecked entries leaves UPLOAD_FILES
			// empty, and that is reported as a read error.
			if (AppConstants.UPLOAD_FILES == null
					|| AppConstants.UPLOAD_FILES.size() == 0) {
				toastLong(getString(R.string.file_read_error));
				return false;
			}

		}

		return true;
	}

	/**
	 * Rebuilds the file list and a fresh adapter on each call; a missing directory gives an empty
	 * list rather than null, and array is the snapshot used to turn clicked positions into names.
	 */
	public void initData() {
		fileHelper = new FileHelper(this.getBaseContext());
		filesList = getHardwareFiles();
		if (filesList == null) {
			filesList = new ArrayList<>();
		}
		array = filesList.toArray(new String[0]);
		System.out.println(filesList+"dddddddd");
		lcAdapter = new ListCheckAdapter(filesList, FilesListActivity.this);
		lvFileList.setAdapter(lcAdapter);
		tvFilesDrectoryTip.setText(getString(R.string.filesDrectoryTip)); //硬件文件列表
	}

	/**
	 * Position and row view of the currently checked item, used to uncheck it when another item is
	 * clicked.
	 */
	private int checkedPosition = -1;
	private View checkedView;
	/**
	 * Handed to ServerService.startServer by uploadJump; its handleMessage reads the message data
	 * without acting on it.
	 */
	final Handler amHandler = new Handler() {
		// 创建消息处理器对象
		@Override
		// 在主线程中处理从子线程发送过来的消息
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

		}
	};

	private ConfigAC configAC;
	/**
	 * Folder that ServerService serves, built from the selected name by getDocRoot.
	 */
	private String documentRoot;
	private String folderName;

	@SuppressWarnings("deprecation")

	private void initAction() {
		lvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 只允许单选：选中新条目时取消上一个选中的条目
				if (checkNum > 0) {
					if (position != checkedPosition) {

						ListCheckAdapter.ViewHolder holder = (ListCheckAdapter.ViewHolder) checkedView.getTag();

						// 改变CheckBox的状态
						holder.cb.toggle();

						ListCheckAdapter.getIsSelected().put(checkedPosition,
								holder.cb.isChecked());
						checkNum--;
					}
				}

				// Clicking the checked item again unchecks it and only decrements checkNum, so
				// name and documentRoot keep the last selection.
				ListCheckAdapter.ViewHolder holder = (ListCheckAdapter.ViewHolder) view.getTag();

				// 改变CheckBox的状态
				holder.cb.toggle();

				ListCheckAdapter.getIsSelected().put(position, holder.cb.isChecked());
				Log.v("checkNum",
						checkNum + "," + position + "," + checkedPosition);

				if (holder.cb.isChecked() == true) {
					checkNum++;

					if (checkNum > 0) {
						checkedPosition = position;
						checkedView = view;
					}

					// array is the snapshot taken in initData, so positions match the list as it
					// was displayed. For example, "ABC.zip" gives folderName "ABC" and documentRoot
					// ".../sun/ABC/".
					name = array[position];
					folderName = name
							.substring(0, name.indexOf("."));
					documentRoot = getDocRoot();

					// Binding here lets uploadJump later start the server through mBoundService
					// once the connection callback has set it.
					doBindService();
					configAC = new ConfigAC();
					configAC.new ReadWifiVersion().start();
					System.out.println(name + "," + folderName);
				} else {
					checkNum--;
				}
			}
		});
	}

	/**
	 * 获取SD卡目录下的硬件文件
	 * 
	 * @return 硬件文件名列表
	 * @Title: getHardwareFiles
	 */
	private ArrayList<String> getHardwareFiles() {
		// Returns null when checkDiskDirectory fails and otherwise the suffix-filtered names,
		// which may be empty. It also assigns filesList directly, and initData then replaces a
		// null with an empty list.
		if (!checkDiskDirectory(AppConstants.SD_FILES_DIRECTORY_NAME)) {
			filesList = null;
		} else {
			filesList = filterHardware(fileHelper
					.getFilesNameFromDirectory(fileHelper.getSDPATH()
							+ AppConstants.SD_FILES_DIRECTORY_NAME));
			if (filesList == null || filesList.size() == 0) {
				toastShort(getString(R.string.sd_files_not_exists));
			}
		}
		return filesList;
	}

	/**
	 * 过滤指定后缀的文件
	 * 
	 * @param allFiles
	 * @return
	 * @Title: filterHardware
	 */
	private ArrayList<String> filterHardware(ArrayList<String> allFiles) {
		// Keeps only names ending in LOCAL_HARDWARE_FILE_SUFFIX, in their original order; null or
		// empty input gives an empty list, never null.
		ArrayList<String> hardWareFiles = new ArrayList<>();
		if (allFiles != null && allFiles.size() > 0) {
			for (String fileName : allFiles) {
				// 本地文件列表中只显示硬件文件名
				if (fileName.endsWith(AppConstants.LOCAL_HARDWARE_FILE_SUFFIX)) {
					hardWareFiles.add(fileName);
				}
			}
			return hardWareFiles;
		}
		return hardWareFiles;
	}

	/**
	 * 读取设备的版本信息，生成排序后的版本文件名
	 * 
	 * @Title: AcquireVersions
	 */
	public void AcquireVersions()
	{
		// Three zero-terminated UTF-8 fields of at most 30 bytes are taken from the reply at
		// offsets 41, 71 and 101. Each copy stops at the first zero byte, and a field with no zero
		// is taken at its full 30 bytes, so reading the third can reach index 130.
		String str1 = " ";
		for (int iread = 0; iread < 3; iread++) {
			// Tries the read up to three times and stops at the first non-null buffer. If all
			// three reads return null, deviceFiles keeps whatever it held before.
			byte[] versionRbuf = Bgservice.readwifidata(4, 2580, 91);	// 2580:版本信息起始地址寄存器
			if (versionRbuf != null) {
				Log.v("demo", "111");

				byte[] tpbyte1 = new byte[30];
				int nLen1 = 0;
				for (int i = 0; i < 30; i++) {
					tpbyte1[i] = versionRbuf[i + 41];
					if (versionRbuf[i + 41] == 0) {
						break;
					}
					nLen1 += 1;
				}

				try {
					str1 = new String(tpbyte1, 0, nLen1, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The first two fields are kept in their own variables because str1 is reused for
				// each decode.
				String MDSPsRet = str1;
				tpbyte1 = new byte[30];
				nLen1 = 0;
				for (int i = 0; i < 30; i++) {
					tpbyte1[i] = versionRbuf[i + 71];
					if (versionRbuf[i + 71] == 0) {
						break;
					}
					nLen1 += 1;
				}

				try {
					str1 = new String(tpbyte1, 0, nLen1, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String SDSPsRet = str1;
				tpbyte1 = new byte[30];
				nLen1 = 0;
				for (int i = 0; i < 30; i++) {
					tpbyte1[i] = versionRbuf[i + 101];
					Log.v("液晶", tpbyte1[i] + "");
					if (versionRbuf[i + 101] == 0) {
						break;
					}
					nLen1 += 1;
				}

				try {
					str1 = new String(tpbyte1, 0, nLen1, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.v("str11111", str1 + "," + MDSPsRet + "," + SDSPsRet);
				Log.v("DEMO", "," + MDSPsRet + "," + SDSPsRet + "," + str1);
				
				if(str1.length() != 0){
					versionPrefix = str1.substring(0,3);
				}
				
				Log.v("aaaaa", versionPrefix);

				// Each version gets ".sgu" appended; an empty third field becomes the fixed text
				// "aaa", so all three slots are non-null before Arrays.sort. For example, fields
				// "V1", "V2" and "" give "V1.sgu", "V2.sgu" and "aaa.sgu" before sorting.
				if(str1.length() == 0){
					 deviceFiles[0] = MDSPsRet + ".sgu";
					 deviceFiles[1] = SDSPsRet + ".sgu";
					 deviceFiles[2] = "aaa" + ".sgu";
					 // The sort fixes the order of deviceFiles. uploadJump compares deviceFiles and contrast
					 // position by position, so changing the comparator changes which names are
					 // treated as matching.
					 Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
				        Arrays.sort(deviceFiles,cmp);
					
					for (int i = 0; i < deviceFiles.length; i++) {
						Log.v("水晶石DEMO1", deviceFiles[i]);
					}

				}else{
					 deviceFiles[0] = MDSPsRet + ".sgu";
					 deviceFiles[1] = SDSPsRet + ".sgu";
					 deviceFiles[2] = str1 + ".sgu";
					 Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
				        Arrays.sort(deviceFiles,cmp);
				}
				break;
			} else {
				continue;
			}
		}
	}

	/**
	 * 求两个数组的差集
	 * 
	 * @param arr1
	 * @param arr2
	 * @return
	 */

	@SuppressWarnings("unchecked")
	public static String[] minus(String[] arr1, String[] arr2) {
		// Despite the variable names, the array with more elements ends up in shorterArr, and
		// equal lengths keep arr1 first. Each value of the first array enters list once. Each
		// value of the second is removed if present and remembered in history, or added if it is
		// neither present nor removed before. For arrays without repeats, the result holds the
		// values in only one array, nulls included, with first-array values first.
		LinkedList<String> list = new LinkedList<String>();
		LinkedList<String> history = new LinkedList<String>();
		String[] longerArr = arr1;
		String[] shorterArr = arr2;
		// 找出较长的数组来
		if (arr1.length > arr2.length) {
			longerArr = arr2;
			shorterArr = arr1;
		}
		for (String str : longerArr) {
			if (!list.contains(str)) {
				list.add(str);
			}
		}
		for (String str : shorterArr) {
			if (list.contains(str)) {
				history.add(str);
				list.remove(str);
			} else {
				if (!history.contains(str)) {
					list.add(str);
				}
			}
		}
		String[] result = {};
		return list.toArray(result);
	}

	/**
	 * Same guard as stopServer: without a bound service the request is dropped after a toast.
	 */
	private void startServer(Handler handler, String documentRoot, int port) {
		Log.v("tag", serverStarted + "");
		if (mBoundService == null) {
			Toast.makeText(this, "Service not connected", Toast.LENGTH_SHORT)
					.show();

		} else {

			mBoundService.startServer(handler, documentRoot, port);
		}
	}

	/**
	 * folderName must already be set, as the list click does before calling this.
	 */
	private String getDocRoot() {
		Log.v("TAG000", Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/sun/" + folderName + "/");
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/sun/" + folderName + "/";

	}

	/**
	 * mBoundService is set later, in onServiceConnected, not by this call.
	 */
	private void doBindService() {
		Log.v("bbbbb", "0.0");
		bindService(new Intent(this, ServerService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindService();
	}

	/**
	 * Unbinds only when onServiceConnected has set mBoundService.
	 */
	private void doUnbindService() {
		if (mBoundService != null) {
			unbindService(mConnection);

		}
	}

	private ServerService mBoundService;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 把得到的 IBinder 转换为 LocalBinder 并得到 ServerService 实例
			mBoundService = ((ServerService.LocalBinder) service).getService();

			// 告诉用户这个服务已连接
			Toast.makeText(FilesListActivity.this,
					"Service connected", Toast.LENGTH_SHORT).show();

			// 更新 service 的通知
			mBoundService.updateNotifiction(lastMessage);

			mBoundService.isRunning();
		}

		public void onServiceDisconnected(ComponentName className) {
			// 服务断开时清空引用
			mBoundService = null;
			Toast.makeText(FilesListActivity.this,
					"Service disconnected", Toast.LENGTH_SHORT).show();
		}
	};

	public static String intToIp(int i) {

		Log.v("ip地址", (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
				+ ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF));

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);

	}

	/**
	 * Sends one fixed 55-byte frame to AppConstants.wifiHost on port 502 and returns true only
	 * when byte 7 of the reply equals the 0x10 sent at byte 7. A failed connect, write or read, or
	 * a timeout, returns false.
	 */
	private boolean IpPort() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();// 得到当前连接的wifi网络信息

		String ip = intToIp(wifiInfo.getIpAddress());
		if (ip.length() > 9) {
			int i = Integer.parseInt(ip.substring(9, ip.length()));

			byte[] buffer = new byte[55];
			byte[] rbuffer = new byte[256];
			buffer[0] = 0x00;
			buffer[1] = 0x00;
			buffer[2] = 0x00;
			buffer[3] = 0x00;
			buffer[4] = 0x00;
			buffer[5] = 0x06; // 长度
			buffer[6] = (byte) 0xf7;
			buffer[7] = 0x10;
			buffer[8] = 0x55;
			buffer[9] = (byte) 0xef;
			buffer[10] = 0x00;
			buffer[11] = 0x15;
			buffer[12] = 0x2a;
			buffer[13] = 11;
			buffer[14] = 11;
			buffer[15] = 11;
			buffer[16] = (byte) i;

			for (int k = 0; k < 36; k++) {
				buffer[k + 17] = 0x00;
			}

			// Bytes 53 and 54 hold 0x04D2, which is 1234, the same number as the port field.
			buffer[53] = 0x04;
			buffer[54] = (byte) 0xd2;
			try (Socket socket = new Socket(AppConstants.wifiHost, 502)) {
				// A blocked read ends after 5000 ms with an exception, and the method then returns
				// false; the socket is closed either way.
				socket.setSoTimeout(5000);
				OutputStream os;
				os = socket.getOutputStream();
				os.write(buffer);
				String sentHex = AppUtil.toHex(buffer);
				Log.v("发送", sentHex);
				InputStream is = socket.getInputStream();
				// One read fills only as much of the 256-byte buffer as has arrived, and unread
				// bytes stay 0, so a reply shorter than 8 bytes fails the check below.
				is.read(rbuffer);
				String receivedHex = AppUtil.toHex(rbuffer);
				Log.v("接受", receivedHex);
				os.close();
				is.close();
				if (rbuffer[7] == 0x10) {
				
					return true;
				} else {
			
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		
	}


	@SuppressLint({ "ShowToast", "ShowToast" })
	@Override
	public void onResume() {
		super.onResume();

		// >1即可保证首次进入之后再做这里的刷新操作

		HomeActivity.changeFlag = false;
		resumeCount = resumeCount + 1;
		System.err.println("重启" + resumeCount);

		// On the first resume resumeCount is 1, and onCreate has already initialized everything. Later
		// resumes rebuild the view, data and listener.
		if (resumeCount > 1) {

			initView();
			initData();
			initAction();
			
		}

	}
}
