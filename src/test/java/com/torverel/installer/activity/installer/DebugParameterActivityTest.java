/*
 * Checks the screen that reads and writes OF, derate and slope through holding registers. open
 * sets the registers before the activity is built and waits for its first read. Each test
 * therefore starts from 2530 in 5127, 4000 in 5132 and 5150 in 5133.
 */
package com.torverel.installer.activity.installer;

import static com.torverel.installer.activity.installer.Screens.alert;
import static com.torverel.installer.activity.installer.Screens.text;
import static com.torverel.installer.activity.installer.Screens.toast;
import static com.torverel.installer.activity.installer.Screens.toastCount;
import static com.torverel.installer.activity.installer.Screens.type;
import static org.junit.Assert.assertEquals;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26: OF, derate and slope are read and written, within their ranges. */
@RunWith(RobolectricTestRunner.class)
public class DebugParameterActivityTest {

	private DeviceStandIn device;
	private DebugParameterActivity screen;

	@Before
	public void open() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
		device.setHolding(5127, 2530);
		device.setHolding(5132, 4000, 5150);
		screen = Robolectric.buildActivity(DebugParameterActivity.class).setup().get();
		Screens.waitLoaded();
	}

	@Test
	public void readsAndWritesOfDerateAndSlope() throws Exception {
		// Shown values are the register values scaled down: 2530 / 10 gives 253.0, 5150 / 100
		// gives 51.5 and 4000 / 100 gives 40.00.
		assertEquals("253.0", text(screen, R.id.etOF));
		assertEquals("51.5", text(screen, R.id.etDerate));
		assertEquals("40.00", text(screen, R.id.etSlope));

		type(screen, R.id.etOF, "250");
		screen.findViewById(R.id.btnOF).performClick();
		assertEquals(screen.getString(R.string.SET_SUCC), toast(1));
		// Writing scales back up: 250 typed becomes 2500 in 5127.
		assertEquals(2500, device.getHolding(5127));
	}

	@Test
	public void scalesEachValueAndRefusesOutOfRange() throws Exception {
		type(screen, R.id.etDerate, "51.2");
		screen.findViewById(R.id.btnDerate).performClick();
		toast(1);
		type(screen, R.id.etSlope, "100");
		screen.findViewById(R.id.btnSlope).performClick();
		toast(2);
		// 51.2 and 100 are both multiplied by 100 before being written, into 5133 and 5132.
		assertEquals(5120, device.getHolding(5133));
		assertEquals(10000, device.getHolding(5132));

		// Each out-of-range entry is refused with an alert quoting its range.
		type(screen, R.id.etOF, "258.5");
		screen.findViewById(R.id.btnOF).performClick();
		assertEquals("输入值必须在244~258范围内", alert());
		type(screen, R.id.etDerate, "50.9");
		screen.findViewById(R.id.btnDerate).performClick();
		assertEquals("输入值必须在51~52范围内", alert());
		type(screen, R.id.etSlope, "4.9");
		screen.findViewById(R.id.btnSlope).performClick();
		assertEquals("输入值必须在0~100范围内", alert());
		type(screen, R.id.etOF, ".");
		screen.findViewById(R.id.btnOF).performClick(); // no number: nothing is written
		Thread.sleep(300);
		// Only the two earlier writes produced toasts, and 5127 still holds 2530, so no refused or
		// digit-less entry reached the device.
		assertEquals(2, toastCount());
		assertEquals(2530, device.getHolding(5127));
	}
}
