/*
 * Checks the charts screen in cloud mode against PortalStandIn: readings are stored per station
 * and day, the screen is opened, and chart waits until the flipper holds one chart whose series
 * has the wanted title. The date is moved by the picker and by a swipe, then the month, year and
 * total tabs are checked against sums of those days. CloudPolling.stop runs after each test so
 * that polling does not carry into the next.
 */
package com.torverel.installer.activity.tabs;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torverel.installer.CloudPolling;
import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.standin.PortalStandIn;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** J13: Charts in cloud mode: day, month, year and total charts from the portal; date picker and swipe move the date. */
@RunWith(RobolectricTestRunner.class)
public class ChartsCloudTest {

	private ChartsActivity charts;

	@After
	public void stop() throws Exception {
		CloudPolling.stop();
	}

	/** Waits for the chart the portal titled title and returns its series. */
	private XYSeries chart(final String title) throws Exception {
		final ViewFlipper flipper = (ViewFlipper) charts.findViewById(R.id.vfCharts);
		// Waiting for a single child avoids reading a chart that is still being replaced, and the
		// title tells which date or period the chart shows.
		LocalPolling.waitFor(() -> flipper.getChildCount() == 1
				&& title.equals(((GraphicalView) flipper.getChildAt(0)).getDataset().getSeriesAt(0).getTitle()));
		return ((GraphicalView) flipper.getChildAt(0)).getDataset().getSeriesAt(0);
	}

	private String shownDate() {
		return ((TextView) charts.findViewById(R.id.tvYear)).getText() + "-" + ((TextView) charts.findViewById(R.id.tvMonth)).getText()
				+ "-" + ((TextView) charts.findViewById(R.id.tvDay)).getText();
	}

	@Test
	public void pickerAndSwipeMoveTheDateAndTheTabsShowThePortalsCharts() throws Exception {
		CloudPolling.login("cy@example.com", "CH3001");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Each day's readings are flat at one level: 500 today, 800 on 2024-02-09 and 1000 on
		// 2024-02-10.
		PortalStandIn.get().putReadings("CH3001", today, CloudPolling.flat(500));
		PortalStandIn.get().putReadings("CH3001", "20240209", CloudPolling.flat(800));
		PortalStandIn.get().putReadings("CH3001", "20240210", CloudPolling.flat(1000));
		BankApp.bgserver.GetDevDate();
		charts = Robolectric.buildActivity(ChartsActivity.class).setup().get();
		assertEquals(500, chart(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getY(0), 0);

		charts.findViewById(R.id.ibPickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's date is set, then its positive button passes it to the screen.
		picker.updateDate(2024, Calendar.FEBRUARY, 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(1000, chart("2024-02-10").getY(0), 0);
		assertEquals("2024-02-10", shownDate());

		long t = SystemClock.uptimeMillis();
		// A swipe from x 100 to x 400 within 100 ms moves the date back one day, from 2024-02-10
		// to 2024-02-09.
		charts.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		charts.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 300, 0));
		charts.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 300, 0));
		XYSeries day = chart("2024-02-09");
		assertEquals(77, day.getItemCount());
		assertEquals(800, day.getY(0), 0);
		assertEquals("2024-02-09", shownDate());

		charts.findViewById(R.id.btnMonth).performClick();
		XYSeries month = chart("2024-02");
		assertEquals(Color.BLACK, ((GraphicalView) ((ViewFlipper) charts.findViewById(R.id.vfCharts)).getChildAt(0)).getRenderer().getXLabelsColor());
		// February 2024 has 29 days, so the month chart has 29 points; index 8 is the 9th and
		// index 9 the 10th.
		assertEquals(29, month.getItemCount());
		// A flat day totals 0.024 times its level: 800 gives 19.2, and 1000 gives 24.0.
		assertEquals(19.2, month.getY(8), 0.001);
		assertEquals(24.0, month.getY(9), 0.001);
		charts.findViewById(R.id.btnYear).performClick();
		// February's point is 19.2 + 24.0 = 43.2, and the total shows the same value.
		assertEquals(43.2, chart("2024").getY(1), 0.001);
		charts.findViewById(R.id.btnTotal).performClick();
		assertEquals(43.2, chart("Total").getY(0), 0.001);
	}
}
