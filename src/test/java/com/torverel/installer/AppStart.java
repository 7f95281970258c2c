package com.torverel.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's start here: Robolectric is its host. Launches the manifest's launcher activity through
 * the real BankApp, follows the screens it opens, prints the texts the screen shows and writes a
 * PNG of it to target/start-screen.png. Not a test: the README's start command runs it alone.
 *
 * -Dstart.do="step;step;..." acts on the screen shown, one step at a time:
 *   click:ID (or a view's tag)  type:ID=TEXT  item:ID=N (a list's row or a spinner's choice)
 *   item:dialog=N (the shown dialog's list)  page:N (a ViewPager's page)  wait:MS  back
 *   dialog:TEXT (typed into the dialog shown)  ok  cancel (the dialog's buttons)
 *   date:YYYY-MM-DD (the shown date picker)  swipe:left  swipe:right (a fling on the screen)
 * Screens stack as on a phone: one that finishes gives way to the one below it, which gets the
 * result it asked for. -Dstart.activity=.activity.EasyConfigAC opens that declared activity of the
 * app's package in place of the launcher, as an explicit intent does.
 * The app's own data (shared preferences) is kept in target/start-state between starts, as a
 * phone keeps it, so a second start is a later start; -Dstart.fresh=true forgets it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static final File STATE = new File("target/start-state");
	private final Map<TabHost.TabSpec, ActivityController<? extends Activity>> tabs = new HashMap<TabHost.TabSpec, ActivityController<? extends Activity>>();
	private final Deque<Screen> stack = new ArrayDeque<Screen>();

	/** A screen on the back stack, with the request code it was started with and the activity that waits for its result. */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		final Activity requester;

		Screen(ActivityController<? extends Activity> controller, int requestCode, Activity requester) {
			this.controller = controller;
			this.requestCode = requestCode;
			this.requester = requester;
		}
	}

	@Test
	public void start() throws Exception {
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		if (Boolean.getBoolean("start.fresh")) {
			copy(new File(STATE, "none"), STATE);
		}
		copy(STATE, prefs);
		StandIns.startAll();
		String first = System.getProperty("start.activity");
		Intent intent = new Intent();
		intent.setClassName(RuntimeEnvironment.getApplication(), first == null ? LoginActivity.class.getName()
				: RuntimeEnvironment.getApplication().getPackageName() + first);
		stack.push(new Screen(Robolectric.buildActivity(type(intent), intent).setup(), -1, null));
		Activity shown = follow();
		print(shown);
		String steps = System.getProperty("start.do", "");
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			System.out.println("== " + step.trim());
			act(shown, step.trim());
			shown = follow();
			print(shown);
		}
		picture(shown, new File("target/start-screen.png"));
		copy(prefs, STATE);
	}

	/**
	 * Runs what the screen posted, then opens each activity it started and closes each one that
	 * finished, as the system would: the screen below is restarted, gets its result, and resumed.
	 */
	private Activity follow() throws Exception {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Screen top = stack.peek();
			Activity current = top.controller.get();
			showTab(current);
			Activity front = front(current);
			if (front != current && front.isFinishing()) {
				current.finish(); // a tab's activity finishing finishes its tab screen
			}
			ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() == null) {
				System.out.println("-> " + next.intent.getAction());
			} else if (next != null) {
				Class<? extends Activity> type = type(next.intent);
				System.out.println("-> " + type.getSimpleName());
				if (current.isFinishing()) {
					close(stack.pop());
				} else {
					cover(top);
				}
				stack.push(new Screen(Robolectric.buildActivity(type, next.intent).setup(), next.requestCode, front));
			} else if (current.isFinishing() && stack.size() > 1) {
				stack.pop();
				System.out.println("<- " + current.getClass().getSimpleName());
				uncover(stack.peek(), top);
				close(top);
			} else {
				return current;
			}
		}
		return stack.peek().controller.get();
	}

	/** Pauses and stops a screen that another covers, with its shown tab. */
	private void cover(Screen screen) {
		if (tab(screen.controller.get()) != null) {
			tab(screen.controller.get()).pause().stop();
		}
		screen.controller.pause().stop();
	}

	/** Brings a covered screen back when the one above finishes: restarted, given that one's result, resumed. */
	private void uncover(Screen screen, Screen done) {
		ActivityController<? extends Activity> tab = tab(screen.controller.get());
		screen.controller.restart();
		if (tab != null) {
			tab.restart();
		}
		if (done.requestCode >= 0) {
			ShadowActivity result = shadowOf(done.controller.get());
			shadowOf(done.requester).callOnActivityResult(done.requestCode, result.getResultCode(), result.getResultIntent());
		}
		screen.controller.resume();
		if (tab != null) {
			tab.resume();
		}
	}

	/** Closes a screen that finished, with its shown tab. */
	private void close(Screen screen) {
		cover(screen);
		if (tab(screen.controller.get()) != null) {
			tab(screen.controller.get()).destroy();
		}
		screen.controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> type(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The controller of a tab screen's shown tab, or null. */
	private ActivityController<? extends Activity> tab(Activity activity) {
		return activity instanceof TabActivity
				? tabs.get(shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec()) : null;
	}

	/** The activity a user acts on: the shown tab's on a tab screen. */
	private Activity front(Activity activity) {
		return tab(activity) != null ? tab(activity).get() : activity;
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
		if (tab(current) == null) {
			Intent intent = shadowOf(spec).getContentAsIntent();
			System.out.println("-> tab " + type(intent).getSimpleName());
			tabs.put(spec, Robolectric.buildActivity(type(intent), intent).create().start().postCreate(null).resume());
		}
		ViewGroup content = (ViewGroup) current.findViewById(android.R.id.tabcontent);
		View view = tab(current).get().getWindow().getDecorView();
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
			AdapterView<?> list = row[0].equals("dialog") ? ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
					: (AdapterView<?>) find(activity, row[0]);
			int position = Integer.parseInt(row[1]);
			if (list instanceof Spinner) {
				list.setSelection(position);
			} else {
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
						list.getItemIdAtPosition(position));
			}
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
			// real time for the app's threads, and the same time on the main looper's clock
			for (long left = Long.parseLong(arg); left > 0; left -= 100) {
				Thread.sleep(Math.min(left, 100));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
			}
			break;
		case "back":
			front(activity).onBackPressed();
			break;
		case "date":
			String[] date = arg.split("-");
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(Integer.parseInt(date[0]),
					Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
			break;
		case "swipe":
			Activity screen = front(activity);
			View root = screen.getWindow().getDecorView();
			float from = root.getWidth() * (arg.equals("left") ? 0.8f : 0.2f);
			float to = root.getWidth() - from;
			float y = root.getHeight() * 0.75f; // across the lower part of the screen, where a chart is
			long down = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View find(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View root = activity.getWindow().getDecorView();
		View view = id == 0 ? root.findViewWithTag(idName) : findShown(root, id);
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
