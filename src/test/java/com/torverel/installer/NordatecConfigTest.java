/*
 * Runs config on its own thread against a DatagramSocket whose send records each packet instead of
 * sending it: byte 1 of the address is an index into a 120-byte copy and byte 2 its value. The
 * SSID and key change mid-run, and the copy must end holding only the second pair, with the socket
 * closed once the thread is interrupted.
 */
package com.torverel.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordatec.config;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

/** J21: the smart-config Runnable sends its 120-byte block one byte a packet, in the address 239.index.byte.254. */
public class NordatecConfigTest {

	@Test
	public void sendsTheSsidAndKeyOneByteAPacket() throws Exception {
		final byte[] block = new byte[120];
		final int[] sent = new int[2];
		// A null SocketAddress builds an unbound socket, and the overridden send means no packet
		// leaves the machine.
		DatagramSocket network = new DatagramSocket((SocketAddress) null) {
			@Override
			public synchronized void send(DatagramPacket p) {
				byte[] ip = p.getAddress().getAddress();
				assertEquals(239, ip[0] & 0xff);
				assertEquals(254, ip[3] & 0xff);
				block[ip[1]] = ip[2];
				sent[0]++;
				sent[1] = p.getPort();
			}
		};
		config smart = new config(network, 7001);
		smart.setSSIDandKEY("HomeNet-5G", "home-2468-old"); // a first try, then the right router
		smart.setStartSendKey(true);
		Thread thread = new Thread(smart);
		thread.start();
		// Lets about 20 packets go out with the first pair before switching.
		for (int i = 0; i < 500 && sent[0] < 20; i++) {
			Thread.sleep(20);
		}
		smart.setSSIDandKEY("HomeNet", "home-2468");
		// 140 in all leaves about as many sends after the switch as the block has bytes.
		for (int i = 0; i < 500 && sent[0] < 140; i++) {
			Thread.sleep(20);
		}
		thread.interrupt();
		thread.join(2000);

		// Every byte outside index 3, the new SSID at 4 to 10 and the key at 36 to 44 must be
		// zero, so nothing from the longer first pair may survive.
		byte[] expected = new byte[120];
		expected[3] = 120;
		System.arraycopy("HomeNet".getBytes(), 0, expected, 4, 7);
		System.arraycopy("home-2468".getBytes(), 0, expected, 36, 9);
		assertArrayEquals(expected, block);
		assertEquals(7001, sent[1]);
		assertTrue(sent[0] >= 140 && network.isClosed());
	}
}
