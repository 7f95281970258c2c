/*
 * A dialog showing loading_dialog_layout, whose tip text can be changed after construction.
 */
package com.torverel.installer.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.torverel.installer.R;

/**
 * 加载提示框：转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tvProcessTip;

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.loading_dialog_layout);
		// setTipMsg relies on this view, so the layout must contain it.
		tvProcessTip = (TextView) findViewById(R.id.tvProcessTip);
	}

	public void setTipMsg(String msg) {
		tvProcessTip.setText(msg);
	}
}
