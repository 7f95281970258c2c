/*
 * Shows the login screen, or on first use hands the start over to the guide screen and closes.
 * onCreate runs initView, initData and initAction in that order, because the data and the
 * listeners need the views found first. The login button checks both fields, shows a loading
 * dialog that cannot be cancelled and starts LoginThread, which logs in off the UI thread and
 * posts the result code to myHandler. On success the handler stores the credentials and the login
 * history, then opens the main tabs. loginNames is loaded from preferences, reordered on success
 * and edited from the drop-down, and each change is written back through repairHisotyLoginsLog.
 */
package com.torverel.installer.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.util.SharedPreferencesUtils;
import com.torverel.installer.util.ToastUtil;
import com.torverel.installer.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. First use goes to the guide; later starts show the login form with the remembered
 * user. Login goes to the portal (nMode 2), the local button to the device (nMode 1).
 */
public class LoginActivity extends BaseActivity {

	private static String LOG_TAG = LoginActivity.class.getSimpleName();

	/**
	 * Screen metrics for the chart renderers; filled by onCreate.
	 */
	private static DisplayMetrics displayMetrics = null;

	private EditText etLoginUsername;
	private EditText etLoginPassword;
	private ImageButton ibtnSpinnerUser;
	private CheckBox btnRememberMe;
	private Button btnLogin;
	private Button btnLocal;
	private Button config;
	private TextView tvCreateCount;
	private TextView tvForgotPassword;
	private TextView tvVersionInfo;

	/**
	 * Kept so that the spinner button can close the drop-down it opened.
	 */
	private PopupWindow popupWindow;
	/**
	 * Names in drop-down order; after a successful login the name just used is first.
	 */
	private List<String> loginNames = new ArrayList<String>();
	/**
	 * Captured when the login button is clicked, so LoginThread and the handler use the values
	 * that were checked, even if the fields change meanwhile.
	 */
	private String UserName;
	private String PassWord;
	/**
	 * Created in initAction on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler myHandler = null;
	/**
	 * Null while no loading dialog is showing; the handler dismisses it and sets it back to null.
	 */
	LoadingDialog MYpd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before the first-use branch, so getDisplayMetrics has this screen's metrics even
		// when the activity only hands over to the guide.
		displayMetrics = getResources().getDisplayMetrics();
		if (ifFirstUse()) {
			ifHomeAction = false;
			super.onCreate(savedInstanceState);
			startActivity(new Intent(LoginActivity.this, GuideActivity.class));
			// Finishing keeps this screen off the back stack, and the return skips setContentView
			// and the init steps for an activity that is closing.
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
		initAction();
	}

	/**
	 * Screen metrics; before any login screen was made, those of the system.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		// Null until the first onCreate has run.
		if (displayMetrics == null) {
			return Resources.getSystem().getDisplayMetrics();
		}
		return displayMetrics;
	}

	/**
	 * Screen density in dpi (160, 240, 320...).
	 */
	public static int getMetrics() {
		// For example, a scale of 1.5 gives 240 and a scale of 2 gives 320.
		return getDisplayMetrics().densityDpi;
	}

