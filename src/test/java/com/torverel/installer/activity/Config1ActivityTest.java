/*
 * Presses Next on Config1Activity with different switch states and phone networks, and checks
 * which activity it starts. With neither switch on, the phone must be on the logger's network:
 * otherwise a toast appears and nothing starts, and on it SettingsActivity opens tagged as coming
 * from ConfigActivity. The switches lead to RegisterActivity or LoginActivity.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.SettingsActivity;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.standin.LoggerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3: the first-use choice, the logger's Wi-Fi setup or the account. */
@RunWith(RobolectricTestRunner.class)
public class Config1ActivityTest {

	/** Sets the two switches as the user slides them, presses Next; what it started. */
	private static Intent next(boolean wifiConnected, boolean hasAccount) {
		// A new screen for each call, so switch states from an earlier call never carry over.
		Config1Activity config = Robolectric.buildActivity(Config1Activity.class).setup().get();
		if (wifiConnected) {
			config.findViewById(R.id.btnIfWiFiConfig).performClick();
		}
		if (hasAccount) {
			config.findViewById(R.id.btnIfHasAccount).performClick();
		}
		config.findViewById(R.id.btnConfig1Next).performClick();
		return shadowOf(config).getNextStartedActivity();
	}

	@Test
	public void wifiPathNeedsTheLoggersWifiAccountPathByAccount() {
		LoggerStandIn.phoneOn("HomeNet");
		// On a home router with both switches off, nothing starts and the local_sg_wifi_toast is
		// shown.
		assertEquals(null, next(false, false));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.local_sg_wifi_toast), ShadowToast.getTextOfLatestToast());

		LoggerStandIn.phoneOn("SG-00123");
		Intent setup = next(false, false);
		assertEquals(SettingsActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals("ConfigActivity", setup.getStringExtra(AppConstant.FROM_ACTIVITY));

		// These two cases run with the phone still on SG-00123, left from the call above.
		assertEquals(RegisterActivity.class.getName(), next(true, false).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), next(true, true).getComponent().getClassName());
	}
}
