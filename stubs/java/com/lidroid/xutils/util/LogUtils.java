/* Stand-in for xUtils 2.x (com.lidroid.xutils): LogUtils keeps only the two settings BaseActivity writes; nothing here logs. */
package com.lidroid.xutils.util;

public class LogUtils {
	public static String customTagPrefix = "";
	public static boolean allowI = true;
}
