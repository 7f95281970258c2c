/*
 * Drives the firmware update screen that opens after the package list's Upload: the phone serves
 * the package's files, and DeviceStandIn is told their names and pulls them. start records the
 * module's version texts before each test, and restore puts them back afterward, since a
 * successful upgrade rewrites them. The tests follow ProcessTip, ETodayValue and tvWarmReminder
 * until the expected text shows, then check the version texts and the logs.
 */
package com.torverel.installer.activity.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** J30: the phone serves the package's files, the device is told their names and pulls them, and upgrades to the end. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActiviyTest {

	private int[] versions;
	private DeviceStandIn device;

	@Before
	public void start() throws Exception {
		versions = Upgrades.start();
		device = DeviceStandIn.get();
		// Puts a Wi-Fi version text at 2581, the first of the 15 registers that Upgrades.version
		// reads as two characters each.
		device.setModuleText(2581, 15, "WIFI-V23.01");
	}

	@After
	public void restore() {
		Upgrades.restore(versions);
	}

	@Test
	public void deviceFetchesTheFilesFromThePhoneAndUpgrades() throws Exception {
		Upgrades.pack("FW6.zip", false, "SDSP-V11.03.sgu");
		FilesListActivity list = Upgrades.upload("FW6.zip");
		// Each register holds two bytes of the address, high byte first: 0x0B0B is 11 and 11, and
		// 0x0B02 is 11 and 2.
		assertEquals(0x0B0B, device.getModule(21999)); // told the phone's address 11.11.11.2 and port 1234
		assertEquals(0x0B02, device.getModule(22000));
		assertEquals(1234, device.getModule(22019));

		UpdateActiviy screen = Upgrades.next(list, UpdateActiviy.class);
		Upgrades.waitText(screen, R.id.ProcessTip, screen.getString(R.string.transferSuccess3));
		Upgrades.waitText(screen, R.id.ETodayValue, screen.getString(R.string.device_upgrade_success));
		assertEquals("SDSP-V11.03", Upgrades.version(2611));
		assertTrue(Upgrades.logs(screen).contains("Version before:SDSP-V11.02\nVersion after:SDSP-V11.03\n"));
		// Going back from the list stops the phone's server once the upgrade is done.
		list.onBackPressed();
	}

	@Test
	public void aFileThePhoneNoLongerServesFailsTheTransfer() throws Exception {
		Upgrades.pack("FW7.zip", false, "SDSP-V11.04.sgu");
		FilesListActivity list = Upgrades.upload("FW7.zip");
		// The server is gone before the update screen opens, so the device's pull of the named
		// file fails.
		list.onBackPressed(); // the phone's server stops
		UpdateActiviy screen = Upgrades.next(list, UpdateActiviy.class);
		Upgrades.waitText(screen, R.id.ProcessTip, screen.getString(R.string.transferNoUpdate1));
		// The test expects 12 at 21020 once the transfer has failed.
		assertEquals(12, device.getModule(21020));
		Upgrades.waitText(screen, R.id.tvWarmReminder, screen.getString(R.string.warmReminderUploadFail));
	}

	@Test
	public void upgradesTwoFilesInTurnWithoutHoldingTheScreen() throws Exception {
		Upgrades.pack("FW8.zip", false, "MDSP-V11.03.sgu", "SDSP-V11.03.sgu");
		FilesListActivity list = Upgrades.upload("FW8.zip");
		long start = System.currentTimeMillis();
		UpdateActiviy screen = Upgrades.next(list, UpdateActiviy.class);
		// Opening must not wait on the device; waitTextFreely below also fails whenever the main
		// thread is held a second or more.
		assertTrue(System.currentTimeMillis() - start < 1000); // opening waits on no device
		Upgrades.waitTextFreely(screen, R.id.ProcessTip, screen.getString(R.string.transferSuccess3));
		Upgrades.waitTextFreely(screen, R.id.tvWarmReminder, screen.getString(R.string.warmReminderUpgradeing));
		// ready_to_upload shows again when the second file's turn begins.
		Upgrades.waitTextFreely(screen, R.id.ProcessTip, screen.getString(R.string.ready_to_upload)); // the second file
		Upgrades.waitTextFreely(screen, R.id.ETodayValue, screen.getString(R.string.device_upgrade_success));
		assertEquals("MDSP-V11.03", Upgrades.version(2596));
		assertEquals("SDSP-V11.03", Upgrades.version(2611));
		list.onBackPressed();
	}

	@Test
	public void anOrderTheDeviceDoesNotTakeStopsTheUpload() throws Exception {
		String host = Bgservice.wifiHOST;
		// Restored in finally, because the host is a static field and later tests must reach
		// DeviceStandIn again.
		Bgservice.wifiHOST = "127.0.0.9"; // no device answers there
		try {
			// The screen is built by hand with the extras it reads: "put" as the list of file
			// names and "name" as the package.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActiviy.class);
			intent.putStringArrayListExtra("put", new ArrayList<String>(Arrays.asList("SDSP-V11.04.sgu")));
			intent.putExtra("name", "FW9.zip");
			UpdateActiviy screen = Robolectric.buildActivity(UpdateActiviy.class, intent).setup().get();
			Upgrades.waitText(screen, R.id.ProcessTip, screen.getString(R.string.send_upgrade_order_failed));
		} finally {
			Bgservice.wifiHOST = host;
		}
	}
}
