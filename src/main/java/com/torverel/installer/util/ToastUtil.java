/*
 * Shows a toast whose length is chosen from milliseconds.
 */
package com.torverel.installer.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 显示文字提示, duration为毫秒: 超过2000长显示, 否则短显示
	 */
	public static void TextToast(Context context, String text, int duration) {
		// For example 3000 gives LENGTH_LONG, while 2000 gives LENGTH_SHORT.
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
