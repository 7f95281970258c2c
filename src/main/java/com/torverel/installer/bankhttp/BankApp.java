/*
 * Sets up process-wide state when the Android application starts: the static instance, a private
 * SharedPreferences store named bank_app_config, a Bgservice object and a language suffix built
 * from a string resource. The static preference helpers and checkStoreTimeRefresh all go through
 * that store, so they need onCreate to have run first.
 */
package com.torverel.installer.bankhttp;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.model.DataService;

public class BankApp extends Application {

	public static BankApp Instance;
	private static final int StardardDesity = 160;
	public static String superPwd = "SUPER_PASSWORD_PLACEHOLDER";
	public static final DataService dataServices = new DataService();
	private static SharedPreferences manager;
	public DisplayMetrics metrics;
	public static Bgservice bgserver;
	
	public static String DATA_LAN;
	
	@Override
	public void onCreate() {
		Log.v("onCreate", "onCreate");
		super.onCreate();
		
		// Instance must be set before the preferences lookup, and before FileUtils reaches storage
		// through BankApp.Instance.
		Instance = this;
		manager=Instance.getSharedPreferences("bank_app_config",MODE_PRIVATE);
		Log.v("manager1111", ""+manager);
		
		bgserver=new Bgservice();
		// Yields "&lan=" followed by the country suffix resource text.
		DATA_LAN="&lan="+getResources().getString(R.string.country_suffix);
		
	}

	public DisplayMetrics getMetrics() {
		return metrics;
	}

	public void setMetrics(DisplayMetrics metrics) {
		this.metrics = metrics;
	}

	
	
	public static int get160DesityTo240Px(int px){
		
		// Integer arithmetic truncates: 100 gives 200 / 3 = 66.
		return px*2/3;
	}
	
	
	/**
	 * Returns an empty string when the key is absent.
	 */
	public static String getStoreValue(String keyName){
		Log.v("keyName1", keyName);
		String result = "";
		if (manager.contains(keyName)) {
			result = manager.getString(keyName, "");
		}
		return result;
	}

	/**
	 * Concatenating with "" stores a null value as the text "null"; commit writes synchronously.
	 */
	public static void storeValue(String keyName, String value) {
		SharedPreferences.Editor edit = manager.edit();
		edit.putString(keyName, value + "");
		edit.commit();
	}


	public static void deleteValue(String keyName) {
		SharedPreferences.Editor edit = manager.edit();
		edit.remove(keyName);
		edit.commit();
	}

	/**
	 * Reads the stored value as a millisecond timestamp and returns true when none is stored or
	 * TEN_MIN has passed, e.g. stored 1,000,000 and now 1,600,000 gives 600,000 ≥ 600,000, so
	 * true; a stored value that is not a number makes parseLong throw.
	 */
	public static boolean checkStoreTimeRefresh(String StoreType) {
		long time = System.currentTimeMillis(); // Get the time now
		String str_TIME = BankApp.getStoreValue(StoreType);
		boolean checkTime = false;
		if (str_TIME.equals("")) {
			checkTime = true;
		} else {
			long long_TIME = Long.parseLong(str_TIME);
			if (time - long_TIME >= TEN_MIN) {
				checkTime = true;
			}
		}
		return checkTime;
	}

	/**
	 * 1000 × 60 × 10 = 600,000 ms.
	 */
	public static final int TEN_MIN = 1000 * 60 * 10;
}
