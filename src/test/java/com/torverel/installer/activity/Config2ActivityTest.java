/*
 * Walks Config2Activity against a linked logger: the router list with signal icons, a router
 * password, and country choices written to the device's holding registers. Work ends on background
 * threads, so each step waits for its success toast, and the country views are reached by tag. The
 * last steps show that a row given in volts and seconds is converted on the way out, and that
 * device type 256 keeps its earlier protection values.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.RouterList;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J20: the logger's routers with their signal, a password, and the country with its protection values. */
@RunWith(RobolectricTestRunner.class)
public class Config2ActivityTest {

	/**
	 * String.valueOf turns a missing toast into "null", which never equals a resource text, so the
	 * wait goes on until the right toast appears.
	 */
	private static void waitForToast(final String text) throws Exception {
		LocalPolling.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
	}

	/**
	 * Clears old toasts first, since choosing a country after an earlier success would otherwise
	 * see that toast and return before the write ends.
	 */
	private static void chooseCountry(Config2Activity config, int row) throws Exception {
		ShadowToast.reset();
		config.getWindow().getDecorView().findViewWithTag("ibtnCountrySelect").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(config.getString(R.string.set_country_success));
	}

	@Test
	public void listsRoutersJoinsOneAndSetsTheCountry() throws Exception {
		StandIns.startAll();
		LoggerStandIn.get().setLinked(true);
		Config2Activity config = Robolectric.buildActivity(Config2Activity.class).setup().get();
		ListView list = (ListView) config.findViewById(R.id.lvInverterWifi);
		// Rows keep the logger's order, and titles are trimmed before comparing.
		assertEquals(Arrays.asList("HomeNet", "Office-2G", "Cafe Corner"), RouterList.titles(list));
		// The first router gets wifi3 and the third wifi2, so the icon follows each router's
		// signal.
		assertEquals(R.drawable.wifi3, RouterList.row(list, 0).get("ivWifiImage"));
		assertEquals(R.drawable.wifi2, RouterList.row(list, 2).get("ivWifiImage"));
		TextView country = (TextView) config.getWindow().getDecorView().findViewWithTag("tvConfigCountry");
		// Before any choice, the label shows entry 1 of the countrys array.
		assertEquals(config.getResources().getStringArray(R.array.countrys)[1], country.getText().toString());

		RouterList.type(list, "HomeNet", "home-2468");
		waitForToast(config.getString(R.string.set_wifi_pwd_success));

		// This first choice skips chooseCountry because the latest toast is still
		// set_wifi_pwd_success, so the wait cannot end early.
		config.getWindow().getDecorView().findViewWithTag("ibtnCountrySelect").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(config.getString(R.string.set_country_success));
		// Row 9 writes its index to 30642 and its protection values from 30647 on.
		assertEquals(9, DeviceStandIn.get().getHolding(30642));
		assertEquals(2070, DeviceStandIn.get().getHolding(30647));
		// a row given in volts and seconds goes out in the device's units
		chooseCountry(config, 1);
		assertEquals("1840 10", DeviceStandIn.get().getHolding(30647) + " " + DeviceStandIn.get().getHolding(30648));
		// an energy-control box (the lowest type of the list) gets the country but no protection values
		BankApp.bgserver.nDevType = 256;
		chooseCountry(config, 9);
		assertEquals(9, DeviceStandIn.get().getHolding(30642));
		// 1840 is left over from row 1, which shows this choice wrote no protection value.
		assertEquals(1840, DeviceStandIn.get().getHolding(30647));

		config.findViewById(R.id.btnBack).performClick();
		assertEquals(Config1Activity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
	}
}
