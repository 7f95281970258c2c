/*
 * Checks the running-information list: model, running values and firmware versions at fixed row
 * positions. Input register 4999 holds the device type. One test changes it and afterwards puts
 * back 0x0121, along with the static MainActivity.nDevTypex that the screen sets.
 */
package com.torverel.installer.activity.installer;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J23: the device's running values and the firmware versions are listed. */
@RunWith(RobolectricTestRunner.class)
public class RunInfoActivityTest {

	private DeviceStandIn device;

	@Before
	public void start() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
	}

	@Test
	public void listsRunningValuesAndVersions() throws Exception {
		ListView rows = open();
		// 21 rows for the default type; each value is read from its row's "user_id" entry.
		assertEquals(21, rows.getCount());
		assertEquals("SG3K-S", value(rows, 1));
		assertEquals("2150", value(rows, 2));
		assertEquals("350.2", value(rows, 7));
		assertEquals("231.2", value(rows, 11));
		assertEquals("38.5", value(rows, 14));
		assertEquals("WIFI-V22.01", value(rows, 17));
		assertEquals("MDSP-V11.02", value(rows, 18));
		assertEquals("SDSP-V11.02", value(rows, 19));
		assertEquals(rows.getContext().getString(R.string.errorCodeNone), value(rows, 20));
	}

	@Test
	public void typesWithoutSecondStringDropThePv2Rows() throws Exception {
		// For type 281 two rows are dropped, leaving 19, nDevTypex becomes 2, and row 9 holds the
		// YX_DWDY label.
		device.setInput(4999, 281);
		try {
			ListView rows = open();
			assertEquals(19, rows.getCount());
			assertEquals("SG3KTL-EC-V21", value(rows, 1));
			assertEquals(2, MainActivity.nDevTypex);
			assertEquals(rows.getContext().getString(R.string.YX_DWDY), ((Map<?, ?>) rows.getItemAtPosition(9)).get("user_name"));
		} finally {
			// The register and the static type are reset in finally, since both outlast this test.
			device.setInput(4999, 0x0121);
			MainActivity.nDevTypex = 1;
		}
	}

	private ListView open() throws Exception {
		RunInfoActivity screen = Robolectric.buildActivity(RunInfoActivity.class).setup().get();
		Screens.waitLoaded();
		return (ListView) screen.findViewById(R.id.listView1);
	}

	private static String value(ListView rows, int row) {
		// Rows are maps; "user_id" holds the shown value, turned to text here.
		return String.valueOf(((Map<?, ?>) rows.getItemAtPosition(row)).get("user_id"));
	}
}
