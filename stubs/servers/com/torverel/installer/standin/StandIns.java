package com.torverel.installer.standin;

/**
 * Starts the stand-ins of stubs/servers that the app's start and the tests talk to, and points the
 * app's settings for the device's and the logger's addresses at this machine.
 */
public class StandIns {

	public static void startAll() throws Exception {
	}
}
