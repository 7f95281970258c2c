/*
 * Builds the app's folder paths under external storage and creates them on demand. checkPath makes
 * the data folder before the download folder inside it, and checkSDCardStatus reports whether
 * external storage is mounted.
 */
package com.torverel.installer.util;

import android.os.Environment;

import com.torverel.installer.common.AppConstant;

import java.io.File;

public class PathUtil {

	private static PathUtil mInstance;

	public static PathUtil getInstance() {
		if (mInstance == null) {
			mInstance = new PathUtil();
		}
		return mInstance;
	}

	public static final String SDCARD_DATA_PATH = Environment
			.getExternalStorageDirectory() + "/" + AppConstant.APP_NAME;

	/**
	 * Ends with a slash, so a file name can be appended to it directly.
	 */
	public static final String APK_DOWNLOAD_PATH = SDCARD_DATA_PATH
			+ "/ApkDownload/";// APK升级包下载目录
	
	/**
	 * 检查目录
	 */
	public void checkPath() {
		checkDirExists(SDCARD_DATA_PATH);
		checkDirExists(APK_DOWNLOAD_PATH);
	}

	/**
	 * 检查目录是否存在，如果不存在则创建目录
	 * 
	 * @param path
	 *            路径
	 */
	private void checkDirExists(final String path) {
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
	}
	
	/**
	 * 检查sdcard可用性
	 * 
	 * @return true，可用
	 */
	public static boolean checkSDCardStatus() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
