/*
 * Runs a one-off login and data walk on a background thread; createudp starts the thread and
 * returns false at once, without waiting. The thread logs in through the shared DataService and,
 * when the user's isHYUser flag is set, takes the first plant, its first unit and that unit's
 * first device, then fetches device details and four charts. Any exception is caught and printed,
 * which ends the run.
 */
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
		new DemoRequestThread().start(); 	
		return false;
	}
	 public class DemoRequestThread extends Thread {
		 
		 public void run() {
			 try {
			 // A null map means the login gave no result, and the walk stops here.
			 Map<String, Object> loginResult=BankApp.dataServices.newLoginCall("demo","123456");
			 if(loginResult!=null){
			 // A missing success entry makes the isHYUser read throw NullPointerException, caught
			 // below.
			 UserPlant uplant=(UserPlant)loginResult.get("success");
			 if(uplant.isHYUser){
				 // Each step takes index 0, so an empty list throws IndexOutOfBoundsException and
				 // ends the run through the catch.
				 SimplePlant splant=uplant.plantList.get(0);
				 int plantid=splant.id;
				 SimpleUnit sunit=BankApp.dataServices.readPlantUnitData(plantid).units.get(0);
				 int unitid=sunit.unitId;
				 SimpleDevice device=BankApp.dataServices.readUnitDeviceData(unitid).units.get(0).devices.get(0);
				 DeviceInfo1 dinfo=BankApp.dataServices.readDeviceInfoData(device.deviceId);
				 String address= dinfo.address;
				 
				 Chart chart= BankApp.dataServices.readDeviceDayChart(dinfo.deviceId,"2014071000","2014071020","");
				 BankApp.dataServices.readDeviceMonthDayChart(dinfo.deviceId,"20140701","20140731","");
				 BankApp.dataServices.readDeviceYearMMChart(dinfo.deviceId,"201401","201412","");
				 BankApp.dataServices.readDeviceYearChart(dinfo.deviceId,"");
				 boolean hasData=chart.isHasData;
			 }
			 }
			 }
			 catch(Exception e){
				 e.printStackTrace();
			 }
		 }
	 }
}
