/*
 * Checks the ARC setting screen's three buttons against DeviceStandIn: each writes one holding
 * register and shows a toast. Refresh also reads back while the static MYpd holds its progress
 * dialog. The second test makes first the write, then only the read-back fail, by pointing
 * Bgservice.wifiHOST at a loopback address where no device answers.
 */
package com.torverel.installer.activity.tabs;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** J15: refresh, fault and the switch write their registers and show the result. */
@RunWith(RobolectricTestRunner.class)
public class ARCSettingTest {

	@Test
	public void refreshFaultAndSwitchWriteTheirRegisters() throws Exception {
		StandIns.startAll();
		DeviceStandIn device = DeviceStandIn.get();
		// Zeroes 7025 to 7029 so that each write below shows as a change.
		device.setHolding(7025, 0, 0, 0, 0, 0);
		ARCSettingActivity arc = Robolectric.buildActivity(ARCSettingActivity.class).setup().get();

		arc.findViewById(R.id.refresh).performClick();
		// Refresh is done once MYpd is cleared to null.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ARCSettingActivity.MYpd == null;
			}
		});
		// Refresh writes 0xA8A9 to 7028, and the fault button writes the same value to 7025.
		assertEquals(0xA8A9, device.getHolding(7028));

		arc.findViewById(R.id.fault).performClick();
		waitForToasts(1);
		assertEquals(0xA8A9, device.getHolding(7025));
		assertEquals(arc.getString(R.string.SET_SUCC), ShadowToast.getTextOfLatestToast());

		arc.findViewById(R.id.slip).performClick();
		waitForToasts(2);
		assertEquals(0x5555, device.getHolding(7029));
		assertEquals("关闭", ((TextView) arc.findViewById(R.id.text)).getText().toString());
		assertEquals(arc.getString(R.string.SET_SUCC), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshShowsAFailedWriteAndAFailedReadBack() throws Exception {
		StandIns.startAll();
		final String host = Bgservice.wifiHOST;
		final AtomicBoolean dropAfterWrite = new AtomicBoolean();
		// Fires at most once per set: getAndSet(false) clears the flag, so only the second
		// refresh's write at 7028 moves the host, and its read-back then fails.
		DeviceStandIn.get().addWriteListener((addr, count) -> {
			if (addr == 7028 && dropAfterWrite.getAndSet(false)) {
				Bgservice.wifiHOST = "127.0.0.2"; // no device there: the read-back fails
			}
		});
		ARCSettingActivity arc = Robolectric.buildActivity(ARCSettingActivity.class).setup().get();
		try {
			Bgservice.wifiHOST = "127.0.0.2";
			arc.findViewById(R.id.refresh).performClick();
			waitForToasts(1);
			// With no device reachable, the write itself fails and SET_ERROR is shown.
			assertEquals(arc.getString(R.string.SET_ERROR), ShadowToast.getTextOfLatestToast());

			Bgservice.wifiHOST = host;
			dropAfterWrite.set(true);
			arc.findViewById(R.id.refresh).performClick();
			waitForToasts(2);
			assertEquals(arc.getString(R.string.read_failed), ShadowToast.getTextOfLatestToast());
			// MYpd is cleared even when the read-back fails.
			assertNull(ARCSettingActivity.MYpd);
		} finally {
			// The host is a static field shared by every test, so it is put back whatever fails.
			Bgservice.wifiHOST = host;
		}
	}

	private static void waitForToasts(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= count;
			}
		});
		// Checking for an equal count rather than at least the count catches an extra toast.
		assertEquals(count, ShadowToast.shownToastCount());
	}
}
