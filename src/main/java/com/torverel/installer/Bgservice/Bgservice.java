/*
 * Links the app to a device logger in two ways: register reads and writes over Modbus TCP to a
 * fixed host on port 502, plus Wi-Fi setup over UDP, and account, plant and chart calls through
 * BankApp.dataServices. The static helpers share the device address in intaddr and
 * SocketClient.gaddr, look it up from register 30034 while it is still unset, and open a fresh
 * connection for each request. The setLocal methods turn the raw buffers those helpers return into
 * public fields, and the cloud methods fill the same fields from the service. Cloud calls depend
 * on order: Login sets PlantID, GetDevDate needs it and sets DevID, and the curve methods need
 * DevID.
 */
package com.torverel.installer.Bgservice;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppException;
import com.torverel.installer.bankhttp.model.DeviceInfo1;
import com.torverel.installer.bankhttp.model.SimpleDevice;
import com.torverel.installer.bankhttp.model.SimplePlant;
import com.torverel.installer.bankhttp.model.SimpleUnit;
import com.torverel.installer.bankhttp.model.UserPlant;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.modbus.SocketClient;
import com.torverel.installer.util.charts.ChartsUtil;
import com.torverel.installer.wifiudp.WifiUdp;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Bgservice {
    public  static int wifiS=2;
    public static boolean wifiSkip=true;
    /**
     * Single UDP client used by readwifilist and setwifipass; createudp is called for it only in
     * readwifilist.
     */
    public static WifiUdp udpwifi =new WifiUdp();
    public static String WifiName=null;
    public static String WifiPass=null;
    /**
     * Unit address sent with each socket request. 248 is the starting value, and readdata treats
     * both 248 and 0 as not yet resolved; getdevaddr replaces it with the value read from register
     * 30034.
     */
    public static int intaddr=248;
    public static boolean wifiStatu=false;
	/**
	 * All register traffic goes to this host on port 502, with one new connection per request.
	 */
	public static String wifiHOST = "11.11.11.1";
	private static final int wifiPORT = 502;
	public int nMode=1;
	
	public int nCountry=0;
	public int nSelCountry=0;
	public int nDevType=0;
	public int nDevTypex=1;
	public String sDevType="";
	public int     nPower=0;
	public float    fDayEn=0;
	public int     nTotalEn=0;
	public int WorkSt=0;
	/**
	 * Row 0 holds the slot index and row 1 the power value for each of the 96 quarter-hour slots
	 * of a day.
	 */
	public int[][] nTodayPowerChart=new int[2][96];
	/**
	 * Largest daily value found by the last getDayLine, or 100 when that call read nothing.
	 */
	private double monthMax;
	public double[] newMonthData;
	/**
	 * Row 0 holds the day of month and row 1 that day's energy, both filled by setLocalEn31.
	 */
	public float[][] nEn30=new float[2][ChartsUtil.getMonthChartDaysNum()];//Calendar.DAY_OF_MONTH
	/**
	 * Row 0 holds the zero-based Calendar.MONTH value and row 1 that month's energy.
	 */
	public float[][] nEn12=new float[2][12];//Calendar.MONTH
	/**
	 * Row 0 holds the year and row 1 that year's energy.
	 */
	public float[][] nEn5=new float[2][5];
	public String UserName=null;
    public String PassWord=null;
    public String Serialnumber=null;
    public String DevicePassword=null;
    public String ErrorString=null;
    public String firstLoginSN=null;
    public boolean bCyclethread=false;
	public int PlantID=0;
	public int DevID=0;
	public String UnitName="";
	/**
	 * Set by GetDevDate when the service reports a negative work status; lastupdatetime then holds
	 * the device's last report time.
	 */
	public boolean bDevoff=false;
	public String lastupdatetime="";



	/**
	 * Arrays are replaced by new ones rather than zeroed, so any reference taken earlier still
	 * sees the old values. nDevType, nSelCountry, the login credentials and bDevoff are left
	 * unchanged, and Serialnumber and DevicePassword become empty strings, not null.
	 */
	public void CleanData(){
			nCountry=0;
			sDevType="";
			nPower=0;
			fDayEn=0;
			nTotalEn=0;
			WorkSt=0;
			PlantID=0;
			DevID=0;
			UnitName="";
			Serialnumber="";
			DevicePassword="";
			monthMax=0;
			newMonthData=null;
			nTodayPowerChart=new int[2][96];
			nEn30=new float[2][ChartsUtil.getMonthChartDaysNum()];//Calendar.DAY_OF_MONTH
			nEn12=new float[2][12];
			nEn5=new float[2][5];
	}
	/**
	 * Maps the device country code by range: above 99 subtract 77 (100 gives 23), 60 to 99
	 * subtract 40 (60 gives 20), 25 becomes 19, and any other value passes through unchanged.
	 */
	public int TransformCountry(){
		int nc=0;
		if(nCountry>99)
			nc=nCountry-77;
		else if(nCountry>59)
			nc=nCountry-40;
		else if(nCountry==25)
			nc=19;
		else
			nc=nCountry;
		return nc;
	}
	/**
	 * Reads nAddrLen registers from nBgAddr with Modbus function 3 or 4 and returns the raw
	 * response, or null. An unresolved address is looked up first, up to twice. Each of up to 10
	 * attempts opens and closes its own connection. A null reply retries, but an exception stops
	 * at once and returns null. A cmd other than 3 or 4 sends nothing and uses all 10 attempts.
	 */
	public static byte[] readdata(int cmd,int nBgAddr, int nAddrLen)
	{
		if(intaddr==248||intaddr==0){
			for(int i=0;i<2;i++){
				if(intaddr==248||intaddr==0){
				getdevaddr();
				}
			}
		}
		byte[] buffer = null;
		SocketClient wifiSocket = null;
		for(int i=0;i<10;i++){
			try
			{
			wifiSocket = new SocketClient(wifiHOST, wifiPORT);
			if(wifiSocket == null){
				continue;
			}else{
				if(wifiSocket.getConnState()){
				// gaddr is static on SocketClient, so this sets the address for every socket, not
				// only this one.
				wifiSocket.gaddr=(byte)intaddr;
				if(cmd==3){
				buffer=wifiSocket.send03(nBgAddr, nAddrLen);
				
				}
				if(cmd==4){ 
				buffer = wifiSocket.send04(nBgAddr, nAddrLen);
				}
				}
				wifiSocket.closeSocket();
				wifiSocket = null;
				if(buffer == null){
					continue;
				}else{
					break;
				}
			}
			}catch (Exception e) {				
				e.printStackTrace();
				if (wifiSocket != null) {
					wifiSocket.closeSocket();
				}
				buffer = null;
				break;
        	}
		}		
		return buffer;
	}
	
	/**
	 * Same retry scheme as readdata, but it always addresses unit 0xF7 and never looks up intaddr.
	 */
	public static byte[] readwifidata(int cmd,int nBgAddr, int nAddrLen)
	{
		byte[] buffer = null;
		SocketClient wifiSocket = null;
		for(int i=0;i<10;i++){
		try
		{
		wifiSocket = new SocketClient(wifiHOST, wifiPORT);
		if(wifiSocket == null){
			continue;
		}else{
			if(wifiSocket.getConnState()){
			wifiSocket.gaddr=(byte)0xF7;
			if(cmd==3){
			buffer=wifiSocket.send03(nBgAddr, nAddrLen);
			}
			if(cmd==4)
	        {
			buffer = wifiSocket.send04(nBgAddr, nAddrLen);
	        }
			}
			wifiSocket.closeSocket();
			wifiSocket = null;
			if(buffer == null){
				continue;
			}else{
				break;
			}
		}
		}catch (Exception e) {				
		e.printStackTrace();
		if (wifiSocket != null) {
		wifiSocket.closeSocket();
		}
		buffer = null;
		break;
        }
		}		
		return buffer;
	}
	
	/**
	 * Writes the protection block in a single attempt. Only 248, not 0, triggers an address lookup
	 * here. Returns false when the connection fails or anything throws.
	 */
	public static boolean writeDataForProtect(int nBgAddr, int nAddrLen, byte[] msg){
		boolean bRet = false;
		if(intaddr==248){
			getdevaddr();
		} 
		SocketClient wifiSocket = null;
		try {
			wifiSocket = new SocketClient(wifiHOST, wifiPORT);
			if(wifiSocket != null){
			if(wifiSocket.getConnState()){
				wifiSocket.gaddr=(byte)intaddr;
				bRet = wifiSocket.send10ForProtect(nBgAddr, nAddrLen, msg);
			}
			wifiSocket.closeSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (wifiSocket != null) {
				wifiSocket.closeSocket();
			}
		}
		return bRet;
	}
	/**
	 * Writes in a single attempt. A length of 1 uses function 6 (single register), more than 1
	 * uses function 16, and 0 or less sends nothing and returns false.
	 */
	public static boolean writedata(int nBgAddr, int nAddrLen, byte[] msg){
		boolean bRet = false;
		if(intaddr==248){
			getdevaddr();
		} 
		SocketClient wifiSocket = null;
		try {
			wifiSocket = new SocketClient(wifiHOST, wifiPORT);
			if(wifiSocket != null){
			if(wifiSocket.getConnState()){
				wifiSocket.gaddr=(byte)intaddr;
				if(nAddrLen==1){
				bRet = wifiSocket.send06(nBgAddr, msg);
				}
				if(nAddrLen>1){
			    bRet = wifiSocket.send10(nBgAddr, nAddrLen, msg);
				}
			}
			wifiSocket.closeSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (wifiSocket != null) {
				wifiSocket.closeSocket();
			}
		}
		return bRet;
	}
	
	// protection parameters, one row of 16 values per country index, in the device's units as
	// ProParamActivity writes them: voltages x10, times and frequencies x100
	private String[][] Pro_Multi = new String[][]{
			{"2001","250","1840","50","2622","100","2737","50","4750","2000","4700","50","5150","9000","5200","50"},
			{"2070","0","0","0","2640","0","0","0","4700","0","0","0","5050","0","0","0"},
			{"1840","10","1840","10","2530","10","2645","10","4750","10","4750","10","5150","10","5150","10"},
			{"2090","240","1920","40","2640","90","2760","40","4750","2100","4700","40","5150","9100","5200","40"},
			{"1955","40","920","20","2530","300","2645","20","4950","10","4750","100","5050","10","5150","100"},
			{"2090","240","1920","40","2640","90","2760","40","4750","2100","4700","40","5150","9100","5200","40"},
			{"2090","240","1920","40","2640","90","2760","40","4750","2100","4700","40","5150","9100","5200","40"},
			{"2090","200","1920","200","2640","200","2760","200","4750","200","4700","200","5150","200","5200","200"},
			{"2090","240","1920","40","2640","90","2760","40","4750","2100","4700","40","5150","9100","5200","40"},
			{"2090","240","1920","40","2640","90","2760","40","4750","2100","4700","40","5150","9100","5200","40"},
			{"2070","1000","2070","1000","2530","4000","2645","20","4700","20","4700","20","5300","20","5300","20"},
			{"1840","0","0","0","2645","0","0","0","4950","0","0","0","5050","0","0","0"},
			{"1840","0","0","0","2645","0","0","0","4750","0","0","0","5100","0","0","0"},
			{"2090","240","1920","40","2640","90","2760","40","4750","2100","4700","40","5150","9100","5200","40"},
			{"1955","0","0","0","2645","0","0","0","4700","0","0","0","5100","0","0","0"},
			{"1955","200","1150","10","2530","200","3105","5","4950","60000","4800","20","5020","12000","5050","20"},
			{"2070","6000","1955","20","2438","6000","2645","20","4700","50","4700","50","5100","50","5100","50"},
			{"1300","240","1300","40","2760","90","2760","40","4500","2100","4500","40","5500","9100","5500","40"},
			{"1990","150","1140","8","2410","150","3110","4","4890","8","4890","8","5110","8","5110","8"},
			{"2437","200","1385","16","3047","100","3324","16","5980","16","5700","16","6050","16","6050","16"},
			{"2110","200","1200","16","2640","100","2880","16","5930","16","5930","16","6050","16","6050","16"},
			{"1840","90","1840","40","2760","240","2760","40","5500","2100","5500","40","6500","9100","6500","40"}
	};
	/**
	 * Writes nSelCountry to register 30642. If that succeeds and the type isn't in ecDeviceTypes,
	 * it also writes one Pro_Multi row. Row choice: country 0 gives row 1 for types 0x0110 to
	 * 0x0112 and row 0 for other types; 1 to 17 give nSelCountry+1; 60, 61 and 62 give rows 19, 20
	 * and 21; 18 to 59 and negative values keep row 0 with stage 0. The return value reflects only
	 * the country write, not the outcome of the protection write.
	 */
	public int setcountry(){
		int iRet=0;
		int nProCur=0;
		byte[] msg = new byte[256];
		int SMstage=0;
		if(intaddr==248){
		getdevaddr();
		}
		msg[0] = 0x00;
		msg[1] = (byte)nSelCountry;
		SocketClient wifiSocket = null;
		try
		{
		wifiSocket = new SocketClient(wifiHOST, wifiPORT);
		if(wifiSocket != null){
		if(wifiSocket.getConnState()){
		wifiSocket.gaddr=(byte)intaddr;
		// The register gets the two bytes 0x00 and the country code. send10retint must return 1
		// for the protection write to follow.
		iRet=wifiSocket.send10retint(30642,1,msg);
		wifiSocket.closeSocket();
		// The connection is closed before the protection write, which opens its own.
		wifiSocket = null;
		if(iRet==1){
			// binarySearch needs ecDeviceTypes sorted. A negative result means the type is absent,
			// and only then are protection values written.
			if(Arrays.binarySearch(AppConstant.ecDeviceTypes, nDevType)<0){
				if(nSelCountry==0){
				if(nDevType==0x0110||nDevType==0x0111||nDevType==0x0112)
					nProCur=1;
				else{
					nProCur=0;
					SMstage=1;
				}
				}else if(nSelCountry<18){
				nProCur=nSelCountry+1;
				// SMstage goes into byte 1 of the block. It is 1 for country 0 on other types, for
				// countries 1, 9 and 14 to 17, and for every code above 59.
				if(nSelCountry==1||nSelCountry==9||nSelCountry>13){
					SMstage=1;
				}
				}else if(nSelCountry>59){
				nProCur=nSelCountry-41;
				SMstage=1;
				}
				msg[0] = 0x00;
				msg[1] = (byte)SMstage;
				// Each value follows the two-byte stage word and is split high byte first: 2001
				// becomes 7 and 209, since 7*256+209 = 2001. 2 + 16*2 = 34 bytes make up the 17
				// registers.
				for(int i=0;i<16;i++){
				msg[i*2+2]=(byte)(Integer.valueOf(Pro_Multi[nProCur][i])/256);
				msg[i*2+3]=(byte)(Integer.valueOf(Pro_Multi[nProCur][i])%256);
				}
				writeDataForProtect(30646, 17,msg);//17个寄存器
				}
		}
		}
		}
		}catch (Exception e) {				
			e.printStackTrace();
			if (wifiSocket != null) {
				wifiSocket.closeSocket();
			}
		}
		    return iRet;
	}
	
	/**
	 * Reads register 30034 at unit address 0 and takes the low byte of its value: data starts at
	 * response byte 9, high byte first, so the low byte is byte 10. On a failed read intaddr keeps
	 * its old value. SocketClient.gaddr is left at 0, which updateTime and getDayLine treat as
	 * unresolved.
	 */
	public static  void getdevaddr(){
		byte[] buffer = null;
		SocketClient wifiSocket = null;
		try
		{
		wifiSocket = new SocketClient(wifiHOST, wifiPORT);
		if(wifiSocket != null){
		if(wifiSocket.getConnState()){
			SocketClient.gaddr=(byte)0x00;
			buffer=wifiSocket.send03byaddr0(30034, 1);
			
			if(buffer!=null){
			intaddr=buffer[10]&0xFF;
			}
		}
		wifiSocket.closeSocket();
		}
		}catch (Exception e) {				
		e.printStackTrace();
		if (wifiSocket != null) {
		wifiSocket.closeSocket();
		}
		}
		
	}
	
	/**
	 * Opens UDP to the logger on port 8089 and fetches its configuration, up to 3 tries. Only if
	 * that works does it fetch the access point list, up to 3 tries. The status is read in every
	 * case; the return value reflects only the first two steps. The log call on the next line
	 * sends one getwificonfig request of its own.
	 */
	public static boolean readwifilist(){
		boolean bcmd=false;
		udpwifi.createudp(wifiHOST,8089);
		Log.v("fff", udpwifi.getwificonfig()+"");
		for(int i=0;i<3;i++){
		if(udpwifi.getwificonfig()){
		bcmd=true;
		break;
		}
		}
		if(bcmd){
		bcmd=false;
		for(int i=0;i<3;i++){
			Log.v("sssss", i+"");
			if(udpwifi.readwifiap()){
					bcmd=true;
					break;
					}
				   }
			}
			wifiStatu=readWiFiStatus();
		return bcmd;
	}
	
	/**
	 * Runs these steps in order: write the config (3 tries), stop (3 tries), wait 100 ms, start
	 * configuration (3 tries, only if an earlier step succeeded), wait 2 s, then confirm with
	 * readWiFiStatus. A success from either the config write or the stop lets the sequence
	 * continue. It blocks the calling thread for over 2 s, plus up to about 5 s for the status
	 * check.
	 */
	public static boolean setwifipass(){
		boolean bcmd=false;
		// Name and password fill 32-byte fields of g_wifistu at offsets 1 and 127, zero-padded.
		// A password of more than 32 bytes doesn't fit the logger's field: nothing is sent.
		if(WifiPass!=null&&WifiPass.getBytes().length>32)
			return bcmd;
		byte[] tempname=new byte[32];
		if(WifiName!=null&&WifiName.getBytes().length>0)
			System.arraycopy(WifiName.getBytes(), 0,  tempname, 0, WifiName.getBytes().length);
		System.arraycopy(tempname, 0, WifiUdp.g_wifistu, 1, 32);
		byte[] temppass=new byte[32];
		if(WifiPass!=null&&WifiPass.getBytes().length>0)
			System.arraycopy(WifiPass.getBytes(), 0,  temppass, 0, WifiPass.getBytes().length);
		System.arraycopy(temppass, 0, WifiUdp.g_wifistu, 127, 32);
		WifiUdp.g_wifistu[126]=4;
		Log.v("00000", "aaa");
		for(int i=0;i<3;i++){
		if(udpwifi.setwificonfig()){
		bcmd=true;
		break;
		}
		}
		Log.v("00000", "bbb"+bcmd);
		for(int i=0;i<3;i++){
			if(WifiUdp.wifistop()){
			bcmd=true;
			break;
			}
			}
		Log.v("00000", "ccc"+bcmd);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {

			e1.printStackTrace();
		}
		
		if(bcmd){
			bcmd=false;
					for(int i=0;i<3;i++){
						if(WifiUdp.startconfig()){
							bcmd=true;
							break;
						}
				}
			}
		Log.v("00000", "ddd"+bcmd);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {

			e1.printStackTrace();
		}
		if(bcmd){
		bcmd=readWiFiStatus();
		}
		Log.v("00000", "eee"+bcmd);		
		return bcmd;
	}
	/**
	 * Polls up to 5 times with a 1 s pause after each failure, the last one included, so a full
	 * failure blocks about 5 s.
	 */
	public  static boolean readWiFiStatus(){
		boolean result=false;
		for(int i=0;i<5;i++){
			Log.v("ddee", i+"");
			if(WifiUdp.readSTATUS()){
				result=true;
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		wifiStatu=result;
		return result;
	}
	public Bgservice(){
	}
	/**
	 * Decodes the 20 bytes after the 9-byte header and also uses the result as UnitName. nLen
	 * counts nonzero bytes instead of stopping at the first zero, which equals the text length
	 * when the padding is trailing: AB followed by 18 zeros gives nLen 2 and the string AB.
	 */
	public void setLocalSNData(byte[] rbuf){
		byte[] tpbyte = new byte[20]; 
		int nLen=0;
		for(int i=0;i<20;i++){
			tpbyte[i]=rbuf[9+i];
			if(rbuf[9+i]!=0)
				nLen++;
		}
		try {
			Serialnumber = new String(tpbyte,0,nLen,"utf-8");
			UnitName=Serialnumber;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Byte offset = 9 + 2 × register offset, high byte first. Day energy is in tenths: bytes 15-16
	 * of 0x01 0x2C give 300, so 30.0. Total energy has its low word at 17-18 and its high word at
	 * 19-20: 00 10 00 01 gives 16 + 65536 = 65552.
	 */
	public void setLocalHomeData(byte[] rbuf){
		nCountry=(rbuf[237]&0Xff)*256+(rbuf[238]&0Xff);
		nDevType=(rbuf[9]&0Xff)*256+(rbuf[10]&0Xff);
		nPower=(rbuf[72]&0Xff)+(rbuf[71]&0Xff)*256;
		fDayEn=(rbuf[16]&0Xff);
		fDayEn+=(rbuf[15]&0Xff)*256;
		fDayEn*=0.1f;
		nTotalEn=(rbuf[18]&0Xff)+(rbuf[17]&0Xff)*256+(rbuf[20]&0Xff)*65536+(rbuf[19]&0Xff)*16777216;
		WorkSt=(rbuf[99]&0Xff);
		WorkSt*=256;
		WorkSt+=(rbuf[100]&0Xff);
		Log.v("故障", WorkSt+"，，"+nPower);
		 sDevType=devtype(nDevType);
	}
	/**
	 * One register per 15-minute slot, 96 × 15 = 1440 minutes. The times labels only feed the log;
	 * slot 5 is labelled 01:15. Slot indices below 5 and power values below 5 are set to 0.
	 */
	public void setLocalPowerChartDate(byte[] rbuf){
		String[] times=new String[96];
		int hour = 0;
		int minter = 0;
		for(int i=0;i<96;i++){
		nTodayPowerChart[0][i]=i;
		nTodayPowerChart[1][i]=(rbuf[i*2+10]&0Xff)+(rbuf[i*2+9]&0Xff)*256;
		if(nTodayPowerChart[0][i]<5)
			nTodayPowerChart[0][i]=0;
		if(hour<10){
			if(minter<10){
				times[i]="0"+hour+":0"+minter;
			}
			else{
				times[i]="0"+hour+":"+minter;
			}
		}else{
			if(minter<10){
				times[i]=hour+":0"+minter;
			}
			else{
				times[i]=hour+":"+minter;
			}
		}
		
		minter+=15;
		if(minter>=60){
			minter=0;
			hour++;
		}
		Log.i("settt",(nTodayPowerChart[1][i])+"--" +times[i]);
		Log.i("gettt",(nTodayPowerChart.length)+"");
		}
	
		for(int i=0;i<96;i++){
			if(nTodayPowerChart[1][i]<5){
				nTodayPowerChart[1][i]=0;
			}
		}
	}
	
	/**
	 * Decodes like setLocalSNData. If decoding fails, DevicePassword becomes an empty string.
	 */
	public void setDevicePassword(byte[] rbuf){
		byte[] tpbyte = new byte[20]; 
		String pwd="";
		int nLen=0;
		for(int i=0;i<20;i++){
			tpbyte[i]=rbuf[9+i];
			if(rbuf[9+i]!=0)
				nLen++;
		}
		try {
			pwd = new String(tpbyte,0,nLen,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DevicePassword=pwd;
	}
	
	/**
	 * Builds a window that ends today, oldest first, with as many days as the previous month had.
	 * If that month had 30 days, entry 29 is today and entry 0 is 29 days earlier. Each register
	 * is chosen by day of month, so nEn30 needs at least that many columns. Values are in tenths:
	 * a raw 123 becomes 12.3.
	 */
	public void setLocalEn31(byte[] rbuf){
		Calendar lastMonthCal=Calendar.getInstance();
		lastMonthCal.add(Calendar.MONTH, -1);		
		lastMonthCal.set(Calendar.DAY_OF_MONTH, 1);
		int lastNum = lastMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for(int i=0;i<lastNum;i++){
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, i-lastNum+1);
			int d = cal.get(Calendar.DAY_OF_MONTH);
			nEn30[0][i]=d;
			nEn30[1][i]=(rbuf[(d-1)*2+10]&0Xff)+(rbuf[(d-1)*2+9]&0Xff)*256;
			nEn30[1][i]*=0.1;
		}
	}
	/**
	 * Covers the 12 months ending with the current one, oldest first. The zero-based month value
	 * both labels the entry and picks the register, so register 0 is always January whatever the
	 * current month. Values are not scaled.
	 */
	public void setLocalEn12(byte[] rbuf){
		for(int i=0;i<12;i++){
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.MONTH, i-11);
			nEn12[0][i]=cal.get(Calendar.MONTH);
			int m = cal.get(Calendar.MONTH);
			nEn12[1][i]=(rbuf[m*2+10]&0Xff)+(rbuf[m*2+9]&0Xff)*256;
		}
	}
	/**
	 * Pairs register i with year y-4+i, so the fifth entry is the current year; values are not
	 * scaled.
	 */
	public void setLocalEn5(byte[] rbuf){
		Calendar cal=Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		for(int i=0;i<5;i++){
			nEn5[0][i]=y-4+i;
			nEn5[1][i]=(rbuf[i*2+10]&0Xff)+(rbuf[i*2+9]&0Xff)*256;
		}
	}
	/**
	 * Maps a device type code to a model string; any code not listed gives "Unknown".
	 */
	public String devtype(int index){
		String sRet="Unknown";	
		switch(index){
		case 0x077: sRet="SG4K2TL-D";break;
		case 0x0B2: sRet="SG5KTL-M";break;
		case 0x0B3: sRet="SG2KTL";break;
		case 0x0B4: sRet="SG3KTL-M";break;
		case 0x0B5: sRet="SG4KTL-M";break;
		case 0x0100: sRet="SG12KTL-EC";break;
		case 0x0107: sRet="SG5KTL-EC";break;
		case 0x0108: sRet="SG6KTL-EC";break;
		case 0x0109: sRet="SG8KTL-EC";break;
		case 0x010A: sRet="SG10KTL-EC";break;
		case 0x010B: sRet="SG15KTL-EC";break;
		case 0x010C: sRet="SG3KTL-EC";break;
		case 0x010D: sRet="SG4KTL-EC";break;
		case 0x0110: sRet="SG2K5TL-S";break;
		case 0x0111: sRet="SG3KTL-S";break;
		case 0x0112: sRet="SG3K6TL-S";break;
		case 0x0113: sRet="SG4KTL-S";break;
		case 0x0114: sRet="SG4K6TL-D";break;
		case 0x0115: sRet="SG5KTL-D";break;
		case 0x0119: sRet="SG3KTL-EC-V21";break;
		case 0x011A: sRet="SG4KTL-EC-V21";break;
		case 0x011C: sRet="SG3KTL-D";break;
		case 0x011D: sRet="SG3K6TL-D";break;
		case 0x011E: sRet="SG2KTL-S";break;
		case 0x011F: sRet="SG2K-S";break;
		case 0x0120: sRet="SG2K5-S";break;
		case 0x0121: sRet="SG3K-S";break;
		case 0x0122: sRet="SG3K-D";break;
		case 0x0123: sRet="SG3K6-D";break;
		case 0x0124: sRet="SG4K-D";break;
		case 0x0125: sRet="SG4K6-D";break;
		case 0x0126: sRet="SG5K-D";break;
		case 0x0127: sRet="SG6K-D";break;
		default:break;
		}	
		return sRet;
	}
	
	/**
	 * Finds this app's process by package name and returns true only when its importance is
	 * IMPORTANCE_BACKGROUND. If the process isn't in the list, the result is false.
	 */
	public boolean isBackground(Context context) {  
		
		  
		    ActivityManager activityManager = (ActivityManager) context  
		            .getSystemService(Context.ACTIVITY_SERVICE);  
		    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
		            .getRunningAppProcesses();  
		    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
		        if (appProcess.processName.equals(context.getPackageName())) {
		            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {  
		                return true;  
		            } else {  
		                return false;  
		            }  
		        }  
		    }  
		    return false;  
		} 

	/**
	 * Sends UserName as both the first and the third argument, along with the serial number, the
	 * device password and the local time as yyyyMMddHHmm. ErrorString is cleared first and is set
	 * only when the service throws AppException.
	 */
	public boolean Register(){
		boolean bRet=false;
		String registerResult;	
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		String strtime = format.format(date);
		ErrorString=null;
		try {
		registerResult = BankApp.dataServices.register(UserName, PassWord, UserName, Serialnumber,
				DevicePassword,strtime);
		if (AppConstant.FUNCTION_RETURN_SUCCESS.equals(registerResult))
		{
		bRet = true;
		}
				} catch (AppException e) {
		bRet = false;
		ErrorString = e.getMessage();			
		e.printStackTrace();
				} catch (Exception e) {
		bRet = false;
		e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Returns 1 when the reply's success entry is a UserPlant with isHYUser set, -2 when the host
	 * can't be resolved, and -1 otherwise. The first plant's id goes into BankApp.bgserver, the
	 * shared instance, which need not be this object. With no plants the login still returns 1 and
	 * PlantID stays unchanged.
	 */
	public int Login(String username,String password){
		Map<String, Object> map;
		map=null;
		UserPlant uplant;
		int ret=-1;
	    try
	    {
	    map = BankApp.dataServices.newLoginCall(username, password);
	    if (map == null) return ret;
	    } catch (UnknownHostException e) {
	    e.printStackTrace();
	    return -2;
	    } catch (Exception e) {
	    e.printStackTrace();
	    return ret;
	    }
	    uplant = (UserPlant)map.get("success");
	    if (uplant != null && uplant.isHYUser){
	    	if(uplant.plantList != null && uplant.plantList.size() > 0){
	    	SimplePlant splant = uplant.plantList.get(0);
	    	BankApp.bgserver.PlantID=splant.id;
	    	}
		    	ret=1;
	    }
	return ret;
   }
	
	/**
	 * Follows the chain plant, first unit, first device, then its info. Fields are written as the
	 * chain goes, so a later failure leaves UnitName and DevID updated while the readings keep
	 * their old values. Any exception, such as an empty list or a non-numeric field, returns
	 * false.
	 */
	public boolean GetDevDate(){
		SimpleUnit sunit;
		int unitid;
		List<SimpleDevice> devs;
		SimpleDevice device;
		DeviceInfo1 dinfo;
		try
		{				
		sunit = BankApp.dataServices.readPlantUnitData(BankApp.bgserver.PlantID).units.get(0);
		unitid = sunit.unitId;
		UnitName=sunit.name;
		devs = BankApp.dataServices.readUnitDeviceData(unitid).units.get(0).devices;
		device = devs.get(0);
		dinfo = BankApp.dataServices.readDeviceInfoData(device.deviceId);
		DevID=device.deviceId;
		String temstr = dinfo.displayField.get(0).value;//今日发电量
		fDayEn=Float.parseFloat(temstr);
		nTotalEn=Integer.valueOf(dinfo.displayField.get(1).value);//总发电量
		nPower=Integer.valueOf(dinfo.displayField.get(2).value);//功率
		sDevType=dinfo.deviceName;//机器型号
		WorkSt=Integer.valueOf(dinfo.workStatus);//机器状态
		// A positive status is replaced by the fault code in faultdata1, a negative one marks the
		// device offline, and 0 means online.
		if(WorkSt>0){
			WorkSt=Integer.valueOf(dinfo.faultdata1);
			bDevoff=false;
		}else if(WorkSt<0){
			bDevoff=true;
			lastupdatetime=dinfo.lastUpdateTime;
		}else{//WorkSt==0
			bDevoff=false;
		}
		}catch(Exception e){
		e.printStackTrace();
		return false;
		}
		return true;
	}
	
	/**
	 * Requests fault info for PlantID and DevID, discards the reply and returns false in every
	 * case.
	 */
	public boolean GetDevFalut(){
		try
		   {
		   BankApp.dataServices.getFaultInfo(PlantID, DevID);
		   }catch(Exception e){
		   e.printStackTrace();
		   }
		   return false;
	}
	
	/**
	 * Each curve method asks the service for chart JSON for DevID, which GetDevDate sets, and
	 * returns null if the call throws.
	 */
	public String GetDevCurveDay(String bagintime,String endTime){
		String json=null;
		try
		{			
        json = BankApp.dataServices.readDeviceDayChartForJson(DevID,bagintime,endTime,"");
		}catch(Exception e){
		e.printStackTrace();
		}
		return json;
	}
	public String GetDevCurveMonth(String bagintime,String endTime){
		String json=null;
		try
		{			
        json = BankApp.dataServices.readDeviceMonthDayChartForJson(DevID,bagintime,endTime,"");
		}catch(Exception e){
		e.printStackTrace();
		}
		return json;
	}
	public String GetDevCurveYear(String bagintime,String endTime){
		String json=null;
		try
		{			
        json = BankApp.dataServices.readDeviceYearMMChartForJson(DevID,bagintime,endTime,"");
		}catch(Exception e){
		e.printStackTrace();
		}
		return json;	
	}
	public String GetDevCurveTotal(){
		String json=null;
		try
		{
        json = BankApp.dataServices.readDeviceYearChartForJson(DevID,"");
		}catch(Exception e){
		e.printStackTrace();
		}
		return json;		
	}
	
	/**
	 * Returns the service's reply, or null if the call throws.
	 */
	public String ForgotPassword(String username){
		String s=null;
		try {
			s = BankApp.dataServices.ForgotPassword(username);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return s;
	}
	 /**
	  * Writes 6 registers from msg starting at register 4999. If SocketClient.gaddr is 0, it is
	  * first read from register 30034, with up to two tries on the same connection. Returns 1 only
	  * when the write succeeds, otherwise 0.
	  */
	 public int updateTime(byte[] msg){
		  byte[] resultByte = null;	
		  int result = 0;
		  SocketClient mSocketClient = null;
			try {
				mSocketClient = new SocketClient(wifiHOST,wifiPORT);
				if(mSocketClient.getConnState())
				{				
					if(SocketClient.gaddr==0)
					{
						resultByte=mSocketClient.send03by0(30034, 1);
						if(resultByte!=null&&resultByte.length>10)
						{
							// The byte cast keeps only the low byte, so the high byte has no
							// effect: 0x01 0x02 gives 258, stored as 2.
							SocketClient.gaddr=(byte) ((resultByte[9]&0xFF)*16*16+(resultByte[10]&0xFF));
						}else{
							
							resultByte=mSocketClient.send03by0(30034, 1);
							if(resultByte!=null&&resultByte.length>10)
							{
								SocketClient.gaddr=(byte) ((resultByte[9]&0xFF)*16*16+(resultByte[10]&0xFF));
							}
						}
					}
					if(SocketClient.gaddr==0)
					{	
						if(mSocketClient!=null)
						{
							mSocketClient.closeSocket();
						}
					}else{
						boolean b=mSocketClient.send10(4999, 6, msg);
						if(b){
							result = 1;
						}
					}
				}else{//连接失败
					if(mSocketClient!=null)
					{
						mSocketClient.closeSocket();
					}
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				if(mSocketClient!=null)
				{
					mSocketClient.closeSocket();
				}			
			}
		  return result;
	  }
	/**
	 * Reads 31 daily energy registers from 6195 and arranges them so that today's value ends at
	 * index 30. Returns null when the address can't be found, the connection fails or both reads
	 * return nothing. Otherwise it returns the array, also kept in newMonthData, and sets monthMax
	 * to the largest value.
	 */
	public 	double[] getDayLine(){
		byte[] resultByte = null;
		int day;
		int n;
		int id;
		int bd = 0;
		Calendar cal = Calendar.getInstance();
		// day is the slot for register 0, which is day 1. With today the 5th, day is 26: days 1 to
		// 5 go to slots 26 to 30, and the remaining registers, days 6 to 31, fill slots 0 to 25.
		day = 31-cal.get(Calendar.DATE);//Calendar.DAY_OF_MONTH
		n = 31-cal.get(Calendar.DATE);
		if(day<0){
			day = 0;
			n =0;
		}
		double[] a=new double[ChartsUtil.getMonthChartDaysNum()];
		SocketClient mSocketClient = null;
		try {
			mSocketClient = new SocketClient(wifiHOST,wifiPORT);
			if(mSocketClient.getConnState())
			{
				if(SocketClient.gaddr==0)
				{
					resultByte=mSocketClient.send03by0(30034, 1);
					if(resultByte!=null&&resultByte.length>10)
					{
						SocketClient.gaddr=(byte) ((resultByte[9]&0xFF)*16*16+(resultByte[10]&0xFF));
						Log.e("address","--->"+SocketClient.gaddr);
					}
					else
					{
						resultByte=mSocketClient.send03by0(30034, 1);
						if(resultByte!=null&&resultByte.length>10)
						{
							SocketClient.gaddr=(byte) ((resultByte[9]&0xFF)*16*16+(resultByte[10]&0xFF));
							Log.e("address","--->"+SocketClient.gaddr);
						}
						else
						{
							Log.e("address","--->is nukk");
						}
					}
				}
				if(SocketClient.gaddr==0)
				{
					if(mSocketClient!=null)
					{
						mSocketClient.closeSocket();
						mSocketClient=null;
					}
					return null;
				}
				// A single retry on the same connection when the first read returns nothing.
				resultByte = mSocketClient.send04(6195, 31);
				if(resultByte==null)
				{
					resultByte = mSocketClient.send04(6195, 31);
				}
			}
			if(resultByte==null)
			{
				for(int i=0;i<31;i++)
				{
					a[i]=0;
				}
				if(mSocketClient!=null)
				{
					mSocketClient.closeSocket();
					mSocketClient=null;
				}
				return null;
			}
			else
			{
				// Values are in tenths: a raw 250 becomes 25.0. The loop runs over every response
				// byte, but only register pairs that lie inside the buffer are used.
				double max=0;
				for(int i=0;i<resultByte.length;i++)
				{
					id=i*2+9;
					if((day >=0) && (day <= 30)) {
						if(id+1<resultByte.length)
						{
							a[day]=((resultByte[id]&0xFF)*16*16+(resultByte[id+1]&0xFF))*0.1;
							if(a[day]>max)
							{
								max=a[day];
							}
						}
						day++;
					} else {
						// Once the tail slots are full, later registers fill slots 0 to n-1. bd
						// stops at n, so the tail isn't overwritten.
						if(id>=-1&&id+1<resultByte.length&&bd >= 0 && bd < n)
						{
							a[bd]=((resultByte[id]&0xFF)*16*16+(resultByte[id+1]&0xFF))*0.1;
							if(a[bd]>max)
							{
								max=a[bd];
							}
							bd++;
						}
					}
				}
				monthMax=max;
				if(monthMax<0.0)
				{
					monthMax = 100.0;
				}
				if(mSocketClient!=null)
				{
					mSocketClient.closeSocket();
					mSocketClient=null;
				}
			}
		} catch (Exception e) {
			// fall back to whatever data was received before the failure
			if(resultByte!=null)
			{
				// Same arrangement as the normal path, applied to the buffer already read.
				double max=0;
				for(int i=0;i<resultByte.length;i++)
				{
					id=i*2+9;
					if((day >=0) && (day <= 30)) {
						if(id>=-1&&id+1<resultByte.length)
						{
							a[day]=((resultByte[id]&0xFF)*16*16+(resultByte[id+1]&0xFF))*0.1;
							if(a[day]>max)
							{
								max=a[day];
							}
						}
						day++;
					} else {
						if(id>=-1&&id+1<resultByte.length&&bd >= 0 && bd < n)
						{
							a[bd]=((resultByte[id]&0xFF)*16*16+(resultByte[id+1]&0xFF))*0.1;
							if(a[bd]>max)
							{
								max=a[bd];
							}
							bd++;
						}
					}
				}
				monthMax=max;
				if(mSocketClient!=null)
				{
					mSocketClient.closeSocket();
					mSocketClient=null;
				}
				newMonthData=a;
				return a;
			}
			// With nothing read, monthMax falls back to 100 unless it is positive, and null is
			// returned.
			for(int i=0;i<31;i++)
			{
				a[i]=0;
			}
			if(monthMax<=0.0)
			{
				monthMax = 100.0;
			}
			if(mSocketClient!=null)
			{
				mSocketClient.closeSocket();
				mSocketClient=null;
			}
			return null;
		}
		finally
		{
			// Closes the connection on every exit, the early returns above included.
			if(mSocketClient!=null)
			{
				mSocketClient.closeSocket();
				mSocketClient=null;
			}
		}
		newMonthData=a;
		return a;
	}
}
