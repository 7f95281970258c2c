/*
 * Checks that two activities are declared in the manifest and can be started with their layouts.
 */
package com.torverel.installer.activity.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.torverel.installer.R;
import com.torverel.installer.activity.tabs.LogoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: installer.MainActivity and LogoutActivity are declared and open when started. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {

	@Test
	public void mainAndLogoutAreDeclaredAndOpen() throws Exception {
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// getActivityInfo throws NameNotFoundException for an undeclared activity, which fails the
		// test; the returned info is not needed.
		packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
		packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), LogoutActivity.class), 0);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The label shows a version followed by the serial, so only its fixed prefix is checked.
		assertTrue(((TextView) main.findViewById(R.id.textView1)).getText().toString().startsWith("V1.5 SN:"));
		LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		// Finding the button by its id shows the layout was inflated.
		assertEquals(R.id.btnConfig1Next, logout.findViewById(R.id.btnConfig1Next).getId());
	}
}
