package com.torverel.installer.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.torverel.installer.activity.installer.ServerService;
import com.torverel.installer.wifiudp.AppConstants;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The upgrade side of the device stand-in: the Wi-Fi module (unit 0xF7 of DeviceStandIn, one store
 * for every function code) passes a firmware file on to the inverter and upgrades it, one of two
 * ways by module version. Percentages step by tenths from an upload or an order on, STEP_MS apart
 * (PULL_STEP_MS while the module fetches a file from the phone and passes it on).
 * - FTP (module below V23): an FTP server (Apache FtpServer) on 127.0.0.1:21 with the user the app
 *   logs in as; a file it receives is passed on: 20176 transfer state (1 none, 2 receiving, 3 done),
 *   20177 %, also served on port 9998 (the app reads them there). Writing 0x00AA to 20016 upgrades
 *   with that file: 20015 state (1 no file, 2 upgrading, 3 error, 4 done), 20001 %.
 * - Device pull (V23 on): 21999..22000 hold the phone's address on the logger's network 11.11.11.x
 *   (this machine's loopback 127.0.0.x here), 22019 its port; writing the file count to 22040 and
 *   40-byte names from 22041 makes the module fetch each file over HTTP from the phone and upgrade
 *   it: 21020 transfer (1 running, 2 done, 12 failed), 21021 %, 21022 state (as 20015), 21023 %,
 *   21024 files done + 1 (1 again at each order).
 * A firmware image begins with its version text ("MDSP-V11.03", up to a NUL or a line end): the
 * upgrade puts it in the version text of the same kind (2596 MDSP, 2611 SDSP, 2626 LCD) and logs
 * the change; an image without one fails (state 3).
 * Upgrade logs at 20195, 48 registers a record: count, number, upload state, YY MM DD hh mm ss a
 * byte each, SN 20 bytes, old and new version 30 bytes each, error code low word first. Each read
 * there gets the next record, from the first again after the last.
 */
public class UpgradeStandIn {

	public static final int UPGRADE_PORT = 9998;
	public static final int FTP_PORT = 21;
	static final String FTP_USER = "test";
	static final String FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER"; // as UpgradeMainActivity logs in
	static final int STEP_MS = 300;
	static final int PULL_STEP_MS = 500;
	private static final int[] VERSIONS = { 2596, 2611, 2626 };

	private static ServiceController<ServerService> phoneService;

	private final DeviceStandIn device;
	private final File ftpHome;
	private final List<int[]> logs = new ArrayList<int[]>();
	private int nextLog;
	private volatile File received;

	private UpgradeStandIn(DeviceStandIn device) throws IOException {
		this.device = device;
		ftpHome = Files.createTempDirectory("ftp-standin").toFile();
	}

	/** Seeds the upgrade registers and logs, serves port 9998 and starts the FTP server; once, from DeviceStandIn.start. */
	static void start(final DeviceStandIn device) throws IOException {
		final UpgradeStandIn module = new UpgradeStandIn(device);
		device.setModule(20015, 1);
		device.setModule(20176, 1);
		device.setModule(21022, 1, 0, 1);
		module.log(new int[] { 24, 3, 5, 7, 58, 12 }, "SDSP-V11.01", "SDSP-V11.01", 0x00020001);
		module.log(new int[] { 24, 3, 5, 8, 4, 9 }, "SDSP-V11.01", "SDSP-V11.02", 0);
		device.addWriteListener(new DeviceStandIn.WriteListener() {
			public void written(int addr, int count) {
				if (addr <= 20016 && 20016 < addr + count && device.getModule(20016) == 0xAA) {
					module.order();
				}
				if (addr <= 22040 && 22040 < addr + count) {
					module.pull();
				}
			}
		});
		device.addReadListener(new DeviceStandIn.ReadListener() {
			public void read(int addr, int count) {
				if (addr == 20195) {
					module.nextLog();
				}
			}
		});
		device.listen(UPGRADE_PORT);
		module.ftp();
	}

	/**
	 * The phone's side, for each application: its SD card mounted, the system binding ServerService
	 * as Android does (Robolectric leaves a bound service to the test), and -Dstandin.package=PATH
	 * putting that package into the folder the app lists its packages from.
	 */
	static void phone() throws IOException {
		if (phoneService != null) {
			phoneService.destroy();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ServerService.class);
		phoneService = Robolectric.buildService(ServerService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
				phoneService.get().onBind(intent));
		String path = System.getProperty("standin.package");
		if (path != null) {
			File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.SD_FILES_DIRECTORY_NAME);
			folder.mkdirs();
			File zip = new File(path);
			Files.copy(zip.toPath(), new File(folder, zip.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private void ftp() throws IOException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(FTP_PORT);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(FTP_USER);
		user.setPassword(FTP_PASSWORD);
		user.setHomeDirectory(ftpHome.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.setFtplets(Collections.<String, Ftplet>singletonMap("module", new DefaultFtplet() {
			@Override
			public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
				device.setModule(20176, 2, 0);
				return FtpletResult.DEFAULT;
			}

			@Override
			public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) {
				final File file = new File(ftpHome, request.getArgument());
				background(new Runnable() {
					public void run() {
						step(20177, STEP_MS); // passing the file on to the inverter
						received = file;
						device.setModule(20176, 3, 100);
					}
				});
				return FtpletResult.DEFAULT;
			}
		}));
		try {
			factory.getUserManager().save(user);
			factory.createServer().start();
		} catch (FtpException e) {
			throw new IOException(e);
		}
	}

	/** 0x00AA written to 20016: upgrades with the file received last, if any. */
	private void order() {
		final File file = received;
		received = null;
		if (file == null) {
			device.setModule(20015, 1);
			return;
		}
		device.setModule(20001, 0);
		device.setModule(20015, 2);
		background(new Runnable() {
			public void run() {
				try {
					if (upgrade(Files.readAllBytes(file.toPath()), 20001)) {
						device.setModule(20001, 100);
						device.setModule(20015, 4);
						return;
					}
				} catch (IOException e) {
					// no file to upgrade with
				}
				device.setModule(20015, 3);
			}
		});
	}

	/** File names written from 22040: fetches each from the phone and upgrades it, one after another. */
	private void pull() {
		final String phone = "http://127.0.0." + (device.getModule(22000) & 0xFF) + ":" + device.getModule(22019) + "/";
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < device.getModule(22040); i++) {
			names.add(text(22041 + 20 * i, 20));
		}
		device.setModule(21020, 1, 0, 1, 0, 1);
		background(new Runnable() {
			public void run() {
				for (String name : names) {
					device.setModule(21020, 1, 0, 1, 0);
					byte[] image = fetch(phone + name);
					if (image == null) {
						device.setModule(21020, 12);
						return;
					}
					step(21021, PULL_STEP_MS); // passing the file on to the inverter
					device.setModule(21020, 2, 100, 2, 0);
					if (!upgrade(image, 21023)) {
						device.setModule(21022, 3);
						return;
					}
					device.setModule(21022, 4, 100, device.getModule(21024) + 1);
				}
			}
		});
	}

	/** Upgrades the inverter, stepping the percent register; false when the image names no version. */
	private boolean upgrade(byte[] image, int percent) {
		int end = 0;
		while (end < Math.min(image.length, 30) && image[end] != 0 && image[end] != '\n' && image[end] != '\r') {
			end++;
		}
		String version = new String(image, 0, end).trim();
		if (version.isEmpty()) {
			return false;
		}
		step(percent, STEP_MS);
		String kind = version.split("-")[0];
		String old = "";
		for (int addr : VERSIONS) {
			if (text(addr, 15).split("-")[0].equals(kind)) {
				old = text(addr, 15);
				device.setModuleText(addr, 15, version);
			}
		}
		Calendar now = Calendar.getInstance();
		log(new int[] { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) }, old, version, 0);
		return true;
	}

	private synchronized void log(int[] time, String old, String version, int error) {
		int[] record = new int[48];
		record[1] = logs.size() + 1;
		record[2] = 1; // upload state
		for (int i = 0; i < 3; i++) {
			record[3 + i] = time[2 * i] << 8 | time[2 * i + 1];
		}
		for (int i = 0; i < 10; i++) {
			record[6 + i] = device.getInput(4989 + i); // the device's serial number
		}
		System.arraycopy(DeviceSeed.ascii(old, 15), 0, record, 16, 15);
		System.arraycopy(DeviceSeed.ascii(version, 15), 0, record, 31, 15);
		record[46] = error & 0xFFFF;
		record[47] = error >>> 16;
		logs.add(record);
		nextLog = 0;
	}

	private synchronized void nextLog() {
		int[] record = logs.isEmpty() ? new int[48] : logs.get(nextLog).clone();
		record[0] = logs.size();
		nextLog = logs.isEmpty() ? 0 : (nextLog + 1) % logs.size();
		device.setModule(20195, record);
	}

	/** Module registers as ASCII text, two characters a register, up to the first NUL. */
	private String text(int addr, int registers) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 2 * registers; i++) {
			int c = i % 2 == 0 ? device.getModule(addr + i / 2) >> 8 : device.getModule(addr + i / 2) & 0xFF;
			if (c == 0) {
				break;
			}
			text.append((char) c);
		}
		return text.toString();
	}

	private static byte[] fetch(String url) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setConnectTimeout(3000);
			http.setReadTimeout(3000);
			try (InputStream in = http.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			}
		} catch (IOException e) {
			return null; // not served
		}
	}

	/** Steps a percent register 0, 10, .. 90, ms apart; the caller sets 100 with the state. */
	private void step(int percent, int ms) {
		for (int p = 0; p < 100; p += 10) {
			device.setModule(percent, p);
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void background(Runnable work) {
		Thread thread = new Thread(work, "upgrade-standin");
		thread.setDaemon(true);
		thread.start();
	}
}
