/*
 * Asks for an account email and requests a password reset from the server away from the main
 * thread. A click with a non-empty email shows a loading dialog and starts ForgotThread. The
 * thread calls BankApp.bgserver.ForgotPassword and posts the reply, or a fallback text, to
 * myHandler, which shows it as a toast and dismisses the dialog. Both the back arrow and the
 * system back key return to LoginActivity.
 */
package com.torverel.installer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.util.ToastUtil;
import com.torverel.installer.view.LoadingDialog;

public class ForgotActivity extends BaseActivity {
	private Button btnSend;
	private TextView tvForgotDescription;
	private ImageView ivForgotBack;
	private EditText etForgotUsername;
	/**
	 * Written on the UI thread just before ForgotThread starts and read by that thread;
	 * Thread.start makes the written value visible to it.
	 */
	String email;
	private static String LOG_TAG = ForgotActivity.class.getSimpleName();
	private Handler myHandler = null;
	LoadingDialog forgotLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		initView();
		initData();
		initAction();

		ivForgotBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ForgotActivity.this,
						LoginActivity.class));
				finish();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				email = etForgotUsername.getText().toString();
				// Only a null or empty field is rejected; the text is not checked against any
				// email format.
				if (StringUtils.isNullOrEmpty(email)) {
					ToastUtil.TextToast(ForgotActivity.this,
							getString(R.string.email_incorrect), 1000);
				} else {
					forgotLoading = new LoadingDialog(ForgotActivity.this);
					forgotLoading.setCancelable(false);
					forgotLoading.show();
					new ForgotThread().start();
				}
			}
		});

	}

	private void initAction() {
		// Built on the main thread during onCreate, before any click, so the worker thread always
		// finds a handler and the toast and dismiss run on the UI thread.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ToastUtil.TextToast(ForgotActivity.this, msg.obj
							.toString(), 1000);
				}
				// Set to null after dismissing, so a later message does not dismiss the same
				// dialog a second time.
				if (forgotLoading != null) {
					forgotLoading.dismiss();
					forgotLoading = null;
				}
			}
		};
	}

	private void initView() {
		tvForgotDescription = (TextView) findViewById(R.id.tvForgotDescription);
		ivForgotBack = (ImageView) findViewById(R.id.ivForgotBack);
		btnSend = (Button) findViewById(R.id.btnSend);
		etForgotUsername = (EditText) findViewById(R.id.etForgotUsername);
	}

	private void initData() {
		tvForgotDescription.setText(Html.fromHtml(getString(R.string.forgot_description_line_1) + "<br/>" + getString(R.string.forgot_description_line_2)));
	}

	public class ForgotThread extends Thread {
		@Override
		public void run() {
			String forgotResult = BankApp.bgserver.ForgotPassword(email);
			Message msg1 = new Message();
			msg1.what = 1;
			// A null or empty reply is replaced by the request_fail string, so the toast always
			// has text to show.
			if (!StringUtils.isNullOrEmpty(forgotResult)) {
				msg1.obj = forgotResult;
			} else {
				msg1.obj = getString(R.string.request_fail);
			}
			myHandler.sendMessage(msg1);
		}
	}

	@Override
	public void onBackPressed() {
		ForgotActivity.this.startActivity(new Intent(ForgotActivity.this,
				LoginActivity.class));
		ForgotActivity.this.finish();
		super.onBackPressed();
	}
}
