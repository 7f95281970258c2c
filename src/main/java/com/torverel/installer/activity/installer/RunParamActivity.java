/*
 * Shows and edits a device's settings: values are read as 16-bit registers through
 * BankApp.bgserver on worker threads, and are written back from buttons, switches, radio groups
 * and confirm dialogs. onCreate binds every view and gives each control a listener that stages a
 * register block in wirtebuf, wirtelen and wirteaddr, then starts WriteThread or WriteOnlyThread;
 * it then builds mHandler and starts ReadThread behind a progress dialog. ReadThread reads the
 * country code at 0x77B2 first and lets it choose the further reads, posting one what code after
 * each reply. mHandler runs on the UI thread and decodes each reply, whose register data starts at
 * byte 9 with the high byte first, into text fields, switch states, the spinner choice and row
 * visibility. Write results come back as what 77 and are toasted, and WriteThread also re-reads
 * two parameter blocks afterwards.
 */
package com.torverel.installer.activity.installer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.view.SlipButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class RunParamActivity extends Activity {

	private Spinner spinner = null;
	/**
	 * Reply buffer read by mHandler. Register data starts at index 9, two bytes per register, high
	 * byte first.
	 * Every read overwrites this single buffer, so mHandler gives each message the reply it was
	 * sent with.
	 */
	byte[] rbuf = null; // 返回值
	

	private Handler mHandler = null;
	
	/**
	 * Mode byte picked by the spinner (0x55 or 0xA1 to 0xA4) or read back by what 2 from register
	 * 0x7A25; showselectdlg sends it and bbok uses it. As a signed byte, 0xA3 is held as -93,
	 * which is why comparisons mask it with 0xff or compare against a (byte) cast.
	 */
	private byte wgtj = 0;
	
	protected static final String RadioGroup = null;

	private TextView tvLGLKW;

	private SlipButton sbLGLKW;

	private TextView tvXGLKG;

	private SlipButton sbXGLKG;

	private TextView tvDXJC;

	private SlipButton sbDXJC;

	private TextView tv10minGY;

	private SlipButton sb10minGY;

	private TextView tvHSHJ;

	private SlipButton sbHSHJ;

	private TextView tvDRM;

	private SlipButton sbDRM;

	private TextView tvQPJE;

	private SlipButton sbQPJE;
	
	private TextView tvGYJE;

	private SlipButton sbGYJE;

	private TextView tv_RUN_XGLZ;
	
	private Timer timer;
	
	/**
	 * Text values that ReadThread stores before posting the code that displays them: 0x208 for
	 * GPJE, 0x68 for GPJEQ0, 0xde for GPJEX, 0x6d for GZHQXL and 0x66 for st10minDW. The handler
	 * only copies the string into its field.
	 */
	private String GPJE;
	private String GPJEQ0;
	private String GPJEX;
	private String GZHQXL;
	private String st10minDW;
	
	private TextView textView11;
	private TextView textView12;
	private TextView textView40;
	private TextView textView13;
	private TextView textView15;
	private TextView textView16;
	
	private EditText etModbus;

	private EditText etDJSJ;

	private EditText etFDLBC;

	private EditText etXGLZ;
	private EditText etGZHQXL;
	private EditText etKWBL;
	

	private static ProgressDialog pd = null;
	/**
	 * True from the moment a read is started in onCreate or by bRefresh until ClosePD or
	 * TimeoutTask clears it; TimeoutTask acts only while it is still true.
	 */
	private static Boolean start = false;
	private Button btnModbus;
	private Button bRefresh = null;
	private Button bglys = null;
	private Button bwgtj = null;
	private Button bwgbl = null;

	private Button btnKWBL;

	private Button btnFDLBC;

	private Button btnDJSJ;

	private Button btnGZHFSJ;

	private Button btnXGLZ;
	private Button btnGZHQXL;

	private Button btnGPJE0;
	private Button btnGPJEX;
	private Button btnGPJE;

	private Button butKJ;
	private Button butGJ;

	private EditText etGZHFSJ;

	private EditText etGPJE0;

	private EditText etGPJE;
	private EditText etGPJEX;
	

	private Button btn10minDW;
	private TextView editText505;

	/**
	 * Shared between dialogs. btnXGLZ stores the etXGLZ value ×10 for showselectdlg, and bwgtj
	 * stores 0xffff to make showselectdlg write the mode instead. butKJ, butGJ and bre store 2, 1
	 * and 2 for the confirm dialogs. Whichever button opened the last dialog decides how its
	 * answer is sent.
	 */
	private int inputvar = 0;
	private EditText editText50_5;

	private EditText et10minDW;

	private Button bu_BNT_GPJE;

	private EditText mydate;

	private EditText mytime;

	Button btnBack;

	TextView tvHead;

	/**
	 * Payload of the pending write, shared by every button and switch below. The largest block
	 * staged here is 15 registers, or 30 bytes.
	 * Both listeners share this one buffer and its length and address, so each write overwrites
	 * the previous one.
	 * Each 16-bit register takes two bytes here, so wirtelen counts registers, not bytes: three
	 * registers fill bytes 0 to 5.
	 * wirtebuf, wirtelen and wirteaddr must be set before a WriteThread starts, since the thread
	 * reads them.
	 */
	private byte[] wirtebuf = new byte[1024];
	private int wirtelen = 0;//写入变量的长度
	private int wirteaddr = 0;//写入地址
	
	//重置按钮
	private Button bre=null;
	private Button bdata=null;
	private Button btime=null;
	private Button bbok=null;
	/**
	 * A single Calendar taken when the activity object is made and never advanced. The date and
	 * time fields below, and the second sent by btime and bdata, come from that moment until a
	 * read or a picker replaces them.
	 */
	private Calendar cdar = Calendar.getInstance();
	
	private int mYear=cdar.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from zero, so January gives 0 and is stored as 1.
	 * Calendar.MONTH is zero-based; the +1 makes mMonth 1-based for display.
	 */
	private int mMonth=cdar.get(Calendar.MONTH)+1;
	private int mDay=cdar.get(Calendar.DAY_OF_MONTH);
	
	private int hourOfDay = cdar.get(Calendar.HOUR_OF_DAY);
	private int minute = cdar.get(Calendar.MINUTE);
	private int sec= cdar.get(Calendar.SECOND);
	/**
	 * Country code from the low byte of register 0x77B2, set at the start of each ReadThread run;
	 * it is -1 until the first successful read. It picks which blocks ReadThread reads, which
	 * block bbok sends, and where what 3 shows its first value. The codes tested are 1, 2, 3, 5,
	 * 6, 8, 12, 14, 72 and 100 to 105.
	 */
	private int country = -1;//判断国家变量
	private boolean writeOnCheck=true;
	
	private RadioGroup radio_Italy; //意大利开关机
	
	private RadioGroup radio; //设置界面radiogroup

	private boolean firstSpinner = true;
	private MainActivity mymain = new MainActivity();

       /*
        * 只有 writeOnCheck==true 时才写入 30240
        */
       private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(RadioGroup group, int checkedId) {
                     int id = radio.getCheckedRadioButtonId();
                     // When writeOnCheck is false, checking a button changes only the screen and
                     // sends nothing.
                     if(writeOnCheck){
                    switch(id){
                     // 0x7620 is register 30240, which ReadThread reads for what 0x6a. There 0xA2
                     // checks radio4600 and 0xA1 checks radio4990, the same pairing written here.
                     // Both cases use WriteThread, so a success also runs showorhideWG on
                     // wirtebuf[3].
                     case R.id.radio4600:
                           wirtebuf[0] = (byte) 0x00;
                           wirtebuf[1] = (byte) 0xa2;
                           wirtelen = 1;
                           wirteaddr = 0x7620;
                           WriteThread w4600 = new WriteThread();
                           w4600.start();
                    break;
                     case R.id.radio4990:
                    	 wirtebuf[0] = (byte) 0x00;
                         wirtebuf[1] = (byte) 0xa1;
                         wirtelen = 1;
                         wirteaddr = 0x7620;
                         WriteThread w4990 = new WriteThread();
                           w4990.start();
                     break;
                     default:
                     break;
                     }                    
                     }
                            
              }      
       };
       
       /*
	 * 意大利开关机，写入地址:5104
	 */
    private RadioGroup.OnCheckedChangeListener listen_Italy = new RadioGroup.OnCheckedChangeListener() {
    		
    		@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	// This listener has no writeOnCheck test, so every change of radio_Italy starts a
		    	// write. That includes a check made by mHandler when it shows the value read for
		    	// what 7.
		    	int id = radio_Italy.getCheckedRadioButtonId();
		        switch(id){
		         case R.id.radio0:
		               wirtebuf[0] = (byte) 0x00;
		               wirtebuf[1] = (byte) 0x00;
		               wirtelen = 1;
		               // 0x13f0 is the eighth register of the block read from 0x13E9 for what 7
		               // (0x13E9 + 7). There 0 selects radio0 and 1 selects radio1, the two values
		               // written here.
		               wirteaddr = 0x13f0;
		               WriteThread w = new WriteThread();
		               w.start();
		        break;
		         case R.id.radio1:
		               wirtebuf[0] = (byte) 0x00;
		               wirtebuf[1] = (byte) 0x01;
		               wirtelen = 1;
		               wirteaddr = 0x13f0;
		               WriteThread w1990 = new WriteThread();
		               w1990.start();
		        break;
		         default:
		        	 break;
		         } 
	
		}
        	
    	};
	
	// 点击时隐藏软键盘并弹出对应的对话框
	private final class MyOnClickListener implements View.OnClickListener {
		/**
		 * pointId holds the id of the EditText the listener is set on. onCreateDialog uses it as
		 * the dialog id, so editText4 opens the date picker and editText5 the time picker.
		 */
		private int pointId;

		public MyOnClickListener(int id) {
			this.pointId = id;

		}
		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden before the picker opens so that it does not stay up
			// behind the dialog.
			hideIM(v);
			showDialog(pointId);		
		}
	}
	/**
	 * Same as MyOnClickListener, but it fires only when the field gains focus; losing focus opens
	 * nothing.
	 */
	private final class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		private int pointId;	
		public MyOnFocusChangeListener(int id) {
			this.pointId = id;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){
				hideIM(v);
				showDialog(pointId);
			}	
		}
	}

	// 消息变量
	/**
	 * These are the what codes posted to mHandler. Codes 5 and 6 are also matched as literal
	 * values in the handler, and SET_RESULT has two branches there, so a message with any of
	 * those codes runs two branches.
	 * SET_RESULT messages carry arg1 1 for success or 2 for failure, with the text in obj.
	 */
	static class HandleMsg {
		static int XGLZ = 6;
		static int DJHF = 1;
		/**
		 * The what value WriteThread and WriteOnlyThread send with their write result.
		 */
		static int SET_RESULT = 77;
		static int DXJC = 5;

		static int MODBUS = 800;

		static int FDLBC = 801;
		static int XGLKG = 802;
		static int LGLKW = 803;
		static int KWBL = 804;
	}

	/**
	 * 写入数据，结果通过 arg2 返回（1 成功，2 失败）
	 * Runs the write off the UI thread and reports through mHandler with what 77: arg2 1 with the
	 * success text, or arg2 2 with the error text.
	 */
	public class WriteOnlyThread extends Thread {

		@Override
		public void run() {
			// No read-back follows, unlike WriteThread. The status goes in arg2, so the first
			// SET_RESULT branch in mHandler, which tests arg1, does nothing for these writes.
			try {
				if (Bgservice.writedata(wirteaddr, wirtelen, wirtebuf)) {
					Message msg = new Message();
					msg.what = HandleMsg.SET_RESULT;
					msg.arg2 = 1;
					msg.obj = getString(R.string.SET_SUCC).toString();
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = HandleMsg.SET_RESULT;
					msg.arg2 = 2;
					msg.obj = getString(R.string.SET_ERROR).toString();
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the no-title feature are set before setContentView, because
		// requestWindowFeature must come before the content is set or Android throws.
		setTheme(R.style.AppBaseTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_runparam);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		timer = new Timer();
		
		spinner = (Spinner) findViewById(R.id.spinnerGLYS);
		bRefresh = (Button) findViewById(R.id.btnRunParamRefresh);
		bglys = (Button) findViewById(R.id.btnGLYS);
		bwgtj = (Button) findViewById(R.id.btnWGXZ);

		btnBack = (Button) findViewById(R.id.btnBack);
		tvHead = (TextView) findViewById(R.id.tvHead);

		tvHead.setText(getString(R.string.T_RUNPARAM));

		sbDXJC = (SlipButton) findViewById(R.id.sbDXJC);
		tvDXJC = (TextView) findViewById(R.id.tvDXJC);

		etDJSJ = (EditText) findViewById(R.id.etDJSJ);
		btnDJSJ = (Button) findViewById(R.id.btnDJSJ);

		etGZHFSJ = (EditText) findViewById(R.id.etGZHFSJ);
		btnGZHFSJ = (Button) findViewById(R.id.btnGZHFSJ);

		etXGLZ = (EditText) findViewById(R.id.etXGLZ);
		btnXGLZ = (Button) findViewById(R.id.btnXGLZ);
		mydate=(EditText) findViewById(R.id.editText4);
		mytime=(EditText) findViewById(R.id.editText5);
		bre=(Button) findViewById(R.id.button7);
		bwgbl=(Button) findViewById(R.id.button9);
		tv_RUN_XGLZ= (TextView) findViewById(R.id.tv_RUN_XGLZ);
		editText50_5 = (EditText) findViewById(R.id.editText50_5);
		editText505 = (TextView) findViewById(R.id.editText505);
		tvQPJE = (TextView) findViewById(R.id.tvQPJE);
		sbQPJE = (SlipButton) findViewById(R.id.sbQPJE);
		etGPJE = (EditText) findViewById(R.id.etGPJE);
		btnGPJE = (Button) findViewById(R.id.btnGPJE);
		etGPJEX = (EditText) findViewById(R.id.etGPJEX);
		btnGPJEX = (Button) findViewById(R.id.btnGPJEX);
		
		textView11 = (TextView) findViewById(R.id.textView11);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView40 = (TextView) findViewById(R.id.textView40);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView15 = (TextView) findViewById(R.id.textView15);
		textView16 = (TextView) findViewById(R.id.textView16);
		// These three fields, and et10minDW, drop any third digit after the point as it is typed;
		// see setPricePoint.
		setPricePoint(etXGLZ,2);
		setPricePoint(etGPJE,2);
		setPricePoint(etGPJEX,2);
		
		// Both pickers open on click and on focus, so the date and time fields are never edited as
		// text. The picked values go to mYear, mMonth, mDay, hourOfDay and minute, which btime and
		// bdata send.
		mydate.setOnClickListener(new MyOnClickListener(mydate.getId()));
		mytime.setOnClickListener(new MyOnClickListener(mytime.getId()));
		mydate.setOnFocusChangeListener(new MyOnFocusChangeListener(mydate.getId()));
		mytime.setOnFocusChangeListener(new MyOnFocusChangeListener(mytime.getId()));
		
		
		bdata=(Button) findViewById(R.id.button5);
		btime=(Button) findViewById(R.id.button6);
		bbok=(Button) findViewById(R.id.button53);
		etKWBL = (EditText) findViewById(R.id.etKWBL);
		btnKWBL = (Button) findViewById(R.id.btnKWBL);
		btnKWBL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scaled by 10 into one register at 5009 (0x1391), the register ReadThread reads
				// for KWBL and shows at 0.1 per unit. For example, 12.3 becomes 123, sent as bytes
				// 0x00 and 0x7B.
				String sRet = etKWBL.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)){
					float i =Float.parseFloat(sRet);
					int num =(int)(i*10);
					Log.v("数值",i+","+num);
					wirtebuf[0]=(byte) (num/0x100);
					wirtebuf[1]=(byte) (num%0x100);
					wirtelen = 1;
					wirteaddr = 5009;

					new WriteThread().start(); 
				}else{
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});
		tvLGLKW = (TextView) findViewById(R.id.tvLGLKW);
		sbLGLKW = (SlipButton) findViewById(R.id.sbLGLKW);
		// On sends 0x00AA and off sends 0x0055 to 5008 (0x1390); the LGLKW branch reads that
		// register with the same meaning. The label changes right away, before the write's result,
		// and the SET_RESULT branch later shows or hides ly_KWBL.
		sbLGLKW.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					tvLGLKW.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				} else {
					tvLGLKW.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				}
				wirtelen = 1;
				wirteaddr = 5008;
				
				new WriteThread().start(); 
				
			}
		});

		tvXGLKG = (TextView) findViewById(R.id.tvXGLKG);
		sbXGLKG = (SlipButton) findViewById(R.id.sbXGLKG);
		// Same 0x00AA on, 0x0055 off pairing at 0x79BF. That register is also the second of the
		// three that showselectdlg writes from 0x79BE, always as 0x00AA.
		sbXGLKG.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					tvXGLKG.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				} else {
					tvXGLKG.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				}
				wirtelen = 1;
				wirteaddr = 0x79bf;
				
				new WriteThread().start(); 
				
			}
		});
		
		
		
		butKJ=(Button) findViewById(R.id.butKJ);
		butKJ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// inputvar 2 makes showselectshutorstart1 send 0x00CF to 5005 when YES is pressed;
				// butGJ's value 1 sends 0x00CE.
				inputvar = 2;
				showselectshutorstart1(getString(R.string.btnTextOK).toString()+getString(R.string.RUN_KJ).toString()+"?");
					
			}
		});
		butGJ=(Button) findViewById(R.id.butGJ);
		butGJ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputvar = 1;
				showselectshutorstart1(getString(R.string.btnTextOK).toString()+getString(R.string.RUN_GJ).toString()+"?");

					
			}
		});
		
		

		etFDLBC = (EditText) findViewById(R.id.etFDLBC);
		btnFDLBC = (Button) findViewById(R.id.btnFDLBC);

		btnFDLBC.setOnClickListener(new View.OnClickListener() {
			String sRet;
			@Override
			public void onClick(View v) {
				// The value goes to 30036 (0x7554) through WriteOnlyThread, so no read-back
				// follows. Negative numbers become 16-bit two's complement: -100 + 65536 = 65436,
				// sent as bytes 0xFF and 0x9C. Only the low 16 bits survive the byte casts, so
				// 70000 is sent as 4464.
				sRet = ((EditText) findViewById(R.id.etFDLBC)).getText().toString();
				if (sRet.matches(StringUtils.INTEGER)) {
					// Empty text, or text that is not an integer (a lone minus), is turned away.
					int i = Integer.parseInt(sRet);
					if (i >= 0) {
						wirtebuf[0] = (byte) (i / 0x100);
						wirtebuf[1] = (byte) (i % 0x100);
					} else {
						i = i + 65536;
						wirtebuf[0] = (byte) (i / 0x100);
						wirtebuf[1] = (byte) (i % 0x100);
					}
					wirtelen = 1;
					wirteaddr = 30036;

					new WriteOnlyThread().start();
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});

		etModbus = (EditText) findViewById(R.id.etModbus);
		btnModbus = (Button) findViewById(R.id.btnModbus);

		btnModbus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 地址设置
				String sRet = ((EditText) findViewById(R.id.etModbus)).getText().toString();
				// Only the low byte of the number is kept, with the high byte 0, so 300 is sent as
				// 44. 30034 is 0x7552, the register read for what 800. A success runs the address
				// step in the second SET_RESULT branch.
				if (sRet.matches(StringUtils.INTEGER)) {
					int i = Integer.parseInt(sRet);
					wirtebuf[0] = 00;
					wirtebuf[1] = (byte) i;
					wirtelen = 1;
					wirteaddr = 30034;

					new WriteOnlyThread().start();
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});
		
		


		tv10minGY = (TextView) findViewById(R.id.tv10minGY);
		sb10minGY = (SlipButton) findViewById(R.id.sb10minGY);
		sb10minGY.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// This switch uses the reverse pairing: on sends 0x0055 and off sends 0x00AA to
				// 5135 (0x140F). What 101 reads it back with 0xAA as off, and the SET_RESULT
				// branch shows ly_10minDW when the switch is on.
				if (CheckState) {
					tv10minGY.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				} else {
					tv10minGY.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				}
				wirtelen = 1;
				wirteaddr = 5135;
				
				new WriteThread().start(); 
				
			}
		});
		
		 et10minDW = (EditText) findViewById(R.id.et10minDW);
		 btn10minDW = (Button) findViewById(R.id.btn10minDW);
		 setPricePoint(et10minDW,2);
		 btn10minDW.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scaled by 10 into 5127 (0x1407), which ReadThread turns back into st10minDW at
				// 0.1 per unit. For example, 5.5 becomes 55, sent as bytes 0x00 and 0x37.
				String sRet = et10minDW.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)){
					float i =Float.parseFloat(sRet);
					int num =(int)(i*10);
					Log.v("数值",i+","+num);
					wirtebuf[0]=(byte) (num/0x100);
					wirtebuf[1]=(byte) (num%0x100);
					wirtelen = 1;
					wirteaddr = 5127;

					new WriteThread().start(); 
				}else{
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
				
			}
		});
		tvHSHJ = (TextView) findViewById(R.id.tvHSHJ);
		sbHSHJ = (SlipButton) findViewById(R.id.sbHSHJ);
		sbHSHJ.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// 0x0055 on and 0x00AA off at 5136 (0x1410), read back for what 103. The row
				// ly_GZHQXL follows the switch both there and in the SET_RESULT branch.
				if (CheckState) {
					tvHSHJ.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				} else {
					tvHSHJ.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				}
				wirtelen = 1;
				wirteaddr = 5136;
				
				new WriteThread().start(); 
				
			}
		});
		etGZHQXL = (EditText) findViewById(R.id.etGZHQXL);
		btnGZHQXL = (Button) findViewById(R.id.btnGZHQXL);
		btnGZHQXL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scaled by 100 into 5132 (0x140C), the inverse of the 0.01 step ReadThread
				// applies before posting 0x6d. For example, 1.5 becomes 150, sent as bytes 0x00
				// and 0x96.
				String sRet = etGZHQXL.getText().toString();
				
				if (sRet.matches(StringUtils.DECIMAL)){
					float i =Float.parseFloat(sRet);
					int num =(int)(i*100);
					Log.v("数值",i+","+num);
					wirtebuf[0]=(byte) (num/0x100);
					wirtebuf[1]=(byte) (num%0x100);
					wirtelen = 1;
					wirteaddr = 5132;

					new WriteThread().start(); 
				}else{
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});
		
		etGPJE0 = (EditText) findViewById(R.id.etGPJE0);
		btnGPJE0 = (Button) findViewById(R.id.btnGPJE0);
		setPricePoint(et10minDW,2);
		
		btnGPJE0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scaled by 100 into 5133 (0x140D), read back at 0.01 for what 0x68. The byte
				// casts keep only the low 16 bits, so 700 becomes 70000 and is sent as 4464.
				String sRet = etGPJE0.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)){
					float i =Float.parseFloat(sRet);
					int num =(int)(i*100);
					Log.v("数值",i+","+num);
					wirtebuf[0]=(byte) (num/0x100);
					wirtebuf[1]=(byte) (num%0x100);
					wirtelen = 1;
					wirteaddr = 5133;

					new WriteThread().start(); 
				}else{
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});
		tvDRM = (TextView) findViewById(R.id.tvDRM);
		sbDRM = (SlipButton) findViewById(R.id.sbDRM);
		sbDRM.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// 0x0055 on and 0x00AA off at 0x7A2B, the register read back for what 0x69.
				if (CheckState) {
					tvDRM.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				} else {
					tvDRM.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				}
				wirtelen = 1;
				wirteaddr = 0x7A2B;
				
				new WriteThread().start(); 
				
			}
		});
		
		radio=(RadioGroup) findViewById(R.id.radio5K_D);
		// The listeners are attached before the first read, so the checks mHandler makes from read
		// data reach them. For radio, the writeOnCheck flag keeps those checks from sending
		// anything.
		radio.setOnCheckedChangeListener(listen);
		
		radio_Italy=(RadioGroup) findViewById(R.id.radio_Italy);
		radio_Italy.setOnCheckedChangeListener(listen_Italy);
		
		
		tvGYJE = (TextView) findViewById(R.id.tvGYJE);
		sbGYJE = (SlipButton) findViewById(R.id.sbGYJE);
		sbGYJE.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// 0x0055 on and 0x00AA off at 0x7A86. What 0x6b and the SET_RESULT branch show or
				// hide the four wActiveVolt rows and the ly_BNT_GPJE row together with this
				// switch.
				if (CheckState) {
					tvGYJE.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				} else {
					tvGYJE.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				}
				wirtelen = 1;
				wirteaddr = 0x7A86;
				
				new WriteThread().start(); 
				
			}
		});

		bu_BNT_GPJE=(Button) findViewById(R.id.bu_BNT_GPJE);
		bu_BNT_GPJE.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes four registers from 0x7A82 in the order what 0x6c reads them, each field
				// ×10 through setvalue; the first value comes from a TextView. A field that is not
				// a decimal is sent as 0 instead of being refused.
				String sRet = "";
				
				sRet = ((TextView)findViewById(R.id.tvwActiveVoltV2i)).getText().toString();
				setvalue(sRet, 0,10);
				sRet = ((EditText)findViewById(R.id.etwActiveVoltV1i)).getText().toString();
				setvalue(sRet, 1,10);
				sRet = ((EditText)findViewById(R.id.etwActiveVoltV1S)).getText().toString();
				setvalue(sRet, 2,10);
				sRet = ((EditText)findViewById(R.id.etwActiveVoltV2S)).getText().toString();
				setvalue(sRet, 3,10);
				
				
				wirtelen = 4;
				wirteaddr = 0x7A82;
				
				new WriteOnlyThread().start();
			}
		});
		
		btnGPJEX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scaled by 100 into 0x79C1. ReadThread reads that register only for country 12
				// and shows it rounded to one decimal through totalMoney.
				String sRet = etGPJEX.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)){
					float i =Float.parseFloat(sRet);
					int num =(int)(i*100);
					Log.v("数值",i+","+num);
					wirtebuf[0]=(byte) (num/0x100);
					wirtebuf[1]=(byte) (num%0x100);
					wirtelen = 1;
					wirteaddr = 0x79C1;

					new WriteThread().start(); 
				}else{
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});
		
		
		btnGPJE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scaled by 100 into 5134 (0x140E), read back at 0.01 for what 0x208, which
				// ReadThread posts only for countries 6, 8 and 12.
				String sRet = etGPJE.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)) {
					float i = Float.parseFloat(sRet);
					int num = (int) (i * 100);

					wirtebuf[0] = (byte) (num / 0x100);
					wirtebuf[1] = (byte) (num % 0x100);
					wirtelen = 1;
					wirteaddr = 5134;

					new WriteThread().start();
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}

		});

		bbok.setOnClickListener(new View.OnClickListener() {
			String sRet;
			
			@Override
			public void onClick(View v) {
				// Sends the block for the current mode and country. setvalue puts field n into
				// bytes 2n and 2n+1, so a field's position is its register offset from wirteaddr.
				// In any mode other than 0xA3 and 0xA4, nothing is staged.
				if ((wgtj&0xff)==0xA3){
					if (country==3){
						// Country 3 in mode 0xA3: six registers at 5064 (0x13C8), the block read
						// for what 6. The fourth field is ×1000 and the rest ×10, the same steps
						// the handler divides by.
						sRet = ((EditText)findViewById(R.id.editText_powerA)).getText().toString();
						setvalue(sRet, 0,10);
						sRet = ((EditText)findViewById(R.id.editText_powerB)).getText().toString();
						setvalue(sRet, 1,10);
						sRet = ((EditText)findViewById(R.id.editText_powerC)).getText().toString();
						setvalue(sRet, 2,10);
						sRet = ((EditText)findViewById(R.id.editText_pf)).getText().toString();
						setvalue(sRet, 3,1000);
						sRet = ((EditText)findViewById(R.id.editText_Uin)).getText().toString();
						setvalue(sRet, 4,10);
						sRet = ((EditText)findViewById(R.id.editText_Uout)).getText().toString();
						setvalue(sRet, 5,10);
						
						wirtelen = 6;
						wirteaddr = 5064;
					}else {
						// Other countries in mode 0xA3: ten registers at 0x7A78, the block read
						// for what 4 and re-read after every WriteThread. Positions 2, 3 and 7 are
						// ×1000, matching the 0.001 step the handler uses for them.
						sRet = ((EditText)findViewById(R.id.editText18)).getText().toString();
						setvalue(sRet, 0,10);
						sRet = ((EditText)findViewById(R.id.editText19)).getText().toString();
						setvalue(sRet, 1,10);
						sRet = ((EditText)findViewById(R.id.editText20)).getText().toString();
						setvalue(sRet, 2,1000);
						sRet = ((EditText)findViewById(R.id.editText30)).getText().toString();
						setvalue(sRet, 3,1000);
						sRet = ((EditText)findViewById(R.id.editText21)).getText().toString();
						setvalue(sRet, 4,10);
						sRet = ((EditText)findViewById(R.id.editText22)).getText().toString();
						setvalue(sRet, 5,10);
						sRet = ((EditText)findViewById(R.id.editText23)).getText().toString();
						setvalue(sRet, 6,10);
						sRet = ((EditText)findViewById(R.id.editText24)).getText().toString();
						setvalue(sRet, 7,1000);
						sRet = ((EditText)findViewById(R.id.editText25)).getText().toString();
						setvalue(sRet, 8,10);
						sRet = ((EditText)findViewById(R.id.editText26)).getText().toString();
						setvalue(sRet, 9,10);
						
						wirtelen = 10;
						wirteaddr = 0x7A78;
					}
				}
				if ((wgtj&0xff)==0xA4){
					if (country == 3) {
						// Country 3 in mode 0xA4: seven registers at 5097 (0x13E9). The eighth
						// register of the block the handler reads, 0x13F0, is written on its own
						// by listen_Italy.
						sRet = ((EditText)findViewById(R.id.editText_V1i)).getText().toString();
						setvalue(sRet, 0,1000);
						sRet = ((EditText)findViewById(R.id.editText_V2i)).getText().toString();
						setvalue(sRet, 1,1000);
						sRet = ((EditText)findViewById(R.id.editText_V1s)).getText().toString();
						setvalue(sRet, 2,1000);
						sRet = ((EditText)findViewById(R.id.editText_V2s)).getText().toString();
						setvalue(sRet, 3,1000);
						sRet = ((EditText)findViewById(R.id.editText_qu_max)).getText().toString();
						setvalue(sRet, 4,1000);
						sRet = ((EditText)findViewById(R.id.editText_qu_Pin)).getText().toString();
						setvalue(sRet, 5,10);
						sRet = ((EditText)findViewById(R.id.editText_qu_Pout)).getText().toString();
						setvalue(sRet, 6,10);
						
						wirtelen = 7;
						wirteaddr = 5097;
					} else if(country==5){
						// Country 5 in mode 0xA4: eight registers at 5115 (0x13FB), all ×10, the
						// block read for what 5.
						sRet = ((EditText)findViewById(R.id.editText_Lower)).getText().toString();
						setvalue(sRet, 0,10);
						sRet = ((EditText)findViewById(R.id.editText_Upper)).getText().toString();
						setvalue(sRet, 1,10);
						sRet = ((EditText)findViewById(R.id.editText_U1Limit)).getText().toString();
						setvalue(sRet, 2,10);
						sRet = ((EditText)findViewById(R.id.editText_U2Limit)).getText().toString();
						setvalue(sRet, 3,10);
						sRet = ((EditText)findViewById(R.id.editText_Hysteresis)).getText().toString();
						setvalue(sRet, 4,10);
						sRet = ((EditText)findViewById(R.id.editText_Ind)).getText().toString();
						setvalue(sRet, 5,10);
						sRet = ((EditText)findViewById(R.id.editText_Cap)).getText().toString();
						setvalue(sRet, 6,10);
						sRet = ((EditText)findViewById(R.id.editText_QMAX)).getText().toString();
						setvalue(sRet, 7,10);
						
						wirtelen = 8;
						wirteaddr = 5115;
					}else if(country==12){//荷兰
						Log.v("国家", "荷兰");
						editText505.setVisibility(View.INVISIBLE);
						editText50_5.setVisibility(View.VISIBLE);
						
						// Country 12: seven registers at 5088 (0x13E0). Positions 1 and 2 take
						// editText6 and editText40, the reverse of their order in the 0x7A3C
						// block.
						sRet = editText50_5.getText().toString();
						setvalue(sRet, 0,10);
						sRet = ((EditText)findViewById(R.id.editText6)).getText().toString();
						setvalue(sRet, 1,10);
						sRet = ((EditText)findViewById(R.id.editText40)).getText().toString();
						setvalue(sRet, 2,10);
						sRet = ((EditText)findViewById(R.id.editText7)).getText().toString();
						setvalue(sRet, 3,10);
						sRet = ((EditText)findViewById(R.id.editText8)).getText().toString();
						setvalue(sRet, 4,10);
						sRet = ((EditText)findViewById(R.id.editText9)).getText().toString();
						setvalue(sRet, 5,10);
						sRet = ((EditText)findViewById(R.id.editText10)).getText().toString();
						setvalue(sRet, 6,10);
						
						if (((RadioGroup) findViewById(R.id.radioGroupqx)).getCheckedRadioButtonId() == R.id.radioA) {
							wirtebuf[28] = 0;
							wirtebuf[29] = 0;//A区
						}else{
							wirtebuf[28] = 0;
							wirtebuf[29] = 1;
						}
						
						wirtelen = 7;
						wirteaddr = 5088;
					}else if(country==1||country==72||country==2){//德国,卢森堡
						Log.v("国家", "德国,卢森堡");
						editText505.setVisibility(View.INVISIBLE);
						editText50_5.setVisibility(View.VISIBLE);
						// Countries 1, 72 and 2: fifteen registers at 0x7A3C, the block what 3
						// decodes. Fields fill positions 0 to 13, with position 11 ×1000 and the
						// rest ×10. The region choice is register 14, in bytes 28 and 29: 0 for
						// radioA, 1 otherwise.
						sRet = editText50_5.getText().toString();
						setvalue(sRet, 0,10);
						sRet = ((EditText)findViewById(R.id.editText40)).getText().toString();
						setvalue(sRet, 1,10);
						sRet = ((EditText)findViewById(R.id.editText7)).getText().toString();
						setvalue(sRet, 2,10);
						sRet = ((EditText)findViewById(R.id.editText6)).getText().toString();
						setvalue(sRet, 3,10);
						sRet = ((EditText)findViewById(R.id.editText8)).getText().toString();
						setvalue(sRet, 4,10);
						sRet = ((EditText)findViewById(R.id.editText9)).getText().toString();
						setvalue(sRet, 5,10);
						sRet = ((EditText)findViewById(R.id.editText10)).getText().toString();
						setvalue(sRet, 6,10);
						sRet = ((EditText)findViewById(R.id.editText11)).getText().toString();
						setvalue(sRet, 7,10);
						sRet = ((EditText)findViewById(R.id.editText12)).getText().toString();
						setvalue(sRet, 8,10);
						sRet = ((EditText)findViewById(R.id.editText13)).getText().toString();
						setvalue(sRet, 9,10);
						sRet = ((EditText)findViewById(R.id.editText14)).getText().toString();
						setvalue(sRet, 10,10);
						sRet = ((EditText)findViewById(R.id.editText15)).getText().toString();
						setvalue(sRet, 11,1000);
						sRet = ((EditText)findViewById(R.id.editText16)).getText().toString();
						setvalue(sRet, 12,10);
						sRet = ((EditText)findViewById(R.id.editText17)).getText().toString();
						setvalue(sRet, 13,10);
						
						if (((RadioGroup) findViewById(R.id.radioGroupqx)).getCheckedRadioButtonId() == R.id.radioA) {
							wirtebuf[28] = 0;
							wirtebuf[29] = 0;//A区
						}else{
							wirtebuf[28] = 0;
							wirtebuf[29] = 1;
						}
						
						wirtelen = 15;
						wirteaddr = 0x7A3C;
					}else {
						Log.v("国家", "其他");
						
						editText505.setVisibility(View.VISIBLE);
						editText50_5.setVisibility(View.INVISIBLE);
						
						// Every other country: the same fifteen-register layout at 0x7A3C, except
						// that the first value comes from editText505 and the two first-value
						// views swap visibility.
						sRet = editText505.getText().toString();
						setvalue(sRet, 0,10);
						sRet = ((EditText)findViewById(R.id.editText40)).getText().toString();
						setvalue(sRet, 1,10);
						sRet = ((EditText)findViewById(R.id.editText7)).getText().toString();
						setvalue(sRet, 2,10);
						sRet = ((EditText)findViewById(R.id.editText6)).getText().toString();
						setvalue(sRet, 3,10);
						sRet = ((EditText)findViewById(R.id.editText8)).getText().toString();
						setvalue(sRet, 4,10);
						sRet = ((EditText)findViewById(R.id.editText9)).getText().toString();
						setvalue(sRet, 5,10);
						sRet = ((EditText)findViewById(R.id.editText10)).getText().toString();
						setvalue(sRet, 6,10);
						sRet = ((EditText)findViewById(R.id.editText11)).getText().toString();
						setvalue(sRet, 7,10);
						sRet = ((EditText)findViewById(R.id.editText12)).getText().toString();
						setvalue(sRet, 8,10);
						sRet = ((EditText)findViewById(R.id.editText13)).getText().toString();
						setvalue(sRet, 9,10);
						sRet = ((EditText)findViewById(R.id.editText14)).getText().toString();
						setvalue(sRet, 10,10);
						sRet = ((EditText)findViewById(R.id.editText15)).getText().toString();
						setvalue(sRet, 11,1000);
						sRet = ((EditText)findViewById(R.id.editText16)).getText().toString();
						setvalue(sRet, 12,10);
						sRet = ((EditText)findViewById(R.id.editText17)).getText().toString();
						setvalue(sRet, 13,10);
						if (((RadioGroup) findViewById(R.id.radioGroupqx)).getCheckedRadioButtonId() == R.id.radioA) {
							wirtebuf[28] = 0;
							wirtebuf[29] = 0;//A区
						}else{
							wirtebuf[28] = 0;
							wirtebuf[29] = 1;
						}
						
						wirtelen = 15;
						wirteaddr = 0x7A3C;
					}
				}
				
				// only a curve mode (0xA3, 0xA4) has a block to write
				if ((wgtj&0xff)==0xA3 || (wgtj&0xff)==0xA4)
					new WriteOnlyThread().start();
				
			}
		});
		
		bwgbl.setOnClickListener(new View.OnClickListener() {
			String sRet;
			
			@Override
			public void onClick(View v) {
				// Accepts -60 to 60, scales by 10 and stores negatives as 16-bit two's complement:
				// -12.5 gives -125 + 65536 = 65411, sent as bytes 0xFF and 0x83. 0x7A27 is the
				// fourth register of the block read for what 2, which decodes it back as signed at
				// 0.1.
				float fValue;
				sRet = ((EditText) findViewById(R.id.editText52))
						.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)) {

					fValue = Float.valueOf(sRet);
					if (fValue <= 0){
					if (fValue< -60 ) {
						showdaginfo(getString(R.string.RUN_WGBL).toString());
						return;
					}
					// Zero also takes this branch. 65536 is still sent as 0x0000, because the byte
					// casts keep only the low 16 bits.
					fValue = fValue *10 + 65536;
					}
					else{
						if (fValue> 60 ) {
							showdaginfo(getString(R.string.RUN_WGBL).toString());
							return;
						}
						fValue = fValue *10;
					}
					
					wirtebuf[0] = (byte) (fValue / 0x100);
					wirtebuf[1] = (byte) (fValue % 0x100);
					wirtelen = 1;
					wirteaddr = 0x7A27;
					new WriteOnlyThread().start();
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}

			}
		});
		bre.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// showselectshutorstart does not read inputvar; its write is always 0x00AA to
				// 20042.
				inputvar = 2;//恢复出厂设置
				showselectshutorstart(getString(R.string.Factory_Reset).toString()+"?");
				
			}		
		});
		
		//时间设置
		btime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Six registers from 0x1387: year, month, day, hour, minute and second, each high
				// byte first. For example, 2024 becomes 0x07, 0xE8. Month is 1-based because the
				// field holds Calendar.MONTH + 1.
				wirtebuf[0]= (byte) (mYear/0x100);
				wirtebuf[1]= (byte) (mYear%0x100);
				wirtebuf[2]= (byte) (mMonth/0x100);
				wirtebuf[3]= (byte) (mMonth%0x100);
				wirtebuf[4]= (byte) (mDay/0x100);
				wirtebuf[5]= (byte) (mDay%0x100);
				wirtebuf[6]= (byte) (hourOfDay/0x100);
				wirtebuf[7]= (byte) (hourOfDay%0x100);
				wirtebuf[8]= (byte) (minute/0x100);
				wirtebuf[9]= (byte) (minute%0x100);
				
				// cdar is never moved forward, so this is the second at which the activity object
				// was made, not the current one.
				sec=cdar.get(Calendar.SECOND);
				wirtebuf[10]= (byte) (sec/0x100);
				wirtebuf[11]= (byte) (sec%0x100);
				
				
				wirtelen = 6;
				wirteaddr = 0x1387;
				
				new WriteOnlyThread().start();
				}
		});
		
		//日历设置
		bdata.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stages and sends the same six registers as btime, so either button sends the
				// picked date and the picked time together.
				wirtebuf[0]= (byte) (mYear/0x100);
				wirtebuf[1]= (byte) (mYear%0x100);
				wirtebuf[2]= (byte) (mMonth/0x100);
				wirtebuf[3]= (byte) (mMonth%0x100);
				wirtebuf[4]= (byte) (mDay/0x100);
				wirtebuf[5]= (byte) (mDay%0x100);
				wirtebuf[6]= (byte) (hourOfDay/0x100);
				wirtebuf[7]= (byte) (hourOfDay%0x100);
				wirtebuf[8]= (byte) (minute/0x100);
				wirtebuf[9]= (byte) (minute%0x100);
				
				sec =cdar.get(Calendar.SECOND);
				wirtebuf[10]= (byte) (sec/0x100);
				wirtebuf[11]= (byte) (sec%0x100);
				
				
				wirtelen = 6;
				wirteaddr = 0x1387;
				
				new WriteOnlyThread().start();
				}
		});

		btnXGLZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				float fValue;
				String sRet = etXGLZ.getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)) {
					fValue = Float.valueOf(sRet);
					// Country 14 allows up to 110, except on the one device type compared by name,
					// which keeps 0 to 100 like every other country. mHandler's 0xE branch picks
					// the matching label with the same test.
					if (country==14) {
						if (BankApp.bgserver.sDevType.equals("SG6K-D")) {
							if (fValue > 100 || fValue < 0) {
								showdaginfo(getString(R.string.RUN_XGL).toString());
								return;
							}
						}else{
							if (fValue > 110 || fValue < 0) {
								showdaginfo(getString(R.string.RUN_XGLZ_ZH).toString());
								return;
							}
						}
					}else{
						if (fValue > 100 || fValue < 0) {
							showdaginfo(getString(R.string.RUN_XGL).toString());
							return;
						}
					}
					
					
					// The value ×10 goes into inputvar, so 50.5 becomes 505. It is sent only after
					// showselectdlg is answered.
					inputvar = (int) (fValue * 10);

					showselectdlg(getString(R.string.RUN_YGDDBC).toString());

				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});

		btnGZHFSJ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 故障恢复时间
				String sRet = etGZHFSJ.getText().toString();
				// Range 30 to 900, one register at 0x77B5. That is the second of the pair read for
				// what 1 (DJHF), which fills etGZHFSJ. For example, 300 is sent as 0x01, 0x2C.
				if (sRet.matches(StringUtils.INTEGER)) {
					int i = Integer.parseInt(sRet);
					if ((i > 900) || (i < 30)) {
						showdaginfo(getString(R.string.RUN_GZHFSJ).toString());
						return; // 范围超越，弹出提示
					}
					wirtebuf[0] = (byte) (i / 0x100);
					wirtebuf[1] = (byte) (i % 0x100);
					wirtelen = 1;
					wirteaddr = 0x77b5;
					new WriteThread().start(); 
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});

		btnDJSJ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String sRet = etDJSJ.getText().toString();
				// Range 10 to 255 at 0x77B4, the first register of that pair, so the high byte is
				// always 0 here.
				if (sRet.matches(StringUtils.INTEGER)) {
					int i = Integer.parseInt(sRet);
					if ((i > 255) || (i < 10)) {
						showdaginfo(getString(R.string.RUN_DJHFSJ).toString());
						return; // 范围超越，弹出提示
					}
					wirtebuf[0] = (byte) (i / 0x100);
					wirtebuf[1] = (byte) (i % 0x100);
					wirtelen = 1;
					wirteaddr = 0x77b4;
					new WriteThread().start(); 
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}
			}
		});

		// 0x00AA on and 0x0055 off at 0x76EA, read back for what 5 (HandleMsg.DXJC).
		sbDXJC.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					tvDXJC.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				} else {
					tvDXJC.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				}

				wirtelen = 1;
				wirteaddr = 0x76EA;
				new WriteThread().start(); 
				
				
			}
		});
		// 0x00AA on and 0x0055 off at 5137 (0x1411), read back for what 111.
		sbQPJE.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					tvQPJE.setText(getString(R.string.YX_KQ));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0xAA;
				} else {
					tvQPJE.setText(getString(R.string.YX_GB));
					wirtebuf[0]= (byte) 0;
					wirtebuf[1]= (byte) 0x55;
				}
				wirtelen = 1;
				wirteaddr = 5137;
				
				new WriteThread().start(); 
				
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Positions 0 to 4 map to 0x55, 0xA1, 0xA2, 0xA3 and 0xA4, the inverse of the
				// setSelection calls in the what 2 branch. Picking only changes wgtj: nothing is
				// sent until bwgtj's dialog is answered, but bbok already uses the new mode.
				if (position == 0) {
					wgtj = 0x55;
				}
				if (position == 1) {
					wgtj = (byte) 0xA1;
				}
				if (position == 2) {
					wgtj = (byte) 0xA2;
				}
				if (position == 3) {
					wgtj = (byte) 0xA3;
				}
				if (position == 4) {
					wgtj = (byte) 0xA4;
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}

		});
		bwgtj.setOnClickListener(new View.OnClickListener() {
			String sRet;

			@Override
			public void onClick(View v) {

				// 0xffff marks a mode write for showselectdlg. A value from btnXGLZ cannot equal
				// it, since the largest accepted one gives 1100.
				inputvar = 0xffff;

				showselectdlg(getString(R.string.RUN_WGDDBC).toString());

			}
		});

		bglys.setOnClickListener(new View.OnClickListener() {
			String sRet;

			@Override
			public void onClick(View v) {
				float fValue;

				// Accepts 0.7999 to 1 or -1 to -0.7999 and scales by 1000. Negatives become 16-bit
				// two's complement: -0.9 gives -900 + 65536 = 64636, sent as bytes 0xFC and 0x7C.
				// 0x7A26 is the third register of the block read for what 2, shown back as signed
				// at 0.001. Zero falls in the positive branch and is refused.
				sRet = ((EditText) findViewById(R.id.etRUN_S_GLYS)).getText().toString();
				if (sRet.matches(StringUtils.DECIMAL)) {

					fValue = Float.valueOf(sRet);
					if (fValue < 0) {
						if (fValue > -0.7999 || fValue < -1) {
							showdaginfo(getString(R.string.RUN_GLYS).toString());
							return;
						}
						fValue = fValue * 1000 + 65536;
					} else {
						
						if (fValue > 1 || fValue < 0.7999) {
							showdaginfo(getString(R.string.RUN_GLYS).toString());
							return;
						}
						
						fValue = fValue * 1000;

					}
					wirtebuf[0] = (byte) (fValue / 0x100);
					wirtebuf[1] = (byte) (fValue % 0x100);
					wirtelen = 1;
					wirteaddr = 0x7A26;
					new WriteThread().start(); 
				} else {
					showdaginfo(getString(R.string.INPUT_ERROR).toString());
				}

			}
		});

		bRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The dialog is shown and start is set before the thread runs, so the what 88
				// message at the end of the read has a dialog to close.
				pd = ProgressDialog.show(RunParamActivity.this, getString(R.string.RUN_TIT).toString(),
						getString(R.string.loading), true, true);
				start = true;
				new ReadThread().start();
			}
		});
		// Built here, before the first ReadThread starts, because that thread posts to it at once;
		// the listeners above only run after onCreate returns. Messages are handled on the UI
		// thread in the order sent. One try around all branches means a failure in one branch ends
		// only that message.
		mHandler = new Handler() {
			String sRet;
			int nRet = 0;
			float fRet = 0;
			byte[] rbuf; // the reply the message was sent with

			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// Every send path reaches sendMessageAtTime, so a message sent without obj picks
				// up the array the activity's rbuf refers to at that moment, on the sending
				// thread. A later read that assigns rbuf does not change the array this message
				// decodes.
				if (msg.obj == null) msg.obj = RunParamActivity.this.rbuf;
				return super.sendMessageAtTime(msg, uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {
				// Messages that carry text (write results and what 0xE) leave rbuf as the last
				// array received.
				if (msg.obj instanceof byte[]) rbuf = (byte[]) msg.obj;
				try {
					// Posted for countries 6 and 100 to 105 before their extra reads. It reveals
					// the rows those reads fill, and shows ly_5K_D only when the device type
					// string holds both markers tested.
					if (msg.what == 38) {
						((LinearLayout) findViewById(R.id.ly_10minGY)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_HSHJ)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_DRM)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_GPJE0)).setVisibility(View.VISIBLE);
						
						if (BankApp.bgserver.sDevType.contains("5K")&&BankApp.bgserver.sDevType.contains("-D")) {
							((LinearLayout) findViewById(R.id.ly_5K_D)).setVisibility(View.VISIBLE);
						}
						
						((LinearLayout) findViewById(R.id.ly_GYJE)).setVisibility(View.VISIBLE);
						
						
					}
					
					if (msg.what == 101) {
						// A one-register reply holds its value in bytes 9 and 10, and switch
						// states look only at the low byte 10. Here 0xAA is off and any other
						// value is on, the pairing sb10minGY writes.
						int nRet = rbuf[10] & 0xff;
						if (nRet == 0xAA) {
							sb10minGY.setCheck(false);
							tv10minGY.setText(getString(R.string.YX_GB));
							LinearLayout ly10minDW = (LinearLayout) findViewById(R.id.ly_10minDW);
							ly10minDW.setVisibility(View.GONE);
						} else {
							sb10minGY.setCheck(true);
							tv10minGY.setText(getString(R.string.YX_KQ));
							LinearLayout ly10minDW = (LinearLayout) findViewById(R.id.ly_10minDW);
							ly10minDW.setVisibility(View.VISIBLE);
						}
					}
					if (msg.what == 102) {
						et10minDW.setText(st10minDW);
					}
					if (msg.what == 0x6D) {
						etGZHQXL.setText(GZHQXL);
					}
					// 0xAA is off, and ly_GZHQXL is hidden with the switch and shown otherwise.
					if (msg.what == 103) {
						int nRet = rbuf[10] & 0xff;
						if (nRet == 0xAA) {
							sbHSHJ.setCheck(false);
							tvHSHJ.setText(getString(R.string.YX_GB));
							LinearLayout lyGZHQXL = (LinearLayout) findViewById(R.id.ly_GZHQXL);
							lyGZHQXL.setVisibility(View.GONE);
						} else {
							sbHSHJ.setCheck(true);
							tvHSHJ.setText(getString(R.string.YX_KQ));
							LinearLayout lyGZHQXL = (LinearLayout) findViewById(R.id.ly_GZHQXL);
							lyGZHQXL.setVisibility(View.VISIBLE);
						}
						
					}
					if (msg.what == 0x68) {
						etGPJE0.setText(GPJEQ0);
					}
					
					if (msg.what == 0x69) {
						int nRet = rbuf[10] & 0xff;
						Log.v("nRetLLL",nRet+"");
						if (nRet == 0xAA) {
							sbDRM.setCheck(false);
							tvDRM.setText(getString(R.string.YX_GB));
						} else {
							sbDRM.setCheck(true);
							tvDRM.setText(getString(R.string.YX_KQ));
						}
					}
					if (msg.what == 0x6a) {
						int nRet = rbuf[10] & 0xff;
						// writeOnCheck is held false only while radio.check runs for 0xA1 or 0xA2, then
						// set back to true. Other codes leave the radio group unchanged.
						writeOnCheck=true;
						Log.v("4600", nRet+"");
						if (nRet == 0xA1) {
							writeOnCheck=false;
							radio.check(R.id.radio4990);
						}else if(nRet == 0xA2){
							writeOnCheck=false;
							radio.check(R.id.radio4600);
						}
						writeOnCheck=true;
					}
					
					// 0xAA is off. The four wActiveVolt rows and ly_BNT_GPJE are hidden with it
					// and shown otherwise, as the SET_RESULT branch does after an sbGYJE write.
					if (msg.what == 0x6b) {
						int nRet = rbuf[10] & 0xff;
						if (nRet == 0xAA) {
							sbGYJE.setCheck(false);
							tvGYJE.setText(getString(R.string.YX_GB));
							LinearLayout lyV1i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1i);
							lyV1i.setVisibility(View.GONE);
							LinearLayout lyV1S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1S);
							lyV1S.setVisibility(View.GONE);
							
							LinearLayout lyV2i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2i);
							lyV2i.setVisibility(View.GONE);
							LinearLayout lyV2S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2S);
							lyV2S.setVisibility(View.GONE);
							LinearLayout lyBNT = (LinearLayout)findViewById(R.id.ly_BNT_GPJE);
							lyBNT.setVisibility(View.GONE);
						} else {
							sbGYJE.setCheck(true);
							tvGYJE.setText(getString(R.string.YX_KQ));
							
							LinearLayout lyV1i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1i);
							lyV1i.setVisibility(View.VISIBLE);
							LinearLayout lyV1S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1S);
							lyV1S.setVisibility(View.VISIBLE);
							
							LinearLayout lyV2i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2i);
							lyV2i.setVisibility(View.VISIBLE);
							LinearLayout lyV2S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2S);
							lyV2S.setVisibility(View.VISIBLE);
							LinearLayout lyBNT = (LinearLayout)findViewById(R.id.ly_BNT_GPJE);
							lyBNT.setVisibility(View.VISIBLE);
						}
					}
					
					if (msg.what == 0x6c) {
						// Four registers from 0x7A82 at 0.1 per unit, high byte first: bytes 0x01
						// and 0xF9 give 505 and show as 50.5. The fields are filled in the
						// positions bu_BNT_GPJE writes.
						int i = 9;
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((TextView)findViewById(R.id.tvwActiveVoltV2i)).setText(sRet);
						System.out.println(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText)findViewById(R.id.etwActiveVoltV1i)).setText(sRet);
						System.out.println(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText)findViewById(R.id.etwActiveVoltV1S)).setText(sRet);
						System.out.println(sRet);
						
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText)findViewById(R.id.etwActiveVoltV2S)).setText(sRet);
						System.out.println(sRet);
					}
					if (msg.what == 520) {
						etGPJE.setText(GPJE);
					}
					if (msg.what == 0xE) {
						if (msg.obj.equals("110")) {
							if (BankApp.bgserver.sDevType.equals("SG6K-D")) {
								tv_RUN_XGLZ.setText(getString(R.string.RUN_XGLZ));
							}else{
								tv_RUN_XGLZ.setText(getString(R.string.RUN_XGLZ_ZH));
							}
						}else if (msg.obj.equals("100")) {
							tv_RUN_XGLZ.setText(getString(R.string.RUN_XGLZ));
						}
					}
					if (msg.what == 9999) {
						Toast.makeText(RunParamActivity.this, R.string.timed_out, 1000).show();
					}
					// Posted for countries 1, 72 and 2; it rewrites six labels with the ranges
					// shown for those countries. 0xde replaces them for country 12.
					if (msg.what == 0x378) {
						textView11.setText("Lower U Limit(80~90)%");
						textView12.setText("Upper U Limit(110.0~120.0)%");
						textView40.setText("U1 Limit(95.0~100.0)%");
						textView13.setText("U2 Limit(100.0~105.0)%");
						textView15.setText("Lower Q/Sn(0.0-60.0)%");
						textView16.setText("Upper Q/Sn(0.0-60.0)%");
					}
					// Posted for country 3. It shows the rows filled by what 6 and what 7 and the
					// radio_Italy row, and hides the rows the other layouts use.
					if (msg.what == 777) {
						((LinearLayout) findViewById(R.id.ly_powerA)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_powerB)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_powerC)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_pf)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Uin)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Uout)).setVisibility(View.VISIBLE);
						
						((LinearLayout) findViewById(R.id.ly_qp_lower)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ly_qp_upper)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ly_qp_uppf)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ly_qp_lwpf)).setVisibility(View.GONE);
						
						((LinearLayout) findViewById(R.id.ly_V1i)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_V2i)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_V1s)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_V2s)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_qu_max)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_qu_Pin)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_qu_Pout)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Italy)).setVisibility(View.VISIBLE);
						
						((LinearLayout) findViewById(R.id.ly_505)).setVisibility(View.GONE);
						
						
						((LinearLayout) findViewById(R.id.listLinearLayout8)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout13)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout9)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout10)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout11)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ly_10)).setVisibility(View.GONE);
					}
					// Posted for country 5. It shows the eight rows filled by what 5 and hides the
					// first-value row and the rows of the 0x7A3C layout.
					if (msg.what == 666) {
						((LinearLayout) findViewById(R.id.ly_QMAX)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Ind)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Cap)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Lower)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Upper)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_U1Limit)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_U2Limit)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.ly_Hysteresis)).setVisibility(View.VISIBLE);
						
						((LinearLayout) findViewById(R.id.ly_505)).setVisibility(View.GONE);
						
						((LinearLayout) findViewById(R.id.listLinearLayout8)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout13)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout9)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout10)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.listLinearLayout11)).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.ly_10)).setVisibility(View.GONE);
					}
					
					// Posted when the country is none of 12, 8 and 6, the only ones for which
					// ReadThread reads 0x140E.
					if (msg.what == 333) {
						LinearLayout lyGPJE = (LinearLayout)findViewById(R.id.ly_GPJE);
						lyGPJE.setVisibility(View.GONE);
					}
					// Posted for every country but 12, which instead reads 0x79C1 and posts 0xde.
					if (msg.what == 0x1bc) {
						LinearLayout lyQPJE = (LinearLayout)findViewById(R.id.ly_QPJE);
						lyQPJE.setVisibility(View.GONE);
						LinearLayout lyGPJEX = (LinearLayout)findViewById(R.id.ly_GPJEX);
						lyGPJEX.setVisibility(View.GONE);
					}
					// Country 12. GPJEX was already rounded to one decimal by totalMoney. If the
					// read failed, GPJEX keeps its earlier value, and the labels change anyway.
					if (msg.what == 0xde) {
						etGPJEX.setText(GPJEX);
						
						textView11.setText("Lower U Limit(90-92)%");
						textView12.setText("Upper U Limit(108-110)%");
						textView40.setText("U1 Limit(92-100)%");
						textView13.setText("U2 Limit(100-108)%");
						textView15.setText("Lower Q/Sn(0-60)%");
						textView16.setText("Upper Q/Sn(0-60)%");
						
					}
					if (msg.what == 555) {
						etGPJE.setText(GPJE);
					}
					// Reply from 0x1411, where 0x55 is off, the value sbQPJE sends when turned
					// off.
					if (msg.what == 111) {
						int nRet = rbuf[10] & 0xff;
						if (nRet == 0x55) {
							sbQPJE.setCheck(false);
							tvQPJE.setText(getString(R.string.YX_GB));
						} else {
							sbQPJE.setCheck(true);
							tvQPJE.setText(getString(R.string.YX_KQ));
						}

					}
					if (msg.what == 2) {
						// Four registers from 0x7A24. Bytes 13 and 14 (register 0x7A26) are read
						// as signed: values above 32768 have 65536 subtracted, so 0xFC7C (64636)
						// becomes -900 and shows as -0.900. Bytes 15 and 16 (0x7A27) get the same
						// treatment at 0.1.
						nRet = rbuf[14] & 0xff;
						nRet = nRet + (rbuf[13] & 0xff) * 256;
						if (nRet > 32768) {
							nRet = nRet - 65536;
						}
						fRet = nRet * 0.001F;
						sRet = String.format("%.3f", fRet);
						((EditText) findViewById(R.id.etRUN_S_GLYS)).setText(sRet);
						

						nRet = rbuf[16] & 0xff;
						nRet = nRet + (rbuf[15] & 0xff) * 256;
						if (nRet > 32768) {
							nRet = nRet - 65536;
						}
						fRet = nRet * 0.1F;
						sRet = String.format("%.1f", fRet);
						((EditText) findViewById(R.id.editText52)).setText(sRet);
						
						// rbuf[12] is the low byte of 0x7A25, the mode register written by
						// showselectdlg. The rows and the spinner both follow it, and wgtj takes
						// it so that bbok works on the mode the device reports.
						showorhideWG(rbuf[12]);

						wgtj = rbuf[12];

						if (wgtj == 0x55) {
							spinner.setSelection(0, true);
						}
						if (wgtj == (byte) 0xA1) {
							spinner.setSelection(1, true);
						}
						if (wgtj == (byte) 0xA2) {
							spinner.setSelection(2, true);
						}
						if (wgtj == (byte) 0xA3) {
							spinner.setSelection(3, true);
						}
						if (wgtj == (byte) 0xA4) {
							spinner.setSelection(4, true);
						}
					}
					// Fifteen registers from 0x7A3C, or eighteen from 0x13FB when WriteThread
					// re-reads on device type 2, taken in order from byte 9. Position 11
					// (editText15) uses 0.001 and the others 0.1.
					if (msg.what == 3) {// 保护
						int i = 9;
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						// The first value is shown only for countries 12, 1, 72 and 2, in
						// editText50_5.
						if(country==12){//荷兰
							editText505.setVisibility(View.INVISIBLE);
							editText50_5.setVisibility(View.VISIBLE);
							
							editText50_5.setText(sRet);
						}else if (country==1||country==72||country==2){//德国,卢森堡
							editText505.setVisibility(View.INVISIBLE);
							editText50_5.setVisibility(View.VISIBLE);
							editText50_5.setText(sRet);
						}
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText40)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText7)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText6)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText8)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText9)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText10)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText11)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText12)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText13)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText14)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText15)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText16)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText17)).setText(sRet);
						
						// The low byte of register 14 picks the region: 0 checks radioA and any
						// other value radioB, matching bytes 28 and 29 as bbok sends them.
						nRet = (rbuf[i++] & 0xff)*256;
						if ( rbuf[i++]==0) {
							((RadioGroup) findViewById(R.id.radioGroupqx)).check(R.id.radioA);
						}else{
							((RadioGroup) findViewById(R.id.radioGroupqx)).check(R.id.radioB);
						}
						
						
					}
					// Ten registers from 0x7A78. Positions 2, 3 and 7 use 0.001, the three that
					// bbok scales by 1000.
					if (msg.what == 4) {// 保护
						int i = 9;
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText18)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText19)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText20)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText30)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText21)).setText(sRet);
						
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText22)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText23)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText24)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText25)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText26)).setText(sRet);
						
					}
					if (msg.what == 5) {// 保护
						int i = 9;
						// Eight registers from 0x13FB for country 5, all at 0.1, in the order bbok
						// writes them.
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Lower)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Upper)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_U1Limit)).setText(sRet);
						
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_U2Limit)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Hysteresis)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Ind)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Cap)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_QMAX)).setText(sRet);
						
					}
					if (msg.what == 6) {
						int i = 9;
						// Six registers from 0x13C8 for country 3; the fourth uses 0.001 and the
						// others 0.1.
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_powerA)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_powerB)).setText(sRet);
						
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_powerC)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText_pf)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Uin)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_Uout)).setText(sRet);
						
					}
					
					if (msg.what == 7) {
						int i = 9;
						// Eight registers from 0x13E9 for country 3: five at 0.001, two at 0.1,
						// and the eighth sets radio_Italy.
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText_V1i)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText_V2i)).setText(sRet);
						
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText_V1s)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText_V2s)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.001));
						((EditText) findViewById(R.id.editText_qu_max)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_qu_Pin)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						sRet = String.valueOf((float)(nRet*0.1));
						((EditText) findViewById(R.id.editText_qu_Pout)).setText(sRet);
						
						nRet = (rbuf[i++] & 0xff)*256;
						nRet = nRet + (rbuf[i++] & 0xff);
						Log.v("意大利", nRet+"");
						// Only 0 and 1 check a button; any other value leaves radio_Italy as it
						// is.
						if (nRet==0) {
							radio_Italy.check(R.id.radio0);
						}else if(nRet==1){
							radio_Italy.check(R.id.radio1);
						}
					}
					
					if (msg.what == HandleMsg.DXJC) {
						int nRet = rbuf[10] & 0xff;
						// 0x55 is off, the value sbDXJC sends when turned off.
						if (nRet == 0x55) {
							sbDXJC.setCheck(false);
							tvDXJC.setText(getString(R.string.YX_GB));
						} else {
							sbDXJC.setCheck(true);
							tvDXJC.setText(getString(R.string.YX_KQ));
						}

					}


					// Only WriteThread sets arg1, so results from WriteOnlyThread, which leave it
					// 0, skip the showorhideWG call.
					if (msg.what == HandleMsg.SET_RESULT) {
						// This runs for the same message as the second SET_RESULT branch below.
						if (msg.arg1 == 1) {// 写入成功
							// wirtebuf[3] holds the mode byte only when the write that just
							// finished was the two-register 0x7A24 write from showselectdlg.
							// Otherwise it holds whatever that byte last was, and showorhideWG
							// ignores values other than 0x55 and 0xA1 to 0xA4.
							showorhideWG(wirtebuf[3]);

						}

					}
					
					

					if (msg.what == HandleMsg.LGLKW) {
						int nRet = rbuf[10] & 0xff;
						Log.v("馈网", nRet+"");
						// Only 0x55 and 0xAA change anything. ly_KWBL is shown when the switch
						// reads off and hidden when it reads on, as the SET_RESULT branch does
						// after a write to 5008.
						if (nRet == 0x55) {
							sbLGLKW.setCheck(false);
							tvLGLKW.setText(getString(R.string.YX_GB));
							LinearLayout lyKWBL = (LinearLayout) findViewById(R.id.ly_KWBL);
							lyKWBL.setVisibility(View.VISIBLE);
						} else if(nRet == 0xAA) {
							sbLGLKW.setCheck(true);
							tvLGLKW.setText(getString(R.string.YX_KQ));
							LinearLayout lyKWBL = (LinearLayout) findViewById(R.id.ly_KWBL);
							lyKWBL.setVisibility(View.GONE);
						}

					}
					if (msg.what == HandleMsg.KWBL) {
						// 0x1391 at 0.1 per unit, with the high byte at 9 and the low byte at 10,
						// so bytes 0x00 and 0x7B show 12.3.
						nRet = rbuf[10] & 0xff;
						nRet = nRet+(rbuf[9] & 0xff)*256;
						sRet=String.valueOf((float)(nRet * 0.1));
						etKWBL.setText(sRet);
					}
					if (msg.what == HandleMsg.XGLKG) {
						int nRet = rbuf[10] & 0xff;
						Log.v("限功率", nRet+"");
						// ly_XGLZ is shown only while 0x79BF reads 0xAA (on).
						if (nRet == 0x55) {
							sbXGLKG.setCheck(false);
							tvXGLKG.setText(getString(R.string.YX_GB));
							LinearLayout lyXGLZ = (LinearLayout) findViewById(R.id.ly_XGLZ);
							lyXGLZ.setVisibility(View.GONE);
						} else if(nRet == 0xAA) {
							sbXGLKG.setCheck(true);
							tvXGLKG.setText(getString(R.string.YX_KQ));
							LinearLayout lyXGLZ = (LinearLayout) findViewById(R.id.ly_XGLZ);
							lyXGLZ.setVisibility(View.VISIBLE);
						}

					}
					
					if (msg.what == HandleMsg.MODBUS) {
						// Unsigned value of 0x7552, taken from bytes 9 and 10.
						nRet = rbuf[10] & 0xff;
						nRet = nRet+(rbuf[9] & 0xff)*256;
						sRet = String.valueOf( nRet);
						etModbus.setText(sRet);
					}
					if (msg.what == HandleMsg.DJHF) {
						// Two registers from 0x77B4: bytes 9 and 10 fill etDJSJ, and bytes 11 and
						// 12 fill etGZHFSJ.
						int nRet = rbuf[10] & 0xff;
						nRet = nRet + (rbuf[9] & 0xff) * 256;
						String sRet = String.valueOf(nRet);
						etDJSJ.setText(sRet);
						

						nRet = rbuf[12] & 0xff;
						nRet = nRet + (rbuf[11] & 0xff) * 256;
						sRet = String.valueOf(nRet);
						etGZHFSJ.setText(sRet);
						

					}
					if (msg.what == HandleMsg.XGLZ) {
						// Three registers from 0x79BE. Bytes 13 and 14 are the third register,
						// 0x79C0, which showselectdlg writes as the value ×10, so 505 shows as
						// 50.5.
						int nRet = rbuf[14] & 0xff;
						nRet = nRet + (rbuf[13] & 0xff) * 256;
						float fRet = (float) (nRet * 0.1);
						String sRet = String.valueOf(fRet);
						etXGLZ.setText(sRet);

					}


					// The branches below key on wirteaddr and wirtebuf as they are when the
					// message is handled. Those fields must not be restaged for another write
					// before this result arrives.
					if (msg.what == HandleMsg.SET_RESULT) {// 写入结果

						// Only WriteOnlyThread sets arg2, and only btnModbus writes 30034, so this
						// runs after a successful address change: the new low byte goes to
						// MainActivity.intaddr.
						if (wirteaddr == 30034 && msg.arg2 == 1) {// modbus
							MainActivity.intaddr = (wirtebuf[1] & 0xff);
							((EditText) findViewById(R.id.etModbus)).getText().toString();
							Bgservice.intaddr = 248;
						}
						

						Log.v("wirtebuf[1] ", wirtebuf[1] + ",," + wirteaddr + ",," + msg.arg1);
						// In each case below, the 0x55 branch changes its row only when arg1 is 1,
						// while the other branch changes it whatever the result.
						if (wirteaddr == 5008) {//馈网
							if (wirtebuf[1]==0x55) {
								if (msg.arg1 == 1) {
									LinearLayout lyBL = (LinearLayout) findViewById(R.id.ly_KWBL);
									lyBL.setVisibility(View.VISIBLE);
								}
							}else{
								LinearLayout lyBL = (LinearLayout) findViewById(R.id.ly_KWBL);
								lyBL.setVisibility(View.GONE);
							}
						}
						

						if (wirteaddr == 0x79bf) {
							if (wirtebuf[1]==0x55) {
								if (msg.arg1 == 1) {
									LinearLayout lyXGLZ = (LinearLayout) findViewById(R.id.ly_XGLZ);
									lyXGLZ.setVisibility(View.GONE);
								}
							}else{
								LinearLayout lyXGLZ = (LinearLayout) findViewById(R.id.ly_XGLZ);
								lyXGLZ.setVisibility(View.VISIBLE);
							}
							
						}
						if (wirteaddr == 5135) {
							if (wirtebuf[1]==0x55) {
								if (msg.arg1 == 1) {
									LinearLayout ly10minDW = (LinearLayout)findViewById(R.id.ly_10minDW);
									ly10minDW.setVisibility(View.VISIBLE);
								}
							}else{
								LinearLayout ly10minDW = (LinearLayout)findViewById(R.id.ly_10minDW);
								ly10minDW.setVisibility(View.GONE);
							}
						}
						
						
						if (wirteaddr == 5136) {
							if (wirtebuf[1]==0x55) {
								if (msg.arg1 == 1) {
									LinearLayout lyGZHQXL = (LinearLayout)findViewById(R.id.ly_GZHQXL);
									lyGZHQXL.setVisibility(View.VISIBLE);
								}
							}else{
								LinearLayout lyGZHQXL = (LinearLayout)findViewById(R.id.ly_GZHQXL);
								lyGZHQXL.setVisibility(View.GONE);
							}
						}
						
						
						if (wirteaddr == 0x7A86) {
							
							if (wirtebuf[1]==0x55) {
								Log.v("wirtebuf[1] ", wirtebuf[1] + ",," + wirteaddr + ",," + msg.arg2);
								if (msg.arg1 == 1) {
									LinearLayout lyV1i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1i);
									lyV1i.setVisibility(View.VISIBLE);
									LinearLayout lyV1S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1S);
									lyV1S.setVisibility(View.VISIBLE);
									LinearLayout lyV2i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2i);
									lyV2i.setVisibility(View.VISIBLE);
									LinearLayout lyV2S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2S);
									lyV2S.setVisibility(View.VISIBLE);
									LinearLayout ly_BNT_GPJE = (LinearLayout)findViewById(R.id.ly_BNT_GPJE);
									ly_BNT_GPJE.setVisibility(View.VISIBLE);
								}
								
							}else{
								LinearLayout lyV1i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1i);
								lyV1i.setVisibility(View.GONE);
								LinearLayout lyV1S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV1S);
								lyV1S.setVisibility(View.GONE);
								LinearLayout lyV2i = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2i);
								lyV2i.setVisibility(View.GONE);
								LinearLayout lyV2S = (LinearLayout)findViewById(R.id.ly_wActiveVoltV2S);
								lyV2S.setVisibility(View.GONE);
							
								
								LinearLayout ly_BNT_GPJE = (LinearLayout)findViewById(R.id.ly_BNT_GPJE);
								ly_BNT_GPJE.setVisibility(View.GONE);
							}
						}
						 
						
						
						Log.v("tagfff", "??");
						// The text from WriteOnlyThread is toasted for both outcomes, after any row
						// updates above.
						Toast.makeText(getApplicationContext(), msg.obj.toString(), 1000).show();

					}
					if (msg.what == 88) {// 关闭窗口
						
						// Sent once at the end of every ReadThread run, whether or not its reads
						// succeeded.
						ClosePD();
						
						
						
					}
					// Posted just after 88 when no read that sets ok returned data.
					if (msg.what == 0x78) {// 读取失败
						Toast.makeText(RunParamActivity.this, getString(R.string.read_failed), Toast.LENGTH_LONG)
								.show();
					}
					if (msg.what == 0x63){//读取时间
						// Six registers from 0x1387. The year uses both bytes, so 0x07, 0xE7 give
						// 2023, while month, day, hour and minute use only their low bytes; the
						// seconds register is not used.
						mYear=rbuf[10]&0xff;
						mYear=mYear+(rbuf[9] &0xff)*256;
						mMonth=rbuf[12]&0xff;
						mDay=rbuf[14]&0xff;
						hourOfDay=rbuf[16]&0xff;
						minute=rbuf[18]&0xff;
						updateDateDisplay();
						updateTimeDisplay();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pd = ProgressDialog.show(RunParamActivity.this, getString(R.string.RUN_TIT).toString(),
				getString(R.string.loading), true, true);
		start = true;
		// The first read starts as soon as the screen is built; bRefresh repeats these same three
		// steps.
		new ReadThread().start();
	}

	// Scale the value and store it as two bytes in the write buffer
	private void setvalue(String str, int pos, int binit) {
		// The text is scaled and split high byte first into bytes pos*2 and pos*2+1: '50.5' with
		// binit 10 gives 505, stored as bytes 0x01 and 0xF9. Text that is not a decimal writes
		// 0x0000 instead of being refused, so one bad field does not stop the block.
		if(str.matches(StringUtils.DECIMAL)) {
			float nval = Float.valueOf(str);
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
	 * Clearing start here keeps TimeoutTask from dismissing the same dialog again; pd is static and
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
		// Pads month and day to two digits, so 2023, 3 and 7 show as 2023-03-07.
		EditText showDate = (EditText) findViewById(R.id.editText4);
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth < 10) ? "0" + mMonth : mMonth).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	// Update time display
	private void updateTimeDisplay() {
		EditText showTime = (EditText) findViewById(R.id.editText5);
		// Only the minute is padded, so 9 and 5 show as 9:05.
		showTime.setText(new StringBuilder().append(hourOfDay).append(":").append((minute < 10) ? "0" + minute : minute));
	}

	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view not attached to a window has no token, and then the keyboard is left as it
			// is.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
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
			// monthOfYear from the picker is zero-based, so the +1 keeps mMonth in the 1 to 12
			// form that btime and bdata send.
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
			// Seconds are not picked; the second that is sent comes from cdar.
			hourOfDay = hour;
			minute = min;
			updateTimeDisplay();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// The id is that of the tapped EditText. Activity keeps the dialog made for an id and
		// shows it again, so the clamping and starting values here apply only the first time each
		// picker opens.
		switch (id) {
		case R.id.editText4: {
			// A year outside 2000 to 2020 starts the picker at 2000, and a month outside 1 to 12
			// starts it at January. The picker takes a zero-based month, hence mMonth - 1. mDay is
			// passed unchecked.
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

			// An hour outside 0 to 24 or a minute outside 0 to 60 starts the picker at 1; true
			// selects the 24-hour display.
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
		// Yes sends 0x00AA to 20042 through WriteOnlyThread, so only the status toast follows; No
		// only closes the dialog.
		Dialog dia = new AlertDialog.Builder(this).setTitle(getString(R.string.GOL_TITEL).toString()).setMessage(msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {


						dialog.cancel();
						wirtebuf[0] = (byte) 0;
						wirtebuf[1] = (byte) 0xAA;
						wirtelen = 1;
						wirteaddr = 20042;

						WriteOnlyThread writeOnlyThread = new WriteOnlyThread();
						writeOnlyThread.start();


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

		// Each mode shows its rows and hides the others: 0x55 hides all six, 0xA1 shows llGLYS,
		// 0xA2 row 66, 0xA3 rows 101 and 103, and 0xA4 row 103 plus 104 or 100. Any other byte
		// changes nothing. Rows 98 and 102 are only ever hidden here, and only when
		// MainActivity.nDevCountry is not 3.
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
			// Row 98 stays as it is only when nDevCountry is 3.
			if (MainActivity.nDevCountry != 3) {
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
		// Row 104 is shown on device type 2 and row 100 otherwise; the one not chosen keeps
		// whatever visibility it had.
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
			if (MainActivity.nDevCountry != 3) {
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

		// Used for every refused entry; the calling listener returns or skips its write after
		// showing it.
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
		// The answer itself is sent: Yes puts 0x00AA and No puts 0x0055 in the first register, and
		// both start a write. With inputvar 0xffff it writes two registers at 0x7A24, the second
		// carrying wgtj. Otherwise it writes three at 0x79BE: the answer, a fixed 0x00AA, and
		// inputvar, for example 505 as 0x01, 0xF9.
		Dialog dia = new AlertDialog.Builder(this).setTitle(getString(R.string.GOL_TITEL).toString()).setMessage(msg)
				.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();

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


							// WriteThread is used, so on success the first SET_RESULT branch runs
							// showorhideWG with wirtebuf[3], which after a mode write is wgtj.
							WriteThread writeThread = new WriteThread();
							writeThread.start();

					}
				}).setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();


							if (inputvar != 0xffff) {
								wirtebuf[0] = (byte) 0;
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

							WriteThread writeThread = new WriteThread();
							writeThread.start();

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
					// With num 2, '12.345' has the point at index 2, and 2 + 2 + 1 = 5 < 6, so it
					// becomes '12.34'. setText calls this watcher again, but the shorter text
					// fails the test, so it stops there; the cursor then moves to the end.
					if (num + index + 1 < text.length()) {
						text = text.substring(0, index + num + 1);
						editText.setText(text);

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
		// Takes the BigDecimal of the exact double and rounds half up to one decimal, so 12.34
		// gives 12.3 and 0.25 gives 0.3. DecimalFormat then uses the default locale's symbols, so
		// the separator can be a comma.
		BigDecimal bigDecimal = new BigDecimal(money).setScale(1,
				BigDecimal.ROUND_HALF_UP);

		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(bigDecimal.doubleValue());
	}

	private void showselectshutorstart1(String msg) {
		// inputvar 1 (butGJ) sends 0x00CE, and any other value, such as butKJ's 2, sends 0x00CF;
		// both go to 5005 through WriteOnlyThread. NO sends nothing.
		Dialog dia = new AlertDialog.Builder(this).setTitle(getString(R.string.GOL_TITEL).toString()).setMessage(msg)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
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
						WriteOnlyThread writeOnlyThread = new WriteOnlyThread();
						writeOnlyThread.start();

					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						dialog.cancel();
					}
				}).create();

		dia.show();

	}

	private class TimeoutTask extends TimerTask {
		public void run() {

			// Acts only while a read is still marked in progress: it clears start, dismisses pd
			// and posts 9999, which toasts timed_out. ClosePD clears start when what 88 arrives,
			// so a finished read is not dismissed twice.
			if (start) {
				start = false;
				Message msg = new Message();
				pd.dismiss();
				msg.what = 9999;
				mHandler.sendMessage(msg);
			}
		}
	}

    /**
     * Every readdata call replaces rbuf, and each message is sent right after its read, so it
     * carries that reply. The whole sequence sits in one try: an exception ends the remaining
     * reads, but what 88 is still sent after the catch.
     */
    public class ReadThread extends Thread{
    	@Override
        public void run(){
			Message msg=new Message();
			boolean ok = false;;
    		try {
				// If the read fails, country keeps its previous value (-1 on the first run) and
				// the paths for other countries run. The low byte is stored as a signed byte, so a
				// code above 127 would read as negative.
				rbuf = BankApp.bgserver.readdata(0x3, 0x77B2, 0x1);	
				if(rbuf!=null){
					country = rbuf[10];
				}
    		Log.v("国家", country + ".");
    		
    		//Start参数
			if(country ==6 || country ==100 || country==101||country==102||country==103||country==104 ||country==105 ){
				
				Message msg0=new Message();
				msg0.what=0x26;
				mHandler.sendMessage(msg0);
				rbuf =BankApp.bgserver.readdata(0x3, 0x140F, 0x1);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x65;
					mHandler.sendMessage(msg01);
				}
				//10分钟平均值
				rbuf =BankApp.bgserver.readdata(0x3, 0x1407, 0x1);
				if(rbuf!=null){
					// Raw value ×0.1 as text, so 55 gives '5.5', the inverse of btn10minDW's ×10.
					float power10minDW = ((rbuf[9]&0xff)*256)+(rbuf[10]&0xff);
					power10minDW =(float) (power10minDW * 0.1);
					st10minDW=String.valueOf(power10minDW);
					
					System.err.println(power10minDW+","+st10minDW);
					Message msg01=new Message();
					msg01.what=0x66;
					mHandler.sendMessage(msg01);
				}
				rbuf =BankApp.bgserver.readdata(0x3,0x1410, 0x1);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x67;
					mHandler.sendMessage(msg01);
				}
				rbuf =BankApp.bgserver.readdata(0x3,0x140c, 0x1);
				if(rbuf!=null){
					// ×0.01 as text, so 150 gives '1.5'; 0x140D below uses the same step.
					float adverseCurrent = ((rbuf[9]&0xff)*256)+(rbuf[10]&0xff);
					adverseCurrent = (float) (adverseCurrent * 0.01);
					GZHQXL=String.valueOf(adverseCurrent);
					Message msg01=new Message();
					msg01.what=0x6d;
					mHandler.sendMessage(msg01);
				}
				rbuf =BankApp.bgserver.readdata(0x3,0x140d, 0x1);
				if(rbuf!=null){
					float gridPrice1 = ((rbuf[9]&0xff)*256)+(rbuf[10]&0xff);
					gridPrice1 = (float) (gridPrice1 * 0.01);
					GPJEQ0=String.valueOf(gridPrice1);
					Message msg01=new Message();
					msg01.what=0x68;
					mHandler.sendMessage(msg01);
				}
				rbuf =BankApp.bgserver.readdata(0x3,0x7a2b, 0x1);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x69;
					mHandler.sendMessage(msg01);
				}
				rbuf =BankApp.bgserver.readdata(0x3,0x7620, 0x1);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x6a;
					mHandler.sendMessage(msg01);
				}
				
				rbuf =BankApp.bgserver.readdata(0x3,0x7a86, 0x1);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x6b;
					mHandler.sendMessage(msg01);
				}
				rbuf =BankApp.bgserver.readdata(0x3,0x7a82, 0x4);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x6c;
					mHandler.sendMessage(msg01);
				}
			}//End参数
			
			
			//Start软件版本号
			if (country==14) {
				// For country 14, the string from LoginActivity.AcquireVersions picks the label.
				// With the first marker, its last two characters are parsed, and 33 or more gives
				// '110' (an ending of 35 does). The second marker always gives '110', and anything
				// else gives '100'. A non-digit ending throws, and the catch then skips every
				// later read.
				String SDP = LoginActivity.AcquireVersions();
				Log.v("软件版本", SDP);
				Message msg01=new Message();
		    	if (SDP.contains("Crystal")) {
				   
					int plus = Integer.parseInt(SDP.substring(SDP.length()-2, SDP.length()));
					Log.v("截取版本", plus + "");
					if (plus>=33) {
						msg01.obj="110";
						msg01.what=0xe;
						mHandler.sendMessage(msg01);
						
					}else {
						msg01.obj="100";
						msg01.what=0xe;
						mHandler.sendMessage(msg01);
					}
				}else if (SDP.contains("G2")) {
					msg01.obj="110";
					msg01.what=0xe;
					mHandler.sendMessage(msg01);
					
				}else {
					msg01.obj="100";
					msg01.what=0xe;
					mHandler.sendMessage(msg01);
				}
			}//End软件版本号
			
			
			// Countries 1, 72 and 2 get their own range labels through 0x378.
			if (country==1||country==72||country==2) {
				Message msg01=new Message();
				msg01.what=0x378;
				mHandler.sendMessage(msg01);
			}
			
			
			// Only countries 12, 8 and 6 read 0x140E into GPJE; any other country posts 333, which
			// hides its row.
			if (country!=12 && country!=8 && country!=6) {
				Message bb=new Message();
				bb.what=0x14d;
				mHandler.sendMessage(bb);
			}else {
				rbuf =BankApp.bgserver.readdata(0x3,0x140E, 0x1);
				if(rbuf!=null){
					float gridPrice2 = ((rbuf[9]&0xff)*256)+(rbuf[10]&0xff);
					gridPrice2 = (float) (gridPrice2 * 0.01);
					GPJE=String.valueOf(gridPrice2);
					System.err.println(gridPrice2 +","+ GPJE);
					Message msg01=new Message();
					msg01.what=0x208;
					mHandler.sendMessage(msg01);
						}
			}
			
			
			
			if (country==3) {
				Message bb=new Message();
				bb.what=0x309;
				mHandler.sendMessage(bb);
			}
			
			if (country==5) {
				Message bb=new Message();
				bb.what=0x29a;
				mHandler.sendMessage(bb);
			}
			if (country!=12){    
				Message bb=new Message();
				bb.what=0x1bc;
				mHandler.sendMessage(bb);
			}else {
				// Country 12 reads 0x79C1 and rounds the 0.01-step value to one decimal: 1234
				// gives 12.34 and then '12.3'. 0xde is posted even when the read fails, so the
				// range labels change either way.
				rbuf =BankApp.bgserver.readdata(0x3,0x79c1, 0x1);
				if(rbuf!=null){
					String hex=AppUtil.toHex(rbuf);
					Log.v("接受", hex);
					double gridPrice = ((rbuf[9]&0xff)*256)+(rbuf[10]&0xff);
					 gridPrice = gridPrice * 0.01;
					 GPJEX = String.valueOf(totalMoney(gridPrice));
					
							System.err.println(gridPrice+","+GPJEX);
				
				}
				Message msg01=new Message();
				msg01.what=0xde;
				mHandler.sendMessage(msg01);
			}
			// 0x1411 is read for every country and posted as 111 for the sbQPJE switch.
			rbuf = BankApp.bgserver.readdata(0x3, 0x1411, 0x1);
			if(rbuf!=null){
				Message msgFW98 = new Message();
				msgFW98.what=0x6f;
				mHandler.sendMessage(msgFW98);
			}
			//3次读取数据
			for (int i = 0; i < 3; i++) {
				// The block at 0x1387 is read with 0x4 rather than 0x3 and tried up to three
				// times; the loop ends at the first reply, which sets ok.
				rbuf = BankApp.bgserver.readdata(0x4, 0x1387, 0x73);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x0;
					mHandler.sendMessage(msg01);
					ok = true;
					break;
				}
			}
			try {
				Thread.sleep(580);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x1391, 0x01);
			if(rbuf!=null){
				Message msgKWBL = new Message();
				msgKWBL.what=HandleMsg.KWBL;
				mHandler.sendMessage(msgKWBL);
			}
			//馈网控制
			rbuf = BankApp.bgserver.readdata(0x3, 0x1390, 0x01);
			if(rbuf!=null){
				Log.v("馈网", rbuf[10]+"");
				Message msgKWKZ = new Message();
				msgKWKZ.what=HandleMsg.LGLKW;
				mHandler.sendMessage(msgKWKZ);
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x79BF, 0x01);
			if(rbuf!=null){
				Message msgXGLKG = new Message();
				msgXGLKG.what=HandleMsg.XGLKG;
				mHandler.sendMessage(msgXGLKG);
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x7552, 0x02);
			if(rbuf!=null){
				Message msgModbus = new Message();
				msgModbus.what=HandleMsg.MODBUS;
				mHandler.sendMessage(msgModbus);
				ok = true;
			}
			// 0x77B4, 0x1387, 0x79BE, 0x7A24, 0x7A3C and 0x7A78 each get one immediate second try
			// when the first read returns null.
			rbuf = BankApp.bgserver.readdata(0x3, 0x77B4, 0x02);
			if(rbuf!=null){
				Message msgDJHF = new Message();
				msgDJHF.what=HandleMsg.DJHF;
				mHandler.sendMessage(msgDJHF);
				
				ok = true;
			}else{
				rbuf = BankApp.bgserver.readdata(0x3, 0x77B4, 0x02);//第二次读
				if(rbuf!=null){
					Message msgDJHF = new Message();
					msgDJHF.what=HandleMsg.DJHF;
					mHandler.sendMessage(msgDJHF);
					
					ok = true;
				}
			}
			// Six registers from 0x1387, decoded by what 0x63 into the date and time fields.
			rbuf = BankApp.bgserver.readdata(0x3, 0x1387, 0x06);
			if(rbuf!=null){
				Message msgTime = new Message();
				msgTime.what=0x63;
				mHandler.sendMessage(msgTime);
			}else{
				rbuf = BankApp.bgserver.readdata(0x3, 0x1387, 0x06);//第二次读
				if(rbuf!=null){
					Message msgTime = new Message();
					msgTime.what=0x63;
					mHandler.sendMessage(msgTime);
				}
			}
			try {
				Thread.sleep(580);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			
			rbuf = BankApp.bgserver.readdata(0x3, 0x79BE, 0x03);
			if(rbuf!=null){
				Message msgXGLZ = new Message();
				msgXGLZ.what=HandleMsg.XGLZ;
				mHandler.sendMessage(msgXGLZ);
				ok = true;
				
			} else {
				rbuf = BankApp.bgserver.readdata(0x3, 0x79BE, 0x03);//第二次读
				if(rbuf!=null){
					Message msgXGLZ = new Message();
					msgXGLZ.what=HandleMsg.XGLZ;
					mHandler.sendMessage(msgXGLZ);
					ok = true;
				}
			}
			try {
				Thread.sleep(580);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			
			rbuf = BankApp.bgserver.readdata(0x3, 0x76EA, 0x01);
			if(rbuf!=null){
				Message msgDXJC = new Message();
				msgDXJC.what=HandleMsg.DXJC;
				mHandler.sendMessage(msgDXJC);
				
				ok = true;
			}
			try {
				Thread.sleep(580);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			
			// Four registers from 0x7A24, decoded by what 2 into the mode, the signed ×0.001 value
			// and the signed ×0.1 value.
			rbuf = BankApp.bgserver.readdata(0x3, 0x7A24, 0x04);
			if(rbuf!=null){
    			Message msg01=new Message();
    			msg01.what=0x2;
    			mHandler.sendMessage(msg01);
    			ok = true;	
			}
			else{
				rbuf = BankApp.bgserver.readdata(0x3, 0x7A24, 0x04);//第二次读
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x2;
					mHandler.sendMessage(msg01);
					ok = true;
				}
			}
			
		
			try {
				Thread.sleep(600);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The country picks the blocks: 3 reads 0x13E9 (what 7) and 0x13C8 (what 6), and 5
			// reads 0x13FB (what 5) and 0x7A78 (what 4). Any other value reads 0x7A3C (what 3) and
			// 0x7A78.
			if (country==3) {
				
				rbuf = BankApp.bgserver.readdata(0x3, 0x13E9, 0x08);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x7;
					mHandler.sendMessage(msg01);
				}
			}else if (country==5) {
				
				rbuf = BankApp.bgserver.readdata(0x3, 0x13fb, 0x08);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x5;
					mHandler.sendMessage(msg01);
				}
			}else {
				
				rbuf = BankApp.bgserver.readdata(0x3, 0x7a3c, 0xf);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x3;
					mHandler.sendMessage(msg01);
				}else {
					rbuf = BankApp.bgserver.readdata(0x3, 0x7a3c, 0xf);//第二次读
					if(rbuf!=null){
						Message msg01=new Message();
						msg01.what=0x3;
						mHandler.sendMessage(msg01);
					}
				}
			}
			
			try {
				Thread.sleep(600);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (country==3) {
				
				rbuf = BankApp.bgserver.readdata(0x3, 0x13C8, 0x06);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x6;
					mHandler.sendMessage(msg01);
				}
			}else {
				
    			rbuf = BankApp.bgserver.readdata(0x3, 0x7A78, 0x0A);
    			if(rbuf!=null){
    				Message msg01=new Message();
    				msg01.what=0x4;
    				mHandler.sendMessage(msg01);
    			}
				else {
					rbuf = BankApp.bgserver.readdata(0x3, 0x7A78, 0x0A);//第二次读
					if(rbuf!=null){
						Message msg01=new Message();
						msg01.what=0x4;
						mHandler.sendMessage(msg01);
						
					}
				}
			}

    	} catch (Exception e) {
				e.printStackTrace();
			}
    		
			// Sent after the catch, so the progress dialog closes even when a read throws.
			Message msg880 =new Message();
			msg880.what=0x58;
			mHandler.sendMessage(msg880);
			
			// 一次都没读到数据
			if (!ok){
				Message msg101=new Message(); 
				msg101.what=0x78;
				mHandler.sendMessage(msg101);
			}
			
        }
    }

	/**
	 * Reports the result in arg1, where WriteOnlyThread uses arg2. After 600 ms it re-reads the
	 * block at 0x7A3C, or 18 registers from 0x13FB on device type 2, and after another 600 ms the
	 * block at 0x7A78. Each re-read is retried once and posted as what 3 or 4, so the fields show
	 * what the device now holds.
	 */
	public class WriteThread extends Thread {

		@Override
		public void run() {
			try {

				Log.v("tag111", BankApp.bgserver.writedata(wirteaddr, wirtelen, wirtebuf)+"");
				if(BankApp.bgserver.writedata(wirteaddr, wirtelen, wirtebuf)){
				    Message msgHandle = new Message();
					msgHandle.what = HandleMsg.SET_RESULT;
					msgHandle.arg1 = 1;
					msgHandle.obj=getString(R.string.SET_SUCC).toString();
					mHandler.sendMessage(msgHandle);
					
				}else{
					Log.v("tag111", wirteaddr+"");
					Message msgHandle = new Message();
					msgHandle.what = HandleMsg.SET_RESULT;
					msgHandle.arg1 = 2;
					msgHandle.obj=getString(R.string.SET_ERROR).toString();
					mHandler.sendMessage(msgHandle);
				}
				 try {
		         	   Thread.sleep(600);
		         	   } catch (InterruptedException e) {
		         	               e.printStackTrace();
		         	           }
				 // Re-read the parameter block (one retry on failure); address depends on device type
				 if(MainActivity.nDevTypex == 2){
					 // A block read back goes to the handler with its message (see mHandler).
					 if((rbuf = BankApp.bgserver.readdata(3,0x13FB,18)) != null){		
							Message msg3 = new Message();
							msg3.what = 3;
							mHandler.sendMessage(msg3);
					 }else{
						 if((rbuf = BankApp.bgserver.readdata(3,0x13FB,18)) != null){		
							Message msg3 = new Message();
							msg3.what = 3;
							mHandler.sendMessage(msg3);
						}
					 }
				 }else{
					 if((rbuf = BankApp.bgserver.readdata(3,0x7A3C,15)) != null){		
							Message msg3 = new Message();
							msg3.what = 3;
							mHandler.sendMessage(msg3);
					 }else{
						 if((rbuf = BankApp.bgserver.readdata(3,0x7A3C,15)) != null){		
							Message msg3 = new Message();
							msg3.what = 3;
							mHandler.sendMessage(msg3);
						}
					 }
				 }
					try {
						Thread.sleep(600);
										  } catch (InterruptedException e) {
									      e.printStackTrace();
										}
				 // The 0x7A78 block is re-read on every device type and posted as what 4.
				 if((rbuf = BankApp.bgserver.readdata(3,0x7A78,10)) != null){
						Message msg4 = new Message();
						msg4.what = 4;
						mHandler.sendMessage(msg4);
					 }else{
						 if((rbuf = BankApp.bgserver.readdata(3,0x7A78,10)) != null){
							  Message msg4 = new Message();
							  msg4.what = 4;
						      mHandler.sendMessage(msg4);
						} 
					} 
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
