/*
 * Shared base for the installer's screens. onCreate stores the instance in a static list and, when
 * ifHomeAction is set, starts a Home-key watcher whose press tears the whole app down; onDestroy
 * undoes both steps. A subclass must set ifHomeAction before calling super.onCreate, since both
 * lifecycle methods read it. The class also offers helpers for resources, network and Wi-Fi state,
 * toasts, SD-card folders, zip extraction and listing, and preference-backed first-use and login
 * values. Analytics calls run on resume, pause and exit.
 */
package com.torverel.installer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.listener.HomeListener;
import com.torverel.installer.util.FileHelper;
import com.torverel.installer.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BaseActivity extends Activity
{
	/**
	 * LOADING_PG:通用progressDialog Handler标识符
	 */
	protected static final int LOADING_PG = 0x909;
	/**
	 * allActivitys:所有存活的Activity引用
	 */
	protected static LinkedList<Activity> allActivitys = new LinkedList<Activity>();

	/**
	 * Points at the most recently created instance; isWifiConnected and exitApp use it, and
	 * exitApp sets it to null.
	 */
	protected static BaseActivity context; // 上下文静态引用

	protected final DisplayMetrics metrics = new DisplayMetrics(); // 屏幕度量

	protected Dialog progressDialog; // 进度对话框

	private HomeListener mHomeWatcher; // Home键事件监听

	/**
	 * onDestroy calls stopWatch only when this is true, and the watcher exists only if it was true
	 * in onCreate, so a subclass must set it before super.onCreate and leave it unchanged.
	 */
	protected boolean ifHomeAction = true; // 是否需要Home键监听器

	/**
	 * When false, onBackPressed does nothing, so the back key neither finishes the screen nor
	 * reaches the default handling.
	 */
	protected boolean backFlag=true;//是否允许返回

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = BaseActivity.this;
		LogUtils.customTagPrefix = "installer";
		LogUtils.allowI = false;

		if (ifHomeAction)
		{
			initHomeAction();
		}
		allActivitys.add(this);
	}

	private void initHomeAction()
	{
		mHomeWatcher = new HomeListener(this);
		mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener()
		{
			@Override
			public void onHomePressed()
			{
				// A Home press ends the whole process, not just this screen.
				exitApp();
			}

			@Override
			public void onHomeLongPressed()
			{
			}
		});
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (ifHomeAction)
		{
			mHomeWatcher.stopWatch();
		}
		allActivitys.remove(this);
	}

	protected void exitApp() 
	{
		// Analytics gets the static context before it is cleared. Every tracked activity is
		// finished before the process is killed.
		MobclickAgent.onKillProcess(context);
		context = null;
		AppConstant.REQUEST_FLAG = false;
		BaseActivity.this.finish();
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		activityMgr.restartPackage(this.getPackageName());
	}

	/**
	 * 返回特定String型ID
	 */
	protected String getResourceString(int string_id)
	{
		return getResources().getString(string_id);
	}

	/**
	 * 获取资源字符串方法（通过传入的资源var文档名称获取字符串）
	 */
	protected String getResourceStringByVar(String var)
	{
		// Looks the name up as a public field of the generated R.string class, so a name resolves
		// only if a string resource with exactly that name exists; any failure in the lookup
		// yields null.
		String result = null;
		R.string str = new R.string();
		try {
			Field field = R.string.class.getField(var);
			if (field == null)
			{
				result = null;
			} else
			{
				int resId = (Integer)field.get(str);
				result = getString(resId);
			}
		} catch (Exception ex)
		{
			result = null;
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回特定Color型ID
	 */
	protected int getResourceColor(int color_id)
	{
		return getResources().getColor(color_id);
	}

	/**
	 * 检查当前是否有可用的网络连接
	 */
	protected boolean checkInternet()
	{

		// Connected and either roaming or available gives true; no active network, or one that is
		// not connected, gives false.
		boolean result = true;

		ConnectivityManager mannager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = mannager.getActiveNetworkInfo();
		if (info != null && info.isConnected())
		{
			result = (info.isRoaming() || info.isAvailable()) ? true : false;
		} else
		{
			result = false;
		}
		return result;

	}

	/**
	 * 判断是否连接上了wifi
	 */
	protected boolean isWifiConnected()
	{
		// Uses the static context, the latest created instance, rather than this activity.
		ConnectivityManager connectivityManager = (ConnectivityManager)context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isConnected();
	}

	/**
	 * 检测界面是否为指定Activity
	 */
	protected boolean isTopActivity(String ActivityName)
	{
		boolean isTop = false;
		ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Only the single top task is fetched, and the match is a substring test on the top
		// activity's class name, so "Config" matches "…Config1Activity" as well as any other class
		// containing that text.
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);

		ComponentName cn = info.topActivity;
		if (cn.getClassName().contains(ActivityName))
		{
			isTop = true;
		}
		return isTop;
	}

	/**
	 * 常用Toast方法(长时间)
	 */
	protected void toastLong(String text)
	{

		Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 常用Toast方法(短时间)
	 */
	protected void toastShort(String text)
	{

		Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() //重写返回
	{
		if(backFlag) // 是否能够返回
		{
			BaseActivity.this.finish();
			super.onBackPressed();
		}
	}

	/**
	 * 检测磁盘上特定路径文件夹是否存在，不存在则自动生成
	 * 
	 * @param path
	 */
	protected boolean checkDiskDirectory(String path)
	{
		// Returns true only when the folder already existed; a folder created by this call still
		// returns false, and the caller sees true on the next call.
		FileHelper helper = new FileHelper(BaseActivity.this);
		boolean result = false;

		if (!helper.SDCardState())
		{ //--SD卡不存在的情况--
			toastShort(getString(R.string.sd_not_exists));
		} else
		{ //--SD卡存在的情况--
			if (!helper.isFileExist(path))
			{ //--SD卡中路径path文件夹不存在的情况--
				toastShort(path + getString(R.string.directory_not_exists));
				if (helper.createSDDir(path))
				{ //--创建文件夹成功的情况--
					toastShort(getString(R.string.auto_create_file) + " " + path);
				}
			} else
			{ //--SD卡中路径path文件夹存在的情况--
				result = true;
			}
		}
		return result;
	}

	/**
	 * 检测磁盘上特定路径文件夹是否存在，不存在则自动生成 --不提示--
	 * 
	 * @param path
	 */
	protected boolean checkDiskDirectory2(String path)
	{
		// Same as checkDiskDirectory with no toasts: a missing SD card gives false, and a folder
		// it has just created also gives false.
		FileHelper helper = new FileHelper(BaseActivity.this);
		boolean result = false;

		if (helper.SDCardState())
		{
			if (!helper.isFileExist(path))
			{ //--SD卡中路径path文件夹不存在的情况--
				helper.createSDDir(path);
			} else
			{ //--SD卡中路径path文件夹存在的情况--
				result = true;
			}
		}
		return result;
	}

	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFileString
	 *            压缩文件
	 * @param outPathString
	 *            解压缩的目标目录
	 * @throws Exception
	 *             当解压缩过程出错时抛出
	 */
	@SuppressWarnings({"rawtypes", "resource"})
	public static void UnZipFolder(String zipFileString, String outPathString)
			throws Exception
	{
		android.util.Log.v("XZip", "UnZipFolder(String, String)");
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		// Each entry's path is made canonical and compared with the target directory plus a
		// separator, so an entry such as "../x" that would land outside the target is skipped. The
		// trailing separator also keeps a sibling folder like "out2" from matching "out".
		String outCanonical = new File(outPathString).getCanonicalPath() + File.separator;
		while ((zipEntry = inZip.getNextEntry()) != null)
		{
			szName = zipEntry.getName();
			// Directory entry names end in a slash, which is cut before the path is built; "res/"
			// becomes "res".
			if (zipEntry.isDirectory())
			{
				// get the folder name of the widget
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				// skip entries that would land outside the target directory
				if (!(folder.getCanonicalPath() + File.separator).startsWith(outCanonical))
				{
					continue;
				}
				folder.mkdirs();
			} else
			{
				File file = new File(outPathString + File.separator + szName);
				// skip entries that would land outside the target directory
				if (!file.getCanonicalPath().startsWith(outCanonical))
				{
					continue;
				}
				// an archive need not list a file's folders before it
				file.getParentFile().mkdirs();
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				// inZip.read returns only the bytes of the current entry and -1 at its end, so
				// each file receives exactly its own contents.
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1)
				{
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();

	}

	/**
	 * Deletes only a regular file; a directory or a missing path is left in place, and the caller
	 * is not told whether the delete succeeded.
	 */
	public static void delFile(String filePathAndName)
	{
		String filePath = filePathAndName;
		java.io.File myDelFile = new java.io.File(filePath);
		if (myDelFile.isFile())
		{
			myDelFile.delete();
		}
		File file = new File(filePath);
		file.exists();
	}

	/**
	 * 获取压缩文件中的文件路径链表
	 * 
	 * @param zipFileString
	 *            压缩文件名
	 * @param bContainFolder
	 *            是否包含文件夹
	 * @param bContainFile
	 *            是否包含文件
	 * @throws Exception
	 *             当解压缩过程出错时抛出
	 */
	@SuppressWarnings({"rawtypes", "resource", "unchecked"})
	public static java.util.ArrayList GetFileList(String zipFileString,
			boolean bContainFolder, boolean bContainFile) throws Exception
	{
		// Returns File objects built only from the entry names, relative and not tied to any
		// folder on disk; folder names lose their trailing slash as in UnZipFolder. The two flags
		// filter by kind, so passing false for both gives an empty list.
		android.util.Log.v("XxZip", "GetFileList(String)");
		java.util.ArrayList fileList = new java.util.ArrayList();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";

		while ((zipEntry = inZip.getNextEntry()) != null)
		{
			szName = zipEntry.getName();

			if (zipEntry.isDirectory())
			{
				// get the folder name of the widget
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(szName);
				if (bContainFolder)
				{
					fileList.add(folder);
				}
			} else
			{
				File file = new File(szName);
				if (bContainFile)
				{
					fileList.add(file);
				}
			}
		}
		inZip.close();
		android.util.Log.v("fileList", fileList + "");
		return fileList;
	}

	/**
	 * 判断是否为第一次使用
	 */
	protected boolean ifFirstUse()
	{
		//-首次运行默认为使用-//
		return (Boolean)SharedPreferencesUtils.getParam(
				getBaseContext(),
				AppConstant.getIsFirstUseConstant(getBaseContext()), true);
	}

	/**
	 * 设置不为第一次使用
	 */
	protected void setNoFirstUse()
	{
		// Writes false under the same key ifFirstUse reads; while that key is absent, ifFirstUse
		// returns true.
		SharedPreferencesUtils.setParam(getBaseContext(),
				AppConstant.getIsFirstUseConstant(getBaseContext()), false);
	}

	/**
	 * 重设用户登录历史记录
	 * 
	 * @param loginNamesLog --登录历史记录集合--
	 */
	protected void repairHisotyLoginsLog(List<String> loginNamesLog)
	{
		// Entries that StringUtils.isNullOrEmpty accepts are skipped and each kept name gets a
		// leading comma, so ["a","b"] is stored as ",a,b".
		String nameStrs = "";

		for (int i = 0; i < loginNamesLog.size(); i++)
		{
			if (!StringUtils.isNullOrEmpty(loginNamesLog.get(i)))
			{
				nameStrs += ("," + loginNamesLog.get(i));
			}
		}

		//-修改完毕后重新写入sharepreferences-//
		SharedPreferencesUtils.setParam(getBaseContext(),
				AppConstant.getLoginedNames(getBaseContext()), nameStrs);
	}

	/**
	 * 记录最新登录用户的用户名和密码
	 */
	protected void saveUsernameAndPwd(String username, String pwd)
	{
		// Overwrites the previously remembered username and password under keys built from the
		// context.
		SharedPreferencesUtils.setParam(getBaseContext(),
				AppConstant.getIsRememberUsername(getBaseContext()), username);
		SharedPreferencesUtils.setParam(getBaseContext(),
				AppConstant.getIsRememberPassword(getBaseContext()), pwd);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the onPause call below so that analytics sees each visible period of the
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 应用程序重启
	 */
	protected void restartApplication()
	{
		// Only asks the system to restart the package; the activity list and static context are
		// left as they are.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		manager.restartPackage(getPackageName());
	}

	/**
	 * 关闭所有Activity
	 */
	protected void finishAllActivity()
	{
		// finish only schedules destruction, so onDestroy's removal from the list runs later and
		// does not disturb this loop. The list is then cleared, so those later removals find
		// nothing.
		for(Activity activity:allActivitys)
		{
			activity.finish();
		}
		allActivitys.clear();
	}

}
