package com.torverel.installer.standin;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.wifiudp.WifiUdp;

import fi.iki.elonen.NanoHTTPD;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the inverter's Wi-Fi logger. It sees the routers of ROUTERS (name, signal 0..100,
 * key), keeps a config block (the router it is set to join) and a link status: the logger is
 * linked when the router it is set to is one it sees and the key is that router's.
 *
 * UDP (older modules): an in-process DatagramSocket put in WifiUdp.udpsocket (createudp keeps a
 * socket already there) answers each frame the app sends with one reply frame that receive()
 * returns. Frame: b0 cmd, b2..3 total length (low byte first), b4 status or count, b6..7
 * ~(cmd+length) low byte first, then the payload. Frames with a wrong length or check get no
 * reply. STATUS 0x08: b9 1 when linked, else 0. GETCFG 0x02: b4 1 and the 159-byte block from
 * b8 (SSID at 1..32, 4 at 126, key at 127..158, NUL-padded), 169 bytes in all. SETCFG 0x03
 * (169 bytes): takes the block, echoes it with b4 1. STOP 0x4A: leaves the router. START 0x05:
 * joins the router the block names. SCAN 0x04: b4 the number of routers, then "name\0signal\0"
 * for each, signal as one byte.
 *
 * HTTP (newer modules) on 127.0.0.1:80, the requests activity/ScanConfigAC defines:
 * GET /scan.cgi ("name,signal" lines), POST /set_wifi.cgi (form ssid, key; "set_wifi=1" and
 * the logger joins it), GET /net_status.cgi ("net_status=1|0" and "ssid=" lines).
 *
 * EasyConfig (stubs/java/com/rak/iotsdk/EasyConfig.java) on UDP 127.0.0.1:8090: a frame whose
 * SSID and password are a router it sees with its key sets that router and is answered with
 * "EASYCONFIG-OK\n<address>\n<mac>\n"; any other frame gets no answer.
 */
public class LoggerStandIn {

	static final String[][] ROUTERS = {
			{ "HomeNet", "92", "home-2468" },
			{ "Office-2G", "78", "office1357" },
			{ "Cafe Corner", "45", "latte-art" },
			{ "SG-00417", "60", "" } };
	static final String ADDRESS = "127.0.0.1";
	static final String MAC = "02:00:00:00:00:01";

	private static LoggerStandIn running;

	private final byte[] config = new byte[159];
	private boolean linked;

	public static synchronized LoggerStandIn start() throws Exception {
		if (running == null) {
			LoggerStandIn logger = new LoggerStandIn();
			Udp udp = logger.new Udp();
			udp.setSoTimeout(3000);
			WifiUdp.serverAddress = InetAddress.getByName(Bgservice.wifiHOST);
			WifiUdp.udpsocket = udp;
			logger.new Http().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			logger.startEasyConfig();
			running = logger;
		}
		return running;
	}

	public static LoggerStandIn get() {
		return running;
	}

