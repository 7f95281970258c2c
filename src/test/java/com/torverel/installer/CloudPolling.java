package com.torverel.installer;

import static org.junit.Assert.assertEquals;

import com.torverel.installer.activity.tabs.ChartsActivity;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.standin.StandIns;

/** Logs in to the portal stand-in as the cloud screens expect, and ends their cloud loops after a test. */
public class CloudPolling {

	/** Registers user (password secret1) with device sn and logs in as LoginActivity does: nMode 2, PlantID set. */
	public static void login(String user, String sn) throws Exception {
		StandIns.startAll();
		BankApp.dataServices.register(user, "secret1", user, sn, "pw-" + sn, "201601010000");
		assertEquals(1, BankApp.bgserver.Login(user, "secret1"));
		BankApp.bgserver.nMode = 2;
	}

	/** A day of readings, the same watts in each 15-minute slot. */
	public static int[] flat(int watts) {
		int[] day = new int[96];
		java.util.Arrays.fill(day, watts);
		return day;
	}

	/** Clears REQUEST_FLAG as logout does, stops Home's chart timer and waits for the refresh loops to end. */
	public static void stop() throws Exception {
		AppConstant.REQUEST_FLAG = false;
		if (HomeActivity.timer != null) {
			HomeActivity.timer.cancel();
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HomeActivity.GetBankDataTiming || thread instanceof ChartsActivity.BankDataTimingShow) {
				thread.interrupt();
				thread.join(15000);
			}
		}
	}
}
