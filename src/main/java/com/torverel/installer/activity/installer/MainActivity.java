/*
 * Shows the device serial and lists up to five Wi-Fi networks found by a scan as radio buttons.
 * onCreate sets the layout, installs a static handler and posts message 1 through setvarsn, so the
 * serial text is drawn by the handler on the UI thread. Message 2 reads the scan results from
 * WifiUdp's static count and string array, fills and shows the radio buttons, and toasts msg.obj;
 * message 3 closes any progress dialog and toasts msg.obj. The public static fields hold device
 * state that is reached through the class rather than through an instance.
 */
package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.R;
import com.torverel.installer.wifiudp.WifiUdp;

public class MainActivity extends Activity {
	
	
	/**
	 * Static and replaced on each onCreate, so setvarsn and any later post reach the handler of
	 * the newest instance.
	 */
	private static Handler mHandler=null;
	public static int tabnum=1;
	
	public static int intaddr=248; //Modbus 地址
	public static int userrole=1; //用户角色
	public static String strDevName=null;
	public static String strSN=null;
	public static String devicePwd;
	public static int sgsord=0;
	public static int nDevCountry=0;
	public static int nDevType=0;
	public static int nDevTypex=1;
	
	private TabHost mytabHost;
	public  TextView textview1=null;
	/**
	 * Static, so it outlives a single instance; messages 2 and 3 dismiss it and set it to null so
	 * a later check sees no dialog open.
	 */
	private static ProgressDialog pd=null;
	private static boolean binitwifi=false;
	private RadioGroup rgroupwifi;
	private Button btg=null;
	private Button bwifi=null;
	private Button bt1=null;
	private Button bt2=null;
	private Button bt3=null;
	private Button bt4=null;
	private Button bt5=null;
	/**
	 * Copied from the background service's constant so both use the same host.
	 */
	private static final String wifiHOST=com.torverel.installer.Bgservice.Bgservice.wifiHOST;
	private static final int wifiPORT=502;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				
				//显示版本和SN
				if(msg.what==1){
					TextView tview= (TextView) MainActivity.this.findViewById(R.id.textView1);
					// strSN is read when the message is handled, not when it was sent, so it shows
					// the value at that moment; a null serial prints as "null".
					tview.setText("V1.5 SN:"+strSN);
				}
				
				if(msg.what==3){
					if(pd!=null)
					{
					  pd.dismiss();
					  pd=null;
					}
					// msg.obj must be non-null here and in message 2, since toString is called on
					// it.
					Toast.makeText(MainActivity.this.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				//扫描事件
				if(msg.what==2){
					if(pd!=null)
					{
					  pd.dismiss();
					  pd=null;
					}
					TextView tview4=(TextView) findViewById(R.id.textView_tit);
					// The title gets the scan count in parentheses.
					tview4.setText(getString(R.string.config2_step2_title).toString()+"("+Integer.toString(WifiUdp.g_APnum)+")");
					for(int i=0;i<WifiUdp.g_APnum;i++){
						// Entries come in pairs: the name at 2*i, and at 2*i+1 a string whose
						// first byte, read unsigned as 0 to 255, is shown as the signal
						// percentage. E.g. a name "Home" with first byte 0x4B shows "Home(75%)".
						int v=WifiUdp.g_strarray[2*i+1].getBytes()[0]&0xFF;
						
						String hv=Integer.toString(v);
						
						String rdstr=WifiUdp.g_strarray[2*i]+"("+hv+"%)";
						// Only indexes 0 to 4 have a button, so entries past the fifth are not
						// listed even though the title counts them.
						if(i==0){
							RadioButton rdv1=(RadioButton) findViewById(R.id.radiolist_1);
							rdv1.setText(rdstr);
						}
						if(i==1){
							RadioButton rdv1=(RadioButton) findViewById(R.id.radiolist_2);
							rdv1.setText(rdstr);
						}
						if(i==2){
							RadioButton rdv1=(RadioButton) findViewById(R.id.radiolist_3);
							rdv1.setText(rdstr);
						}
						if(i==3){
							RadioButton rdv1=(RadioButton) findViewById(R.id.radiolist_4);
							rdv1.setText(rdstr);
						}
						if(i==4){
							RadioButton rdv1=(RadioButton) findViewById(R.id.radiolist_5);
							rdv1.setText(rdstr);
						}
						
					}
					LinearLayout llst=(LinearLayout)MainActivity.this.findViewById(R.id.listLinearLayout_100);
					llst.setVisibility(View.INVISIBLE);
					llst.setVisibility(View.VISIBLE);
					
					if(WifiUdp.g_APnum>0){
						RadioGroup rdg=(RadioGroup)findViewById(R.id.radiowifilist);
						// Checking the first entry gives a default choice whenever at least one
						// network was found.
						rdg.check(R.id.radiolist_1);
						
						LinearLayout llst1=(LinearLayout)MainActivity.this.findViewById(R.id.listLinearLayout_1);
						llst1.setVisibility(View.INVISIBLE);
						llst1.setVisibility(View.VISIBLE);
					}
					
					// All five buttons are shown first, then those beyond the count are set GONE, so a
					// scan that finds more networks than the last one shows them all.
					for (int id : new int[] { R.id.radiolist_1, R.id.radiolist_2, R.id.radiolist_3,
							R.id.radiolist_4, R.id.radiolist_5 })
						MainActivity.this.findViewById(id).setVisibility(View.VISIBLE);
					// Only counts 0 to 4 hide buttons; a count of 5 or more leaves all five
					// visible. E.g. a count of 2 keeps buttons 1 and 2 visible and sets 3 to 5 to
					// GONE, so they take no space.
					if(WifiUdp.g_APnum==4){
						RadioButton btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_1);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_2);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_3);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_4);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_5);
						btn.setVisibility(View.GONE);
					}
					if(WifiUdp.g_APnum==3){
						RadioButton btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_1);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_2);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_3);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_4);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_5);
						btn.setVisibility(View.GONE);
					}
					if(WifiUdp.g_APnum==2){
						RadioButton btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_1);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_2);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_3);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_4);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_5);
						btn.setVisibility(View.GONE);
					}
					if(WifiUdp.g_APnum==1){
						RadioButton btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_1);
						btn.setVisibility(View.INVISIBLE);
						btn.setVisibility(View.VISIBLE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_2);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_3);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_4);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_5);
						btn.setVisibility(View.GONE);
					}
					if(WifiUdp.g_APnum==0){
						RadioButton btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_1);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_2);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_3);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_4);
						btn.setVisibility(View.GONE);
						btn=(RadioButton)MainActivity.this.findViewById(R.id.radiolist_5);
						btn.setVisibility(View.GONE);
					}
					
					// The toast text is whatever the sender placed in msg.obj.
					Toast.makeText(MainActivity.this.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		setvarsn();
	}

	/**
	 * Posts message 1 rather than setting the text directly, so the serial is drawn by the
	 * handler; it needs mHandler set first, as onCreate does before calling it.
	 */
	public void setvarsn(){
		Message msg1=new Message();
		msg1.what=1;
		MainActivity.mHandler.sendMessage(msg1);

	}
	
}
