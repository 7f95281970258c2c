/*
 * Drives the FTP upgrade screen opened from the package list, checking the texts and progress it
 * shows against the upgrade progress and state that DeviceStandIn reports at 20001 and 20015.
 * start and restore keep the module's version texts across tests. The After method also clears
 * every read drop and puts 20001 back to 0 and 20015 to 1, the values showsTheDevicesUpgradeStates
 * changes. Some tests make chosen reads fail through Upgrades.dropReads, to check whether the
 * screen gives up or carries on.
 */
package com.torverel.installer.activity.installer;

import static com.torverel.installer.activity.installer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.view.TasksCompletedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** J29: the package goes over FTP to the module, the device upgrades with it and the progress runs to the end. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMainActivityTest {

	private int[] versions;
	private DeviceStandIn device;

	@Before
	public void start() throws Exception {
		versions = Upgrades.start();
		device = DeviceStandIn.get();
	}

	@After
	public void restore() {
		// Clears the drops so the next test starts with every read answered.
		Upgrades.dropReads();
		Upgrades.restore(versions);
		device.setModule(20001, 0);
		device.setModule(20015, 1);
	}

	@Test
	public void uploadsOverFtpAndUpgradesToSuccess() throws Exception {
		Upgrades.pack("FW4.zip", false, "MDSP-V11.03.sgu");
		UpgradeMainActivity screen = Upgrades.next(Upgrades.upload("FW4.zip"), UpgradeMainActivity.class);
		Upgrades.waitText(screen, R.id.tvProcessTip, screen.getString(R.string.transferSuccess3));
		Upgrades.waitText(screen, R.id.tvWarmReminder, screen.getString(R.string.device_upgrade_success));
		assertEquals("100/100%", text(screen, R.id.tvprogress));
		// The ring's progress is a private field, so it is read by reflection, and renaming that
		// field breaks this test.
		Field ring = TasksCompletedView.class.getDeclaredField("mProgress");
		ring.setAccessible(true);
		assertEquals(100, ring.get(screen.findViewById(R.id.tasks_view)));
		assertEquals("MDSP-V11.03", Upgrades.version(2596));
		assertTrue(Upgrades.logs(screen).contains("Version before:MDSP-V11.02\nVersion after:MDSP-V11.03\n"));
	}

	@Test
	public void showsTheDevicesUpgradeStates() throws Exception {
		// Each state pairs with the text at the same index: 3 shows upgrade_error, and 1 shows
		// upgrade_not_exist.
		int[] states = { 3, 1 };
		int[] texts = { R.string.upgrade_error, R.string.upgrade_not_exist };
		for (int i = 0; i < states.length; i++) {
			// Set again on each pass because the pass before left 20015 at its final state; a
			// progress of 40 shows as "40/100%".
			device.setModule(20001, 40);
			device.setModule(20015, 2); // already upgrading
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeMainActivity.class);
			intent.putStringArrayListExtra("put", new ArrayList<String>(Arrays.asList("MDSP-V11.03.sgu")));
			intent.putExtra("name", "FW5.zip");
			UpgradeMainActivity screen = Robolectric.buildActivity(UpgradeMainActivity.class, intent).setup().get();
			Upgrades.waitText(screen, R.id.tvprogress, "40/100%");
			assertEquals(screen.getString(R.string.warmReminderUpgradeing), text(screen, R.id.tvWarmReminder));
			assertEquals(screen.getString(R.string.device_upgrading), text(screen, R.id.tvProcessTip));

			device.setModule(20015, states[i]);
			Upgrades.waitText(screen, R.id.tvProcessTip, screen.getString(texts[i]));
			// Forward must be visible once the upgrade ends in either state.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.btnForward).getVisibility());
		}
	}

	@Test
	public void upgradesTheNextFileHalfAMinuteLaterWithoutHoldingTheScreen() throws Exception {
		Upgrades.pack("FW10.zip", false, "MDSP-V11.03.sgu", "SDSP-V11.03.sgu");
		UpgradeMainActivity screen = Upgrades.next(Upgrades.upload("FW10.zip"), UpgradeMainActivity.class);
		Upgrades.waitTextFreely(screen, R.id.tvProcessTip, screen.getString(R.string.transferSuccess3));
		Upgrades.waitTextFreely(screen, R.id.tvWarmReminder, screen.getString(R.string.warmReminderUpgradeing));
		Upgrades.waitTextFreely(screen, R.id.tvProcessTip, screen.getString(R.string.device_upgrade_success));
		// Advances the main looper's clock by 30 s so that the delayed start of the second file
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Upgrades.waitTextFreely(screen, R.id.tvProcessTip, screen.getString(R.string.transferSuccess3));
		Upgrades.waitTextFreely(screen, R.id.tvWarmReminder, screen.getString(R.string.device_upgrade_success));
		assertEquals("MDSP-V11.03", Upgrades.version(2596));
		assertEquals("SDSP-V11.03", Upgrades.version(2611));
	}

	@Test
	public void aDeviceThatDoesNotAnswerAfterTheUploadStartsNoUpgrade() throws Exception {
		Upgrades.pack("FW11.zip", false, "MDSP-V11.03.sgu");
		UpgradeMainActivity screen = Upgrades.next(Upgrades.upload("FW11.zip"), UpgradeMainActivity.class);
		Upgrades.waitText(screen, R.id.tvProcessTip, screen.getString(R.string.transferSuccess3));
		// Both addresses drop their next 100 reads, so after the transfer the device seems silent.
		Upgrades.dropReads(20001, 0, 100); // the upgrade state
		Upgrades.dropReads(20175, 0, 100); // the upload state
		Upgrades.waitText(screen, R.id.tvProcessTip, screen.getString(R.string.uploadFail));
		// The reminder goes back to the ready text, showing that no upgrade began.
		assertEquals(screen.getString(R.string.warmReminderUpgradeReady), text(screen, R.id.tvWarmReminder));
	}

	@Test
	public void theSlowRampGoesOnPastAStepTheDeviceDoesNotAnswer() throws Exception {
		Upgrades.pack("FW12.zip", false, "MDSP_S-V11.03.sgu");
		UpgradeMainActivity screen = Upgrades.next(Upgrades.upload("FW12.zip"), UpgradeMainActivity.class);
		Upgrades.waitText(screen, R.id.tvWarmReminder, screen.getString(R.string.warmReminderUpgradeing));
		// With a skip of 1 and a drop of 8, the first read at 20001 is answered and the next eight
		// fail, yet the upgrade must still end in success.
		Upgrades.dropReads(20001, 1, 8); // the first read of the upgrade passes, the ramp's first step's do not
		Upgrades.waitText(screen, R.id.tvWarmReminder, screen.getString(R.string.device_upgrade_success));
	}
}