	/**
	 * Reads the inverter's slave DSP firmware version (reply bytes 71..100 of FC04 2580 x91,
	 * unit F7, the same read as RunInfoActivity and FilesListActivity). Up to three tries;
	 * "" when the device does not answer.
	 */
	public static String AcquireVersions() {
		String version = "";
		for (int iread = 0; iread < 3; iread++) {
			// A null reply counts as no answer and the read is tried again, up to three times in
			// all.
			byte[] versionRbuf = Bgservice.readwifidata(4, 2580, 91);
			if (versionRbuf != null) {
				int nLen = 0;
				// Scans at most 30 bytes from offset 71 and stops at the first zero byte, so nLen
				// is 0..30. If bytes 71..76 are non-zero and byte 77 is zero, nLen is 6.
				for (int i = 0; i < 30; i++) {
					if (versionRbuf[i + 71] == 0) {
						break;
					}
					nLen++;
				}
				try {
					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not expected to run.
					version = new String(versionRbuf, 71, nLen, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Stops at the first reply that is not null, even when its text is empty.
				break;
			}
		}
		return version;
	}

	private void initView() {
		etLoginUsername = (EditText) findViewById(R.id.etLoginUsername);
		etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
		ibtnSpinnerUser = (ImageButton) findViewById(R.id.ibtnSpinnerUser);
		btnRememberMe = (CheckBox) findViewById(R.id.btnRememberMe);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLocal = (Button) findViewById(R.id.btnLocal);
		config = (Button) findViewById(R.id.config);
		tvCreateCount = (TextView) findViewById(R.id.tvCreateCount);
		tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
		tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
	}

	private void initData() {
		tvVersionInfo.setText(getString(R.string.version_info) + " "
				+ AppUtil.getVersionName(getBaseContext()));

		//-remembered user, and the password when it was remembered-//
		String rememberName = (String) SharedPreferencesUtils.getParam(getBaseContext(),
				AppConstant.getIsRememberUsername(getBaseContext()), "");
		// Both reads default to "" when nothing is stored.
		String rememberPwd = (String) SharedPreferencesUtils.getParam(getBaseContext(),
				AppConstant.getIsRememberPassword(getBaseContext()), "");
		etLoginUsername.setText(rememberName);
		etLoginPassword.setText(rememberPwd);
		// The box state comes from whether a password was stored, because the handler stores ""
		// when the box is unchecked.
		btnRememberMe.setChecked(!StringUtils.isNullOrEmpty(rememberPwd));

		//-login history written by repairHisotyLoginsLog as ",a,b"-//
		String names = (String) SharedPreferencesUtils.getParam(getBaseContext(),
				AppConstant.getLoginedNames(getBaseContext()), "");
		// Splitting ",a,b" gives "", "a" and "b", and the empty piece is skipped; an empty stored
		// string leaves the list empty.
		for (String name : names.split(",")) {
			if (!StringUtils.isNullOrEmpty(name)) {
				loginNames.add(name);
			}
		}
	}

	private void initAction() {
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is closed first, whatever the outcome.
				if (MYpd != null) {
					MYpd.dismiss();
					MYpd = null;
				}
				if (msg.what == 1) {
					BankApp.bgserver.nMode = 2;
					BankApp.bgserver.UserName = UserName;
					BankApp.bgserver.PassWord = PassWord;
					// The password is stored only when the remember box is checked. Otherwise ""
					// is stored, so the next start shows an empty password field and an unchecked
					// box.
					saveUsernameAndPwd(UserName, btnRememberMe.isChecked() ? PassWord : "");
					// Removing and then inserting at 0 moves the name to the front with no
					// duplicate: [b, a] becomes [a, b] after a login as a.
					loginNames.remove(UserName);
					loginNames.add(0, UserName);
					repairHisotyLoginsLog(loginNames);
					startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
					finish();
				} else if (msg.what == -2) {
					ToastUtil.TextToast(LoginActivity.this,
							getString(R.string.server_can_not_connect), 1000);
				} else {
					ToastUtil.TextToast(LoginActivity.this,
							getString(R.string.login_failed), 1000);
				}
			}
		};

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the user name is trimmed; spaces in the password are kept.
				UserName = etLoginUsername.getText().toString().trim();
				PassWord = etLoginPassword.getText().toString();
				if (StringUtils.isNullOrEmpty(UserName)) {
					ToastUtil.TextToast(LoginActivity.this,
							getString(R.string.hint_input_username), 1000);
				} else if (StringUtils.isNullOrEmpty(PassWord)) {
					ToastUtil.TextToast(LoginActivity.this,
							getString(R.string.hint_input_password), 1000);
				} else {
					// The dialog cannot be cancelled, so no second click can start another
					// LoginThread before the handler closes it.
					MYpd = new LoadingDialog(LoginActivity.this);
					MYpd.setTipMsg(getString(R.string.logining));
					MYpd.setCancelable(false);
					MYpd.show();
					new LoginThread().start();
				}
			}
		});

		btnLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local mode sets no user name or password.
				BankApp.bgserver.nMode = 1;
				startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
				finish();
			}
		});

		config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ConfigAC.class));
			}
		});

		tvCreateCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				// Finishing here, as for forgot password below, means back from that screen does
				// not return to this one.
				finish();
			}
		});

		tvForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
				finish();
			}
		});

		ibtnSpinnerUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles the drop-down, and it does nothing when the history is empty.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else if (loginNames.size() > 0) {
					showLoginNames();
				}
			}
		});
	}

	/**
	 * Drop-down of the users logged in before: a row fills the name, its delete button
	 * drops the name from the history.
	 */
	private void showLoginNames() {
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(getResources().getColor(R.color.white));
		LayoutInflater inflater = LayoutInflater.from(this);
		// Rows are rebuilt from loginNames each time the drop-down opens; each listener keeps its
		// own final name.
		for (final String name : loginNames) {
			View row = inflater.inflate(R.layout.popup, list, false);
			((TextView) row.findViewById(R.id.tv_account)).setText(name);
			row.findViewById(R.id.popup_linear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					etLoginUsername.setText(name);
					// Clearing the password means no password that was typed or remembered for
					// another name is sent with the picked one.
					etLoginPassword.setText("");
					popupWindow.dismiss();
				}
			});
			row.findViewById(R.id.ibtn_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The history is changed and saved, then the drop-down closes; the next
					// opening shows the shorter list.
					loginNames.remove(name);
					repairHisotyLoginsLog(loginNames);
					popupWindow.dismiss();
				}
			});
			list.addView(row);
		}
		// As wide as the user name field. Being focusable together with outside touch lets a tap
		// elsewhere close it.
		popupWindow = new PopupWindow(list, etLoginUsername.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(etLoginUsername);
	}

	/**
	 * Portal login: Bgservice.Login gives 1 (ok), -1 (refused) or -2 (host unknown).
	 */
	public class LoginThread extends Thread {
		@Override
		public void run() {
			// Runs the blocking login off the main thread; the code reaches the UI only through
			// myHandler.
			int ret = BankApp.bgserver.Login(UserName, PassWord);
			Message msg = new Message();
			msg.what = ret;
			myHandler.sendMessage(msg);
		}
	}
}
