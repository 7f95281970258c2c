/*
 * Checks how Bgservice turns register words read from DeviceStandIn into its display fields. Each
 * test writes raw input registers, passes the words from Bgservice.readdata to a setLocal parser
 * and asserts the resulting fields. The @After reseed puts the seeded registers back so the next
 * test starts from them.
 */
package com.torverel.installer.Bgservice;

import static org.junit.Assert.assertEquals;

import com.torverel.installer.standin.DeviceSeed;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** How Bgservice lays the device's register bytes out into the values the screens show. */
@RunWith(RobolectricTestRunner.class)
public class BgserviceParsingTest {

	private DeviceStandIn device;
	/**
	 * JUnit builds a new instance for each test method, so this parser is fresh each time, while
	 * the static intaddr is shared.
	 */
	private Bgservice bg = new Bgservice();

	@Before
	public void startDevice() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
	}

	@After
	public void reseed() {
		DeviceSeed.seed(device);
	}

	@Test
	public void homeDataAfterTheAddressLookup() {
		device.setInput(5002, 123, 5, 1); // 12.3 kWh today; total 5 + 1 * 65536, low word first
		device.setInput(5044, 20);
		device.setInput(5113, 2);
		// Set to 248 first, so the assertion below shows that parsing the home block replaces the
		// address with 1.
		Bgservice.intaddr = 248;
		bg.setLocalHomeData(Bgservice.readdata(4, 4999, 115));
		assertEquals(1, Bgservice.intaddr);
		assertEquals(12.3f, bg.fDayEn, 0.001f);
		assertEquals(65541, bg.nTotalEn);
		assertEquals(2150, bg.nPower);
		assertEquals(20, bg.WorkSt);
		assertEquals(2, bg.nCountry);
		assertEquals("SG3K-S", bg.sDevType);
		bg.setLocalSNData(Bgservice.readdata(4, 4989, 10));
		assertEquals("A2103456789", bg.Serialnumber);
	}

	@Test
	public void curveDropsReadingsBelowFiveAndHistoryKeepsItsLabels() {
		// Readings 4 and 5 go into the first two slots; the curve keeps 5 and shows 0 for 4, so
		// readings under five are dropped.
		device.setInput(6099, 4, 5);
		bg.setLocalPowerChartDate(Bgservice.readdata(4, 6099, 96));
		assertEquals(0, bg.nTodayPowerChart[1][0]);
		assertEquals(5, bg.nTodayPowerChart[1][1]);
		Calendar now = Calendar.getInstance();
		bg.setLocalEn31(Bgservice.readdata(4, 6195, 31));
		// Labels end at today: the last 30-day label is today's day of month, the twelfth month
		// label is Calendar.MONTH (zero-based), and the five-year row starts four years back.
		int last = bg.nEn30[0].length - 1;
		assertEquals(now.get(Calendar.DAY_OF_MONTH), bg.nEn30[0][last], 0);
		bg.setLocalEn12(Bgservice.readdata(4, 6226, 12));
		assertEquals(now.get(Calendar.MONTH), bg.nEn12[0][11], 0);
		bg.setLocalEn5(Bgservice.readdata(4, 6238, 5));
		assertEquals(now.get(Calendar.YEAR) - 4, bg.nEn5[0][0], 0);
		// The value row holds the raw register words, here the first of the five.
		assertEquals(device.getInput(6238), bg.nEn5[1][0], 0);
	}
}
