/*
 * Sends debug messages to the Android log behind a static switch and appends timestamped lines to
 * a daily text file under the SD-card data path's logs directory. The printLog overloads check
 * log_switch before each call to android.util.Log. addLog is the only entry point for file
 * logging, and it writes only when the logs directory already exists. It gets today's file from
 * checkLogFileIsExist, which returns null when PathUtil.checkSDCardStatus is false.
 */
package com.torverel.installer.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	private final static String LOG_SAVE_PATH =  PathUtil.SDCARD_DATA_PATH+ "/logs/";
	private final static String LOG_SWITCH_FILE_PATH= PathUtil.SDCARD_DATA_PATH+ "/EnableLog";

	private static boolean log_switch=true;
	private static LogUtil mSelf;

	static {

		File enableLog = new File(LOG_SWITCH_FILE_PATH);

		if(enableLog.exists())
		{
			log_switch = true; 
		}
		else
		{
			log_switch = false;	
		}
		log_switch=true;
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static LogUtil getInstance()
	{
		if(mSelf==null)
			mSelf = new LogUtil();

		return mSelf;
	}

	public static boolean isLogEnable()
	{
		return log_switch;
	}

	public enum ELogLevel 
	{
		VERBOSE,DEBUG,INFO,WARN,ERROR;
	}
	
	public static void printLog(String tag,String message)
	{
		if (log_switch) {
			Log.d(tag, message);
		}
	}

	public static void printLog(String tag,Throwable e)
	{
		if (log_switch) {
			Log.w(tag, e);
		}
	}

	public static void printLog(String tag,String message,Throwable e)
	{
		if (log_switch) {
			Log.w(tag, e);
		}
	}

	/**
	 * Each ELogLevel maps to the android.util.Log call of the same level, and nothing is logged
	 * when the switch is off.
	 */
	public static void printLog(ELogLevel loglevel, String tag, String message)
	{
		if (log_switch) {

			switch (loglevel) {
			case DEBUG:
				Log.d(tag, message);
				break;
			case INFO:
				Log.i(tag, message);
				break;
			case WARN:
				Log.w(tag, message);
				break;
			case ERROR:
				Log.e(tag, message);
				break;
			case VERBOSE:
				Log.v(tag, message);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 若日志目录存在，则将带时间的日志追加写入当天的日志文件（GBK编码）
	 * @param logStr
	 */
	public void addLog(String logStr) {
		boolean  logDirExists;
		File dir = new File(LOG_SAVE_PATH);
		if (dir.exists()) {
			logDirExists = true;
		} else {
			logDirExists = false;
		}
		if (logDirExists) {
			File file = this.checkLogFileIsExist();
			// No file when the SD card is not mounted read-write: nothing is written.
			if (file == null) {
				return;
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file, true);
				// Each entry is the current date and time in the locale's format, a tab, and the
				// text, encoded as GBK and ended with CRLF. Opening the stream with append true
				// keeps earlier entries of the same day.
				fos.write((new Date().toLocaleString()+ "\t"+ logStr).getBytes("gbk"));
				fos.write(("\r\n").getBytes("gbk"));
			} catch (FileNotFoundException e) {
				printLog("iHouPkClient", e);
			} catch (IOException e) {
				printLog("iHouPkClient", e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {

						printLog("iHouPkClient", e);
					}

				}
			}
		}
	}

	/**
	 * Builds the file name from the yyyy-MM-dd pattern plus ".txt". It creates the logs directory
	 * and an empty file when they are absent, so later appends have a target.
	 */
	private File checkLogFileIsExist() {
		File file = null;
		if (PathUtil.checkSDCardStatus()) {
			File path = new File(LOG_SAVE_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String strDate = df.format(new Date());

			file = new File(LOG_SAVE_PATH + strDate + ".txt");
			if (!isLogExist(file)) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					printLog("iHouPkClient", e);

				}

			}

		}
		return file;
	}

	/**
	 * Scans the logs directory listing and matches names ignoring case, trimming the listed names.
	 */
	private boolean isLogExist(File file) {
		boolean isExist = false;
		File f = new File(LOG_SAVE_PATH);
		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().trim().equalsIgnoreCase(file.getName())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 将异常的堆栈信息转化为字符串
	 * @param e
	 * @return
	 */
	public static String getExceptionStackTrace(Throwable e)
	{
		// A null throwable yields an empty string rather than null.
		String result="";
		if(e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			result = sw.toString();
		}
		return result;
	}
}
