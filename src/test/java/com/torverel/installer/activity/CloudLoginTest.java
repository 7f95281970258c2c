/*
 * Drives LoginActivity through Robolectric against the services that StandIns starts. A successful
 * login must finish the screen, open MainTabActivity, set BankApp.bgserver to mode 2 and load the
 * plant whose unit carries the registered serial. With remember-me checked, a later screen is
 * prefilled and lists the account. Empty or wrong passwords keep the screen open, and the two
 * links open their screens.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.standin.StandIns;
import com.torverel.installer.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4: the login button logs in to the portal and opens the tabs in cloud mode; refusals stay. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void laterStart() throws Exception {
		StandIns.startAll();
		// Stores the first-use flag as false before each test, so every LoginActivity built here
		// sees a returning user.
		SharedPreferencesUtils.setParam(app, AppConstant.getIsFirstUseConstant(app), false);
	}

	/**
	 * Builds a fresh, fully set-up LoginActivity and types both fields; nothing is clicked yet.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUsername)).setText(user);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
		return login;
	}

	@Test
	public void loginOpensCloudTabsAndKeepsTheUser() throws Exception {
		BankApp.dataServices.register("lee@example.com", "secret1", "lee@example.com", "LG1001", "pw1001", "201601010000");
		final LoginActivity login = login("lee@example.com", "secret1");
		((CheckBox) login.findViewById(R.id.btnRememberMe)).setChecked(true);
		login.findViewById(R.id.btnLogin).performClick();
		// The login runs off the main thread, so waitFor keeps idling the main looper until the
		// screen finishes.
		LocalPolling.waitFor(() -> login.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, BankApp.bgserver.nMode);
		// The plant read through the PlantID that the login set holds the device registered under
		// serial LG1001.
		assertEquals("LG1001", BankApp.dataServices.readPlantUnitData(BankApp.bgserver.PlantID).units.get(0).name);

		// A second screen in the same run reads the stored name, password and checkbox.
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("lee@example.com", ((EditText) later.findViewById(R.id.etLoginUsername)).getText().toString());
		assertEquals("secret1", ((EditText) later.findViewById(R.id.etLoginPassword)).getText().toString());
		assertTrue(((CheckBox) later.findViewById(R.id.btnRememberMe)).isChecked());
		// The spinner button opens a popup whose first row is the remembered account.
		later.findViewById(R.id.ibtnSpinnerUser).performClick();
		ViewGroup list = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("lee@example.com", ((TextView) list.getChildAt(0).findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void emptyFieldOrWrongPasswordStays() throws Exception {
		LoginActivity empty = login("demo", "");
		// With an empty password the check fails at once: a hint toast and no progress dialog.
		empty.findViewById(R.id.btnLogin).performClick();
		assertEquals(empty.getString(R.string.hint_input_password), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		final LoginActivity wrong = login("demo", "654321");
		wrong.findViewById(R.id.btnLogin).performClick();
		// The refusal shows login_failed only after the background call returns, so the wait is
		// needed.
		LocalPolling.waitFor(() -> wrong.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertTrue(!wrong.isFinishing());
	}

	@Test
	public void linksOpenRegisterAndForgot() {
		LoginActivity login = login("", "");
		// Each link is tried on a new screen, since getNextStartedActivity consumes the intent it
		// returns.
		login.findViewById(R.id.tvCreateCount).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login = login("", "");
		login.findViewById(R.id.tvForgotPassword).performClick();
		assertEquals(ForgotActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
