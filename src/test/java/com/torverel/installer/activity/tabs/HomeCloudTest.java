/*
 * Logs in through CloudPolling, puts a flat 1200 day of readings for the device on the portal
 * under today's date, and opens HomeActivity, whose polling fills the value fields and the chart.
 * A second Home, opened after the portal marks the device offline, hides the power value and shows
 * the offline fault when the power circle is tapped. Destroying that screen must cancel
 * HomeActivity.timer, a static timer, which the last step checks.
 */
package com.torverel.installer.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.installer.CloudPolling;
import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.standin.PortalStandIn;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

/** J11: Home in cloud mode shows the device's values and day curve from the portal, and its offline state. */
@RunWith(RobolectricTestRunner.class)
public class HomeCloudTest {

	@After
	public void stop() throws Exception {
		// Stops cloud polling after each test so it does not run on into the next.
		CloudPolling.stop();
	}

	/**
	 * Takes any view root, so one helper reads both the activity window and the fault dialog's
	 * window.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePortalsValuesAndTheOfflineState() throws Exception {
		CloudPolling.login("hal@example.com", "HM4001");
		// The portal is keyed by this yyyy-MM-dd string with its dashes removed, while the curve
		// title below keeps the dashed form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		PortalStandIn.get().putReadings("HM4001", today.replace("-", ""), CloudPolling.flat(1200));
		final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View screen = home.getWindow().getDecorView();
		final LinearLayout chart = (LinearLayout) home.findViewById(R.id.llHomeChartContainer);
		// The wait needs both the chart and today's energy, 28.8, so the asserts below do not read
		// a half-filled screen.
		LocalPolling.waitFor(() -> chart.getChildCount() > 0 && "28.8".equals(text(screen, R.id.tvETodayValue)));
		assertEquals("1200", text(screen, R.id.tvActualPowerValue));
		assertEquals("29", text(screen, R.id.tvETotalValue));
		assertEquals("20", text(screen, R.id.tvCO2Value));
		assertEquals("INV-5K", text(screen, R.id.tvHomePageDeviceType));
		assertEquals(home.getString(R.string.sn_title) + ":HM4001", text(screen, R.id.tvSN));
		XYSeries curve = ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(0);
		assertEquals(today, curve.getTitle());
		// The curve holds 77 points, the last, at index 76, being the flat 1200.
		assertEquals(77, curve.getItemCount());
		assertEquals(1200, curve.getY(76), 0);

		PortalStandIn.get().setOnline("HM4001", false);
		// The offline state is checked on a fresh Home built after the portal marks the device
		// offline.
		ActivityController<HomeActivity> offlineScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		final Activity offline = offlineScreen.get();
		// Offline shows as the actual-power value set INVISIBLE, which the wait watches for.
		LocalPolling.waitFor(() -> offline.findViewById(R.id.tvActualPowerValue).getVisibility() == View.INVISIBLE);
		offline.findViewById(R.id.ivActualPowerCircleBg).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View fault = dialog.getWindow().getDecorView();
		assertEquals(offline.getString(R.string.fault_device_offline), text(fault, R.id.tvFaultField1Value));
		// The dialog's second field is the device's last update time, today at 23:45.
		assertEquals(today + " 23:45", text(fault, R.id.tvFaultField2Value));

		offlineScreen.destroy();
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// the throw proves destroy cancelled the static timer.
		assertThrows(IllegalStateException.class, () -> HomeActivity.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000)); // cancelled
	}
}
