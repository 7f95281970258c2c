/*
 * Checks the logger's router list, joining one router, and the Complete button. With the logger
 * set as not linked, the screen lists three routers. After a join, the chosen router moves to the
 * first row with the check mark and signal icon.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.torverel.installer.R;
import com.torverel.installer.RouterList;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J18: the logger's routers over its HTTP interface, one joined with its password, then Complete. */
@RunWith(RobolectricTestRunner.class)
public class ScanConfigACTest {

	@Test
	public void listsRoutersJoinsOneAndCompletesToLogin() throws Exception {
		StandIns.startAll();
		LoggerStandIn.get().setLinked(false);
		ScanConfigAC scan = Robolectric.buildActivity(ScanConfigAC.class).setup().get();
		ListView list = (ListView) scan.findViewById(R.id.lvScanWifi);
		assertEquals(Arrays.asList("HomeNet", "Office-2G", "Cafe Corner"), RouterList.titles(list));

		// The join must end with the set_wifi_pwd_success message; RouterList.ok() runs before the
		// rows are read.
		assertEquals(scan.getString(R.string.set_wifi_pwd_success), RouterList.join(list, "Office-2G", "office1357"));
		RouterList.ok();
		assertEquals("Office-2G", RouterList.row(list, 0).get("tvWifiTitle"));
		assertEquals(R.drawable.wifi_check, RouterList.row(list, 0).get("tvWifiSelected"));
		assertEquals(R.drawable.wifi3, RouterList.row(list, 0).get("ivWifiImage"));

		// IfExistAccount is static and outlives this test. It is set only around the click that
		// reads it and cleared before asserting, so a failed assertion cannot leave it true.
		AppConstant.IfExistAccount = true;
		scan.findViewById(R.id.btnConfig2Complete1).performClick();
		AppConstant.IfExistAccount = false;
		assertEquals(LoginActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
	}
}
