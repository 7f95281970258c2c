package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.util.AppUtil;

public class RunParamActivity extends Activity {
    private String GPJE;
    private String GPJEQ0;
    private String GPJEX;
    private String GZHQXL;
    private String st10minDW;
    /**
     * Every read overwrites this single buffer, and messages carry no copy of the data.
     */
    byte[] rbuf = null;
    private Handler mHandler = null;
	private int country = -1;   
    // 消息变量
	static class HandleMsg {
		static int DJHF = 1;
		static int DXJC = 5;
		static int XGLZ = 6;
		static int SET_RESULT = 77;
		static int MODBUS = 800;
		static int FDLBC = 801;
		static int XGLKG = 802;
		static int LGLKW = 803;
		static int KWBL = 804;
		
	}
    public class ReadThread extends Thread{
    	@Override
        public void run(){
			Message msg=new Message();
			boolean ok = false;;
    		try {
				rbuf = BankApp.bgserver.readdata(0x3, 0x77B2, 0x1);	
				if(rbuf!=null){
					// The country code is only the signed byte at offset 10 of the reply, so codes
					// above 127 come out negative. If the read returns null, country stays -1 and
					// none of the country-specific branches below run.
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
					// The payload is big-endian and starts at offset 9, read as an unsigned 16-bit
					// value. For example, bytes 0x01 0xF4 give 500, which is 50.0 after the 0.1
					// scale. The 0.01 scales below turn 0x04 0xD2 (1234) into 12.34.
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
				String SDP = LoginActivity.AcquireVersions();
				Log.v("软件版本", SDP);
				Message msg01=new Message();
		    	if (SDP.contains("Crystal")) {
				   
					// Only the last two characters of the version are parsed: "...33" gives 33,
					// which is 33 or more, so "110"; "...32" gives "100". A non-digit ending
					// throws, skips every later read and jumps to the outer catch.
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
			
			
			if (country==1||country==72||country==2) {
				Message msg01=new Message();
				msg01.what=0x378;
				mHandler.sendMessage(msg01);
			}
			
			
			// Country 6 also passes the earlier block, so it gets both that block's reads and this
			// 0x140E read. Countries 12 and 8 get only this one.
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
				rbuf =BankApp.bgserver.readdata(0x3,0x79c1, 0x1);
				if(rbuf!=null){
					String rrr=AppUtil.toHex(rbuf);
					Log.v("接受", rrr);
					double gridPrice = ((rbuf[9]&0xff)*256)+(rbuf[10]&0xff);
					 gridPrice = (double) (gridPrice * 0.01);
					 GPJEX = String.valueOf(totalMoney(gridPrice));
					
							System.err.println(gridPrice+","+GPJEX);
				
				}
				// For country 12, 0xde is sent even when the 0x79c1 read failed.
				Message msg01=new Message();
				msg01.what=0xde;
				mHandler.sendMessage(msg01);
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x1411, 0x1);
			if(rbuf!=null){
				Message msgFW98 = new Message();
				msgFW98.what=0x6f;
				mHandler.sendMessage(msgFW98);
			}
			//3次读取数据
			for (int i = 0; i < 3; i++) {
				rbuf = BankApp.bgserver.readdata(0x4, 0x1387, 0x73);
				if(rbuf!=null){
					Message msg01=new Message();
					msg01.what=0x0;
					mHandler.sendMessage(msg01);
					ok = true;
					break;
				}
			}
			// Every sleep only logs an interrupt and carries on, so interrupting the thread does
			// not stop the read sequence.
			try {
				Thread.sleep(580);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x1391, 0x01);
			if(rbuf!=null){
				Message msgGLYS = new Message();
				msgGLYS.what=HandleMsg.KWBL;
				mHandler.sendMessage(msgGLYS);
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
				Message msgXGLZ = new Message();
				msgXGLZ.what=HandleMsg.XGLKG;
				mHandler.sendMessage(msgXGLZ);
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x7552, 0x02);
			if(rbuf!=null){
				Message msgDJHF = new Message();
				msgDJHF.what=HandleMsg.MODBUS;
				mHandler.sendMessage(msgDJHF);
				ok = true;
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x77B4, 0x02);
			if(rbuf!=null){
				Message msgDJHF = new Message();
				msgDJHF.what=HandleMsg.DJHF;
				mHandler.sendMessage(msgDJHF);
				
				ok = true;
			}else{
				// Each "second read" is exactly one retry with the same arguments, and it is done
				// only when the first read returned null.
				rbuf = BankApp.bgserver.readdata(0x3, 0x77B4, 0x02);//第二次读
				if(rbuf!=null){
					Message msgDJHF = new Message();
					msgDJHF.what=HandleMsg.DJHF;
					mHandler.sendMessage(msgDJHF);
					
					ok = true;
				}
			}
			rbuf = BankApp.bgserver.readdata(0x3, 0x1387, 0x06);
			if(rbuf!=null){
				Message msgDJHF = new Message();
				msgDJHF.what=0x63;
				mHandler.sendMessage(msgDJHF);
			}else{
				rbuf = BankApp.bgserver.readdata(0x3, 0x1387, 0x06);//第二次读
				if(rbuf!=null){
					Message msgDJHF = new Message();
					msgDJHF.what=0x63;
					mHandler.sendMessage(msgDJHF);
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
    		
			// 0x58 is always sent, whether or not the reads succeeded or threw. mHandler must
			// therefore be set before this thread starts.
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
}
