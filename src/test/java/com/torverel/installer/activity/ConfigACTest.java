/*
 * Drives ConfigAC's Next button with the module version written as text into 15 device registers
 * from 2581. When the phone is on the logger's network, the version picks SettingsActivity or
 * ScanConfigAC. On another network a dialog sends the user to the system Wi-Fi settings, and the
 * check runs again on resume. The module registers are saved before each test and restored after
 * it.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.SettingsActivity;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J16: ConfigAC reads the module version on the logger's Wi-Fi and opens the setup of its kind. */
@RunWith(RobolectricTestRunner.class)
public class ConfigACTest {

	/**
	 * Copy of the module registers, taken before a test overwrites them.
	 */
	private final int[] module = new int[15];

	@Before
	public void standIns() throws Exception {
		StandIns.startAll();
		for (int i = 0; i < module.length; i++) {
			module[i] = DeviceStandIn.get().getModule(2581 + i);
		}
		// Bgservice.wifiSkip is static and could keep a value from another test, so it is set
		// false before each one.
		Bgservice.wifiSkip = false;
	}

	@After
	public void seedModule() {
		// Writes the saved words back, so a version set here does not reach the next test.
		DeviceStandIn.get().setModule(2581, module);
	}

	/** Presses Next on ConfigAC with the phone on ssid. */
	private static ActivityController<ConfigAC> next(String ssid) {
		LoggerStandIn.phoneOn(ssid);
		// setup() runs create, start and resume before the click.
		ActivityController<ConfigAC> config = Robolectric.buildActivity(ConfigAC.class).setup();
		config.get().findViewById(R.id.next_ap).performClick();
		return config;
	}

	private static void module(String version) {
		DeviceStandIn.get().setModuleText(2581, 15, version);
	}

	private static String started(ActivityController<ConfigAC> config) {
		return shadowOf(config.get()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensTheSetupOfTheModuleKindOrTheSystemWifiSettings() {
		module("WIFI-V22.01");
		// V22.01 leads to the SettingsActivity setup and V23.05 to ScanConfigAC.
		assertEquals(SettingsActivity.class.getName(), started(next("SG-00123")));
		module("WIFI-V23.05");
		assertEquals(ScanConfigAC.class.getName(), started(next("SG-00123")));

		ActivityController<ConfigAC> config = next("HomeNet");
		// On HomeNet a dialog asks first, and its positive button opens the system Wi-Fi settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(config.get()).getNextStartedActivity().getAction());
		LoggerStandIn.phoneOn("SG-00123");
		// Back on the logger's network, pause and resume run the check again, and V23.05, still
		// set from above, opens ScanConfigAC.
		config.pause().resume();
		assertEquals(ScanConfigAC.class.getName(), started(config));
	}

	/** The screen follows the version read, also when the module answers after more than 100 ms. */
	@Test
	public void versionChoiceWaitsForASlowModule() throws Exception {
		Bgservice.wifiS = 2;
		module("WIFI-V22.01");
		final DeviceStandIn device = DeviceStandIn.get();
		// Holds the DeviceStandIn instance's monitor for 400 ms, so any access that locks the same
		// object waits well past 100 ms.
		Thread slow = new Thread() {
			public void run() {
				synchronized (device) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		slow.start();
		// Gives the thread time to take the lock before Next is pressed.
		Thread.sleep(50);
		assertEquals(SettingsActivity.class.getName(), started(next("SG-00123")));
		// Waits for the lock to be released before the @After restore touches the device.
		slow.join();
	}
}
