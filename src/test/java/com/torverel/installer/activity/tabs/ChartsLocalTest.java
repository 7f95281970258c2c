/*
 * Calls StandIns.startAll, sets BankApp.bgserver.nMode to 1 and opens HomeActivity, whose polling
 * fills bgserver with device data; only then is ChartsActivity built, since its charts are drawn
 * from that data. After each tab button click, the shown chart is read as the first series of the
 * first child of the vfCharts ViewFlipper and compared with the device's inputs.
 */
package com.torverel.installer.activity.tabs;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ViewFlipper;

import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** J12: Charts in local mode draws day, month, year and total from the device data Home read. */
@RunWith(RobolectricTestRunner.class)
public class ChartsLocalTest {

	/**
	 * Stops the polling HomeActivity started so it does not carry into the next test.
	 */
	@After
	public void stopPolling() throws Exception {
		LocalPolling.stop();
	}

	@Test
	public void drawsDayMonthYearTotalFromHomesReadings() throws Exception {
		StandIns.startAll();
		DeviceStandIn device = DeviceStandIn.get();
		BankApp.bgserver.nMode = 1;
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A positive nEn5[1][4] is the sign the test waits for that Home's polling has
				// stored device data; building Charts before it would draw empty series.
				return BankApp.bgserver.nEn5[1][4] > 0;
			}
		});
		ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) charts.findViewById(R.id.vfCharts);
		XYSeries day = ((GraphicalView) flipper.getChildAt(0)).getDataset().getSeriesAt(0);
		assertEquals(96, day.getItemCount());
		// Point i of the day series is device input 6099 + i, so point 50 is input 6149, compared
		// exactly.
		assertEquals(device.getInput(6099 + 50), day.getY(50), 0);

		Calendar now = Calendar.getInstance();
		charts.findViewById(R.id.btnMonth).performClick();
		XYSeries month = ((GraphicalView) flipper.getChildAt(0)).getDataset().getSeriesAt(0);
		// The month series ends at today, so its last index is today's point.
		int today = month.getItemCount() - 1;
		// Month points are the raw input times 0.1: on the 15th, input 6195 + 14 = 6209 is scaled
		// by 0.1 and compared within 0.01.
		assertEquals(device.getInput(6195 + now.get(Calendar.DAY_OF_MONTH) - 1) * 0.1, month.getY(today), 0.01);

		charts.findViewById(R.id.btnYear).performClick();
		XYSeries year = ((GraphicalView) flipper.getChildAt(0)).getDataset().getSeriesAt(0);
		assertEquals(12, year.getItemCount());
		// The year series ends with the current month; Calendar.MONTH is zero-based, so in March
		// point 11 is compared with input 6226 + 2 = 6228, unscaled.
		assertEquals(device.getInput(6226 + now.get(Calendar.MONTH)), year.getY(11), 0);

		charts.findViewById(R.id.btnTotal).performClick();
		XYSeries total = ((GraphicalView) flipper.getChildAt(0)).getDataset().getSeriesAt(0);
		// The total chart's first five points are inputs 6238 to 6242 in order.
		for (int i = 0; i < 5; i++) {
			assertEquals(device.getInput(6238 + i), total.getY(i), 0);
		}
	}
}
