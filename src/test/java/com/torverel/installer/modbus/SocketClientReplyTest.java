/*
 * Each check builds a SocketClient to a one-shot local server that reads the request, writes fixed
 * reply bytes and waits for the client to finish, then looks at what send04, send06 or
 * send10retint return. The replies are Modbus TCP frames: two-byte transaction id, two-byte
 * protocol id, two-byte length, unit id, function code, then its data.
 */
package com.torverel.installer.modbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The checks SocketClient makes on a device's reply before it hands the bytes on. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientReplyTest {

	@Test
	public void readReplyNeedsItsIdFunctionLengthAndAllData() throws Exception {
		// Transaction 0x6878, length 7 counting unit, function, byte count 4 and four data bytes;
		// send04 returns the whole 13-byte frame, so index 12 is the last data byte, 2.
		assertEquals(2, read04(0x68, 0x78, 0, 0, 0, 7, 1, 4, 4, 0, 1, 0, 2)[12]);
		assertNull(read04(0x68, 0x79, 0, 0, 0, 7, 1, 4, 4, 0, 1, 0, 2)); // another transaction
		assertNull(read04(0x68, 0x78, 0, 0, 0, 6, 1, 4, 4, 0, 1, 0, 2)); // length byte
		assertNull(read04(0x68, 0x78, 0, 0, 0, 7, 1, 3, 4, 0, 1, 0, 2)); // function
		assertNull(read04(0x68, 0x78, 0, 0, 0, 7, 1, 4, 4, 0, 1, 0)); // data cut short
		// 0x84 is function 4 with the high bit set, a Modbus exception reply with code 2, so
		// send04 gives null.
		assertNull(read04(0x68, 0x78, 0, 0, 0, 3, 1, 0x84, 2)); // exception reply
	}

	@Test
	public void writeReplyIsTheEchoAndTenRetIntTellsTheException() throws Exception {
		// A write reply must echo register 7028 (0x1B74) and both value bytes under transaction
		// 0x6868; the same echo with 0x6878 is refused.
		assertTrue(client(0x68, 0x68, 0, 0, 0, 6, 1, 6, 0x1B, 0x74, 0xA8, 0xA9).send06(7028, new byte[] { (byte) 0xA8, (byte) 0xA9 }));
		assertFalse(client(0x68, 0x78, 0, 0, 0, 6, 1, 6, 0x1B, 0x74, 0xA8, 0xA9).send06(7028, new byte[] { (byte) 0xA8, (byte) 0xA9 }));
		// A normal 0x10 reply echoes start 0x77B2 = 30642 and count 1 and gives 1; the exception
		// reply 0x90 gives its code, 2.
		assertEquals(1, client(0x68, 0x68, 0, 0, 0, 6, 1, 0x10, 0x77, 0xB2, 0, 1).send10retint(30642, 1, new byte[2]));
		assertEquals(2, client(0x68, 0x68, 0, 0, 0, 3, 1, 0x90, 2).send10retint(30642, 1, new byte[2]));
	}

	private static byte[] read04(int... reply) throws Exception {
		// Every read asks for 2 registers from 4999, so only the reply bytes differ between
		// checks.
		return client(reply).send04(4999, 2);
	}

	/** A client of a one-shot server that answers the first request with these bytes. */
	private static SocketClient client(int... reply) throws Exception {
		// The ints allow literals like 0x84 without casts; each is cut to its low byte.
		final byte[] bytes = new byte[reply.length];
		for (int i = 0; i < reply.length; i++) {
			bytes[i] = (byte) reply[i];
		}
		// Port 0 picks a free loopback port with a backlog of 1, and the client is given that
		// port.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread device = new Thread() {
			public void run() {
				try (ServerSocket s = server; Socket c = s.accept()) {
					// The request is read before the reply is written, and the last read blocks
					// until the client closes, keeping the socket open while the client reads.
					c.getInputStream().read(new byte[256]);
					c.getOutputStream().write(bytes);
					c.getInputStream().read();
				} catch (IOException e) {
					// the client closed
				}
			}
		};
		// Daemon, so a server the client never reaches does not keep the JVM running.
		device.setDaemon(true);
		device.start();
		return new SocketClient("127.0.0.1", server.getLocalPort());
	}
}
