package com.torverel.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's start here: Robolectric is its host. Launches the manifest's launcher activity through
 * the real BankApp, follows the screens it opens, prints the texts the screen shows and writes a
 * PNG of it to target/start-screen.png. Not a test: the README's start command runs it alone.
 *
 * -Dstart.do="step;step;..." acts on the screen shown, one step at a time:
 *   click:ID  type:ID=TEXT  item:ID=N (a list's row)  page:N (a ViewPager's page)  wait:MS  back
 *   dialog:TEXT (typed into the dialog shown)  ok  cancel (the dialog's buttons)
 * The app's own data (shared preferences) is kept in target/start-state between starts, as a
 * phone keeps it, so a second start is a later start; -Dstart.fresh=true forgets it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static final File STATE = new File("target/start-state");
	private final Map<TabHost.TabSpec, Activity> tabs = new HashMap<TabHost.TabSpec, Activity>();

	@Test
	public void start() throws Exception {
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		if (Boolean.getBoolean("start.fresh")) {
			copy(new File(STATE, "none"), STATE);
		}
		copy(STATE, prefs);
		StandIns.startAll();
		Activity shown = follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
		print(shown);
		String steps = System.getProperty("start.do", "");
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			System.out.println("== " + step.trim());
			act(shown, step.trim());
			shown = follow(shown);
			print(shown);
		}
		picture(shown, new File("target/start-screen.png"));
		copy(prefs, STATE);
	}

	/** Runs what the screen posted, then opens each activity it started, as the system would. */
	private Activity follow(Activity current) throws Exception {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next == null || next.getComponent() == null) {
				showTab(current);
				return current;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			System.out.println("-> " + type.getSimpleName());
			current = Robolectric.buildActivity(type, next).setup().get();
		}
		return current;
	}

	/**
	 * Robolectric's TabHost only records the tabs: a tab screen gets its current tab's activity
	 * put into its tab content here, as LocalActivityManager does (each tab's activity made once).
	 */
	private void showTab(Activity current) throws Exception {
		if (!(current instanceof TabActivity)) {
			return;
		}
		TabHost.TabSpec spec = shadowOf(((TabActivity) current).getTabHost()).getCurrentTabSpec();
		Activity tab = tabs.get(spec);
		if (tab == null) {
			Intent intent = shadowOf(spec).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			System.out.println("-> tab " + type.getSimpleName());
			tab = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
			tabs.put(spec, tab);
		}
		ViewGroup content = (ViewGroup) current.findViewById(android.R.id.tabcontent);
		View view = tab.getWindow().getDecorView();
		if (view.getParent() != content) {
			content.removeAllViews();
			content.addView(view);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void act(Activity activity, String step) throws Exception {
		String[] parts = step.split(":", 2);
		String arg = parts.length > 1 ? parts[1] : "";
		switch (parts[0]) {
		case "click":
			find(activity, arg).performClick();
			break;
		case "type":
			String[] kv = arg.split("=", 2);
			((EditText) find(activity, kv[0])).setText(kv.length > 1 ? kv[1] : "");
			break;
		case "item":
			String[] row = arg.split("=", 2);
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(activity, row[0]);
			int position = Integer.parseInt(row[1]);
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
					list.getItemIdAtPosition(position));
			break;
		case "dialog":
			firstEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(arg);
			break;
		case "ok":
		case "cancel":
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(parts[0].equals("ok")
					? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
			break;
		case "page":
			ViewPager pager = findPager(activity.getWindow().getDecorView());
			pager.setCurrentItem(Integer.parseInt(arg));
			break;
		case "wait":
			Thread.sleep(Long.parseLong(arg));
			break;
		case "back":
			activity.onBackPressed();
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View find(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View root = activity.getWindow().getDecorView();
		View view = id == 0 ? null : findShown(root, id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	/** The shown view with this id; a pager holds several pages with the same ids. */
	private View findShown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findShown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private EditText firstEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private ViewPager findPager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void print(Activity activity) {
		System.out.println("[" + activity.getClass().getSimpleName() + "]");
		printTexts(activity.getWindow().getDecorView());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog]");
			printTexts(dialog.getWindow().getDecorView());
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("[toast] " + toast);
		}
	}

	private void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("  " + name + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void picture(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		File[] old = to.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