	/**
	 * The phone's Wi-Fi (Robolectric's WifiManager): connected to the network ssid; null leaves it.
	 * On a logger's network (SG-...) the logger (11.11.11.1) has given the phone 11.11.11.2.
	 */
	public static void phoneOn(String ssid) {
		if (ssid != null) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			Shadows.shadowOf(info).setSSID(ssid);
			if (ssid.startsWith("SG-")) {
				try {
					Shadows.shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 11, 11, 11, 2 }));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
					.setConnectionInfo(info);
		}
	}

	public synchronized void setLinked(boolean linked) {
		this.linked = linked;
	}

	public synchronized boolean isLinked() {
		return linked;
	}

	/** Sets the router to join and joins it when it is one the logger sees with that key. */
	synchronized void join(String ssid, String key) throws IOException {
		Arrays.fill(config, (byte) 0);
		byte[] name = ssid.getBytes("UTF-8");
		byte[] pass = key.getBytes("UTF-8");
		System.arraycopy(name, 0, config, 1, Math.min(name.length, 32));
		config[126] = 4;
		System.arraycopy(pass, 0, config, 127, Math.min(pass.length, 32));
		linked = usable(ssid, key);
	}

	static boolean usable(String ssid, String key) {
		for (String[] router : ROUTERS) {
			if (router[0].equals(ssid) && router[2].equals(key)) {
				return true;
			}
		}
		return false;
	}

	synchronized String ssid() throws IOException {
		return text(config, 1, 32);
	}

	private static String text(byte[] b, int from, int max) throws IOException {
		int n = 0;
		while (n < max && from + n < b.length && b[from + n] != 0) {
			n++;
		}
		return new String(b, from, n, "UTF-8");
	}

	/** The reply to one UDP frame, null when the logger does not answer it. */
	synchronized byte[] answer(byte[] f) throws IOException {
		int len = f.length >= 8 ? (f[2] & 0xff) | (f[3] & 0xff) << 8 : -1;
		int cmd = f.length >= 8 ? f[0] & 0xff : 0;
		if (len != f.length || ((f[6] & 0xff) | (f[7] & 0xff) << 8) != (~(cmd + len) & 0xffff)) {
			return null;
		}
		switch (cmd) {
		case 0x08:
			return frame(cmd, 1, new byte[] { 0, (byte) (linked ? 1 : 0) });
		case 0x02:
			return frame(cmd, 1, Arrays.copyOf(config, config.length + 2));
		case 0x03:
			if (len != 169) {
				return null;
			}
			System.arraycopy(f, 8, config, 0, config.length);
			return frame(cmd, 1, Arrays.copyOf(config, config.length + 2));
		case 0x4A:
			linked = false;
			return frame(cmd, 1, new byte[2]);
		case 0x05:
			linked = usable(ssid(), text(config, 127, 32));
			return frame(cmd, 1, new byte[2]);
		case 0x04:
			java.io.ByteArrayOutputStream list = new java.io.ByteArrayOutputStream();
			for (String[] router : ROUTERS) {
				list.write(router[0].getBytes("UTF-8"));
				list.write(new byte[] { 0, (byte) Integer.parseInt(router[1]), 0 });
			}
			return frame(cmd, ROUTERS.length, list.toByteArray());
		default:
			return null;
		}
	}

	private static byte[] frame(int cmd, int status, byte[] payload) {
		byte[] f = new byte[8 + payload.length];
		int sum = ~(cmd + f.length) & 0xffff;
		f[0] = (byte) cmd;
		f[2] = (byte) f.length;
		f[3] = (byte) (f.length >> 8);
		f[4] = (byte) status;
		f[6] = (byte) sum;
		f[7] = (byte) (sum >> 8);
		System.arraycopy(payload, 0, f, 8, payload.length);
		return f;
	}

	/** The logger's UDP port as the app's socket: send() hands the frame over, receive() reads the reply. */
	class Udp extends DatagramSocket {
		private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();
		private volatile int timeout;

		Udp() throws IOException {
			super((SocketAddress) null);
		}

		@Override
		public void send(DatagramPacket p) throws IOException {
			byte[] reply = answer(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
			if (reply != null) {
				replies.add(reply);
			}
		}

		@Override
		public void receive(DatagramPacket p) throws IOException {
			byte[] reply;
			try {
				reply = timeout > 0 ? replies.poll(timeout, TimeUnit.MILLISECONDS) : replies.take();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
			if (reply == null) {
				throw new SocketTimeoutException("Receive timed out");
			}
			int n = Math.min(reply.length, p.getData().length - p.getOffset());
			System.arraycopy(reply, 0, p.getData(), p.getOffset(), n);
			p.setLength(n);
			p.setSocketAddress(new InetSocketAddress(ADDRESS, 8089));
		}

		@Override
		public void setSoTimeout(int timeout) {
			this.timeout = timeout;
		}

		@Override
		public int getSoTimeout() {
			return timeout;
		}
	}

	class Http extends NanoHTTPD {
		Http() {
			super(ADDRESS, 80);
		}

		@Override
		public Response serve(IHTTPSession session) {
			try {
				if (Method.POST.equals(session.getMethod())) {
					session.parseBody(new HashMap<String, String>());
				}
				Map<String, String> form = session.getParms();
				String uri = session.getUri();
				synchronized (LoggerStandIn.this) {
					if ("/net_status.cgi".equals(uri)) {
						return newFixedLengthResponse("net_status=" + (linked ? 1 : 0) + "\nssid=" + ssid() + "\n");
					}
					if ("/scan.cgi".equals(uri)) {
						StringBuilder list = new StringBuilder();
						for (String[] router : ROUTERS) {
							list.append(router[0]).append(',').append(router[1]).append('\n');
						}
						return newFixedLengthResponse(list.toString());
					}
					if ("/set_wifi.cgi".equals(uri) && form.get("ssid") != null) {
						join(form.get("ssid"), form.get("key") == null ? "" : form.get("key"));
						return newFixedLengthResponse("set_wifi=1\n");
					}
				}
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
			} catch (Exception e) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
			}
		}
	}

	private void startEasyConfig() throws IOException {
		final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(ADDRESS, com.rak.iotsdk.EasyConfig.PORT));
		Thread thread = new Thread("logger-easyconfig") {
			@Override
			public void run() {
				byte[] buf = new byte[512];
				while (true) {
					try {
						DatagramPacket in = new DatagramPacket(buf, buf.length);
						socket.receive(in);
						String[] lines = new String(in.getData(), 0, in.getLength(), "UTF-8").split("\n", -1);
						if (lines.length >= 4 && "EASYCONFIG".equals(lines[0]) && usable(lines[2], lines[3])) {
							LoggerStandIn.this.join(lines[2], lines[3]);
							byte[] ok = ("EASYCONFIG-OK\n" + ADDRESS + "\n" + MAC + "\n").getBytes("UTF-8");
							socket.send(new DatagramPacket(ok, ok.length, in.getSocketAddress()));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
