/*
 * Presses Send on ForgotActivity with an empty, a known and an unknown user and checks the toast
 * each time. An empty name fails at once with email_incorrect and no dialog. The other two wait
 * for the reply's text, since the request runs off the main thread and waitFor idles the main
 * looper in the meantime.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: the forgot-password screen shows the portal's answer for known and unknown users. */
@RunWith(RobolectricTestRunner.class)
public class ForgotTest {

	@Test
	public void showsThePortalsAnswer() throws Exception {
		StandIns.startAll();
		ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
		forgot.findViewById(R.id.btnSend).performClick();
		assertEquals(forgot.getString(R.string.email_incorrect), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) forgot.findViewById(R.id.etForgotUsername)).setText("demo");
		forgot.findViewById(R.id.btnSend).performClick();
		// The expected text names the user, so it comes from the reply and not from a string
		// resource.
		LocalPolling.waitFor(() -> "A new password was sent to demo".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forgot.findViewById(R.id.etForgotUsername)).setText("nobody@example.com");
		forgot.findViewById(R.id.btnSend).performClick();
		LocalPolling.waitFor(() -> "No account nobody@example.com".equals(ShadowToast.getTextOfLatestToast()));
	}
}
