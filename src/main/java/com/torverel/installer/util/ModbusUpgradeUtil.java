/*
 * Queries and drives an upgrade on a networked device through SocketUpgradeUtil register reads and
 * writes. Each query method retries readdata or writedata a fixed number of times, three or six,
 * until it gets a non-null or true result. Every attempt opens and closes its own socket. The
 * static intaddr holds the device address copied into SocketUpgradeUtil.gaddr before each request.
 * Type-4 reads go to port 9998, and the other reads and writes go to port 502.
 */
package com.torverel.installer.util;

import com.torverel.installer.util.AppUtil;
import com.torverel.installer.wifiudp.AppConstants;

public class ModbusUpgradeUtil {

	public static int intaddr = 0xf7;

	public static void main(String[] args) {

		byte[] buf = readdata(4, 20175, 3, AppConstants.wifiHost, 9998);
		if (buf != null) {
			System.err.println(AppUtil.toHex(buf));
		}
	}

	/**
	 * 查询设备可升级的文件列表
	 * 
	 * @return
	 */
	public static byte[] queryUpload() {
		byte[] buf = null;
		int nnum = 0;
		// Gives at most three attempts and stops at the first non-null reply.
		while (buf == null && nnum < 3) {
			buf = readdata(4, 20175, 3, AppConstants.wifiHost, 9998);
			nnum++;
		}
		return buf;
	}

	/**
	 * 查询当前的升级状态以及升级进度等
	 * 
	 * @return
	 */
	public static byte[] queryUpgrade() {
		byte[] buf = null;
		int nnum = 0;
		while (buf == null && nnum < 6) {
			buf = readdata(3, 20001, 15, AppConstants.wifiHost, 502);
			nnum++;
		}
		return buf;
	}

	/**
	 * 启动升级命令
	 * 
	 * @return
	 */
	public static boolean handleUpgrade() {
		boolean bRet = false;
		int nnum = 0;
		byte[] writeValue = { 0x00, (byte) 0xAA };
		// Gives up to six attempts. With a length of 2, writedata sends both bytes through send10.
		while (!bRet && nnum < 6) {
			bRet = writedata(20016, 2, writeValue, AppConstants.wifiHost, 502);
			nnum++;
		}
		return bRet;
	}

	/**
	 * 查询日志数量
	 */
	public static byte[] queryLogsNum() {
		byte[] buf = null;
		int nnum = 0;
		while (buf == null && nnum < 6) {
			buf = readdata(3, 20195, 1, AppConstants.wifiHost, 502);
			nnum++;
		}
		return buf;
	}

	public static byte[] queryUpgradeLogs() {
		byte[] buf = null;
		int nnum = 0;
		while (buf == null && nnum < 6) {
			// Starts at the same register as queryLogsNum but reads 48 registers instead of 1.
			buf = readdata(3, 20195, 48, AppConstants.wifiHost, 502);
			nnum++;
		}
		return buf;
	}

	/**
	 * 读取modbus
	 * 
	 * @param type
	 * @param nBgAddr
	 * @param nAddrLen
	 * @param wifiHost
	 * @param wifiPort
	 * @return
	 */
	public static byte[] readdata(int type, int nBgAddr, int nAddrLen, String wifiHost,
	        int wifiPort) {
		// Type 3 uses send03 and type 4 uses send04, so any other type returns null. A failed
		// connection also returns null, and the socket is closed on both the normal and the
		// exception path.
		byte[] buf = null;
		SocketUpgradeUtil socket = null;
		try {
			socket = new SocketUpgradeUtil(wifiHost, wifiPort);

			if (socket != null) {
				if (socket.getConnState()) {
					SocketUpgradeUtil.gaddr = (byte) intaddr;

					if (type == 3) {
						buf = socket.send03(nBgAddr, nAddrLen);
					}
					if (type == 4)
						buf = socket.send04(nBgAddr, nAddrLen);
				}
				socket.closeSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (socket != null)
				socket.closeSocket();
		}
		return buf;
	}

	public static boolean writedata(int nBgAddr, int nAddrLen, byte[] msg, String wifiHost,
	        int wifiPort) {
		boolean bRet = false;
		SocketUpgradeUtil socket = null;
		try {
			socket = new SocketUpgradeUtil(wifiHost, wifiPort);

			if (socket != null) {
				if (socket.getConnState()) {
					// When intaddr holds 0xf8, the device address is first refreshed over a
					// separate connection before it is copied into gaddr.
					if (intaddr == 0xf8) {
						getdevaddr(wifiHost, wifiPort);
					}
					SocketUpgradeUtil.gaddr = (byte) intaddr;
					// A length of 1 sends send06, a length above 1 sends send10, and a length of 0
					// or below leaves the result false.
					if (nAddrLen == 1)
						bRet = socket.send06(nBgAddr, msg);
					if (nAddrLen > 1)
						bRet = socket.send10(nBgAddr, nAddrLen, msg);
				}
				socket.closeSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (socket != null)
				socket.closeSocket();
		}
		return bRet;
	}

	// 查询设备地址
	public static void getdevaddr(String wifiHost, int wifiPort) {
		SocketUpgradeUtil socket = null;
		try {
			socket = new SocketUpgradeUtil(wifiHost, wifiPort);

			if (socket != null) {
				if (socket.getConnState()) {

					// The address query is sent with gaddr 0. Byte 10 of the reply is masked to
					// 0–255, so a byte of -8 gives intaddr 248.
					SocketUpgradeUtil.gaddr = 0;
					byte[] buf = socket.send03byaddr0(0x7552, 1);
					if (buf != null) {
						intaddr = buf[10] & 0xff;
					}
				}
				socket.closeSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (socket != null)
				socket.closeSocket();
		}
	}
}
