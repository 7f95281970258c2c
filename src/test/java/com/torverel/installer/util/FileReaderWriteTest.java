/*
 * Logs in through CloudPolling, takes DevID, and puts flat readings of 1000, 2000, 3000 and 4000
 * on the portal in turn, checking after each which value readChartData, readChartDataNoCatch and
 * reader give. The time stored under "day" + device decides whether readChartData reuses its copy;
 * setting it back by BankApp.TEN_MIN forces a fetch.
 */
package com.torverel.installer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torverel.installer.CloudPolling;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.URLString;
import com.torverel.installer.standin.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J32: FileReaderWrite fetches chart JSON from the portal and reuses the cached copy while it is fresh. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderWriteTest {

	@Test
	public void chartJsonIsCachedForTenMinutes() throws Exception {
		CloudPolling.login("fay@example.com", "FR5001");
		// GetDevDate fills DevID, which the chart URL and the cache keys need.
		BankApp.bgserver.GetDevDate();
		int device = BankApp.bgserver.DevID;
		PortalStandIn.get().putReadings("FR5001", "20240301", CloudPolling.flat(1000));
		String url = URLString.DeviceDayChart(device, "2024030103", "2024030122", "");
		FileReaderWrite files = new FileReaderWrite();
		assertTrue(files.readChartData(url, "day" + device).contains("[1000,1000"));

		PortalStandIn.get().putReadings("FR5001", "20240301", CloudPolling.flat(2000));
		// Still 1000: the copy stored by the first read is less than ten minutes old.
		assertTrue(files.readChartData(url, "day" + device).contains("[1000,1000"));
		// readChartDataNoCatch fetches anew and sees 2000.
		assertTrue(files.readChartDataNoCatch(url, "day" + device).contains("[2000,2000"));
		// A stored time exactly TEN_MIN ago already counts as stale, so the next read fetches
		// 3000.
		BankApp.storeValue("day" + device, String.valueOf(System.currentTimeMillis() - BankApp.TEN_MIN));
		PortalStandIn.get().putReadings("FR5001", "20240301", CloudPolling.flat(3000));
		assertTrue(files.readChartData(url, "day" + device).contains("[3000,3000"));

		String key = "inverterdaychart" + device + "[d]";
		assertTrue(files.reader(device, "20240301", key).get(0).toString().contains("[3000,3000"));
		PortalStandIn.get().putReadings("FR5001", "20240301", CloudPolling.flat(4000));
		// After the portal moves to 4000, reader still gives a one-entry list holding 3000.
		assertEquals(1, files.reader(device, "20240301", key).size());
		assertTrue(files.reader(device, "20240301", key).get(0).toString().contains("[3000,3000"));
	}
}
