/*
 * Registers a new account together with a device serial number and device password. The form is
 * checked on the UI thread, and the inputs are copied into the shared BankApp.bgserver object.
 * BankApp.bgserver.Register() then runs on a RegisterThread, which posts its outcome to myHandler
 * on the main thread. On success, the handler marks the app as no longer first-use, saves the
 * credentials and opens LoginActivity. A QR scan can fill the serial and device password fields,
 * and the "fromConfig" extra decides which screen the back actions return to.
 */
package com.torverel.installer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qr_codescan.MipcaActivityCapture;
import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.SettingsActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.util.ToastUtil;
import com.torverel.installer.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity {
    
    private static String LOG_TAG = "RegisterActivity";
    
    private Button btnRegComplete = null;
    
    private Handler myHandler = null;
    
    /**
     * MYpd holds the loading dialog shown during registration and is null when none is showing.
     * The handler dismisses it and clears it after each result.
     */
    LoadingDialog MYpd = null;
    private String UserName;
    private String PassWord;
    
    private ImageView ivRegisterBack;
    
    /**
     * Holds the "fromConfig" intent extra. "config2" and "config1" each choose a different back
     * target, and any other value, including null, returns to LoginActivity.
     */
    private String fromConfig;

	private Button scan_register;

	private static final int SCANNING_REQUEST_CODE = 1;

	private EditText etSn;

	private EditText etSnPs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On first use, ifHomeAction is cleared before super.onCreate, so it is already false when
        // the inherited onCreate runs.
        if (ifFirstUse()) {
            ifHomeAction = false;
        }
        super.onCreate(savedInstanceState);
        
        fromConfig = getIntent().getStringExtra("fromConfig");
        setContentView(R.layout.activity_register);
        initView();
        initData();
        
        scan_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(RegisterActivity.this,
						MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP is set so the scanner is started with clear-top
				// behaviour. The result comes back through onActivityResult under
				// SCANNING_REQUEST_CODE.
				openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(openCameraIntent, SCANNING_REQUEST_CODE);
			}
        });
        
        // The Handler is created on the main thread and bound to its looper, so handleMessage runs
        // on the UI thread even though RegisterThread posts from a worker thread.
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A what of 1 means success and carries the success text. A what of 2 means
                // failure and carries the error text, and it keeps the user on this screen.
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(),
                            msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                    //set no first use
                    if (ifFirstUse()) {
                        setNoFirstUse();
                    }
                    //handle local login username
                    handleLoginUser();
                    //return to login page
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    finish();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(),
                            msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                }
                // The dialog is dismissed after either outcome. Because of the null check, a
                // result that arrives with no dialog showing does nothing here.
                if (MYpd != null) {
                    MYpd.dismiss();
                    MYpd = null;
                }
            }
        };
        
        btnRegComplete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // UserName and PassWord are kept in fields, not locals, because handleLoginUser
                // saves them after the background result arrives.
                UserName = ((EditText) findViewById(R.id.etRegisterUsername))
                        .getText().toString();
                PassWord = ((EditText) findViewById(R.id.etRegisterPassword))
                        .getText().toString();
                String ConfirmPassWord = ((EditText) findViewById(R.id.etRegisterConfirmPassword))
                        .getText().toString();
                // The serial number is trimmed and upper-cased, so " sg12ab " becomes "SG12AB".
                String Serialnumber = ((EditText) findViewById(R.id.etRegisterSerialnumber))
                        .getText().toString().trim().toUpperCase();
                String DevicePassword = ((EditText) findViewById(R.id.etRegisterDevicePassword))
                        .getText().toString().trim();
                
                // The checks run in order, and only the first failure is shown. The password
                // length is tested after trimming, so "  abc  " counts as 3 and is rejected. The
                // match with the confirm field, however, compares the untrimmed strings.
                if (StringUtils.isNullOrEmpty(UserName.trim())
                        || !(StringUtils.checkEmailStyle(UserName))) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.email_incorrect),
                            Toast.LENGTH_SHORT).show();
                } else if (PassWord.trim().length() < 6) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.password_incorrect),
                            Toast.LENGTH_SHORT).show();
                } else if (!PassWord.equals(ConfirmPassWord)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.password_twice_not_match),
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isNullOrEmpty(Serialnumber)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.sn_may_not_null),
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isNullOrEmpty(DevicePassword)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.sn_pwd_may_not_null),
                            Toast.LENGTH_SHORT).show();
                } else {
                    //run register
                    BankApp.bgserver.UserName = UserName;
                    // Register() takes no arguments, so the inputs reach it only through these
                    // bgserver fields, which must be set before the thread starts.
                    BankApp.bgserver.PassWord = PassWord;
                    BankApp.bgserver.Serialnumber = Serialnumber;
                    BankApp.bgserver.DevicePassword = DevicePassword;
                    // The dialog cannot be cancelled, which keeps the user from submitting again
                    // while RegisterThread is running.
                    MYpd = new LoadingDialog(RegisterActivity.this);
                    MYpd.setCancelable(false);
                    MYpd.show();
                    
                    new RegisterThread().start();
                }
            }
        });
        ivRegisterBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // "config2" returns to SettingsActivity and tags the intent with a FROM_ACTIVITY
                // extra, "config1" returns to Config1Activity, and anything else goes to
                // LoginActivity. Calling equals on the literal handles a null fromConfig.
                if ("config2".equals(fromConfig)) {
                    Intent backIntent = new Intent(RegisterActivity.this, SettingsActivity.class);
                    backIntent.putExtra(AppConstant.FROM_ACTIVITY, "ConfigActivity");
                    startActivity(backIntent);
                } else if ("config1".equals(fromConfig)) {
                    startActivity(new Intent(RegisterActivity.this, Config1Activity.class));
                } else {
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                }
                finish();
            }
        });
    }
    
    private void initView() {

		btnRegComplete = (Button) findViewById(R.id.btnRegister);
		ivRegisterBack = (ImageView) findViewById(R.id.ivRegisterBack);
		scan_register = (Button) findViewById(R.id.scan_register);
		etSn = (EditText) findViewById(R.id.etRegisterSerialnumber);
		etSnPs = (EditText) findViewById(R.id.etRegisterDevicePassword);
	}

	private void initData() {
	}
    
    public void onBackPressed() {
        // Uses the same routing as the back icon, then finishes this screen before calling the
        // default back handling.
        if ("config2".equals(fromConfig)) {
            Intent backIntent = new Intent(RegisterActivity.this, SettingsActivity.class);
            backIntent.putExtra(AppConstant.FROM_ACTIVITY, "ConfigActivity");
            startActivity(backIntent);
        } else if ("config1".equals(fromConfig)) {
            startActivity(new Intent(RegisterActivity.this, Config1Activity.class));
        } else {
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        }
        finish();
        super.onBackPressed();
    }
    
	/**
	 * handle local login username
	 */
	public void handleLoginUser() {
		//save username and password to shared preferences
		saveUsernameAndPwd(UserName, PassWord);
		//handle history login record
		List<String> loginNames = new ArrayList<String>();
		// repairHisotyLoginsLog receives a one-element list holding only the demo username.
		loginNames.add(AppConstant.DEMO_USERNAME);
		repairHisotyLoginsLog(loginNames);
	}
    
    public class RegisterThread extends Thread {
        public void run() {
            // Runs on a worker thread, so the blocking Register() call stays off the UI thread.
            boolean registered = BankApp.bgserver.Register();
            Message msg1 = new Message();
            if (registered) {
                msg1.what = 1;
                msg1.obj = getResourceString(R.string.register_success);
            } else {
                msg1.what = 2;
                // If Register() fails without setting ErrorString, the generic failure string is
                // sent instead.
                if (BankApp.bgserver.ErrorString == null) {
                    msg1.obj = getResourceString(R.string.register_fail);
                } else {
                    msg1.obj = BankApp.bgserver.ErrorString;
                }
            }
            // sendMessage hands msg1 to myHandler, which processes it on the main thread.
            myHandler.sendMessage(msg1);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RegisterActivity.SCANNING_REQUEST_CODE:
			// Results are read only when the scan returns RESULT_OK; a cancelled scan changes
			// nothing.
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				String result = extras.getString("result");

				// The serial is the text between the first "-" and the first comma, and the device
				// password is everything from four characters after that comma. For example,
				// "SN:SG-ABC123,PW:xyz" gives Sn "ABC123" and SnPs "xyz".
				if (result.contains("SN:SG-") && result.contains(",")) {
					String Sn = result.substring(result.indexOf("-") + 1,
							result.indexOf(","));
					String SnPs = result.substring(result.indexOf(",") + 4,
							result.length());
					Log.v("扫一扫", "Sn:" + Sn);
					etSn.setText(Sn);
					etSnPs.setText(SnPs);

				} else {
					// Any other scan result leaves both fields unchanged and shows a toast for
					// 1000 ms asking for the device's QR code.
					ToastUtil.TextToast(this.getBaseContext(), "请扫描正确的机器二维码",
							1000);
				}
			}
			break;
		}
	}
}
