/*
 * Stand-in for the RAK iotsdk (com.rak.iotsdk) EasyConfig: start(ssid, password) sends the Wi-Fi
 * name and password as UDP broadcasts so that a logger can join that network, and waits for the
 * logger's answer.
 *
 * Frame sent every SEND_INTERVAL_MS (500 ms) to host:PORT (255.255.255.255:8090), UTF-8 text,
 * each line ended by '\n':
 *     EASYCONFIG\n<module>\n<ssid>\n<password>\n
 * <module> is the name given to the constructor (EasyConfigAC gives "RAK475").
 * A logger answers to the frame's source address and port, UTF-8 text:
 *     EASYCONFIG-OK\n<ip>\n<mac>\n
 * Other datagrams are ignored. Before each send the progress listener gets onData(progress, null,
 * null), progress being the share of timeoutMs gone (0..99). An answer gives onData(100, ip, mac)
 * and ends the run; timeoutMs without an answer (or a failed send) gives onData(100, null, null).
 * stop() ends the run without a report. Then the stop listener's onStop() follows. Listeners are
 * called on the main thread. host and timeoutMs are settable so that runs on one machine can use
 * 127.0.0.1 and a shorter wait.
 */
package com.rak.iotsdk;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class EasyConfig {
	public static final int PORT = 8090;
	public static String host = "255.255.255.255";
	public static int timeoutMs = 30000;
	private static final int SEND_INTERVAL_MS = 500;
	private static final String TAG = "EasyConfig";

	public interface OnProgressListener {
		void onData(int progress, String ip, String mac);
	}

	public interface OnStopListener {
		void onStop();
	}

	private final String module;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnProgressListener progressListener;
	private OnStopListener stopListener;
	private volatile Thread worker;

	public EasyConfig(Context context, String module) {
		this.module = module;
	}

	public void setOnProgressListener(OnProgressListener listener) {
		progressListener = listener;
	}

	public void setOnStopListener(OnStopListener listener) {
		stopListener = listener;
	}

	public void start(final String ssid, final String password) {
		worker = new Thread() {
			@Override
			public void run() {
				send(this, ssid, password);
			}
		};
		worker.start();
	}

	/** The running thread sees this within SEND_INTERVAL_MS and ends without a report. */
	public void stop() {
		worker = null;
	}

	private void send(Thread self, String ssid, String password) {
		byte[] frame;
		String ip = null;
		String mac = null;
		DatagramSocket socket = null;
		long begin = System.currentTimeMillis();
		try {
			frame = ("EASYCONFIG\n" + module + "\n" + ssid + "\n" + password + "\n").getBytes("UTF-8");
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.setSoTimeout(SEND_INTERVAL_MS);
			DatagramPacket out = new DatagramPacket(frame, frame.length, InetAddress.getByName(host), PORT);
			byte[] buf = new byte[512];
			while (worker == self && ip == null) {
				long gone = System.currentTimeMillis() - begin;
				if (gone >= timeoutMs) {
					break;
				}
				report((int) (gone * 100 / timeoutMs), null, null);
				socket.send(out);
				while (ip == null) {
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(in);
					} catch (SocketTimeoutException e) {
						break;
					}
					String[] lines = new String(in.getData(), 0, in.getLength(), "UTF-8").split("\n");
					if (lines.length >= 3 && "EASYCONFIG-OK".equals(lines[0])) {
						ip = lines[1];
						mac = lines[2];
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "send failed", e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		if (worker == self) {
			worker = null;
			report(100, ip, mac);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (stopListener != null) {
					stopListener.onStop();
				}
			}
		});
	}

	private void report(final int progress, final String ip, final String mac) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressListener != null) {
					progressListener.onData(progress, ip, mac);
				}
			}
		});
	}
}
