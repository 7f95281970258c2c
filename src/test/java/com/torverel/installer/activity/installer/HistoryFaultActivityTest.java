/*
 * Checks the fault history list. Records are read from the device page by page and listed newest
 * first, and a pull on the list reads them again. Input register 5504 gives the record count.
 * Tests change it, and the @After puts back 12.
 */
package com.torverel.installer.activity.installer;

import static com.torverel.installer.activity.installer.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.StandIns;
import com.torverel.installer.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** J27: fault records are read page by page, newest first, with their texts; pulling refreshes. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFaultActivityTest {

	private DeviceStandIn device;
	private HistoryFaultActivity screen;

	@Before
	public void open() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
	}

	@After
	public void restore() {
		// 12 is the count that a fresh load in the first test expects.
		device.setInput(5504, 12);
	}

	@Test
	public void readsTwoPagesNewestFirstAndRefreshesOnPull() throws Exception {
		XListView list = load();
		assertEquals(screen.getString(R.string.read_successfully), toast(1));
		// Twelve records span two pages; row 0 is the newest and row 11 the oldest.
		assertEquals(12, records(list).getCount());
		assertEquals("2024-8-19  12:03:44 Fault code 106", row(list, 0));
		assertEquals("2024-7-1  06:30:59 Fault code 14", row(list, 1));
		assertEquals("2023-11-2  15:27:08 Fault code 401", row(list, 11));

		// Lowering the count to 3 and pulling replaces the list rather than adding to it: three
		// rows, newest first.
		device.setInput(5504, 3);
		pull(list);
		toast(2);
		assertEquals(3, records(list).getCount());
		assertEquals("2024-6-17  13:22:41 Fault code 37", row(list, 0));
		assertEquals("2024-1-29  07:55:00 Fault code 10", row(list, 2));
	}

	@Test
	public void skipsEmptyRecordsAndReportsNoFaults() throws Exception {
		device.setInput(5504, 14); // two records more than the device holds: read as zeros
		XListView list = load();
		toast(1);
		// The two extra records read back empty and are skipped, leaving 12.
		assertEquals(12, records(list).getCount());

		device.setInput(5504, 30); // more than two pages of ten: two are read
		pull(list);
		// Reading stops after two pages, and the pull still reports success.
		assertEquals(screen.getString(R.string.read_successfully), toast(2));

		device.setInput(5504, 0);
		pull(list);
		// A count of zero reads nothing and reports no_data instead.
		assertEquals(screen.getString(R.string.no_data), toast(3));
	}

	private XListView load() throws Exception {
		screen = Robolectric.buildActivity(HistoryFaultActivity.class).setup().get();
		// Two seconds of main-looper time pass first, so a delayed start of the read can run
		// before waiting for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Screens.waitLoaded();
		return (XListView) screen.findViewById(R.id.FaultListView);
	}

	/** Drags the list down past its header's height and lets go, then lets the 2 s delay pass. */
	private static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, move to y 600, up at y 600: a 590-pixel drag downwards over 100 ms of
		// event time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static ListAdapter records(XListView list) {
		// The adapter is a HeaderViewListAdapter; unwrapping it keeps counts and positions to the
		// records alone.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String row(XListView list, int i) {
		Map<?, ?> item = (Map<?, ?>) records(list).getItem(i);
		// Each row is a map; faultTime and faultCode are joined with one space, which gives
		// "2024-8-19  12:03:44 Fault code 106".
		return item.get("faultTime") + " " + item.get("faultCode");
	}
}
