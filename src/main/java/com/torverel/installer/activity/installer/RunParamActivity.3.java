package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimerTask;

public class RunParamActivity extends Activity {


	private static ProgressDialog pd = null;
	private Handler mHandler = null;
	private static Boolean start = false;

	
	static class HandleMsg {

		static int XGLZ               = 6;
		static int DJHF               = 1;
		/**
		 * 0x4d is 77, the what value MyThread2 sends with its write result.
		 */
		static int SET_RESULT         = 0x4d;
		static int DXJC               = 5;

		static int MODBUS             = 800;
		static int FDLBC              = 801;
		static int XGLKG              = 802;
		static int LGLKW              = 803;
		static int KWBL               = 804;
		
	}

	/**
	 * Each 16-bit register takes two bytes here, so wirtelen counts registers, not bytes: three
	 * registers fill bytes 0 to 5.
	 */
	private byte[] wirtebuf = new byte[1024];
	private int wirtelen = 0;
	private int wirteaddr = 0;
	private int mYear = cdar.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based; the +1 makes mMonth 1-based for display.
	 */
	private int mMonth = (cdar.get(Calendar.MONTH) + 1);
	private int mDay = cdar.get(Calendar.DAY_OF_MONTH);
	private int hourOfDay = cdar.get(Calendar.HOUR_OF_DAY);
	private int minute = cdar.get(Calendar.MINUTE);

	// Scale the value and store it as two bytes in the write buffer
	private void setvalue(String str, int pos, int binit) {
		if(str.length() != 0) {
			float nval = Float.valueOf(str);
			// Worked number: "12.5" with binit 10 gives 125, stored as 0 and 125; "30" with binit
			// 10 gives 300, stored as 1 and 44. Any fraction left after scaling is dropped by the
			// byte casts.
			nval = nval * binit;
			wirtebuf[pos * 2] = (byte) (nval / 256);
			wirtebuf[pos * 2 + 1] = (byte) (nval % 256);
		}
		else {
			wirtebuf[pos * 2] = 0;
			wirtebuf[pos * 2 + 1] = 0;
		}
    }

	

    @Override

    public void onResume() {
        super.onResume();
    }

