package com.torverel.installer.activity.installer;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.standin.DeviceStandIn;
import com.torverel.installer.standin.LoggerStandIn;
import com.torverel.installer.standin.StandIns;
import com.torverel.installer.wifiudp.AppConstants;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the firmware upgrade tests do: make a package, choose it on the package list and upload it, follow the screens. */
class Upgrades {

	/** The module's version texts (Wi-Fi, MDSP, SDSP, LCD), which an upgrade changes. */
	static final int VERSIONS = 2581;

	/** The stand-ins started and the phone on the logger's Wi-Fi; returns the version texts to put back. */
	static int[] start() throws Exception {
		StandIns.startAll();
		LoggerStandIn.phoneOn("SG-00123");
		int[] versions = new int[60];
		for (int i = 0; i < versions.length; i++) {
			versions[i] = DeviceStandIn.get().getModule(VERSIONS + i);
		}
		return versions;
	}

	static void restore(int[] versions) {
		DeviceStandIn.get().setModule(VERSIONS, versions);
	}

	static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * Makes the package zip in the folder the app lists: a folder named as the zip holding each
	 * file, a firmware image that begins with its version (the file's name less .sgu) or, blank,
	 * with nothing.
	 */
	static void pack(String zip, boolean blank, String... files) throws Exception {
		sd(AppConstants.SD_FILES_DIRECTORY_NAME).mkdirs();
		String folder = zip.substring(0, zip.indexOf('.')) + "/";
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(sd(AppConstants.SD_FILES_DIRECTORY_NAME + "/" + zip)))) {
			out.putNextEntry(new ZipEntry(folder));
			for (String file : files) {
				out.putNextEntry(new ZipEntry(folder + file));
				byte[] image = new byte[256];
				byte[] version = blank ? new byte[0] : (file.replace(".sgu", "") + "\n").getBytes("US-ASCII");
				System.arraycopy(version, 0, image, 0, version.length);
				out.write(image);
			}
		}
	}

	/** Selects the package on the list and waits for the module's version read the selection starts. */
	static void select(FilesListActivity list, String zip) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.lvFilesList);
		int row = 0;
		while (!zip.equals(rows.getItemAtPosition(row))) {
			row++;
		}
		Bgservice.wifiS = 0;
		rows.performItemClick(rows.getChildAt(row), row, row);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Bgservice.wifiS != 0;
			}
		});
	}

	/** Opens the package list, selects the package and taps Upload. */
	static FilesListActivity upload(String zip) throws Exception {
		FilesListActivity list = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		select(list, zip);
		list.findViewById(R.id.btnUploadFiles).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The screen that from started, opened as the system does. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the text view shows the text (15 s at most). */
	static void waitText(final Activity screen, int id, final String text) throws Exception {
		final android.widget.TextView view = (android.widget.TextView) screen.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().contains(text);
			}
		});
	}

	/**
	 * As waitText, the main looper's clock keeping real time, and fails when the main thread is held
	 * a second or more at a time, as a screen that freezes is.
	 */
	static void waitTextFreely(Activity screen, int id, String text) throws Exception {
		android.widget.TextView view = (android.widget.TextView) screen.findViewById(id);
		long end = System.currentTimeMillis() + 15000;
		while (!view.getText().toString().contains(text)) {
			assertTrue("not shown in 15 s: " + text, System.currentTimeMillis() < end);
			Thread.sleep(20);
			long start = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertTrue("the main thread was held", System.currentTimeMillis() - start < 1000);
		}
	}

	/** Reads to drop, by address: how many to answer first, then how many to drop. */
	private static final Map<Integer, int[]> DROPS = new ConcurrentHashMap<Integer, int[]>();
	private static boolean dropping;

	/**
	 * From now on the device answers skip reads at addr, then drops the connection unanswered on
	 * the next drop ones, as a device that does not answer; dropReads() ends every drop.
	 */
	static synchronized void dropReads(int addr, int skip, int drop) {
		if (!dropping) {
			dropping = true;
			DeviceStandIn.get().addReadListener(new DeviceStandIn.ReadListener() {
				public void read(int addr, int count) {
					int[] left = DROPS.get(addr);
					if (left != null && left[0]-- <= 0 && left[1]-- > 0) {
						Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
							public void uncaughtException(Thread thread, Throwable e) {
							}
						});
						throw new IllegalStateException("read dropped");
					}
				}
			});
		}
		DROPS.put(addr, new int[] { skip, drop });
	}

	static void dropReads() {
		DROPS.clear();
	}

	/** A version text of the module, e.g. 2596 the MDSP's. */
	static String version(int addr) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			int value = DeviceStandIn.get().getModule(addr + i);
			text.append((char) (value >> 8)).append((char) (value & 0xFF));
		}
		return text.toString().replace("\0", "");
	}

	/** Opens the logs from the screen's forward button and returns the text once read. */
	static String logs(Activity from) throws Exception {
		from.findViewById(R.id.btnForward).performClick();
		final LogsShowActivity logs = next(from, LogsShowActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logs.findViewById(R.id.btnLogRefresh).isEnabled();
			}
		});
		return Screens.text(logs, R.id.tvLogs);
	}
}
