/*
 * Checked exception that can carry a numeric error code next to its message, plus a static helper
 * that logs a message at error level and prints a stack trace.
 */
package com.torverel.installer.common;

import com.torverel.installer.util.LogUtil;

public class AppException extends Exception {
	private static final long serialVersionUID = -1861646018931011260L;
	
	/**
	 * Stays 0 unless the two-argument constructor sets it.
	 */
	public int ERROR_CODE;
	
	public AppException() {
		}
		
		public AppException(String exceptionMessage) {
			super(exceptionMessage);
		}
		
		public AppException(String exceptionMessage, int code) {
			super(exceptionMessage);
			ERROR_CODE = code;
		}
		
		public static void printException(String msg,String tag,Exception e) {
			LogUtil.printLog(LogUtil.ELogLevel.ERROR, tag, msg);
			e.printStackTrace();
		}
}
