package com.torverel.installer.activity.installer;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the installer screen tests do often: wait for a screen's read or write, read and type texts. */
class Screens {

	/** Waits until the dialog the screen showed last (its loading dialog) is closed. */
	static void waitLoaded() throws Exception {
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
	}

	/** Waits for the count-th toast since the test began and returns its text. */
	static String toast(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= count;
			}
		});
		return ShadowToast.getTextOfLatestToast().toString();
	}

	static int toastCount() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.shownToastCount();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Presses a button of the alert dialog shown last. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert dialog shown last, after pressing its OK. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		answer(AlertDialog.BUTTON_POSITIVE);
		return message;
	}
}
