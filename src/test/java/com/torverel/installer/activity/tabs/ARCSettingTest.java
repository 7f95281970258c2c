package com.torverel.installer.activity.tabs;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J15: refresh, fault and the switch write their registers and show the result. */
@RunWith(RobolectricTestRunner.class)
public class ARCSettingTest {

	@Test
	public void refreshFaultAndSwitchWriteTheirRegisters() throws Exception {
		StandIns.startAll();
		DeviceStandIn device = DeviceStandIn.get();
		device.setHolding(7025, 0, 0, 0, 0, 0);
		ARCSettingActivity arc = Robolectric.buildActivity(ARCSettingActivity.class).setup().get();

		arc.findViewById(R.id.refresh).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ARCSettingActivity.MYpd == null;
			}
		});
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

	private static void waitForToasts(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= count;
			}
		});
		assertEquals(count, ShadowToast.shownToastCount());
	}
}
