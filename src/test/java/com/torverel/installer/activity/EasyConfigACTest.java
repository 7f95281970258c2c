/*
 * Runs EasyConfigAC with the phone on HomeNet and EasyConfig's timeout cut to 1500 ms. send types
 * a password, presses Easy config, waits for a dialog newer than the progress dialog and returns
 * its title. An accepted password links the logger and is prefilled on the next screen, while a
 * refused one ends in the failure title with the field left empty.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.rak.iotsdk.EasyConfig;
import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** J19: EasyConfig sends the phone's SSID and the typed password to the logger. */
@RunWith(RobolectricTestRunner.class)
public class EasyConfigACTest {

	@Before
	public void standIns() throws Exception {
		StandIns.startAll();
		// The timeout is static, so it is set before every test, and the short value keeps the
		// wait for a refused password brief.
		EasyConfig.timeoutMs = 1500;
		LoggerStandIn.phoneOn("HomeNet");
	}

	/** Types the password, presses Easy config; the title of the result dialog. */
	private static CharSequence send(EasyConfigAC easy, String password) throws Exception {
		((EditText) easy.findViewById(R.id.ssid_pawd)).setText(password);
		easy.findViewById(R.id.easy_config).performClick();
		// The dialog shown right after the click is the progress dialog, and the result is any
		// later one.
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		LocalPolling.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != progress;
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void loggerJoinsAndThePasswordIsKeptForTheSsid() throws Exception {
		EasyConfigAC easy = Robolectric.buildActivity(EasyConfigAC.class).setup().get();
		assertEquals("HomeNet", ((TextView) easy.findViewById(R.id.ssid_id)).getText().toString());
		easy.findViewById(R.id.img_lock).performClick();
		// One tap on the lock leaves the field masked with PasswordTransformationMethod.
		assertTrue(((EditText) easy.findViewById(R.id.ssid_pawd)).getTransformationMethod() instanceof PasswordTransformationMethod);

		// Unlinked first, so the isLinked check below shows that the send linked the logger.
		LoggerStandIn.get().setLinked(false);
		assertEquals(easy.getString(R.string.set_wifi_pwd_success), send(easy, "home-2468"));
		assertTrue(LoggerStandIn.get().isLinked());
		// A second screen reads the stored password for the same SSID.
		EasyConfigAC again = Robolectric.buildActivity(EasyConfigAC.class).setup().get();
		assertEquals("home-2468", ((EditText) again.findViewById(R.id.ssid_pawd)).getText().toString());
	}

	@Test
	public void aPasswordTheRouterRefusesGetsNoAnswer() throws Exception {
		EasyConfigAC easy = Robolectric.buildActivity(EasyConfigAC.class).setup().get();
		// The failure title comes only after the shortened timeout, since no answer arrives.
		assertEquals(easy.getString(R.string.set_wifi_pwd_fail), send(easy, "home-1357"));
		assertEquals("", ((EditText) easy.findViewById(R.id.ssid_pawd)).getText().toString());
	}
}
