package com.torverel.installer.activity.installer;

import static com.torverel.installer.activity.installer.Screens.alert;
import static com.torverel.installer.activity.installer.Screens.answer;
import static com.torverel.installer.activity.installer.Screens.text;
import static com.torverel.installer.activity.installer.Screens.toast;
import static com.torverel.installer.activity.installer.Screens.toastCount;
import static com.torverel.installer.activity.installer.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.RadioGroup;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: the blocks for the device's country are read; settings, clock, reset and power write. */
@RunWith(RobolectricTestRunner.class)
public class RunParamActivityTest {

	private DeviceStandIn device;
	private RunParamActivity screen;

	@Before
	public void open() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
		// Fills 4999 to 5009 in order: the clock fields first, then 0xCF at 5005, 0x55 at 5008 and
		// 700 at 5009, which etKWBL shows as "70.0", a tenth of the register.
		device.setHolding(4999, 2024, 8, 20, 10, 30, 0, 0xCF, 0, 0, 0x55, 700);
		device.setHolding(30642, 1, 0, 60, 300); // country, voltage level, recovery times
		device.setHolding(31168, 800); // power limit
		device.setHolding(31268, 0xAA, 0xA4, 950, 0); // reactive power: Q(U) mode, PF, Q ratio
		// 505 and 970 land at 31292 and 31293 and show as "50.5" and "97.0", again a tenth of
		// each.
		device.setHolding(31292, 505, 970);
		device.setHolding(31306, 0); // zone A
		screen = Robolectric.buildActivity(RunParamActivity.class).setup().get();
		// waitLoaded takes the latest dialog shown, so it must run right after the screen is
		// built; checking fields before the dialog closes would race the screen's reads.
		Screens.waitLoaded();
	}

	@Test
	public void readsCountryBlocksAndWritesEachSetting() throws Exception {
		assertEquals("70.0", text(screen, R.id.etKWBL));
		assertEquals("80.0", text(screen, R.id.etXGLZ));
		assertEquals("60", text(screen, R.id.etDJSJ));
		assertEquals("300", text(screen, R.id.etGZHFSJ));
		assertEquals("0.950", text(screen, R.id.etRUN_S_GLYS));
		assertEquals("2024-08-20", text(screen, R.id.editText4));
		assertEquals("10:30", text(screen, R.id.editText5));
		assertEquals("50.5", text(screen, R.id.editText50_5));
		assertEquals("97.0", text(screen, R.id.editText40));
		assertEquals("Lower U Limit(80~90)%", text(screen, R.id.textView11));
		assertEquals(R.id.radioA, ((RadioGroup) screen.findViewById(R.id.radioGroupqx)).getCheckedRadioButtonId());

		type(screen, R.id.etKWBL, "55.5");
		screen.findViewById(R.id.btnKWBL).performClick();
		assertEquals(screen.getString(R.string.SET_SUCC), toast(1));
		// The typed "55.5" is stored times ten, as 555 at 5009.
		assertEquals(555, device.getHolding(5009));

		type(screen, R.id.editText40, "96.5");
		screen.findViewById(R.id.button53).performClick();
		toast(2);
		assertEquals(965, device.getHolding(31293));
		// Writing 31293 leaves the zone at 31306 as it was read, still 0 for zone A.
		assertEquals(0, device.getHolding(31306));

		// Zeroes only 4999 to 5003, so after the tap those registers can only hold the clock the
		// screen shows.
		device.setHolding(4999, 0, 0, 0, 0, 0);
		screen.findViewById(R.id.button6).performClick(); // the clock shown goes back where it was read
		toast(3);
		assertEquals("2024-8-20 10:30", device.getHolding(4999) + "-" + device.getHolding(5000) + "-"
				+ device.getHolding(5001) + " " + device.getHolding(5002) + ":" + device.getHolding(5003));
		// 5009 stays at 555 from the earlier write rather than the 700 read on opening, so the
		// clock write does not put back the block as first read.
		assertEquals(0x55, device.getHolding(5008));
		assertEquals(555, device.getHolding(5009));

		screen.findViewById(R.id.butGJ).performClick();
		// The power buttons and button7 each ask first, and nothing is written until the alert's
		// positive button is pressed.
		answer(AlertDialog.BUTTON_POSITIVE);
		toast(4);
		// One power button writes 0xCE to 5005 and the other writes 0xCF back.
		assertEquals(0xCE, device.getHolding(5005));
		screen.findViewById(R.id.butKJ).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		toast(5);
		assertEquals(0xCF, device.getHolding(5005));

		screen.findViewById(R.id.button7).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		toast(6);
		assertEquals(0xAA, device.getHolding(20042));
	}

	@Test
	public void scalesSignedValuesAndRefusesOutOfRange() throws Exception {
		type(screen, R.id.etRUN_S_GLYS, "-0.9");
		screen.findViewById(R.id.btnGLYS).performClick();
		toast(1);
		// Signed values are stored as 16-bit two's complement: -0.9 times 1000 is -900, and 65536
		// - 900 = 64636 = 0xFC7C.
		assertEquals(0xFC7C, device.getHolding(31270));
		type(screen, R.id.editText52, "-12.5");
		screen.findViewById(R.id.button9).performClick();
		toast(2);
		// -12.5 times ten is -125, and 65536 - 125 = 65411 = 0xFF83.
		assertEquals(0xFF83, device.getHolding(31271));

		type(screen, R.id.etRUN_S_GLYS, "0.5");
		screen.findViewById(R.id.btnGLYS).performClick();
		// alert() presses OK and returns the message; each refused value shows its range alert and
		// writes nothing.
		assertEquals(screen.getString(R.string.RUN_GLYS), alert());
		type(screen, R.id.editText52, "61");
		screen.findViewById(R.id.button9).performClick();
		assertEquals(screen.getString(R.string.RUN_WGBL), alert());
		type(screen, R.id.etGZHFSJ, "20");
		screen.findViewById(R.id.btnGZHFSJ).performClick();
		assertEquals(screen.getString(R.string.RUN_GZHFSJ), alert());
		type(screen, R.id.etDJSJ, "256");
		screen.findViewById(R.id.btnDJSJ).performClick();
		assertEquals(screen.getString(R.string.RUN_DJHFSJ), alert());
		type(screen, R.id.etXGLZ, "100.5");
		screen.findViewById(R.id.btnXGLZ).performClick();
		assertEquals(screen.getString(R.string.RUN_XGL), alert());
		// A lone "-" or "." cannot be parsed, so it shows INPUT_ERROR instead of a range alert.
		type(screen, R.id.etFDLBC, "-");
		screen.findViewById(R.id.btnFDLBC).performClick();
		assertEquals(screen.getString(R.string.INPUT_ERROR), alert());
		type(screen, R.id.etKWBL, ".");
		screen.findViewById(R.id.btnKWBL).performClick();
		assertEquals(screen.getString(R.string.INPUT_ERROR), alert());
		// Gives any late write time to show a toast, so the count of 2 proves that none of the
		// refused values reached the device; the registers below keep their earlier values.
		Thread.sleep(300);
		assertEquals(2, toastCount());
		assertEquals(0xFC7C, device.getHolding(31270));
		assertEquals(0xFF83, device.getHolding(31271));
		assertEquals(300, device.getHolding(30645));
		assertEquals(60, device.getHolding(30644));
	}

	@Test
	public void countrySixShowsItsVoltageBlockAndWritesNoCurveWhenOff() throws Exception {
		// The screen from open was built from country 1, so a new screen is built below to read
		// country 6's block.
		device.setHolding(30642, 6);
		device.setHolding(31269, 0x55); // reactive power off
		// 0x7a82 and the next four registers are seeded here; 2200 shows as "220.0".
		device.setHolding(0x7a82, 2200, 2300, 2400, 2500, 0x55);
		screen = Robolectric.buildActivity(RunParamActivity.class).setup().get();
		Screens.waitLoaded();
		assertEquals("220.0", text(screen, R.id.tvwActiveVoltV2i));
		// Zeroing the register first shows that the button writes the shown value back.
		device.setHolding(0x7a82, 0);
		screen.findViewById(R.id.bu_BNT_GPJE).performClick();
		toast(1);
		assertEquals(2200, device.getHolding(0x7a82));

		device.setHolding(0x7a82, 0);
		// With 31269 at 0x55, this button makes no toast and leaves 0x7a82 at 0.
		screen.findViewById(R.id.button53).performClick();
		Thread.sleep(300);
		assertEquals(1, toastCount());
		assertEquals(0, device.getHolding(0x7a82));
	}
}
