/*
 * Checks what the launcher activity does with stored preferences. With none stored, it starts
 * GuideActivity and finishes itself. Once the first-use flag is false and a username is
 * remembered, it stays open and shows that name in the login form.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.torverel.installer.R;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher shows the guide on first use, later the login form with the remembered user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstUseShowsGuideThenLaterStartsShowLogin() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity first = controller.get();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());
		// Destroying the first activity must drop it from the static BaseActivity.allActivitys, so
		// the second launch does not meet it there.
		controller.destroy();
		assertFalse(BaseActivity.allActivitys.contains(first));

		Application app = RuntimeEnvironment.getApplication();
		// Both values are written under the keys AppConstant derives from the application context.
		SharedPreferencesUtils.setParam(app, AppConstant.getIsFirstUseConstant(app), false);
		SharedPreferencesUtils.setParam(app, AppConstant.getIsRememberUsername(app), "alice");
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No intent means no redirect this time: the login form itself is shown.
		assertEquals(null, shadowOf(later).getNextStartedActivity());
		assertEquals("alice", ((EditText) later.findViewById(R.id.etLoginUsername)).getText().toString());
	}
}
