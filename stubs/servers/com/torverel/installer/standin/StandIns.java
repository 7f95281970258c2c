package com.torverel.installer.standin;

/**
 * Starts the stand-ins of stubs/servers that the app's start and the tests talk to, and points the
 * app's settings for the device's and the logger's addresses at this machine.
 */
public class StandIns {

	public static void startAll() throws Exception {
		com.torverel.installer.Bgservice.Bgservice.wifiHOST = "127.0.0.1";
		com.torverel.installer.wifiudp.AppConstants.wifiHost = "127.0.0.1";
		DeviceStandIn.start();
		com.rak.iotsdk.EasyConfig.host = "127.0.0.1";
		LoggerStandIn.start();
		// for a run: the phone's Wi-Fi (-Dstandin.ssid=SG-00123) and the Wi-Fi module's version text
		// (-Dstandin.module=WIFI-V23.01: from V23 the HTTP setup, below it the UDP one)
		LoggerStandIn.phoneOn(System.getProperty("standin.ssid"));
		// the phone's ServerService bound when asked; -Dstandin.package=PATH: a firmware package to list
		UpgradeStandIn.phone();
		if (System.getProperty("standin.module") != null) {
			DeviceStandIn.get().setModuleText(2581, 15, System.getProperty("standin.module"));
		}
		PortalStandIn.start();
		// -Dstandin.qr=PATH: the picture the camera sees when the QR scan screen opens
		if (System.getProperty("standin.qr") != null) {
			java.nio.file.Files.copy(java.nio.file.Paths.get(System.getProperty("standin.qr")),
					new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(),
							com.example.qr_codescan.MipcaActivityCapture.PICTURE_NAME).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
