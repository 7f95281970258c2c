/*
 * Drives MoreActivity and MoresActivity by clicking list rows, typing into the password prompt and
 * pressing dialog buttons, then checks the dialog shown or the next started activity through
 * Robolectric's shadows. Each dialog step idles the main looper so work posted to the main thread
 * runs before the checks. enterPassword and logsOut act on the latest AlertDialog, so each must
 * follow right after the click that opens it.
 */
package com.torverel.installer.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.activity.installer.CloversActivity;
import com.torverel.installer.common.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14: More shows the version, opens the installer hub with the admin password and the ARC screen; both tabs log out. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabsTest {

	@Test
	public void adminPasswordOpensHubWrongOneAsksAgainArcEntryAndLogout() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) more.findViewById(R.id.tvVersionInfo)).getText().toString());
		ListView list = (ListView) more.findViewById(R.id.lvMore);

		// Row 0 asks for the admin password: a wrong one shows the passworderror dialog and starts
		// nothing, the right one opens CloversActivity.
		shadowOf(list).performItemClick(0);
		enterPassword("123456");
		assertEquals(more.getString(R.string.passworderror),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// null means no activity was started by the wrong password.
		assertEquals(null, shadowOf(more).getNextStartedActivity());
		// The error dialog itself carries the password field, so the second try types into it.
		enterPassword("989898");
		assertOpened(more, CloversActivity.class);

		// Row 1 opens ARCSettingActivity; row 2 asks to log out.
		shadowOf(list).performItemClick(1);
		assertOpened(more, ARCSettingActivity.class);

		shadowOf(list).performItemClick(2);
		logsOut(more);
	}

	@Test
	public void moresShowsVersionAndLogsOut() {
		MoresActivity mores = Robolectric.buildActivity(MoresActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) mores.findViewById(R.id.tvVersionInfo)).getText().toString());
		shadowOf((ListView) mores.findViewById(R.id.lvMore)).performItemClick(0);
		logsOut(mores);
	}

	/**
	 * The latest dialog's custom view must be an EditText; its positive button is pressed and the
	 * looper idled so the answer is handled before any assert.
	 */
	private static void enterPassword(String password) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(password);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void logsOut(Activity tab) {
		// Set true first so the assertFalse below proves the logout cleared it.
		AppConstant.REQUEST_FLAG = true;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppConstant.REQUEST_FLAG);
		assertOpened(tab, LoginActivity.class);
		// Logout both starts LoginActivity and finishes the tab.
		assertTrue(tab.isFinishing());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each expected start is checked once
	 * and a later call sees the next one.
	 */
	private static void assertOpened(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
