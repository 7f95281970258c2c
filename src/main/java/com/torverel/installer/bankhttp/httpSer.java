package com.torverel.installer.bankhttp;

import com.torverel.installer.bankhttp.model.DeviceInfo1;
import com.torverel.installer.bankhttp.model.SimpleDevice;
import com.torverel.installer.bankhttp.model.SimplePlant;
import com.torverel.installer.bankhttp.model.SimpleUnit;
import com.torverel.installer.bankhttp.model.UserPlant;
import com.torverel.installer.bankhttp.model.chat.Chart;

import java.util.Map;

public class httpSer {
	public boolean createudp(){
		new MyThread1().start(); 	
		return false;
	}
	 public class MyThread1 extends Thread {
		 
		 public void run() {
			 try {
			 Map<String, Object> ff=BankApp.dataServices.newLoginCall("demo","123456");
			 if(ff!=null){
			 UserPlant uplant=(UserPlant)ff.get("success");
			 if(uplant.isHYUser){
				 SimplePlant splant=uplant.plantList.get(0);
				 int plantid=splant.id;
				 SimpleUnit sunit=BankApp.dataServices.readPlantUnitData(plantid).units.get(0);
				 int unitid=sunit.unitId;
				 SimpleDevice sdey=BankApp.dataServices.readUnitDeviceData(unitid).units.get(0).devices.get(0);
				 DeviceInfo1 dinfo=BankApp.dataServices.readDeviceInfoData(sdey.deviceId);
				 String address= dinfo.address;
				 
				 Chart chat= BankApp.dataServices.readDeviceDayChart(dinfo.deviceId,"2014071000","2014071020","");
				 BankApp.dataServices.readDeviceMonthDayChart(dinfo.deviceId,"20140701","20140731","");
				 BankApp.dataServices.readDeviceYearMMChart(dinfo.deviceId,"201401","201412","");
				 BankApp.dataServices.readDeviceYearChart(dinfo.deviceId,"");
				 boolean ishas=chat.isHasData;
			 }
			 }
			 }
			 catch(Exception e){
				 e.printStackTrace();
			 }
		 }
	 }
}
