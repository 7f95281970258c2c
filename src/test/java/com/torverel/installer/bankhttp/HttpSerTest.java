/*
 * Runs httpSer.createudp() with System.err captured, waits up to 15 seconds for each
 * httpSer.DemoRequestThread, then passes only if nothing printed to stderr mentions an Exception
 * and device info was stored under the key Deviceinfov2, then 1, then BankApp.DATA_LAN.
 */
package com.torverel.installer.bankhttp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torverel.installer.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** J8: httpSer.createudp() runs the demo chain (login, plant, unit, device, info, four charts) on the portal. */
@RunWith(RobolectricTestRunner.class)
public class HttpSerTest {

	@Test
	public void demoChainRunsToTheEnd() throws Exception {
		StandIns.startAll();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// System.err is restored in finally so later tests print to the real stream even when
		// createudp throws.
		System.setErr(new PrintStream(errors, true));
		try {
			new httpSer().createudp();
			// The chain runs on DemoRequestThread threads, so the test finds them among all live
			// threads and joins each.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof httpSer.DemoRequestThread) {
					thread.join(15000);
				}
			}
		} finally {
			System.setErr(err);
		}
		assertFalse(errors.toString(), errors.toString().contains("Exception"));
		assertTrue(BankApp.getStoreValue("Deviceinfov2" + 1 + BankApp.DATA_LAN).length() > 0);
	}
}
