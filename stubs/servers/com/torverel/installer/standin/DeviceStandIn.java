package com.torverel.installer.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the inverter behind its Wi-Fi logger: a Modbus-TCP server on 127.0.0.1:502 with
 * one store of input registers and one of holding registers for the device, and one store for
 * the Wi-Fi module (unit 0xF7, whose one store serves every function code). It answers function
 * codes 03 and 04 (read holding, read input), 06 and 16 (write holding) from the stores, echoing
 * the transaction id, each reply in one write; any other function gets the exception reply
 * (function | 0x80, code 01), a count or address out of range code 02. Unit 0 and every unit
 * other than 0xF7 are the device, so unit 0 reading holding 30034 gets the device address. Writes
 * change the store and reads return it. Several connections are served at once. The Wi-Fi
 * module's upgrade side (UpgradeStandIn) adds a second port on the same stores.
 */
public class DeviceStandIn {

	public static final int PORT = 502;
	public static final int MODULE_UNIT = 0xF7;

	public interface WriteListener {
		void written(int addr, int count);
	}

	/** Told of each read (function 03 or 04) before its reply is made: what it sets, the read returns. */
	public interface ReadListener {
		void read(int addr, int count);
	}

	private static DeviceStandIn running;

	private final int[] holding = new int[65536];
	private final int[] input = new int[65536];
	private final int[] module = new int[65536];
	private final List<WriteListener> listeners = new ArrayList<WriteListener>();
	private final List<ReadListener> readListeners = new ArrayList<ReadListener>();

	/** Starts the server once per JVM, seeded with one device; returns the running one. */
	public static synchronized DeviceStandIn start() throws IOException {
		if (running == null) {
			final DeviceStandIn device = new DeviceStandIn();
			DeviceSeed.seed(device);
			InstallerSeed.seed(device);
			UpgradeStandIn.start(device);
			device.listen(PORT);
			running = device;
		}
		return running;
	}

	public static DeviceStandIn get() {
		return running;
	}

	public synchronized int getHolding(int addr) {
		return holding[addr];
	}

	public synchronized void setHolding(int addr, int... values) {
		put(holding, addr, values);
	}

	public synchronized int getInput(int addr) {
		return input[addr];
	}

	public synchronized void setInput(int addr, int... values) {
		put(input, addr, values);
	}

	public synchronized int getModule(int addr) {
		return module[addr];
	}

	public synchronized void setModule(int addr, int... values) {
		put(module, addr, values);
	}

	/** ASCII text, two characters a register, high byte first, zero-padded to the registers. */
	public synchronized void setModuleText(int addr, int registers, String text) {
		put(module, addr, DeviceSeed.ascii(text, registers));
	}

	public void addWriteListener(WriteListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void addReadListener(ReadListener listener) {
		synchronized (readListeners) {
			readListeners.add(listener);
		}
	}

	/** Serves the stores on one more port of 127.0.0.1. */
	void listen(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				accept(server);
			}
		}, "device-standin-" + port);
		accept.setDaemon(true);
		accept.start();
	}

	private static void put(int[] store, int addr, int... values) {
		for (int i = 0; i < values.length; i++) {
			store[addr + i] = values[i] & 0xFFFF;
		}
	}

	private void accept(ServerSocket server) {
		while (true) {
			try {
				final Socket client = server.accept();
				Thread serve = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "device-standin-client");
				serve.setDaemon(true);
				serve.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One request per read: the rest of what arrived with it (padding) is dropped. */
	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] buf = new byte[2048];
			while (true) {
				int n = in.read(buf);
				if (n < 0) {
					return;
				}
				while (n < 12 || (buf[7] == 16 && n < 13 + (buf[12] & 0xFF))) {
					int more = in.read(buf, n, buf.length - n);
					if (more < 0) {
						return;
					}
					n += more;
				}
				if (buf[7] == 3 || buf[7] == 4) {
					read((buf[8] & 0xFF) << 8 | (buf[9] & 0xFF), (buf[10] & 0xFF) << 8 | (buf[11] & 0xFF));
				}
				byte[] frame = reply(buf);
				if (frame[7] == 6 || frame[7] == 16) {
					written((buf[8] & 0xFF) << 8 | (buf[9] & 0xFF), buf[7] == 6 ? 1 : (buf[10] & 0xFF) << 8 | (buf[11] & 0xFF));
				}
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private byte[] reply(byte[] req) {
		int unit = req[6] & 0xFF;
		int fc = req[7] & 0xFF;
		int addr = (req[8] & 0xFF) << 8 | (req[9] & 0xFF);
		int count = (req[10] & 0xFF) << 8 | (req[11] & 0xFF);
		byte[] pdu;
		synchronized (this) {
			int[] store = unit == MODULE_UNIT ? module : (fc == 4 ? input : holding);
			if ((fc == 3 || fc == 4) && count <= 125 && addr + count <= 65536) {
				pdu = new byte[2 + 2 * count];
				pdu[1] = (byte) (2 * count);
				for (int i = 0; i < count; i++) {
					pdu[2 + 2 * i] = (byte) (store[addr + i] >> 8);
					pdu[3 + 2 * i] = (byte) store[addr + i];
				}
			} else if (fc == 6) {
				store[addr] = count;
				pdu = new byte[] { 0, req[8], req[9], req[10], req[11] };
			} else if (fc == 16 && 2 * count <= (req[12] & 0xFF) && addr + count <= 65536) {
				for (int i = 0; i < count; i++) {
					store[addr + i] = (req[13 + 2 * i] & 0xFF) << 8 | (req[14 + 2 * i] & 0xFF);
				}
				pdu = new byte[] { 0, req[8], req[9], req[10], req[11] };
			} else {
				// illegal function (01), or an address or count the store cannot serve (02)
				pdu = new byte[] { 0, (byte) (fc == 3 || fc == 4 || fc == 16 ? 2 : 1) };
				fc |= 0x80;
			}
		}
		pdu[0] = (byte) fc;
		byte[] frame = new byte[7 + pdu.length];
		frame[0] = req[0];
		frame[1] = req[1];
		frame[5] = (byte) (1 + pdu.length);
		frame[6] = (byte) unit;
		System.arraycopy(pdu, 0, frame, 7, pdu.length);
		return frame;
	}

	private void read(int addr, int count) {
		List<ReadListener> copy;
		synchronized (readListeners) {
			copy = new ArrayList<ReadListener>(readListeners);
		}
		for (ReadListener listener : copy) {
			listener.read(addr, count);
		}
	}

	/** Tells the listeners of a write outside the lock, before the reply goes out: the next request sees what they did. */
	private void written(int addr, int count) {
		List<WriteListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<WriteListener>(listeners);
		}
		for (WriteListener listener : copy) {
			listener.written(addr, count);
		}
	}
}
