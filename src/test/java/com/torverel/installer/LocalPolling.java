package com.torverel.installer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torverel.installer.activity.tabs.ChartsActivity;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.common.AppConstant;

import java.util.concurrent.Callable;

/** Waits on the screens' worker threads, and ends Home's and Charts' polling loops after a test. */
public class LocalPolling {

	/** Runs what the workers posted until the condition holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			Thread.sleep(20);
		}
	}

	/** Cuts the 5 s sleep of the polling loops short, so they make their next pass now. */
	public static void pollNow() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HomeActivity.GetWifiData) {
				thread.interrupt();
			}
		}
	}

	/** Clears REQUEST_FLAG as logout does and waits for the polling loops to end. */
	public static void stop() throws Exception {
		AppConstant.REQUEST_FLAG = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HomeActivity.GetWifiData || thread instanceof ChartsActivity.CycleChartsthread) {
				thread.interrupt();
				thread.join(15000);
			}
		}
	}
}
