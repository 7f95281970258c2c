/*
 * Checks the protection parameter screen. open fills consecutive holding registers from 30642
 * before the activity reads them: the country, the voltage level and then the protection values.
 * Three buttons write the country, the voltage level and the whole protection set, and each write
 * is checked in the registers.
 */
package com.torverel.installer.activity.installer;

import static com.torverel.installer.LocalPolling.waitFor;
import static com.torverel.installer.activity.installer.Screens.text;
import static com.torverel.installer.activity.installer.Screens.toast;
import static com.torverel.installer.activity.installer.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the protection block is read; country, voltage level and the whole set are written. */
@RunWith(RobolectricTestRunner.class)
public class ProParamActivityTest {

	private DeviceStandIn device;
	private ProParamActivity screen;
	private Spinner countries;

	@Before
	public void open() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
		// Values go to 30642, 30643 and onward in order, so 1955 lands in 30647 and 4750 in 30655.
		device.setHolding(30642, 1, 0, 60, 300, 1, 1955, 150, 1840, 20, 2530, 100, 2645, 10, 4750);
		screen = Robolectric.buildActivity(ProParamActivity.class).setup().get();
		countries = (Spinner) screen.findViewById(R.id.spinner1);
		Screens.waitLoaded();
	}

	@Test
	public void readsProtectionBlockAndWritesCountryLevelAndSet() throws Exception {
		assertEquals(1, countries.getSelectedItemPosition());
		assertEquals(R.id.radiody, ((RadioGroup) screen.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		assertEquals(R.id.radioFemale, ((RadioGroup) screen.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
		// Scaled from the registers: 1955 / 10 is 195.5, 150 / 100 is 1.5 and 4750 / 100 is 47.5.
		assertEquals("195.5", text(screen, R.id.etBH_QY1J));
		assertEquals("1.5", text(screen, R.id.etBH_QY1JSJ));
		assertEquals("47.5", text(screen, R.id.etBH_QP1J));

		countries.setSelection(2);
		// The spinner's selection is delivered on the main looper; idling lets the screen take it
		// before the country is written.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btnProSetCountry).performClick();
		assertEquals(screen.getString(R.string.SET_SUCC), toast(1));
		assertEquals(2, device.getHolding(30642));

		((RadioGroup) screen.findViewById(R.id.radioGroup1)).check(R.id.radiogy);
		screen.findViewById(R.id.button2).performClick();
		toast(2);
		// The level radio button picks the value: radiogy writes 90, and radiody (below) writes 5.
		assertEquals(90, device.getHolding(30643));

		// Four fields change: two valid numbers, one without digits and one recovery value.
		type(screen, R.id.etBH_QY1J, "200.5");
		type(screen, R.id.etBH_QY1JSJ, "2.5");
		type(screen, R.id.etBH_QY2JSJ, ".");
		type(screen, R.id.etBH_GYHF, "251");
		screen.findViewById(R.id.button3).performClick();
		toast(3);
		// 200.5 is stored as 2005 and 2.5 as 250; the "." entry is written as 0 into 30650, and
		// 251 becomes 2510 in 30663.
		assertEquals("1 2005 250 0", device.getHolding(30646) + " " + device.getHolding(30647) + " " + device.getHolding(30648)
				+ " " + device.getHolding(30650));
		// the other fields hold the new country's defaults, shown when the country was set
		assertEquals(text(screen, R.id.etBH_QP1J), String.valueOf(device.getHolding(30655) / 100f));
		assertEquals(2510, device.getHolding(30663)); // the recovery values go with the block

		((RadioGroup) screen.findViewById(R.id.radioGroup1)).check(R.id.radiody);
		screen.findViewById(R.id.button2).performClick();
		toast(4);
		assertEquals(5, device.getHolding(30643));
		screen.findViewById(R.id.btnProRefresh).performClick();
		Screens.waitLoaded();
		assertEquals(R.id.radiody, ((RadioGroup) screen.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		// each write's thread ends once it has reported
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ProParamActivity.RegisterWriteThread
						|| t instanceof ProParamActivity.ProtectionWriteThread));
	}

	@Test
	public void mapsEachDeviceCountryToItsListEntryAndBack() throws Exception {
		// Device country codes; each must select the list entry labelled with its code and be
		// written back unchanged.
		int[] codes = { 0, 18, 25, 60, 62, 100, 105, 63, 72 };
		for (int i = 0; i < codes.length; i++) {
			device.setHolding(30642, codes[i]);
			screen.findViewById(R.id.btnProRefresh).performClick();
			Screens.waitLoaded();
			assertEquals("Country code " + codes[i], countries.getSelectedItem().toString());
			// the voltage-level rows are shown for 18, 60 and 61 alone
			assertEquals(codes[i] == 18 || codes[i] == 60 ? View.VISIBLE : View.GONE,
					screen.findViewById(R.id.listLinearLayout50).getVisibility());
			screen.findViewById(R.id.btnProSetCountry).performClick();
			// Toasts are counted over the whole test, so the write for index i waits for toast i +
			// 1.
			toast(i + 1);
			assertEquals(codes[i], device.getHolding(30642));
		}
	}
}
