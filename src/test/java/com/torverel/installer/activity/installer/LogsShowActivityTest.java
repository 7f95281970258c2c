/*
 * Checks the upgrade log screen. The device's upgrade records are read into one text view, and
 * each record is saved as a file under upgraelogs. The refresh button is disabled while a read
 * runs. read() polls until it is enabled again, and open calls it once after building the screen.
 */
package com.torverel.installer.activity.installer;

import static com.torverel.installer.LocalPolling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torverel.installer.R;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** J31: the device's upgrade records are shown and each is saved as a file. */
@RunWith(RobolectricTestRunner.class)
public class LogsShowActivityTest {

	private LogsShowActivity logs;

	@Before
	public void open() throws Exception {
		StandIns.startAll();
		logs = Robolectric.buildActivity(LogsShowActivity.class).setup().get();
		read();
	}

	@Test
	public void showsEachRecordAndSavesItAsAFile() throws Exception {
		String shown = Screens.text(logs, R.id.tvLogs);
		// Records are counted by their "SN:" markers: text holding two of them splits into three
		// parts, giving 2.
		int records = shown.split("SN:").length - 1;
		assertTrue(records >= 2);
		// One saved file per shown record.
		assertEquals(records, new File(logs.getFilesDir(), "upgraelogs").list().length);

		logs.findViewById(R.id.btnLogRefresh).performClick();
		read();
		// A second read of the same device shows exactly the same text.
		assertEquals(shown, Screens.text(logs, R.id.tvLogs));
	}

	@Test
	public void decodesTimeVersionsAndErrorCode() throws Exception {
		String shown = Screens.text(logs, R.id.tvLogs);
		assertTrue(shown.contains("SN:A2103456789\nVersion before:SDSP-V11.01\nVersion after:SDSP-V11.01\n"
				+ "Time:2024-03-05 07:58:12\nError code:0x00020001\n"));
		assertTrue(shown.contains("Version after:SDSP-V11.02\nTime:2024-03-05 08:04:09\nError code:None\n"));
		// File names put the time as yyMMddHHmmss before the serial: 2024-03-05 07:58:12 gives
		// 240305075812. An error code shown as None is saved as 0x00000000.
		assertEquals("Before Update:SDSP-V11.01\r\nAfter Update:SDSP-V11.01\r\nResult:0x00020001", saved("240305075812-SN-A2103456789.txt"));
		assertEquals("Before Update:SDSP-V11.01\r\nAfter Update:SDSP-V11.02\r\nResult:0x00000000", saved("240305080409-SN-A2103456789.txt"));
	}

	@Test
	public void aDeviceThatStopsAnsweringEndsTheRead() throws Exception {
		// after its first record the device answers no more
		Upgrades.dropReads(20195, 1, 100);
		try {
			logs.findViewById(R.id.btnLogRefresh).performClick();
			read();
			assertEquals(1, Screens.text(logs, R.id.tvLogs).split("SN:").length - 1);
		} finally {
			Upgrades.dropReads();
		}
	}

	private void read() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logs.findViewById(R.id.btnLogRefresh).isEnabled();
			}
		});
	}

	private String saved(String name) throws Exception {
		return new String(Files.readAllBytes(new File(logs.getFilesDir(), "upgraelogs/" + name).toPath()), "UTF-8");
	}
}
