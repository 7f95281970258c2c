/*
 * Checks MainTabActivity in local mode (nMode 1) and cloud mode (nMode 2). Each tab button must
 * select the tab whose intent targets the matching screen. Share is hidden locally and in cloud
 * mode sends a text built from BankApp.bgserver's device type and energies. The quit dialog clears
 * REQUEST_FLAG, opens LoginActivity and finishes the tabs.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.ChartsActivity;
import com.torverel.installer.activity.tabs.HomeActivity;
import com.torverel.installer.activity.tabs.MoreActivity;
import com.torverel.installer.activity.tabs.MoresActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J9: each button selects its tab; share sends today's energy text; the quit dialog returns to login. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@Test
	public void buttonsSelectTabsShareSendsEnergyQuitReturnsToLogin() {
		BankApp.bgserver.nMode = 1;
		MainTabActivity local = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals(View.GONE, local.findViewById(R.id.radio_share).getVisibility());
		assertTab(local, R.id.radio_charts, ChartsActivity.class);
		assertTab(local, R.id.tab_mores, MoreActivity.class);
		// After the Charts and More tabs, PAUSE_FLAG is false, and selecting Home sets it.
		assertFalse(AppConstant.PAUSE_FLAG);
		assertTab(local, R.id.radio_home, HomeActivity.class);
		assertTrue(AppConstant.PAUSE_FLAG);

		// These fields are what the share text below is built from.
		BankApp.bgserver.nMode = 2;
		BankApp.bgserver.sDevType = "SG3K-S";
		BankApp.bgserver.fDayEn = 23.2f;
		BankApp.bgserver.nTotalEn = 27150;
		MainTabActivity cloud = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTab(cloud, R.id.radio_logout, MoresActivity.class);
		cloud.findViewById(R.id.radio_share).performClick();
		Intent chooser = shadowOf(cloud).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// 19005 kg is 0.7 times the 27150 kWh total, and today's 23.2 is printed with one decimal.
		assertEquals("TORVEREL SG3K-S:E-Today=23.2 kWh,E-Total=27150 kWh,CO2=19005 kg.",
				send.getStringExtra(Intent.EXTRA_TEXT));

		cloud.quitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the button posted, after which the flag and the started intent can be
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppConstant.REQUEST_FLAG);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cloud.isFinishing());
	}

	/**
	 * Clicks the button, then reads the content intent of the tab that is now current and compares
	 * its target class.
	 */
	private static void assertTab(MainTabActivity tabs, int button, Class<?> screen) {
		tabs.findViewById(button).performClick();
		TabHost.TabSpec current = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		assertEquals(screen.getName(), shadowOf(current).getContentAsIntent().getComponent().getClassName());
	}
}
