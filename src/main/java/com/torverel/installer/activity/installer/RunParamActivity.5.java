package com.torverel.installer.activity.installer;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;

/**
 * Screen that writes a parameter block to the device, then reads the blocks back and hands each
 * result to mHandler.
 */
public class RunParamActivity extends Activity {
	byte rbuf[] = null;
	private Handler mHandler = null;
	/**
	 * SET_RESULT messages carry arg1 1 for success or 2 for failure, with the text in obj.
	 */
	static class HandleMsg {
		static int DJHF = 1;
		static int XGLZ = 6;
		static int DXJC = 5;
		static int SET_RESULT = 77;
		static int MODBUS = 800;
		static int FDLBC = 801;
		static int XGLKG = 802;
		static int LGLKW = 803;
		static int KWBL = 804;
	}
	
	/**
	 * wirtebuf, wirtelen and wirteaddr must be set before a WriteThread starts, since the thread
	 * reads them.
	 */
	private byte[] wirtebuf = new byte[1024];
	private int wirtelen = 0;
	private int wirteaddr = 0;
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
				 if(BankApp.bgserver.nDevTypex == 2){
					 // A block read back is left in rbuf for the handler, and the next read
					 // replaces it.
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
				 // If both attempts fail, no message 4 is sent.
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
