/*
 * Holds process-wide values as public statics: fallbacks for unknown version, package and app
 * name, date-format patterns, log and prefix strings, supported device type codes, polling and
 * pause flags, and chart hour bounds. Most fields are not final, so any class can change them at
 * runtime and every reader sees the change. The four key helpers build preference keys from the
 * running version name, so each app version keeps its own stored settings.
 */
package com.torverel.installer.common;

import android.content.Context;

import com.torverel.installer.util.AppUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Every member is static, so callers use the class name and never need an instance.
 */
public class AppConstant
{
    /**
     * 程序未知的各种常量值
     */
	
    public static String VERSION_NAME_UNKNOWN = "versionNameUnknown";
    public static int VERSION_CODE_UNKNOWN = -1;
    public static String PACKAGE_UNKNOWN = "packageUnknown";
    public static String APP_NAME_UNKNOWN = "appNameUnknown";
    
	/**
	 * These are Boolean objects, not primitives, so assigning null would make unboxing in a plain
	 * condition throw.
	 */
	public static Boolean IfConfigInverter =false; //是否已经配置逆变器
	public static Boolean IfExistAccount = false;
	
	
	/** 系统中使用到的常量值 */
	public static String APP_NAME="SolarInfoHome";
	
	/**
	 * Each formatter uses the device's default locale and time zone, so formatted and parsed
	 * results depend on them.
	 */
	public static final DateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd");
	public static final DateFormat DAYDATEFORMAT_YY_MM_DD = new SimpleDateFormat(
	"yyyy-MM-dd");
	public static final DateFormat YEAR_FORMAT = new SimpleDateFormat(
	"yyyy");
	public static final DateFormat MONTH_FORMAT = new SimpleDateFormat(
	"MM");
	public static final DateFormat MONTHFORMAT = new SimpleDateFormat(
	"yyyy-MM");
	public static final DateFormat MONTHTITLEFORMAT = new SimpleDateFormat(
	"yyyy/MM");
	
	
	public static String MainTabKey="maintab";
	public static String MainTabValue="maintab";
	
	/** Socket日志标签 **/
	public static String TEST_SOCKET = "testsocket";
	
	/** 故障信息以什么开头 **/
	public static  String FAULT_STRING_PREFIX = "gz_sm_";
	
	/** 局域网ssid名称前缀 */
	public static String LOCAL_WIFI_SSID_PREFIX = "SG";
	
	
	public static String FROM_ACTIVITY = "from_activity";
	
	/** 所有支持的能效箱类型，共10个类型 */
	public static int[] ecDeviceTypes = new int[] { 256, 263, 264, 265, 266, 267, 268, 269, 281, 282 };
	
	/** 能效箱服务定时的开关 */
	public static boolean REQUEST_FLAG = true;

	public static boolean PAUSE_FLAG = true;
	
	public static Boolean WifStop=true;
	
	public static int requestNum=3;//  允许wifi刷新失败url请求的次数
	
	  public static Integer DAY_CHART_START_TIME=3;// 日表横坐标的起始
	  public static Integer DAY_CHART_END_TIME=22;// 日表横坐标的终止

		/******************************** 接口调用相关常量  ****************************/
		public static String FUNCTION_RETURN_SUCCESS = "true";
		
		/********************************登录逻辑相关常量******************************/
		/**第一次使用 此版本提示升级 常量 给sharedprefences 使用**/
		public static String getIsFirstUseConstant(Context context) {
			// The key is the fixed prefix plus whatever AppUtil.getVersionName returns, so after
			// an upgrade the new name gives a different key and values saved under the old key are
			// no longer found; the three helpers below use the same scheme.
			return "isFirstUse" + AppUtil.getVersionName(context);
		}
		
		/**记住用户名    给sharedprefences 使用**/
		public static String getIsRememberUsername(Context context) {
			return "isRememberUsername" + AppUtil.getVersionName(context);
		}
		
		/**记住密码    给sharedprefences 使用**/
		public static String getIsRememberPassword(Context context) {
			return "isRememberPassword" + AppUtil.getVersionName(context);
		}
		
		/**曾经登录过的用户名信息  给sharedprefences 使用**/
		public static String getLoginedNames(Context context) {
			return "loginedNames" + AppUtil.getVersionName(context);
		}
		
		public static String DEMO_USERNAME = "demo";
		public static String DEMO_PASSWORD = "123456";
		
		/** 连接局域网时使用的常量-设备序列号和密码 */
		public static String DEVICE_SN_KEY = "deviceSn";
		public static String DEVICE_PASSWORD_KEY = "devicePassword";
	
}
