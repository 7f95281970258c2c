/*
 * Runs a NanoHTTPD file server for a bound client. The client binds, gets the service through
 * LocalBinder.getService, then calls startServer with a folder and a port; the outcome text goes
 * to the given handler and to the notification. server is null when stopped or after a failed
 * start. stopServer, which onDestroy also calls, stops it and cancels the notification. FileServer
 * answers only GET requests for regular files that lie inside the root.
 */
package com.torverel.installer.activity.installer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.torverel.installer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Bound by FilesListActivity: serves the files of documentRoot over HTTP (GET /name gives the
 * file, anything else 404) so that the device can pull the upgrade files from the phone.
 */
public class ServerService extends Service {

	private static String LOG_TAG = ServerService.class.getSimpleName();
	private static final int NOTIFICATION_ID = 1234;
	private static final String CHANNEL_ID = "server";

	private final IBinder mBinder = new LocalBinder();
	private FileServer server = null;
	private String notificationText = "";

	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only classes in this package can get the service from the binder.
		 */
		ServerService getService() {
			return ServerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stopServer();
		super.onDestroy();
	}

	/**
	 * Starts serving documentRoot on port; the outcome goes to handler as a "msg" text.
	 */
	public void startServer(Handler handler, String documentRoot, int port) {
		String text;
		try {
			server = new FileServer(documentRoot, port);
			// start throws IOException when the port cannot be opened; server is then reset to
			// null and the failure text is reported.
			server.start();
			text = "Serving " + documentRoot + " on port " + port;
		} catch (IOException e) {
			e.printStackTrace();
			server = null;
			text = "Server failed: " + e.getMessage();
		}
		Log.v(LOG_TAG, text);
		if (handler != null) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", text);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		// On failure the server is not running, so this only stores the text and shows no
		// notification.
		updateNotifiction(text);
	}

	public void stopServer() {
		if (server != null) {
			server.stop();
			// Set to null so that isRunning reports false and a later start begins fresh.
			server = null;
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	public boolean isRunning() {
		return server != null && server.isAlive();
	}

	/**
	 * Keeps the text and shows it in the notification while the server runs.
	 */
	public void updateNotifiction(String text) {
		notificationText = text;
		if (!isRunning()) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 and later need a channel; creating one that already exists changes nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(notificationText)
				.setOngoing(true);
		// The same id replaces the earlier notification rather than adding another.
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	private static class FileServer extends NanoHTTPD {
		private final File root;

		FileServer(String documentRoot, int port) {
			super(port);
			root = new File(documentRoot);
		}

		@Override
		public Response serve(IHTTPSession session) {
			try {
				// The request path is resolved under the root: "/fw.bin" becomes root/fw.bin.
				File file = new File(root, session.getUri());
				// only files inside the document root
				if (Method.GET.equals(session.getMethod()) && file.isFile()
						&& file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
					Log.v(LOG_TAG, "GET " + file.getName());
					return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
							new FileInputStream(file), file.length());
				}
			} catch (IOException e) {
				// An I/O error falls through to the 404 answer below.
				e.printStackTrace();
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
		}
	}
}
