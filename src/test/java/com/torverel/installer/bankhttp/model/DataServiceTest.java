/*
 * Calls DataService, HttpClient and BankApp.bgserver directly: chart parsing on raw JSON strings,
 * the rest against PortalStandIn after StandIns.startAll or CloudPolling.login. Results come from
 * returned objects, thrown AppException codes, and bgserver's public fields WorkSt, bDevoff and
 * lastupdatetime, which are read after each GetDevDate call.
 */
package com.torverel.installer.bankhttp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torverel.installer.CloudPolling;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.chat.Chart;
import com.torverel.installer.common.AppException;
import com.torverel.installer.standin.PortalStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** DataService's parsing of the portal's replies and its error paths, as login, register and the tabs use them. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	/**
	 * Uses BankApp's DataService rather than a new one.
	 */
	private final DataService data = BankApp.dataServices;

	@Test
	public void chartReplies() throws Exception {
		// A reply with a code and no chart fields gives null.
		assertNull(data._readCommonChatData("{\"code\":1,\"desc\":\"no device\"}"));
		String head = "{\"name\":\"Energy\",\"isHasData\":\"true\",\"errorDesc\":null,\"serieNo\":\"1\",\"names\":[\"Energy\"],"
				+ "\"colors\":[\"#F39800\"],\"units\":[\"kWh\"],\"categories\":[\"1/07\",null,\"3\"],";
		Chart chart = data._readCommonChatData(head + "\"series\":[{\"name\":\"2014-07\",\"color\":\"#F39800\","
				+ "\"type\":\"column\",\"yAxis\":\"0\",\"max\":12,\"data\":[1.5,null,3]}]}");
		assertTrue(chart.isHasData);
		// A JSON null errorDesc comes back as the text "null".
		assertEquals("null", chart.errorDesc);
		// Categories keep only their part before a slash ("1/07" gives "1"), and a null category
		// or data value becomes the empty string.
		assertArrayEquals(new String[] { "1", "", "3" }, chart.categories);
		assertArrayEquals(new String[] { "1.5", "", "3" }, chart.series.data);
		assertEquals(12, chart.series.max, 0);
		// An empty series array still yields a data array, 168 entries long.
		assertEquals(168, data._readCommonChatData(head + "\"series\":[]}").series.data.length);
		// A null series entry makes the whole parse return null.
		assertNull(data._readCommonChatData(head + "\"series\":[null]}"));
	}

	@Test
	public void portalErrorReplies() throws Exception {
		// removeNullToInt gives -1 for the empty string.
		assertEquals(-1, StringUtils.removeNullToInt(""));
		StandIns.startAll();
		try {
			// Registering an account that exists throws AppException code 100 with the portal's
			// message.
			data.register("demo", "secret1", "demo", "XY1", "pw", "201601010000");
			fail();
		} catch (AppException e) {
			assertEquals("The account demo exists", e.getMessage());
			assertEquals(100, e.ERROR_CODE);
		}
		// A refused login gives a map with err and no success key.
		Map<String, Object> refused = data.newLoginCall("demo", "654321");
		assertTrue(refused.containsKey("err"));
		assertFalse(refused.containsKey("success"));
		// Login returns -1 for an unknown account; the plant test below shows 1 for a known one.
		assertEquals(-1, BankApp.bgserver.Login("nobody@example.com", "secret1"));
		// An unknown unit id gives null.
		assertNull(data.readUnitDeviceData(9999));
		try {
			// A missing path on the portal's host throws AppException with NOFOUND_ERROR.
			new HttpClient().connect("http://www.plantportal.example/aapp/none");
			fail();
		} catch (AppException e) {
			assertEquals(ErrorCode.NOFOUND_ERROR, e.ERROR_CODE);
		}
	}

	@Test
	public void plantYearChartIsThePlants() throws Exception {
		StandIns.startAll();
		assertEquals(1, BankApp.bgserver.Login("demo", "123456"));
		assertTrue(data.readPlantYearChart(BankApp.bgserver.PlantID, "line").isHasData);
	}

	@Test
	public void deviceInfoGivesFaultAndOfflineState() throws Exception {
		CloudPolling.login("flo@example.com", "FS2001");
		// Online with fault 25, WorkSt carries the code and bDevoff stays false.
		PortalStandIn.get().setFault("FS2001", 25);
		assertTrue(BankApp.bgserver.GetDevDate());
		assertEquals(25, BankApp.bgserver.WorkSt);
		assertFalse(BankApp.bgserver.bDevoff);
		// Once offline, GetDevDate still succeeds but sets WorkSt to -1 and bDevoff true.
		PortalStandIn.get().setOnline("FS2001", false);
		assertTrue(BankApp.bgserver.GetDevDate());
		assertEquals(-1, BankApp.bgserver.WorkSt);
		assertTrue(BankApp.bgserver.bDevoff);
		// lastupdatetime is yyyy-MM-dd HH:mm, with no seconds.
		assertTrue(BankApp.bgserver.lastupdatetime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}
}