	/**
	 * Clearing start here keeps Loinging from dismissing the same dialog again; pd is static and
	 * shared by every instance of this activity.
	 */
	private static void ClosePD() {

		if (pd != null) {
			pd.dismiss();
			start = false;
			pd = null;
			System.out.println("关闭");
		}
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	// Update date display
	private void updateDateDisplay() {
		EditText showDate = (EditText) findViewById(R.id.editText4);
		// Month and day are padded to two digits, e.g. "2000-01-05".
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth < 10) ? "0" + mMonth : mMonth).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	// Update time display
	private void updateTimeDisplay() {
		EditText showTime = (EditText) findViewById(R.id.editText5);
		// Only the minute is padded, so 9:05 shows as "9:05".
		showTime.setText(new StringBuilder().append(hourOfDay).append(":").append((minute < 10) ? "0" + minute : minute));
	}

	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view that is not attached has no window token; the keyboard is then left alone.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private final class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		private int pointId;
		public MyOnFocusChangeListener(int id) {
			pointId = id;
		}
		@Override
		public void onFocusChange(View view, boolean focusedHasFocus) {
			// Opens the picker on focus as well as on click, so reaching the field with the
			// keyboard also shows it.
			if(focusedHasFocus) {
				hideIM(view);
				showDialog(pointId);
			}
		}
	}
	private final class MyOnClickListener implements View.OnClickListener {
		private int pointId;
		public MyOnClickListener(int id) {
			pointId = id;
		}
		@Override
		public void onClick(View v) {
			hideIM(v);
			showDialog(pointId);
		}
	}
	private final class MyOnDateSetListener implements
			DatePickerDialog.OnDateSetListener {
		private int pointId;
		public MyOnDateSetListener(int id) {
			pointId = id;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// The picker reports a zero-based month; the stored month is 1-based.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	}



	private final class MyOnTimeSetListener implements
			TimePickerDialog.OnTimeSetListener {
		private int pointId;
		public MyOnTimeSetListener(int id) {
			pointId = id;
		}
		@Override
		public void onTimeSet(TimePicker view, int hour, int min) {
			hourOfDay = hour;
			minute = min;
			updateTimeDisplay();
		}
	}

	/**
	 * id is the resource id of the field that opened the dialog. Activity caches the dialog it
	 * builds for each id, so the clamping below applies only the first time that id is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case R.id.editText4: {
			// Years outside 2000 to 2020 start the picker at 2000.
			if(mYear > 2020 || mYear < 2000) {
				mYear = 2000;
			}
			if(mMonth > 12 || mMonth < 1) {
				mMonth = 1;
			}
			if(mMonth > 31 || mMonth < 1) {
				mMonth = 1;
			}
			dialog = new DatePickerDialog(this,
					new MyOnDateSetListener(id), mYear, mMonth -1, mDay);
		}
		break;
		case R.id.editText5: {

			if(hourOfDay > 24 || hourOfDay < 0) {
				hourOfDay =1;
			}
			if(minute > 60 || minute < 0) {
				minute =1;
			}

			dialog = new TimePickerDialog(this,
					new MyOnTimeSetListener(id), hourOfDay, minute, true);
		}
		break;
		default:
			break;
		}
		return dialog;
	}

	private void showselectshutorstart(String msg) {
		Dialog dia = new AlertDialog.Builder(this).setTitle(getString(R.string.GOL_TITEL).toString()).setMessage(msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {


						dialog.cancel();
						wirtebuf[0] = (byte) 0;
						wirtebuf[1] = (byte) 0xAA;
						wirtelen = 1;
						// One register: 0x00AA goes to address 20042.
						wirteaddr = 20042;

						MyThread2 mythread2 = new MyThread2();
						mythread2.start();


					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						dialog.cancel();
					}
				}).create();

		dia.show();

	}

	//Hide or Show parameters
	private void showorhideWG(byte data) {

		// Masking with 0xff turns the signed byte into 0 to 255 so it can equal 0x55 or 0xA1 to
		// 0xA4; without it 0xA1 would read as -95. Any other code leaves every row as it was.
		if ((data  & 0xff) == 0x55) {
			((LinearLayout) findViewById(R.id.llGLYS))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout66))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout100))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout101))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout103))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout104))
			.setVisibility(View.GONE);
		}

		if ((data  & 0xff) == 0xA1) {
			try {
				((LinearLayout) findViewById(R.id.llGLYS))
				.setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.listLinearLayout66))
				.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.listLinearLayout100))
				.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.listLinearLayout101))
				.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.listLinearLayout103))
				.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.listLinearLayout104))
				.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		if ((data & 0xff) == 0xA2) {
			//刷新
			((LinearLayout) findViewById(R.id.listLinearLayout66)).setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.listLinearLayout66)).setVisibility(View.VISIBLE);

			((LinearLayout) findViewById(R.id.llGLYS))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout100))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout101))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout103))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout104))
			.setVisibility(View.GONE);
		}

		if ((data & 0xff) == 0xA3) {
			//刷新
			((LinearLayout) findViewById(R.id.listLinearLayout101)).setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.listLinearLayout101)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.listLinearLayout103)).setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.listLinearLayout103)).setVisibility(View.VISIBLE);
			// Row 98 stays as it is only when strDevCountry is 3.
			if (MainActivity.strDevCountry != 3) {
				((LinearLayout) findViewById(R.id.listLinearLayout98))
				.setVisibility(View.GONE);
			}
			((LinearLayout) findViewById(R.id.llGLYS))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout66))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout100))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout104))
			.setVisibility(View.GONE);
		}
		if ((data & 0xff) == 0xA4) {
			//刷新
			if(MainActivity.nDevTypex == 2) {
				((LinearLayout) findViewById(R.id.listLinearLayout104)).setVisibility(View.INVISIBLE);
				((LinearLayout) findViewById(R.id.listLinearLayout104)).setVisibility(View.VISIBLE);
			} else {
				((LinearLayout) findViewById(R.id.listLinearLayout100)).setVisibility(View.INVISIBLE);
				((LinearLayout) findViewById(R.id.listLinearLayout100)).setVisibility(View.VISIBLE);
			}
			((LinearLayout) findViewById(R.id.listLinearLayout103)).setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.listLinearLayout103)).setVisibility(View.VISIBLE);
			if (MainActivity.strDevCountry != 3) {
				((LinearLayout) findViewById(R.id.listLinearLayout102))
				.setVisibility(View.GONE);
			}
			((LinearLayout) findViewById(R.id.llGLYS))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout66))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.listLinearLayout101))
			.setVisibility(View.GONE);
		}

	}

	//Display tips box
	private void showdaginfo(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.GOL_TITEL).toString());
		builder.setMessage(msg);

		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						dialog.cancel();
					}
				});
		Dialog dia = builder.create();
		dia.show();
	}

	//Dialog box, confirm and write the parameter settings
	private void showselectdlg(String msg) {
		Dialog dia = new AlertDialog.Builder(this).setTitle(getString(R.string.GOL_TITEL).toString()).setMessage(msg)
				.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();

							// 0xffff marks "no inputvar". Otherwise three registers go to 0x79BE:
							// the choice word, 0x00AA, then inputvar high byte first (1000 gives 3
							// and 232). With the marker, two registers go to 0x7A24 and the second
							// carries wgtj.
							if (inputvar != 0xffff) {
								wirtebuf[0] = (byte) 0;
								wirtebuf[1] = (byte) 0xAA;
								wirtebuf[2] = (byte) 0;
								wirtebuf[3] = (byte) 0xAA;
								wirtebuf[4] = (byte) (inputvar / 256);
								wirtebuf[5] = (byte) (inputvar % 256);
								wirtelen = 3;
								wirteaddr = 0x79BE;
							} else {
								wirtebuf[0] = (byte) 0;
								wirtebuf[1] = (byte) 0xAA;
								wirtebuf[2] = (byte) 0;
								wirtebuf[3] = (byte) wgtj;
								wirtelen = 2;
								wirteaddr = 0x7A24;
							}


							WriteThread str = new WriteThread();
							str.start();

					}
				}).setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();


							if (inputvar != 0xffff) {
								wirtebuf[0] = (byte) 0;
								// The NO path sends the same frame as YES, with only the first
								// word changed from 0x00AA to 0x0055.
								wirtebuf[1] = (byte) 0x55;
								wirtebuf[2] = (byte) 0;
								wirtebuf[3] = (byte) 0xAA;
								wirtebuf[4] = (byte) (inputvar / 256);
								wirtebuf[5] = (byte) (inputvar % 256);
								wirtelen = 3;
								wirteaddr = 0x79BE;
							} else {
								wirtebuf[0] = (byte) 0;
								wirtebuf[1] = (byte) 0x55;
								wirtebuf[2] = (byte) 0;
								wirtebuf[3] = (byte) wgtj;
								wirtelen = 2;
								wirteaddr = 0x7A24;
							}

							WriteThread str = new WriteThread();
							str.start();

					}
				}).create();
		dia.show();


	}

	@Override
	public void onBackPressed() {
		this.finish();
	}


	//Limits the number of digits after the decimal point
	public static void setPricePoint(final EditText editText,final int num){

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				if (text.contains(".")) {
					int index = text.indexOf(".");
					// Cuts extra digits rather than rounding: num 2 and "3.14159" give "3.14".
					// setText calls this listener again, but the shorter text passes the check, so
					// it does not loop.
					if (num + index + 1 < text.length()) {
						text = text.substring(0, index + num + 1);
						editText.setText(text);

						// Puts the cursor back at the end after the text is replaced.
						editText.setSelection(text.length());
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


	}


	//Rounds to one decimal place
	public static String totalMoney(double money) {
		// The BigDecimal holds the exact binary value of the double, so half-up works on that:
		// 2.25 gives "2.3", but 0.15 is stored just below 0.15 and gives "0.1".
		BigDecimal bigDecimal = new BigDecimal(money).setScale(1,
				BigDecimal.ROUND_HALF_UP);

		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(bigDecimal.doubleValue());
	}

	private void showselectshutorstart1(String msg) {
		Dialog dia = new AlertDialog.Builder(this).setTitle(getString(R.string.GOL_TITEL).toString()).setMessage(msg)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
						// inputvar 1 writes 0xCE to register 5005; any other value writes 0xCF.
						if (inputvar == 1) {
							wirtebuf[0] = (byte) 0;
							wirtebuf[1] = (byte) (0xCE);
							wirtelen = 1;
							wirteaddr = 5005;
						}
						else {
							wirtebuf[0] = (byte) 0;
							wirtebuf[1] = (byte) (0xCF);
							wirtelen = 1;
							wirteaddr = 5005;
						}
						MyThread2 mythread2 = new MyThread2();
						mythread2.start();

					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						dialog.cancel();
					}
				}).create();

		dia.show();

	}

	/**
	 * Runs the write off the UI thread and reports through mHandler with what 77: arg2 1 with the
	 * success text, or arg2 2 with the error text.
	 */
	public class MyThread2 extends Thread {

		public void run() {

			try {
				Bgservice bgserver = BankApp.bgserver;
				boolean sret = Bgservice.writedata(wirteaddr, wirtelen, wirtebuf);

				if (sret) {
					Message msg = new Message();
					msg.what = 77;
					msg.arg2 = 1;
					msg.obj = getString(R.string.SET_SUCC).toString();
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 77;
					msg.arg2 = 2;
					msg.obj = getString(R.string.SET_ERROR).toString();
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only acts while start is set, and clears it first, so the dialog is dismissed and message
	 * 9999 is sent at most once per start.
	 */
	private class Loinging extends TimerTask {
		public void run() {

			if (start) {
				start = false;
				Message msg = new Message();
				pd.dismiss();
				msg.what = 9999;
				mHandler.sendMessage(msg);
			}
		}
	}

	private byte wgtj = 0;
	private int inputvar = 0;

}
