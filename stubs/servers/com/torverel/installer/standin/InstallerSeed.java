package com.torverel.installer.standin;

/**
 * The device stand-in's values for the installer screens (activity/installer): the running values
 * RunInfo lists, the parameters RunParam, ProParam and DebugParameter read and write for a device
 * set to country 1 (Q(U) mode, zone A, multi-machine protection), and twelve fault records that
 * HistoryFault reads in pages of ten. Registers are the wire addresses the app uses; scales are
 * the screens' own (0.1 V, 0.01 Hz, 0.01 s and so on). Writing the page number to holding 5509
 * (the app writes 5507..5509 = 1, 10, page) puts that page's records at input 5512, 8 registers
 * each: number, year, month, day, hour, minute, second, fault code.
 */
public class InstallerSeed {

	static final int[][] FAULTS = {
			{ 2024, 3, 5, 8, 4, 9, 2 },
			{ 2024, 6, 17, 13, 22, 41, 37 },
			{ 2024, 1, 29, 7, 55, 0, 10 },
			{ 2024, 6, 17, 13, 20, 5, 12 },
			{ 2024, 4, 2, 11, 0, 30, 300 },
			{ 2023, 12, 24, 16, 45, 12, 2 },
			{ 2024, 5, 8, 9, 15, 3, 28 },
			{ 2024, 2, 14, 10, 10, 10, 39 },
			{ 2024, 7, 1, 6, 30, 59, 14 },
			{ 2024, 5, 8, 9, 14, 58, 28 },
			{ 2024, 8, 19, 12, 3, 44, 106 },
			{ 2023, 11, 2, 15, 27, 8, 401 } };

	public static void seed(final DeviceStandIn device) {
		// running values (input registers; DeviceSeed gives 4999, 5002..5004, 5030, 5044, 5113)
		device.setInput(5005, 5230); // total run time, h
		device.setInput(5007, 385); // internal temperature, 0.1 C
		device.setInput(5010, 3502, 64, 0, 0); // PV1 V, PV1 I, PV2 V, PV2 I, 0.1 V / 0.1 A
		device.setInput(5016, 2230); // DC power, W
		device.setInput(5018, 2312); // grid voltage, 0.1 V
		device.setInput(5021, 93); // grid current, 0.1 A
		device.setInput(5035, 500); // grid frequency, 0.1 Hz
		device.setInput(5080, 0); // run status
		device.setInput(5112, 431); // run time today, min
		device.setModuleText(2626, 15, "LCD-V10.07");

		// clock Y, M, D, h, m, s; power on/off (0xCF on, 0xCE off); feed-in switch and ratio
		device.setHolding(4999, 2024, 8, 20, 10, 30, 0, 0xCF);
		device.setHolding(5008, 0x55, 700);
		// OF (10-min voltage) 0.1 V; slope 0.01 %, derate 0.01 Hz, 5134 0.01, three switches
		device.setHolding(5127, 2530);
		device.setHolding(5132, 4000, 5150, 5020, 0x55, 0xAA, 0x55);
		device.setHolding(30036, 0); // energy compensation
		device.setHolding(30442, 0xAA); // island detection
		// protection: country, voltage level, standby and fault recovery times (s), single/multi
		device.setHolding(30642, 1, 0, 60, 300, 1);
		// QY1J..GP2JSJ (V 0.1, times 0.01 s, Hz 0.01), then GYHF, QYHF (0.1 V), GPHF, QPHF (0.01 Hz)
		device.setHolding(30647, 1955, 150, 1840, 20, 2530, 100, 2645, 10, 4750, 10, 4700, 10, 5150,
				10, 5200, 10, 2500, 1960, 5005, 4755);
		// power limit: switch, 0xAA, limit 0.1 %
		device.setHolding(31166, 0xAA, 0xAA, 800);
		// reactive power: switch, mode (0x55, 0xA1..0xA4), PF 0.001 signed, Q ratio 0.1 signed
		device.setHolding(31268, 0xAA, 0xA4, 950, 0);
		// Q(U) block: 14 values and the zone (0 A, 1 B); Q(P) block of 10
		device.setHolding(31292, 505, 970, 1030, 400, 500, 200, 1000, 900, 1100, 1030, 100, 950, 440, 440, 0);
		device.setHolding(31352, 200, 500, 950, 950, 500, 1000, 200, 950, 500, 1000);

		// fault history: count in the low byte of 5504, page select 5507..5509, page at 5512
		device.setInput(5503, 0, FAULTS.length, 0, 0, 0);
		device.setHolding(5507, 1, 10, 1);
		page(device, 1);
		device.addWriteListener(new DeviceStandIn.WriteListener() {
			public void written(int addr, int count) {
				if (addr <= 5509 && 5509 < addr + count) {
					page(device, device.getHolding(5509));
				}
			}
		});
	}

	static void page(DeviceStandIn device, int page) {
		int[] records = new int[80];
		for (int r = 0; r < 10; r++) {
			int n = (page - 1) * 10 + r;
			if (n >= 0 && n < FAULTS.length) {
				records[8 * r] = n + 1;
				System.arraycopy(FAULTS[n], 0, records, 8 * r + 1, 7);
			}
		}
		device.setInput(5512, records);
	}
}
