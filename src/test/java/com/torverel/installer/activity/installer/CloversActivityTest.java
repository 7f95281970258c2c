/*
 * Clicks each entry of the installer hub and checks which screen it starts.
 */
package com.torverel.installer.activity.installer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torverel.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22: the hub opens each installer screen. */
@RunWith(RobolectricTestRunner.class)
public class CloversActivityTest {

	@Test
	public void eachEntryOpensItsScreen() {
		CloversActivity hub = Robolectric.buildActivity(CloversActivity.class).setup().get();
		// buttons and screens are parallel arrays: the nth button must start the nth activity.
		// getNextStartedActivity consumes each intent, so every click is checked on its own.
		int[] buttons = { R.id.run_info, R.id.btnRunParam, R.id.btnProParam, R.id.drm, R.id.btnHistoryFault, R.id.btnUpdate_dev };
		Class<?>[] screens = { RunInfoActivity.class, RunParamActivity.class, ProParamActivity.class,
				DebugParameterActivity.class, HistoryFaultActivity.class, FilesListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
