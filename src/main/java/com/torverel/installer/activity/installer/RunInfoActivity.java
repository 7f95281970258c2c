/*
 * Shows a device's run readings as a two-column list and refreshes them on demand. Background
 * threads fetch a register block with Bgservice.readdata into rbuf, and a text block with
 * Bgservice.readwifidata whose fields go into static strings. ReadThread posts message 0 to
 * mHandler, which rebuilds every row on the main thread by calling getValue per row. getValue
 * decodes big-endian words and scales them, using devtype and getrunst for coded values. devtype
 * and getValue also write static MainActivity fields (device type, name, sgsord), and the handler
 * reads nDevTypex to drop two rows. mHandler must be assigned before any ReadThread starts,
 * because ReadThread posts to it.
 */
package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class RunInfoActivity extends Activity{
	private TextView tvHead,tvDiscoverMore;
	private Button btnBack;
	private ListView listView1;
	private SimpleAdapter mAdapter;
	/**
	 * Each row map holds a label under raw_user_name and a value under raw_user_id, which the
	 * adapter binds to R.id.user_name and R.id.user_id.
	 */
	private ArrayList<HashMap<String,String>> mylistArray;
	private final String raw_user_name="user_name";
	private final String raw_user_id="user_id";	
	
	/**
	 * Written by both ReadThread and VersionReadThread; it holds the text block from the latest
	 * successful read.
	 */
	private static byte[] versionRbuf;
	/**
	 * These are static, so they outlive the activity instance and keep the last read strings.
	 * Until a read succeeds they hold a single space; getValue shows them in rows 17 to 20.
	 */
	private static String wifisRet = " ";
	private static String MDSPsRet = " ";
	private static String SDSPsRet = " ";
	/**
	 * Set only by VersionReadThread, from the fourth text field; getValue shows it in row 20 when
	 * either DSP string contains "G2".
	 */
	private static String G2_LCD = " ";
	
	/**
	 * Index 0 is never reassigned, so row 0 has a blank label. onCreate fills indices 1 to 20, and
	 * row i's label pairs with getValue(i).
	 */
	private String[] user_name_array=new String[]{"  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  ","  "," "};
	private Handler mHandler ;

	/**
	 * Index of the last row in mylistArray, used by the handler to clear rows from there down to
	 * 0: 20 for 21 rows, 18 after two rows are dropped.
	 */
	private int shownum = 0;
	private MainActivity mymain = new MainActivity();
	/**
	 * Register block filled by ReadThread and decoded by getValue on the main thread; null until a
	 * read returns data.
	 */
	byte[] rbuf = null;
	/**
	 * The progress dialog currently shown, or null; the handler dismisses it on message 88.
	 */
	ProgressDialog pd = null;
	private int i;
	private Button bRefresh = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.title);
		 tvHead=(TextView)findViewById(R.id.tvHead);
		 tvHead.setText(getString(R.string.run_info));
		 btnBack=(Button)findViewById(R.id.btnBack);
		 btnBack.setOnClickListener(new View.OnClickListener()
		 {			

			@Override
			public void onClick(View arg0) {
				finish();
			}			 
		 });
		 
		 // Started before mHandler is assigned, which works because this thread never posts to the
		 // handler.
		 VersionReadThread versionRead = new VersionReadThread();
		 versionRead.start();
		 
		 

		 listView1=(ListView)findViewById(R.id.listView1);
		 mylistArray=new ArrayList<HashMap<String,String>>();

		 user_name_array[1] = getString(R.string.YX_XBLX).toString();
		 user_name_array[2] = getString(R.string.YX_DQGL).toString();
		 user_name_array[3] = getString(R.string.YX_RFDL).toString();
		 user_name_array[4] = getString(R.string.YX_ZFDL).toString();
		 user_name_array[5] = getString(R.string.YX_GZZT).toString();
		 user_name_array[6] = getString(R.string.YX_ZZLGL).toString();
		 user_name_array[7] = getString(R.string.YX_PV1V).toString();
		 user_name_array[8] = getString(R.string.YX_PV1I).toString();
		 user_name_array[9] = getString(R.string.YX_PV2V).toString();
		 user_name_array[10] = getString(R.string.YX_PV2I).toString();
		 user_name_array[11] = getString(R.string.YX_DWDY).toString();
		 user_name_array[12] = getString(R.string.YX_DWDL).toString();
		 user_name_array[13] = getString(R.string.YX_DWPL).toString();
		 user_name_array[14] = getString(R.string.YX_JNWD).toString();
		 user_name_array[15] = getString(R.string.YX_RYXSJ).toString();
		 user_name_array[16] = getString(R.string.YX_ZYXSJ).toString();
		 user_name_array[17] = getString(R.string.YX_WFSFW).toString();
		 user_name_array[18] = getString(R.string.YX_MDSPFW).toString();
		 user_name_array[19] = getString(R.string.YX_SDSPFW).toString();
		 user_name_array[20] = "G2-LCD";
		 // Placeholder rows with a one-space value, so the list shows 21 labelled rows before the
		 // first read finishes.
		 for(int i=0;i<21;i++)
		 {
			 HashMap<String, String> map=new HashMap<String, String>();
			 map.put(raw_user_name, user_name_array[i]);
			 map.put(raw_user_id, " ");
			 mylistArray.add(map);
		 }
		 shownum = 20; 
		 mAdapter=new SimpleAdapter(this, mylistArray, R.layout.titlelist, new String[]{raw_user_name,raw_user_id}, new int[]{R.id.user_name,R.id.user_id});
		 listView1.setAdapter(mAdapter);
		 
		 bRefresh = (Button)findViewById(R.id.button1);
		 bRefresh.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View arg0)
			{
				// Indeterminate, cancelable dialog; the ReadThread started next posts 88 when
				// done, which closes it.
				pd = ProgressDialog.show(RunInfoActivity.this, getString(R.string.run_info).toString(), getString(R.string.loading).toString(), true,true);
				new ReadThread().start();
			}			 
		 });

		 // Message codes: 0 rebuilds the rows from rbuf, 1 toasts msg.obj, 10 toasts the timeout
		 // string, 88 closes the dialog.
		 mHandler= new Handler()
		{
		 	public void handleMessage(Message msg) 
			{		 		
		 		if (msg.what == 0) 
				{
		 			// Removing from the highest index downwards keeps each remaining index valid,
		 			// and clears the whole list.
		 			for(int ii=shownum;ii>=0;ii--)
		 			{
			 			mylistArray.remove(ii);
		 			}
			  		for(int i=0;i<21;i++)
			  		{
			  			HashMap<String,String> map=new HashMap<String,String>();
			  			map.put(raw_user_name, user_name_array[i]);		  			
			  			// getValue(1) calls devtype, which rewrites MainActivity.nDevTypex. This
			  			// loop therefore sets the type from this rbuf before the check below.
			  			String stemp = getValue(i);
			  			Log.v("参数",i + ".." + stemp);
			  			map.put(raw_user_id, stemp);
			  			mylistArray.add(i,map);
			  		}
			  		// For device types 2 and 3, the rows labelled YX_PV2V and YX_PV2I are dropped.
			  		// Index 10 is removed first so the row at 9 has not shifted. The list goes
			  		// from 21 rows to 19, so shownum becomes 18.
			  		if(MainActivity.nDevTypex==2 ||MainActivity.nDevTypex==3 )
			  		{
			  			mylistArray.remove(10);
			  			mylistArray.remove(9);
			  			shownum = 18;
			  		}else
			  		{
			  			shownum = 20;
			  		}
			  		mAdapter.notifyDataSetChanged(); 	
		 		}
		 				
		 		if (msg.what == 1) {
					String aString = msg.obj.toString();
					Toast.makeText(getApplicationContext(), aString, Toast.LENGTH_SHORT).show();
				}
		 				
		 		if (msg.what == 10) {
					Toast.makeText(RunInfoActivity.this, R.string.timed_out, 1000).show();
		 					
				}
		 		
				// ReadThread always sends 88 at the end, even after an exception, so the dialog is
				// dismissed on every path.
				if (msg.what == 88) {
					if (pd != null) {
						pd.dismiss();
						pd = null;
					}
				}
		 	} 
		 	};
		 	
		 	// The first read runs at creation with the same dialog. It must follow the mHandler
		 	// assignment above, since ReadThread posts to the handler.
		 	pd = ProgressDialog.show(RunInfoActivity.this, getString(R.string.run_info).toString(), getString(R.string.loading).toString(), true,true);
			new ReadThread().start();

		// 不显示底部的TextView
		tvDiscoverMore = (TextView) findViewById(R.id.tvDiscoverMore);
		tvDiscoverMore.setVisibility(View.GONE);
	}
	@Override 
	public void onResume() 
	{ 
	   super.onResume(); 
	   
	} 
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Sets MainActivity.nDevType to the code and nDevTypex to 1, then overrides nDevTypex with 2
	 * or 3 for some codes. Returns the matching model string, or "Unknown" for any code not
	 * listed. For example, 263 returns its model string and leaves nDevTypex at 2, while 100
	 * returns "Unknown" with nDevTypex 1.
	 */
	public String devtype(int index){
		MainActivity.nDevType = index;
		MainActivity.nDevTypex = 1;
		String sRet = "Unknown";
		switch (index){
			case 119 : sRet = "SG4K2TL-D"; break;
			case 178 : sRet = "SG5KTL-M"; break;
			case 179 : sRet = "SG2KTL"; break;
			case 180 : sRet = "SG3KTL-M"; break;
			case 181 : sRet = "SG4KTL-M"; break;
			case 256 : sRet = "SG12KTL-EC";MainActivity.nDevTypex = 2; break;
			case 263 : sRet = "SG5KTL-EC";MainActivity.nDevTypex = 2; break;
			case 264 : sRet = "SG6KTL-EC";MainActivity.nDevTypex = 2; break;
			case 265 : sRet = "SG8KTL-EC";MainActivity.nDevTypex = 2; break;
			case 266 : sRet = "SG10KTL-EC";MainActivity.nDevTypex = 2; break;
			case 267 : sRet = "SG15KTL-EC";MainActivity.nDevTypex = 2; break;
			case 268 : sRet = "SG3KTL-EC";MainActivity.nDevTypex = 2; break;
			case 269 : sRet = "SG4KTL-EC";MainActivity.nDevTypex = 2; break;
			case 272 : sRet = "SG2K5TL-S";MainActivity.nDevTypex = 3; break;
			case 273 : sRet = "SG3KTL-S";MainActivity.nDevTypex = 3; break;
			case 274 : sRet = "SG3K6TL-S";MainActivity.nDevTypex = 3; break;
			case 275 : sRet = "SG4KTL-S";MainActivity.nDevTypex = 3; break;
			case 276 : sRet = "SG4K6TL-D"; break;
			case 277 : sRet = "SG5KTL-D"; break;
			case 281 : sRet = "SG3KTL-EC-V21";MainActivity.nDevTypex = 2; break;
			case 282 : sRet = "SG4KTL-EC-V21";MainActivity.nDevTypex = 2; break;
			case 284 : sRet = "SG3KTL-D"; break;
			case 285 : sRet = "SG3K6TL-D"; break;
			case 286 : sRet = "SG2KTL-S";MainActivity.nDevTypex = 3; break;
			case 287 : sRet = "SG2K-S"; break;
			case 288 : sRet = "SG2K5-S"; break;
			case 289 : sRet = "SG3K-S"; break;
			case 290 : sRet = "SG3K-D"; break;
			case 291 : sRet = "SG3K6-D"; break;
			case 292 : sRet = "SG4K-D"; break;
			case 293 : sRet = "SG4K6-D"; break;
			case 294 : sRet = "SG5K-D"; break;
			case 295 : sRet = "SG6K-D"; break;
		}
		
		return sRet;
	}
	
	/**
	 * Maps a status word that has exactly one listed bit set to its GZ string. Zero, unlisted bits
	 * such as 256, and combinations such as 3 all fall to GZ_0.
	 */
	public String getrunst(int index){
		String sRet;
		switch (index){
			case 1: sRet = getString(R.string.GZ_1).toString(); break;
			case 2: sRet = getString(R.string.GZ_2).toString(); break;
			case 4: sRet = getString(R.string.GZ_4).toString(); break;
			case 8: sRet = getString(R.string.GZ_8).toString(); break;
			case 16: sRet = getString(R.string.GZ_16).toString(); break;
			case 32: sRet = getString(R.string.GZ_32).toString(); break;
			case 64: sRet = getString(R.string.GZ_64).toString(); break;
			case 128: sRet = getString(R.string.GZ_128).toString(); break;
			case 512: sRet = getString(R.string.GZ_512).toString(); break;
			case 1024: sRet = getString(R.string.GZ_1024).toString(); break;
			case 2048: sRet = getString(R.string.GZ_2048).toString(); break;
			case 4096: sRet = getString(R.string.GZ_4096).toString(); break;
			case 16384: sRet = getString(R.string.GZ_16384).toString(); break;
			case 32768: sRet = getString(R.string.GZ_32768).toString(); break;
			default: sRet = getString(R.string.GZ_0).toString();break;
		}
		
		return sRet;
	}
	
	/**
	 * Row index maps to case index + 4, so row 0 is case 4 and row 20 is case 24. The result is
	 * "0" when rbuf is null or has fewer than (index + 5) * 2 bytes; row 20 needs at least 50
	 * bytes. Words are big-endian: the byte at the lower offset is multiplied by 256.
	 */
	public String getValue(int index){
		int nRet;
		float dRet;
		int i = index + 4;
		String sRet = String.valueOf(0);

		if(rbuf == null)return sRet;
		if(rbuf.length < (i+1)*2)return sRet;		
		switch(i){				
			// This word is computed but the row gets an empty string, so row 0 shows a blank
			// value.
			case 4 : nRet = (rbuf[72] & 0xFF);nRet += (rbuf[71]&0xFF)*256;sRet = "";break;
			case 5 :
				// The type code combines byte 9 (high) with byte 10 (low). devtype also records
				// the device type, and the resulting name is stored in MainActivity.strDevName.
				nRet = rbuf[9] * 256;	nRet += (rbuf[10] & 0xFF);
				sRet = devtype(nRet);
				MainActivity.strDevName = sRet;
				break;
			case 6 :nRet = (rbuf[72] & 0xFF);nRet += (rbuf[71]&0xFF)*256;sRet = String.valueOf(nRet);break;			
			case 7 :
				AppUtil.toHex(rbuf);
				// Tenths are scaled to one decimal. For example, bytes 15 and 16 of 0x01 and 0x2C
				// give 300, shown as "30.0".
				dRet = (rbuf[16] & 0xFF);dRet += (rbuf[15]&0xFF)*256;dRet *= 0.1f;	
				sRet = String.format("%.1f",dRet);;break;
			
			// A 32-bit value with the low word in bytes 17–18 and the high word in bytes 19–20.
			// For example, 0x00 0x10 0x00 0x01 gives 16 + 65536 = 65552. If byte 19 is 0x80 or
			// above, the int wraps to a negative number.
			case 8: nRet = (rbuf[18] & 0xFF)+(rbuf[17]&0xFF)*256+(rbuf[20]&0xFF)*65536+(rbuf[19]&0xFF)*16777216;sRet = String.valueOf(nRet);break;
			// The status text from bytes 171–172 is followed by the word from bytes 99–100, joined
			// by three spaces and only when that word is nonzero.
			case 9: sRet = getrunst((rbuf[172] & 0xFF)+(rbuf[171]&0xFF)*256);
		    	nRet = (rbuf[100] & 0xFF) + (rbuf[99]&0xFF)*256;
		    	if(nRet != 0)sRet = sRet + "   " + String.valueOf(nRet);break;			
			case 10: nRet = (rbuf[44] & 0xFF);nRet += (rbuf[43]&0xFF)*256;sRet = String.valueOf(nRet);break;
			case 11: dRet = (rbuf[32] & 0xFF);dRet += (rbuf[31]&0xFF)*256;dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;
			case 12: dRet = (rbuf[34] & 0xFF);dRet += (rbuf[33]&0xFF)*256;dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;
			case 13: dRet = (rbuf[36] & 0xFF);dRet += (rbuf[35]&0xFF)*256;dRet *= 0.1f;
				// Raw 65535 gives 6553.5, which sets sgsord to 1; raw 2300 gives 230.0, which sets
				// it to 2.
				sRet = String.format("%.1f",dRet);if(dRet>=6553){MainActivity.sgsord = 1;}else{MainActivity.sgsord = 2;};;break;
			case 14: dRet = (rbuf[38] & 0xFF);dRet += (rbuf[37]&0xFF)*256;dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;
			case 15: dRet = (rbuf[48] & 0xFF);dRet += (rbuf[47]&0xFF)*256;dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;
			case 16: dRet = (rbuf[54] & 0xFF);dRet += (rbuf[53]&0xFF)*256;dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;			
			case 17: dRet = (rbuf[82] & 0xFF);dRet += (rbuf[81]&0xFF)*256;dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;
			case 18: dRet = (rbuf[26] & 0xFF);dRet += (rbuf[25]&0xFF)*256;
				// The word is read as signed when above 32768. Raw 65526 becomes -10 and shows
				// "-1.0"; raw 32768 itself stays positive and shows "3276.8".
				if(dRet > 32768)dRet -= 65536;	dRet *= 0.1f;sRet = String.format("%.1f",dRet);break;
			case 19: nRet = (rbuf[236] & 0xFF);nRet += (rbuf[235]&0xFF)*256;sRet = String.valueOf(nRet);break;
			case 20: nRet = (rbuf[22] & 0xFF);nRet += (rbuf[21]&0xFF)*256;sRet = String.valueOf(nRet);break;
			case 21: sRet = wifisRet;break;
			case 22: sRet = MDSPsRet;break;
			case 23: sRet = SDSPsRet;break;
			// Shows G2_LCD only when either DSP string contains "G2"; otherwise it shows the
			// errorCodeNone string.
			case 24: Log.v("SDSPsRet",SDSPsRet); if(SDSPsRet.contains("G2") || MDSPsRet.contains("G2")){sRet = G2_LCD;}
			else{sRet = getString(R.string.errorCodeNone);} 
			break;			
		}
		return sRet;	
	}	
	
	/**
	 * Reads the register block first, then the text block. It sleeps before and between the reads,
	 * and ends by posting 88.
	 */
	public class ReadThread extends Thread {

		@Override
		public void run() {
			try {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				int i,iread,nLen;
				byte[] tpbyte=new byte[30];
				String str0 = "";
				// Up to three attempts; the first non-null block triggers the row rebuild. If all
				// three fail, rbuf is left null and no message 0 is sent, so the rows keep their
				// current values.
				for(iread = 0;iread < 3;iread++)
				{
					rbuf = Bgservice.readdata(4, 4999, 115);
					if(rbuf != null)
					{
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);					
						break;
					}
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				 // Message 0 was already posted, so the handler may build rows 17 to 20 from the
				 // strings as they stood before this read finishes.
				 for(iread=0;iread<4;iread++)
				 { 
					versionRbuf = Bgservice.readwifidata(4, 2580, 91);
					if(versionRbuf!=null)
					{		
						nLen=0;
						// Copies bytes until a zero byte, counting only the bytes before it. With
						// no zero in 30 bytes, all 30 are kept. For example, bytes 'V','1',0 give
						// nLen 2 and the string "V1".
						for(i = 0;i < 30;i++)
						{
								tpbyte[i] = versionRbuf[i+11];
								if(versionRbuf[i+11] == 0)
								{
									break;
								}else{
									nLen++;
							}								
						}
						// UTF-8 is a charset every Java platform must support, so this catch is
						// not reached in practice. If it were, str0 would keep the previous
						// field's text.
						try {
							str0 = new String(tpbyte, 0, nLen,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						wifisRet=str0;
						tpbyte=new byte[30];
						
						nLen=0;
						for(i = 0;i < 30;i++)
						{
								tpbyte[i] = versionRbuf[i+41];
								if(versionRbuf[i+41] == 0)
								{
									break;
								}else{
									nLen++;
							}								
						}
						try {
							str0 = new String(tpbyte, 0, nLen,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						MDSPsRet=str0;
						tpbyte=new byte[30];
						
						nLen=0;
						for(i = 0;i < 30;i++)
						{
								tpbyte[i] = versionRbuf[i+71];
								if(versionRbuf[i+71] == 0)
								{
									break;
								}else{
									nLen++;
							}								
						}
						try {
							str0 = new String(tpbyte, 0, nLen,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						SDSPsRet=str0;
						tpbyte=new byte[30];
						
						nLen=0;
						for(i = 0;i < 30;i++)
						{
								tpbyte[i] = versionRbuf[i+101];
								if(versionRbuf[i+101] == 0)
								{
									break;
								}else{
									nLen++;
							}								
						}
						try {
							str0 = new String(tpbyte, 0, nLen,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The fourth field is only logged here. Only VersionReadThread stores it into
						// G2_LCD.
						Log.v("DEMO", wifisRet + "," + MDSPsRet + "," + SDSPsRet + "," + str0 + ",1111");
						break;
					}            				
				 }     
				
							
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// Outside the outer try, so 88 is posted even when decoding throws, for example on a
			// block too short for the field offsets.
			Message msg = new Message();
			msg.what = 88;
			mHandler.sendMessage(msg);

		}
	}
	
	
	

	
	/**
	 * Started once from onCreate: reads the same text block as ReadThread, up to four attempts,
	 * and sets all four static strings. It is the only place G2_LCD is set. It posts nothing, so
	 * the list shows these strings only on the next rebuild.
	 */
	public class VersionReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int i,iread,nLen;
			byte[] tpbyte=new byte[30];
			String str0 = "";
			 for(iread=0;iread<4;iread++)
			 { 
				versionRbuf = Bgservice.readwifidata(4, 2580, 91);
				if(versionRbuf!=null)
				{
					nLen=0;
					for(i = 0;i < 30;i++)
					{
							tpbyte[i] = versionRbuf[i+11];
							if(versionRbuf[i+11] == 0)
							{
								break;
							}else{
								nLen++;
						}								
					}
					try {
						str0 = new String(tpbyte, 0, nLen,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					wifisRet=str0;
					tpbyte=new byte[30];
					
					nLen=0;
					for(i = 0;i < 30;i++)
					{
							tpbyte[i] = versionRbuf[i+41];
							if(versionRbuf[i+41] == 0)
							{
								break;
							}else{
								nLen++;
						}								
					}
					try {
						str0 = new String(tpbyte, 0, nLen,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MDSPsRet=str0;
					tpbyte=new byte[30];
					
					nLen=0;
					for(i = 0;i < 30;i++)
					{
							tpbyte[i] = versionRbuf[i+71];
							if(versionRbuf[i+71] == 0)
							{
								break;
							}else{
								nLen++;
						}								
					}
					try {
						str0 = new String(tpbyte, 0, nLen,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					SDSPsRet=str0;
					tpbyte=new byte[30];
					
					nLen=0;
					for(i = 0;i < 30;i++)
					{
							tpbyte[i] = versionRbuf[i+101];
							if(versionRbuf[i+101] == 0)
							{
								break;
							}else{
								nLen++;
						}								
					}
					try {
						str0 = new String(tpbyte, 0, nLen,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Unlike ReadThread, this thread keeps the fourth field, which row 20 displays
					// through getValue.
					G2_LCD=str0;
					Log.v("DEMO", wifisRet + "," + MDSPsRet + "," + SDSPsRet + "," + G2_LCD + ",1111");
					break;
				}            				
			 }     
			try {
				Thread.sleep(50);			
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
}
