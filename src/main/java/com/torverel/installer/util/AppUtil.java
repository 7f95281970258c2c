/*
 * Reads this app's own package record from the package manager to report its version name, version
 * code, package name and label, and converts bytes to hex text or to an int. Each getter starts
 * from a default constant in AppConstant, makes its own lookup and returns that default when the
 * lookup throws NameNotFoundException, after passing the error to AppException.printException. The
 * methods share only the log tag and can be called in any order.
 */
package com.torverel.installer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torverel.installer.common.AppConstant;
import com.torverel.installer.common.AppException;

public class AppUtil {
    /**
     * Tag handed to AppException.printException so that each failed lookup below is reported under
     * this class.
     */
    private static String LOG_TAG = "AppUtil";

    /**
     * 获取版本号.
     *
     * @param context context
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        // Stays the returned value whenever the lookup below fails.
        String version_name = AppConstant.VERSION_NAME_UNKNOWN;
        try {
            // Flags 0 asks only for the basic package record, which is enough for the name, code
            // and label read below.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            version_name = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppException.printException("获取细化版本号失败", LOG_TAG, e);
        }
        return version_name;
    }

    /**
     * 获取内部版本号.
     *
     * @param context context
     * @return 内部版本号
     */
    public static int getVersionCode(Context context) {
        int version_code = AppConstant.VERSION_CODE_UNKNOWN;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            version_code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppException.printException("获取内部版本号失败", LOG_TAG, e);
        }
        return version_code;
    }

    /**
     * 获取包名.
     *
     * @param context context
     * @return 包名
     */
    public static String getPackageName(Context context) {
        String package_name = AppConstant.PACKAGE_UNKNOWN;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            package_name = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            AppException.printException("获取包名失败", LOG_TAG, e);
        }
        return package_name;
    }

    /**
     * 获取应用名称.
     *
     * @param context context
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        String appName = AppConstant.APP_NAME_UNKNOWN;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            // The application's label is resolved through the package manager and turned into a
            // plain string.
            appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            AppException.printException("获取应用名称失败", LOG_TAG, e);
        }
        return appName;
    }

    /**
     * 把字节数组转换为16进制字符串.
     *
     * @param buffer 字节数组
     * @return 16进制字符串
     */
    public static String toHex(byte buffer[]) {
        String hexText = null;
        // A null or empty array returns null rather than an empty string.
        if (buffer == null || buffer.length == 0) {
            return hexText;
        }

        // The text starts with one space and every byte adds another, so {0x0A, 0xFF} gives "  0A
        // FF" with two leading spaces.
        hexText = " ";
        String hexString = null;
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte)0xFF becomes
            // "ff" instead of "ffffffff".
            hexString = Integer.toHexString(buffer[i] & 0xFF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            hexText += " " + hexString.toUpperCase();
        }

        return hexText;
    }

    /**
     * 两个字节转换为整形.
     *
     * @param data0 第一个字节
     * @param data1 第二个字节
     * @return 整形数值
     */
    public static int doubleByteToInt(byte data0, byte data1) {
        // The first byte keeps its sign and only the second is masked: (0x01, 0xFF) gives 256 +
        // 255 = 511, and ((byte)0xFF, 0x00) gives -256.
        int data = data0;
        data = data * 256;
        data = data + (data1 & 0xff);

        return data;
    }
}
