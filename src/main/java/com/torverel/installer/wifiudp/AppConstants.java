/*
 * Holds shared upload settings, numeric transfer-state codes, directory and file naming values,
 * and the mutable UPLOAD_FILES map that records for each file name whether its upload has
 * finished. Callers mark files done through setFilesUploadSuccess and then ask ifAllUploadSuccess
 * whether every tracked file is done. All of this state is static and shared across the process.
 */
package com.torverel.installer.wifiudp;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppConstants {

	/**
	 * Upload settings and transfer states
	 */
	public abstract class Upload {
		public final static String ftpHost = "203.0.113.1";

		public final static String ftpUsername = "test";

		public final static String ftpPassword = "FTP_PASSWORD";

		public final static String logFtpHost = "001.3vftp.com";

		public final static String logFtpUsername = "LOG_FTP_USERNAME";

		public final static String logFtpPassword = "LOG_FTP_PASSWORD";

		public final static int ftpPort = 21;

		public static final int logFtpPort = 21;

		/**
		 * Transfer state codes run from 0 to 4; the trailing digit in each name repeats its value.
		 */
		public static final int transferQuerying0 = 0;

		public static final int transferNoUpdate1 = 1;

		public static final int transferUploading2 = 2;

		public static final int transferSuccess3 = 3;

		public static final int transferTimeout4 = 4;
	}

	/**
	 * Keys are file names and values turn true once that file's upload succeeds; only names
	 * already put here can be marked.
	 */
	public static HashMap<String, Boolean> UPLOAD_FILES = new HashMap<String, Boolean>();

	public static boolean RQUEST_FLAG = true;

	/** Directory for storing files */
	public static String SD_FILES_DIRECTORY_NAME = "torverel";
	/** Directory for storing files sun*/
	public static String SD_FILES_DIRECTORY_NAMESUN = "sun";
	// Upload Log
	public static String SD_LOGS_PRIVATE_DIRECTORY_NAME = "upgraelogs";
	public static String LOCAL_WIFI_SSID_PREFIX = "SG";

	public static String LOCAL_HARDWARE_FILE_SUFFIX = ".zip";

	public static boolean logUploadFlag = true;

	public static void setFilesUploadSuccess(String fileName) {
		Iterator<Map.Entry<String, Boolean>> fileIterator = UPLOAD_FILES.entrySet()
				.iterator();
		while (fileIterator.hasNext()) {
			Map.Entry<String, Boolean> e = fileIterator.next();
			String file = e.getKey();
			// A name not in the map changes nothing, and matching uses equals, so the case must
			// match exactly.
			if (file.equals(fileName))
				e.setValue(true);
		}
	}

	public static String wifiHost = "203.0.113.1";
	
	public static boolean ifAllUploadSuccess() {
		boolean flag = true;
		Iterator<Map.Entry<String, Boolean>> fileIterator = UPLOAD_FILES.entrySet()
				.iterator();
		while (fileIterator.hasNext()) {
			Map.Entry<String, Boolean> e = fileIterator.next();
			Log.v("fileIterator",
					e.getValue() + "。。。" + fileIterator.hasNext());
			// There is no early exit, so every entry is logged, and an empty map yields true.
			if (!e.getValue()) {
				flag = false;
			}
		}
		return flag;
	}

	public abstract class From {
		public static final String TAG = "from";
		public static final String FilesListActivity = "FilesListActivity";
		public static final String UpgradeMainActivity = "UpgradeMainActivity";
	}

}
