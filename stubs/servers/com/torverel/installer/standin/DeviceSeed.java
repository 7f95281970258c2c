package com.torverel.installer.standin;

import java.util.Calendar;

/**
 * The device stand-in's values for local mode: one plausible single-phase 3 kW inverter (type
 * 0x0121 in Bgservice.devtype's table) producing on a sunny day, in normal work state, and its
 * Wi-Fi module of the UDP kind (version below V23). Registers are the wire addresses the app reads.
 */
public class DeviceSeed {

	public static void seed(DeviceStandIn device) {
		device.setHolding(30034, 1); // device address
		device.setInput(4989, ascii("A2103456789", 10)); // serial number, 20 bytes
		int[] curve = new int[96]; // today's power per 15 min, W: sunrise 06:00, sunset 19:00
		int energy = 0;
		for (int i = 24; i <= 76; i++) {
			curve[i] = (int) Math.round(2800 * Math.sin(Math.PI * (i - 24) / 52));
			energy += curve[i];
		}
		int today = Math.round(energy * 0.25f / 100); // 0.1 kWh
		int[] years = { 5810, 6120, 6040, 6230, 2950 }; // kWh, four years ago .. this year
		int total = 0;
		for (int year : years) {
			total += year;
		}
		device.setInput(4999, 0x0121); // device type
		device.setInput(5002, today, total & 0xFFFF, total >> 16); // today 0.1 kWh, total kWh low word first
		device.setInput(5030, 2150); // power, W
		device.setInput(5044, 0); // work state: normal
		device.setInput(5113, 1); // country
		device.setInput(6099, curve);
		int[] days = new int[31]; // 0.1 kWh, slot d-1 for day d of the month
		for (int d = 1; d <= 31; d++) {
			days[d - 1] = 150 + d * 37 % 90;
		}
		days[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1] = today;
		device.setInput(6195, days);
		device.setInput(6226, 310, 380, 520, 610, 700, 720, 740, 690, 560, 450, 330, 290); // kWh, January first
		device.setInput(6238, years);
		// Wi-Fi module: version texts of 30 bytes from 2581 (Wi-Fi, MDSP, SDSP, LCD)
		device.setModuleText(2581, 15, "WIFI-V22.01");
		device.setModuleText(2596, 15, "MDSP-V11.02");
		device.setModuleText(2611, 15, "SDSP-V11.02");
	}

	/** ASCII text, two characters a register, high byte first, zero-padded. */
	static int[] ascii(String text, int registers) {
		int[] values = new int[registers];
		for (int i = 0; i < registers; i++) {
			int hi = 2 * i < text.length() ? text.charAt(2 * i) : 0;
			int lo = 2 * i + 1 < text.length() ? text.charAt(2 * i + 1) : 0;
			values[i] = hi << 8 | lo;
		}
		return values;
	}
}
