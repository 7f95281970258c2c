/*
 * Sends an SSID and key to listening devices one byte at a time, carrying each byte in the
 * destination multicast address: a background loop sends one 120-byte packet every 20 ms to
 * 239.x.y.254, where x is a byte index and y is that byte's value. Other threads set the
 * credentials and turn the start flag on or off while the loop runs. Interrupting the thread or
 * passing a null socket ends the loop, which then closes the socket.
 */
package com.nordatec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class config implements Runnable
{
	/**
	 * Given by the constructor and closed by run when its loop ends, so the caller gives up this
	 * socket once the thread starts.
	 */
	DatagramSocket broadcastSocket = null;
	int BROADCAST_PORT = 9957;
	String BROADCAST_ADDR = "239.0.0.254";
	/**
	 * Volatile because another thread flips it while run polls it; while it is false the loop only
	 * sleeps.
	 */
	volatile boolean gStartSendKey = false;
	DatagramPacket dataPacket = null;
	
	private static final int BROADCAST_DATA_PACKET_LENGTH = 120;
	
	/**
	 * Packet payload and source of the address bytes: byte 3 holds the length, the SSID starts at
	 * index 4 and the key at index 36.
	 */
	byte[] data = new byte[BROADCAST_DATA_PACKET_LENGTH];
	
	volatile String SSID = "";
	volatile String KEY = "";
	
	public config(DatagramSocket sock, int port)
	{
		broadcastSocket = sock;
		BROADCAST_PORT = port;
	}
	
	public void setStartSendKey(boolean bStartSendKey)
	{
		gStartSendKey = bStartSendKey;
	}
	
	public void setSSIDandKEY(String ssid, String key)
	{
		SSID = ssid;
		KEY = key;
	}
	
	public void run()
	{
		try {
			// The packet wraps data itself, so later writes into data reach every send without
			// rebuilding the packet.
			dataPacket = new DatagramPacket(data, BROADCAST_DATA_PACKET_LENGTH);
			dataPacket.setLength(BROADCAST_DATA_PACKET_LENGTH);
			dataPacket.setPort(BROADCAST_PORT);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		int offset = 0;
		while(!Thread.currentThread().isInterrupted())
		{
			if(broadcastSocket != null)
			{
				if(gStartSendKey == true)
				{
					data[3] = BROADCAST_DATA_PACKET_LENGTH;
				
					byte[] ssidBytes = SSID.getBytes();
					byte[] keyBytes = KEY.getBytes();
					// a shorter SSID or key than the last leaves no old bytes behind
					java.util.Arrays.fill(data, 4, BROADCAST_DATA_PACKET_LENGTH, (byte) 0);
					System.arraycopy(ssidBytes, 0, data, 4, ssidBytes.length);
					System.arraycopy(keyBytes, 0, data, 36, keyBytes.length);
					
					InetAddress broadcastAddr = null;
					try {
						broadcastAddr = InetAddress.getByName(BROADCAST_ADDR);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					
					byte[] ip = broadcastAddr.getAddress();
					// offset runs 1 to 119 and then wraps to 0, so one full pass over all 120
					// indexes takes 120 sends, about 2.4 s at one send per 20 ms.
					offset++;
					if(offset >= BROADCAST_DATA_PACKET_LENGTH)
					{
						offset = 0;
					}
					
					// each multicast address carries one byte of data: ip[1] is its index, ip[2] its value
					ip[1]=(byte) (offset);
					ip[2]=data[offset];
					
					try {
						broadcastAddr = InetAddress.getByAddress(ip);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					
					
					dataPacket.setAddress(broadcastAddr);

					try {
						broadcastSocket.send(dataPacket);
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
				
			}
			else
			{
				break;
			}
	
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// sleep clears the interrupt flag when it throws, so it is set again here for the
				// while condition to see, and the loop exits.
				Thread.currentThread().interrupt();
			}	
			
		}
		
		if(broadcastSocket != null)
		{
			broadcastSocket.close();
		}
		
	}
}
