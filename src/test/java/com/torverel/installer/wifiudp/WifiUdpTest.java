/*
 * Before each test calls StandIns.startAll and opens Bgservice.udpwifi on Bgservice.wifiHOST port
 * 8089. Tests fill the static WifiUdp.g_wifistu block, call WifiUdp's static frame methods in a
 * set order (setwificonfig, then wifistop or startconfig, then readSTATUS) and read results from
 * static fields such as homeRouteName, g_APnum and g_strarray.
 */
package com.torverel.installer.wifiudp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The logger's UDP frames as WifiUdp builds and checks them, against the logger stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiUdpTest {

	@Before
	public void standIns() throws Exception {
		StandIns.startAll();
		Bgservice.udpwifi.createudp(Bgservice.wifiHOST, 8089);
	}

	/** The config block as Bgservice.setwifipass lays it out: SSID at 1, 4 at 126, key at 127. */
	private static void block(String ssid, String key) {
		// Cleared first so bytes of a longer earlier SSID or key do not stay behind the new ones.
		Arrays.fill(WifiUdp.g_wifistu, (byte) 0);
		System.arraycopy(ssid.getBytes(), 0, WifiUdp.g_wifistu, 1, ssid.length());
		WifiUdp.g_wifistu[126] = 4;
		System.arraycopy(key.getBytes(), 0, WifiUdp.g_wifistu, 127, key.length());
	}

	@Test
	public void configIsReadBackAndStartLinksOnlyWithTheRoutersKey() {
		block("Office-2G", "office-wrong");
		assertTrue(WifiUdp.setwificonfig());
		assertTrue(WifiUdp.wifistop());
		// With the wrong key, readSTATUS reports no link both after stop and after startconfig;
		// the right key links after startconfig.
		assertFalse(WifiUdp.readSTATUS());
		assertTrue(WifiUdp.startconfig());
		assertFalse(WifiUdp.readSTATUS());

		block("Office-2G", "office1357");
		assertTrue(WifiUdp.setwificonfig());
		assertTrue(WifiUdp.startconfig());
		assertTrue(WifiUdp.readSTATUS());
		// Zeroed so the values checked come from the logger's reply, not from the earlier write.
		Arrays.fill(WifiUdp.g_wifistu, (byte) 0);
		assertTrue(Bgservice.udpwifi.getwificonfig());
		assertEquals("Office-2G", WifiUdp.homeRouteName);
		// Ten bytes from offset 127, the length of the key written.
		assertEquals("office1357", new String(WifiUdp.g_wifistu, 127, 10));
	}

	@Test
	public void scanListsTheRoutersWithTheirSignalButNoOtherLogger() {
		assertTrue(Bgservice.udpwifi.readwifiap());
		// g_strarray holds two entries per router, the name at 2k and the signal at 2k+1, so index
		// 1's first byte is the first router's signal, 92, and index 4 is the third router's name.
		assertEquals(3, WifiUdp.g_APnum);
		assertEquals("HomeNet", WifiUdp.g_strarray[0].trim());
		assertEquals(92, WifiUdp.g_strarray[1].trim().getBytes()[0]);
		assertEquals("Cafe Corner", WifiUdp.g_strarray[4].trim());
	}

	@Test
	public void checksumCoversTheWholeFrameAndALongKeyIsNotSent() {
		// the status frame with one more byte set in its second half
		byte[] frame = { 0x08, 0, 0x0a, 0, 0, 0, 0, 0, 0x01, 0 };
		// crc covers all 10 bytes and gives 0xec then 0xff for this frame.
		assertArrayEquals(new byte[] { (byte) 0xec, (byte) 0xff }, WifiUdp.crc(frame, 10));

		Bgservice.WifiName = "HomeNet";
		// This pass phrase is 41 characters, and setwifipass refuses it with false.
		Bgservice.WifiPass = "a-wpa-passphrase-of-forty-characters-long";
		assertFalse(Bgservice.setwifipass());
	}
}
