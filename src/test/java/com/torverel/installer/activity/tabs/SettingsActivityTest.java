/*
 * Calls StandIns.startAll with the logger linked, opens SettingsActivity as if from
 * ConfigActivity, and uses RouterList helpers to read list rows, join a router and answer dialogs.
 * Joining puts the chosen router in row 0 with check and signal images; Complete, with no existing
 * account, starts RegisterActivity.
 */
package com.torverel.installer.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torverel.installer.R;
import com.torverel.installer.RouterList;
import com.torverel.installer.activity.RegisterActivity;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J17: the logger's routers over UDP, one joined with its password, then Complete. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void listsRoutersJoinsOneAndCompletesToRegister() throws Exception {
		StandIns.startAll();
		LoggerStandIn.get().setLinked(true);
		// The screen is opened as if from ConfigActivity, the flow whose Complete button is
		// checked below.
		Intent intent = new Intent().putExtra(AppConstant.FROM_ACTIVITY, "ConfigActivity");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.lvInverterWifi);
		assertTrue(RouterList.titles(list).containsAll(Arrays.asList("HomeNet", "Office-2G", "Cafe Corner")));
		// Exactly three rows: the three routers and no others.
		assertEquals(3, list.getAdapter().getCount());

		// join is expected to give the set_wifi_pwd_success text; RouterList.ok answers the dialog
		// that follows.
		assertEquals(settings.getString(R.string.set_wifi_pwd_success), RouterList.join(list, "Cafe Corner", "latte-art"));
		RouterList.ok();
		// Row cells are read by their view names; the joined router is row 0 with the wifi_check
		// mark and the wifi1 image.
		assertEquals("Cafe Corner", RouterList.row(list, 0).get("tvWifiTitle"));
		assertEquals(R.drawable.wifi_check, RouterList.row(list, 0).get("tvWifiSelected"));
		assertEquals(R.drawable.wifi1, RouterList.row(list, 0).get("ivWifiImage"));

		// With IfExistAccount false, Complete leads to RegisterActivity.
		AppConstant.IfExistAccount = false;
		settings.findViewById(R.id.btnConfig2Complete).performClick();
		RouterList.ok();
		assertEquals(RegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
