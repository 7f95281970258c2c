package com.torverel.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The logger's router list of the Wi-Fi setup screens, used as the user does. */
public class RouterList {

	/** Row titles, top first, once the list holds rows. */
	public static List<String> titles(final ListView list) throws Exception {
		LocalPolling.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(String.valueOf(row(list, i).get("tvWifiTitle")).trim());
		}
		return titles;
	}

	public static Map<?, ?> row(ListView list, int position) {
		return (Map<?, ?>) list.getAdapter().getItem(position);
	}

	/** Taps the router, types its key in the dialog and confirms. */
	public static AlertDialog type(ListView list, String ssid, String key) {
		shadowOf(list).populateItems();
		shadowOf(list).clickFirstItemContainingText(ssid);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(key);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ask;
	}

	/** As type, then waits for the result dialog; returns its message. */
	public static String join(ListView list, String ssid, String key) throws Exception {
		final AlertDialog ask = type(list, ssid, key);
		LocalPolling.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != ask;
			}
		});
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Presses the positive button of the dialog shown last. */
	public static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
