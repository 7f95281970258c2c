package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.torverel.installer.R;
import com.torverel.installer.view.SlipButton;
import java.util.Calendar;
import java.util.Timer;

public class RunParamActivity extends Activity{

       protected static final String RadioGroup = null;
       private Spinner spinner = null;
       byte[] rbuf = null;
       private Handler mHandler = null;
       private byte wgtj = 0;
    
        Button btnBack;
       TextView tvHead;
       private Button bRefresh = null;
      
       private Button bglys = null;
       private Button bwgtj = null;
       private Button bwgbl = null;
       private int inputvar = 0;
       /**
        * Both listeners share this one buffer and its length and address, so each write overwrites
        * the previous one.
        */
       private byte[] wirtebuf = new byte[1024];
       private int wirtelen = 0;
       private int wirteaddr = 0;
       private boolean firstSpinner = true;
       private RadioGroup radio; //设置界面radiogroup
       private RadioGroup radio_Italy; //意大利开关机
       private Button bre = null;
       private Button bdata = null;
       private Button btime = null;
       private Button bbok = null;
       private Calendar cdar = Calendar.getInstance();
       /**
        * These six values are read once, from one Calendar, when the activity object is created,
        * and are not refreshed later.
        */
       private int mYear = cdar.get(Calendar.YEAR); 
       /**
        * Calendar.MONTH counts from zero, so January gives 0 and is stored as 1.
        */
       private int mMonth = cdar.get(Calendar.MONTH) + 1;
       private int mDay = cdar.get(Calendar.DAY_OF_MONTH);
       private int hourOfDay = cdar.get(Calendar.HOUR_OF_DAY);
       private int minute = cdar.get(Calendar.MINUTE);
       private int sec = cdar.get(Calendar.SECOND);
       
       /**
        * pd and start are static, so every instance of this activity shares them.
        */
       private static ProgressDialog pd = null;
       private MainActivity mymain = new MainActivity();
       private int country = -1;//判断国家变量
       private static Boolean start = false;
       
       private boolean xy = true;
       private String GZHQXL;
       private String GPJEQ0;
       private String GPJEX;
       private String GPJE;
       private Timer timer;
       /*
        * 只有 xy==true 时才写入 30240
        */
       private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(RadioGroup group, int checkedId) {
                     int id = radio.getCheckedRadioButtonId();
                     // When xy is false, checking a button changes only the screen and sends
                     // nothing.
                     if(xy){
                    switch(id){
                     case R.id.radio4600:
                           // wirtelen = 1 covers two bytes, wirtebuf[0] and wirtebuf[1], so both
                           // are set on every write.
                           wirtebuf[0] = (byte) 0x00;
                           wirtebuf[1] = (byte) 0xa2;
                           wirtelen = 1;
                           // 0x7620 is 30240 decimal, the address named in the comment above; both
                           // choices write one word there and differ only in the low byte.
                           wirteaddr = 0x7620;
                           // wirtebuf, wirtelen and wirteaddr are all set before start(), because
                           // Thread.start() makes earlier writes visible to the new thread.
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
                     // Any other checked id, including -1 when the group is cleared, writes
                     // nothing.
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
		    	int id = radio_Italy.getCheckedRadioButtonId();
		        switch(id){
		         case R.id.radio0:
		               wirtebuf[0] = (byte) 0x00;
		               wirtebuf[1] = (byte) 0x00;
		               wirtelen = 1;
		               // 0x13f0 is 5104 decimal, the address named in the comment above; radio0
		               // writes 0 and radio1 writes 1.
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

		private TextView textView40;
		private TextView textView11;
		private TextView textView12;
		private TextView textView13;

		private EditText et10minDW;
		private EditText etFDLBC;
		private EditText etDJSJ;
		private EditText etGZHQXL;
		private EditText etGZHFSJ;
		private EditText etGPJE;
		private EditText etGPJE0;	
		private EditText etGPJEX;
		private EditText etModbus;
		private EditText etKWBL;
		private Button btnGPJE;
		private Button btnGPJE0;
		private Button btnGPJEX;
		private Button btnFDLBC;		
		private Button btnDJSJ;
		private Button btnGZHQXL;
		private Button btnGZHFSJ;
		private Button btnKWBL;
		private Button btnModbus;
		private Button btn10minDW;
		private Button butKJ;
		private Button butGJ;
	    private EditText editText50_5;
	    private TextView editText505;
	    private TextView textView15;
		private TextView textView16;
		private EditText mydate;
		private EditText mytime;
		private TextView tv_RUN_XGLZ;
		private Button btnXGLZ;


		private SlipButton sbGYJE;
		private SlipButton sb10minGY;
		private SlipButton sbLGLKW;
		private SlipButton sbHSHJ;
		private SlipButton sbDXJC;
		private SlipButton sbDRM;
	    private SlipButton sbXGLKG;
	    private SlipButton sbQPJE;	
	    private Button bu_BNT_GPJE;
	    
		private TextView tvGYJE;
		private TextView tv10minGY;
		private TextView tvLGLKW;
		private TextView tvHSHJ;
		private TextView tvDXJC;
		private TextView tvDRM;
		private TextView tvXGLKG;
		private TextView tvQPJE;
		private EditText etXGLZ;

		private String st10minDW;
}
