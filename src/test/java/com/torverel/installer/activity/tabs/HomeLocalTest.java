/*
 * Before each test opens HomeActivity in mode 1, and the tests then drive its LocalPolling by
 * changing DeviceStandIn inputs or LoggerStandIn's link and calling pollNow, waiting on the views
 * until the screen shows the change. The teardown stops polling, reseeds the device with
 * DeviceSeed and sets the static Bgservice.wifiS back to 2, undoing what the tests change.
 */
package com.torverel.installer.activity.tabs;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.standin.DeviceSeed;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** J10: Home in local mode shows the device's values, today's curve, the router link and faults. */
@RunWith(RobolectricTestRunner.class)
public class HomeLocalTest {

	/**
	 * Kept from DeviceStandIn.get() so tests can set inputs and the teardown can reseed them.
	 */
	private DeviceStandIn device;
	private HomeActivity home;

	@Before
	public void openHome() throws Exception {
		StandIns.startAll();
		device = DeviceStandIn.get();
		BankApp.bgserver.nMode = 1;
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void stopPolling() throws Exception {
		LocalPolling.stop();
		// Reseeding undoes the write to input 5044, so the next test starts from the seeded
		// values.
		DeviceSeed.seed(device);
		// The link test leaves the static wifiS at 1; 2 is the value it starts from.
		Bgservice.wifiS = 2;
	}

	@Test
	public void showsDeviceValuesCurveAndFaultDialog() throws Exception {
		final LinearLayout chart = (LinearLayout) home.findViewById(R.id.llHomeChartContainer);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The serial number and the chart both come from polled data, so waiting for them
				// means the value asserts below read it.
				return chart.getChildCount() > 0 && text(R.id.tvSN).equals("SN:A2103456789");
			}
		});
		assertEquals("2150", text(R.id.tvActualPowerValue));
		assertEquals("23.2", text(R.id.tvETodayValue));
		assertEquals("27150", text(R.id.tvETotalValue));
		assertEquals("19005", text(R.id.tvCO2Value));
		assertEquals("SG3K-S", text(R.id.tvHomePageDeviceType));
		GraphicalView curve = (GraphicalView) chart.getChildAt(0);
		assertEquals(96, curve.getDataset().getSeriesAt(0).getItemCount());
		// As in Charts, curve point i is input 6099 + i, so point 50 is input 6149.
		assertEquals(device.getInput(6099 + 50), curve.getDataset().getSeriesAt(0).getY(50), 0);

		// The 2 written to input 5044 is what the fault dialog later shows as code 2 with message
		// gz_sm_2; pollNow polls at once rather than waiting for the next round.
		device.setInput(5044, 2);
		LocalPolling.pollNow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// INVISIBLE power value marks that the poll carrying the fault has been drawn.
				return home.findViewById(R.id.tvActualPowerValue).getVisibility() == View.INVISIBLE;
			}
		});
		// Tapping the power circle opens the fault dialog, read as the newest AlertDialog.
		home.findViewById(R.id.ivActualPowerCircleBg).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2", ((TextView) dialog.findViewById(R.id.tvFaultField1Value)).getText().toString());
		assertEquals(home.getString(R.string.gz_sm_2),
				((TextView) dialog.findViewById(R.id.tvFaultField2Value)).getText().toString());
	}

	@Test
	public void routerLinkImageFollowsModuleKind() throws Exception {
		Bgservice.wifiS = 2; // HTTP module: net_status.cgi
		LoggerStandIn.get().setLinked(true);
		// Linked shows drawable xx under the HTTP kind; unlinked shows yy under the UDP kind, and
		// relinking brings xx back.
		waitForLinkImage(R.drawable.xx);
		Bgservice.wifiS = 1; // UDP module: STATUS
		LoggerStandIn.get().setLinked(false);
		waitForLinkImage(R.drawable.yy);
		LoggerStandIn.get().setLinked(true);
		waitForLinkImage(R.drawable.xx);
	}

	/**
	 * Polls at once, then waits for the link image to show the wanted drawable, compared by
	 * ConstantState identity because each getDrawable call makes a new Drawable object.
	 */
	private void waitForLinkImage(int drawable) throws Exception {
		final ImageView image = (ImageView) home.findViewById(R.id.jjj);
		final Object wanted = home.getResources().getDrawable(drawable).getConstantState();
		LocalPolling.pollNow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getDrawable can be null before Home first sets the image.
				return image.getDrawable() != null && image.getDrawable().getConstantState() == wanted;
			}
		});
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
