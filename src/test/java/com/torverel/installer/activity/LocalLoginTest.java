/*
 * Presses the local button of LoginActivity and checks that it sets mode 1, starts MainTabActivity
 * and finishes the login screen.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the login screen's local button opens the main tabs in local mode (nMode 1). */
@RunWith(RobolectricTestRunner.class)
public class LocalLoginTest {

	@Test
	public void localButtonOpensMainTabsInLocalMode() {
		Application app = RuntimeEnvironment.getApplication();
		// Stores first use as done, as for a returning user.
		SharedPreferencesUtils.setParam(app, AppConstant.getIsFirstUseConstant(app), false);
		// Mode starts at 2, so the check for 1 below shows that the button set it.
		BankApp.bgserver.nMode = 2;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLocal).performClick();
		assertEquals(1, BankApp.bgserver.nMode);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
