/*
 * Turns the system broadcast sent when system dialogs close into callbacks, choosing one by its
 * reason extra: a short Home press or the recent-apps key. The constructor builds the filter and
 * receiver; startWatch registers them on the given context and stopWatch unregisters them, so the
 * two calls come in pairs.
 */
package com.torverel.installer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听：系统关闭对话框的广播里 reason 为 homekey（短按）或 recentapps（长按）
 */
public class HomeListener {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeListener(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mRecevier = new InnerRecevier();
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	// 开始监听，注册广播
	public void startWatch() {
		// setOnHomePressedListener must be called first, since onReceive calls the listener
		// without a null check.
		mContext.registerReceiver(mRecevier, mFilter);
	}

	// 停止监听，注销广播
	public void stopWatch() {
		mContext.unregisterReceiver(mRecevier);
	}

	class InnerRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// A missing reason, or any other one, matches neither branch and is ignored.
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	}
}
