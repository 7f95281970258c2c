/*
 * Talks to a device over UDP on port 8089 through one static socket and address. createudp sets
 * them up and every other method reuses them, so createudp must run first. Each command method
 * builds a fixed frame, sends it, blocks for one reply for at most 3 seconds, and reports success
 * from a status byte of the reply, returning false on any exception or timeout. getwificonfig
 * saves the device's configuration bytes into g_wifistu and homeRouteName, setwificonfig sends
 * those bytes back, and readwifiap fills g_strarray and g_APnum with access-point pairs.
 */
package com.torverel.installer.wifiudp;

import android.util.Log;

import com.torverel.installer.util.AppUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class WifiUdp {
	
	// 用于udp通信	
	public static DatagramSocket udpsocket = null;
	public static InetAddress serverAddress ;

	// 用于标识AP数量
	public static int g_APnum =0;
	// 用于得到的AP信息
	public static String []g_strarray =null;
	
	public static String homeRouteName;
	/**
	 * Holds the configuration payload copied out of getwificonfig's reply and sent back by
	 * setwificonfig.
	 */
	public static byte[] g_wifistu = new byte[256];
	
	// 创建UDP套接字并设置超时
	public boolean createudp(String  serverIP,int uport)
	{
		try {
			// The socket is created only while udpsocket is null, so later calls keep the first
			// port and server address; the method returns true whether or not creation succeeded.
			if(udpsocket == null)
			{
			     udpsocket = new  DatagramSocket(uport);
			     // This 3000 ms timeout makes each receive below throw instead of blocking
			     // forever, and every caller turns that into false.
			     udpsocket.setSoTimeout(3000);
			     serverAddress = InetAddress.getByName(serverIP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	// 计算校验和
	public static byte[] crc(byte []src,int len)
	{
		int chsum =0,i;
		byte[]resum = new byte[2];
		// ones' complement sum of the 16-bit words, low byte first, with the carries folded in
		for(i=0;i<len-1;i++,i++)
		{
			chsum = chsum+((src[i]&0xff)+((src[i+1]&0xff)<<8));
		}
		// An odd final byte is added as a low byte with a zero high byte.
		if(len%2!=0)
		{
			chsum = chsum+(src[len-1]&0xff);
		}
		// Folding twice keeps the sum in 16 bits before it is complemented, and the result is
		// stored low byte first. For the status frame, 0x0008+0x000a=0x12 complements to 0xffed,
		// which gives bytes ed ff at positions 6-7 of readSTATUS's frame.
		chsum = (chsum >>16)+(chsum &0xffff);
		chsum = ~((chsum + (chsum >>16)) &0xffff);
		resum[0] = (byte) (chsum & 0xff);
		resum[1] = (byte) ((chsum >>8) &0xff);
		return resum;
	}
	
	// wifi read status 读取状态
	public static boolean readSTATUS()
	{
		byte[] buffer = new byte[10];
		byte[] rbuffer = new byte[256];
		// Frame layout shared by all commands: byte 0 is the command, bytes 2-3 hold the total
		// frame length low byte first (0x0a=10), and bytes 6-7 equal crc() over bytes 0-5.
		buffer[0] = 0x08;
		buffer[1] = 0x00;
		buffer[2] = 0x0a;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x00;
		buffer[6] = (byte) 0xed;
		buffer[7] = (byte) 0xff;
		buffer[8] = (byte) 0xff;
		buffer[9] = (byte) 0xff;
		try {
			DatagramPacket sendPacket = new DatagramPacket(buffer,
					buffer.length, serverAddress, 8089);
			udpsocket.send(sendPacket);
			DatagramPacket receivePacket = new DatagramPacket(rbuffer,
					rbuffer.length);
			udpsocket.receive(receivePacket);
			String backMes = new String(receivePacket.getData(), 0,
					receivePacket.getLength());
			// Only a reply whose byte 9 is 1 or 3 counts as success.
			if ((rbuffer[9] == 0x01) || (rbuffer[9] == 0x03)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// startconfig 开始进行wifi的设置
	public static boolean startconfig()
	{
		byte[] buffer = new byte[10];
		byte[] rbuffer = new byte[256];
		buffer[0] = 0x05;
		buffer[1] = 0x00;
		buffer[2] = 0x0a;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x00;
		buffer[6] = (byte) 0xf0;
		buffer[7] = (byte) 0xff;
		buffer[8] = (byte) 0xff;
		buffer[9] = (byte) 0xff;
		try {
			DatagramPacket sendPacket = new DatagramPacket(buffer,
					buffer.length, serverAddress, 8089);
			udpsocket.send(sendPacket);
			DatagramPacket receivePacket = new DatagramPacket(rbuffer,
					rbuffer.length);
			udpsocket.receive(receivePacket);
			String backMes = new String(receivePacket.getData(), 0,
					receivePacket.getLength());
			// Only a reply whose byte 4 equals 1 returns true.
			if (rbuffer[4] == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// wifi 引导停止
	public static boolean wifistop()
	{
		byte[] buffer = new byte[10];
		byte[] rbuffer = new byte[256];
		buffer[0] = 0x4a;
		buffer[1] = 0x00;
		buffer[2] = 0x0a;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x00;
		buffer[6] = (byte) 0xab;
		buffer[7] = (byte) 0xff;
		buffer[8] = (byte) 0xff;
		buffer[9] = (byte) 0xff;
		try {
			DatagramPacket sendPacket = new DatagramPacket(buffer,
					buffer.length, serverAddress, 8089);
			udpsocket.send(sendPacket);
			DatagramPacket receivePacket = new DatagramPacket(rbuffer,
					rbuffer.length);
			udpsocket.receive(receivePacket);
			String backMes = new String(receivePacket.getData(), 0,
					receivePacket.getLength());
			if (rbuffer[4] == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// 发送已保存的wifi配置信息
	public static boolean setwificonfig()
	{
		byte[] buffer = new byte[169];
		byte[] rbuffer = new byte[256];
		buffer[0] = 0x03;
		buffer[1] = 0x00;
		// Length 0xa9 is 169: the 8-byte header, 159 configuration bytes and 2 trailing bytes. The
		// checksum in bytes 6-7 covers only the header, so the copied payload does not change it.
		buffer[2] = (byte) 0xa9;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x00;
		buffer[6] = 0x53;
		buffer[7] = (byte) 0xff;
		// Sends the bytes last saved by getwificonfig, so that call must succeed first for the
		// device's own configuration to be sent back.
		System.arraycopy(g_wifistu, 0, buffer, 8, 159);
		buffer[167] = (byte) 0xff;
		buffer[168] = (byte) 0xff;
		try {
			DatagramPacket sendPacket = new DatagramPacket(buffer,
					buffer.length, serverAddress, 8089);
			udpsocket.send(sendPacket);
            AppUtil.toHex(buffer);
			DatagramPacket receivePacket = new DatagramPacket(rbuffer,
					rbuffer.length);
			udpsocket.receive(receivePacket);
			String backMes = new String(receivePacket.getData(), 0,
					receivePacket.getLength());
			System.out.println("接受方返回的消息：" + backMes);
			int nlen = (rbuffer[2]+rbuffer[3]*256-10);
			if(rbuffer[4] == 1)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	// 获取wifi配置信息 
    public boolean getwificonfig()
    {
    	byte[] buffer = new byte[11];
		byte[] rbuffer = new byte[256];
		buffer[0] = 0x02;
		buffer[1] = 0x00;
		buffer[2] = 0x0b;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x00;
		buffer[6] = (byte) 0xf2;
		buffer[7] = (byte) 0xff;
		buffer[8] = (byte) 0xf1;
		buffer[9] = (byte) 0xfe;
		buffer[10] = (byte) 0xff;  
		
		try {
			DatagramPacket sendPacket = new DatagramPacket(buffer,
					buffer.length, serverAddress, 8089);
			udpsocket.send(sendPacket);
			DatagramPacket receivePacket = new DatagramPacket(rbuffer,
					rbuffer.length);
			udpsocket.receive(receivePacket);
			String backMes = new String(receivePacket.getData(), 0,
					receivePacket.getLength(),"utf-8");
			homeRouteName = "";
			// The route name is read from a fixed 32-byte field at reply offset 9 before the
			// length check, so it is set even when the method then returns false.
			homeRouteName = new String(rbuffer, 9, 32,"utf-8").trim();
			int ndatalen = ((rbuffer[3] & 0xff)) * 256;
			// Masking with 0xff keeps only the low 8 bits and turns a signed byte such as 0xa9
			// (-87) back into 169; subtracting the 10 framing bytes gives 159, the size
			// setwificonfig copies.
			ndatalen = ((ndatalen + rbuffer[2]) & 0xff);
			ndatalen = (ndatalen - 10);
			// Rejects a payload length that is negative, runs past the received bytes or would
			// overflow g_wifistu.
			if (ndatalen < 0 || 8 + ndatalen > receivePacket.getLength()
					|| ndatalen > g_wifistu.length) {
				return false;
			}
			if(rbuffer[4] == 1){
				System.arraycopy(rbuffer, 8, g_wifistu, 0, ndatalen);
				return true; 
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
    }
    
    // 获取AP列表
    public boolean readwifiap() {
		byte[] buffer = new byte[10];
		byte[] rbuffer = new byte[1024];
		buffer[0] = 0x04;
		buffer[1] = 0x00;
		buffer[2] = 0x0a;
		buffer[3] = 0x00;
		buffer[4] = 0x00;
		buffer[5] = 0x00;
		buffer[6] = (byte) 0xf1;
		buffer[7] = (byte) 0xff;
		buffer[8] = (byte) 0xff;
		buffer[9] = (byte) 0xff;
		try {
			AppUtil.toHex(buffer);
			DatagramPacket sendPacket = new DatagramPacket(buffer,
					buffer.length, serverAddress, 8089);
			udpsocket.send(sendPacket);
			DatagramPacket receivePacket = new DatagramPacket(rbuffer,
					rbuffer.length);
			udpsocket.receive(receivePacket);
			AppUtil.toHex(rbuffer);
			String backMes = new String(receivePacket.getData(), 0,
					receivePacket.getLength());
			// dlen is the buffer size, 1024, not the received length, so the scan below walks the
			// whole buffer.
			int dlen = rbuffer.length;
			Log.v("ATG", "YYYYYYYYYYY" + dlen + "yy" + rbuffer[2] + "yy"
					+ buffer[3]);
			if (dlen == rbuffer[2]) {
				return false;
			} else {
				Log.v("ATG", "YYYYYYYYYYY" + dlen);
				// Byte 4 is the AP count; as a signed byte, values 0x80 and above read as negative
				// and are rejected.
				int strnum = rbuffer[4];
				Log.v("tag", "xxxxxxxxxxxxxxxxxxxxxxxxxxx" + strnum + "xxx"
						+ rbuffer[4]);
				if (strnum < 0) {
					g_APnum = 0;
					return false;
				}
				int i, j = 0;
				int cur = 0;
				int offset = 8;
				String[] strarray = new String[strnum * 2 +1 ];
				g_strarray = new String[strnum*2 +1];
				// 按0分隔依次取出名称和信息字符串
				for (i = 0; i + 8 < dlen; i++) {
					// j counts the bytes of the current string. At a zero byte, the string
					// starting at offset is cut with length j+1, so it keeps its terminating zero.
					// For bytes 'A','B',0 at 8..10, j=2, the string has 3 bytes, and the next one
					// starts at i+9=11.
					if (rbuffer[i + 8] != 0) {
						j++;
					} else {
						strarray[cur] = new String(rbuffer, offset, j + 1,"utf-8");
						cur++;
						j = 0;
						offset = i + 9;
						// Stops once the expected name and info strings, two per AP, have been
						// read.
						if (cur >= strnum * 2)
							break;
					}
				}
				// Only complete name/info pairs are kept.
				strnum = cur/2;
				g_APnum = 0;
				Log.v("tag", "aaaaaaaaaaaaaaaaaaaaaa" + strnum + "aaaa");
				for (i = 0; i < strnum; i++)
				{
					boolean bexist = false;
					// Names containing SG- are skipped, and kept pairs are packed from the front,
					// so g_APnum counts only those.
					if(!strarray[i*2].contains("SG-"))
					{
						if(!bexist)
						{
							g_strarray[g_APnum*2] = strarray[i*2];
							g_strarray[g_APnum*2+1] = strarray[i*2+1];
							Log.v("tag", "aaaaaaaaaaaaaaaaaaaaaa" + g_strarray[g_APnum*2]+"a");
							Log.v("tag","aaaaaaaaaaaaaaaaaaaaaa"+g_strarray[g_APnum*2+1]+"aa");
							g_APnum++;
							Log.v("tag", "aaaaaaaaaaaaaaaaaaaaaa" + g_APnum+"aaa");
						}
					}
				}
				Log.v("tag", "aaaaaaaaaaaaaaaaaaaaaa" + g_APnum+"AAAAA");
				return true;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed or timed-out read reports zero APs.
			g_APnum = 0;
		}
		return false;
	}
}
