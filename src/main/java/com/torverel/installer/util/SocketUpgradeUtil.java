/*
 * Opens a TCP connection to a device and exchanges fixed-layout binary register frames over it.
 * The constructor connects and sets bcon. sendMsg, revMsg and EmptyIn act only while bcon is true
 * and the socket is connected, and a send failure calls closeSocket, which clears bcon. Each
 * sendNN request first drains stale input, writes one frame, then does a single read and checks
 * the reply's sequence, function and length bytes. The static nSentNo and gaddr are shared by all
 * instances.
 */
package com.torverel.installer.util;

import android.os.Environment;

import com.torverel.installer.util.AppUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class SocketUpgradeUtil extends Socket {
	public Socket wificlient;
	public DataOutputStream DataOutputStreamout;
	public DataInputStream DataInputStreamdin;
	public  boolean bcon = false;
	/**
	 * Written big-endian into bytes 0 and 1 of frames. It starts at 0 and becomes 0x6868 after the
	 * first successful send03byaddr0.
	 */
	public  static  int nSentNo = 0;
	/**
	 * Unit address placed in byte 6 by send03, send04, send06 and send10.
	 */
	public  static  byte gaddr = -9;
	public String  hexDebug ;
	/**
	 * Uses a 3-second connect timeout and a 2-second read timeout. On failure it falls through to
	 * closeSocket and leaves bcon false, so callers should check getConnState.
	 */
	public SocketUpgradeUtil(String site, int port) {
		super();

		try {
			wificlient = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(site, port);
			wificlient.connect(remoteAddr, 3000);
			wificlient.setSoTimeout(2000); 
			DataOutputStreamout = new DataOutputStream( wificlient.getOutputStream());
			DataInputStreamdin = new DataInputStream(wificlient.getInputStream()); 
			bcon = true;
			return;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		closeSocket();
	}
	public boolean writetxtlog(byte[] msg,int len){
		boolean bRet = false;
		String logPath  = "storage/sdcard0/tmp/torverel.txt";
		File logFile = new File(Environment.getExternalStorageDirectory(),logPath   );
		if(!logFile.exists())
			try {
				logFile.getParentFile().mkdirs();
				logFile.createNewFile();
			} catch (Exception e) {
			}
		FileOutputStream logOut = null;
		try {
			logOut = new FileOutputStream(logFile,true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if(logOut != null) 
		{
			try {  
				logOut.write(bytesToHexString(msg, len).getBytes());
				logOut.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bRet ;

	}


	/**
	 * Writes each of the first len bytes as two lowercase hex digits plus a space and ends with
	 * CRLF, so {0x0A, 0xFF} with len 2 gives "0a ff \r\n". It returns null for a null or empty
	 * array, and a len beyond src.length throws.
	 */
	public String bytesToHexString(byte[] src,int len){
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < len; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
			stringBuilder.append(" ");
		}
		stringBuilder.append("\r\n");
		return stringBuilder.toString(); 
	}

	/**
	 * Returns true only after the bytes are written and flushed. An exception closes the socket,
	 * so later calls on this instance return false.
	 */
	public boolean sendMsg(byte [] msg,int len)
	{
		boolean bRet = false;
		try { 
			if (bcon) 
			{ 
				if (wificlient.isConnected()) 
				{ 
					if (!wificlient.isOutputShutdown()) 
					{ 
						DataOutputStreamout.write(msg,0,len);   
						DataOutputStreamout.flush();
						bRet =true; 
					} 
				} 
				else 
				{
					closeSocket();
				} 
			} 
		} 
		catch (Exception e) 
		{  
			e.printStackTrace();
			closeSocket();
			System.out.println("\u53d1\u9001\u5f02\u5e38");
		}
		return bRet;
	}  
	/**
	 * Does one read, which may return fewer bytes than nRevLen, -1 at end of stream, or 0 when
	 * disconnected or after a timeout or other exception. The send methods treat anything shorter
	 * than the expected length as failure.
	 */
	public int revMsg(byte[] msg,int nRevLen)
	{
		int nRet = 0;


		if (bcon) { 
			if (wificlient.isConnected()) 
			{ 
				if (!wificlient.isInputShutdown()) 
				{  

					try {
						nRet =  DataInputStreamdin.read(msg,0,nRevLen);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}catch(IOException e){
						e.printStackTrace();
					}
					catch (Exception ioe)
					{
						ioe.printStackTrace();
					}

				} 
			} 
			else 
			{
				closeSocket();
			} 
		} 

		return  nRet;
	}
	/**
	 * Drains bytes already waiting so a stale reply is not taken as the answer to the next
	 * request.
	 */
	public int EmptyIn(){
		byte[] msg = new byte[256];
		int nRRet  = 0;
		if (bcon) { 
			if (wificlient.isConnected()) 
			{ 
				if (!wificlient.isInputShutdown()) 
				{  

					try {
						// available() counts only bytes already buffered, so this never waits. The
						// buffer grows past 256 when needed, and drained bytes go to the hex log.
						int nAvail = DataInputStreamdin.available();
						if(	nAvail >0 ){
							if(nAvail > msg.length)
								msg = new byte[nAvail];
							nAvail = DataInputStreamdin.read(msg,0,nAvail);
							if(nAvail > 0)writetxtlog(msg,nAvail);
						}
						nRRet = nAvail;
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}catch(IOException e){
						e.printStackTrace();
					}
					catch (Exception ioe)
					{
						ioe.printStackTrace();
					}

				} 
			} 
			else 
			{
				closeSocket();
			} 
		} 
		return nRRet;
	}
	public boolean getConnState(){
		return (bcon&&wificlient.isConnected()&&(!wificlient.isClosed()));
	}
	public  void closeSocket() { 
		try 
		{		bcon = false;
		if (DataOutputStreamout != null) 
		{ 
			DataOutputStreamout.close(); 
			DataOutputStreamout = null; 
		} 
		if (DataInputStreamdin != null) 
		{ 
			DataInputStreamdin.close();
			DataInputStreamdin = null; 
		} 
		if (wificlient != null) 
		{ 
			wificlient.close(); 
			wificlient = null; 
		}  
		} 
		catch (IOException e) 
		{  
			e.printStackTrace();
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
		}
	}
	
	//用于升级
	public  byte[] send03byaddr0(int nBgAddr ,int nAddrLen )
	{
		byte [] buffer = new byte[12];
		byte [] rbuffer = new byte[256];
		// Request bytes are the sequence number (0-1), zeros (2-4), the count of following bytes
		// (5), the unit (6, zero here), the function (7), the start address (8-9) and the count
		// (10-11). For example, nBgAddr 300 gives bytes 8-9 of 1 and 44.
		buffer[0] = (byte) (nSentNo / 256);
		buffer[1] = (byte) (nSentNo % 256);
		buffer[2] =0x00;
		buffer[3] =0x00;
		buffer[4] =0x00;
		buffer[5] =0x06;
		buffer[6] =0x00;
		buffer[7] =0x03;
		buffer[8] =(byte) (nBgAddr / 256);
		buffer[9] =(byte) (nBgAddr % 256);
		buffer[10] =0x00;
		buffer[11] = (byte) nAddrLen;
		// Nine header bytes plus two per register, so nAddrLen 4 expects 17 bytes. Above 123
		// registers the reply would not fit the 256-byte buffer.
		int nRevLen = nAddrLen *2 + 9;
		boolean bRet =  false;
		boolean bVaildRet = false;


		EmptyIn();

		bRet = sendMsg(buffer, 12);

		if(bRet){
			// Later frames built from nSentNo carry 0x68 0x68, while this reply is still checked
			// against the bytes just sent.
			nSentNo = 0x6868;
			int nRRet = revMsg(rbuffer, nRevLen);
			if(nRRet >= nRevLen)
			{
				// Byte 5 must equal 2 * nAddrLen + 3 (unit, function and byte count plus data),
				// which is 11 for nAddrLen 4.
				nRRet = rbuffer[5]&0xff;
				bVaildRet = rbuffer[7] == 3 && rbuffer[0] == buffer[0] && rbuffer[1] == buffer[1]
						&& nRRet  ==  nAddrLen *2 + 3;
				if(!bVaildRet){
					rbuffer = null;
				}
			}
			else {
				rbuffer = null;
			}
		}
		else {
			rbuffer = null;
		}

		return rbuffer;
	}
	
	/**
	 * Same frame and checks as send03byaddr0, but it is addressed to gaddr, passes both buffers to
	 * AppUtil.toHex and leaves nSentNo unchanged. It returns the whole receive buffer or null.
	 */
	public  byte[] send03(int nBgAddr ,int nAddrLen )
	{
		byte [] buffer = new byte[12];
		byte [] rbuffer = new byte[256];
		buffer[0] = (byte) (nSentNo / 256);
		buffer[1] = (byte) (nSentNo % 256);
		buffer[2] =0x00;
		buffer[3] =0x00;
		buffer[4] =0x00;
		buffer[5] =0x06;
		buffer[6] =gaddr;
		buffer[7] =0x03;
		buffer[8] =(byte) (nBgAddr / 256);
		buffer[9] =(byte) (nBgAddr % 256);
		buffer[10] =0x00;
		buffer[11] = (byte) nAddrLen;
		int nRevLen = nAddrLen *2 + 9;
		boolean bRet =  false;
		boolean bVaildRet = false;
		AppUtil.toHex(buffer);
		EmptyIn();
		bRet = sendMsg(buffer, 12);

		if(bRet){
			int nRRet = revMsg(rbuffer, nRevLen);
			AppUtil.toHex(rbuffer);
			if(nRRet >= nRevLen)
			{
				nRRet = rbuffer[5]&0xff;
				bVaildRet = rbuffer[7] == 3 && rbuffer[0] == buffer[0] && rbuffer[1] == buffer[1]
						&& nRRet  ==  nAddrLen *2 + 3;
				if(!bVaildRet){
					rbuffer = null;
				}
			}
			else {
				rbuffer = null;
			}
		}
		else {
			rbuffer = null;
		}

		return rbuffer;
	}
	public  byte[] send04(int nBgAddr ,int nAddrLen )
	{
		byte [] buffer = new byte[12];
		byte [] rbuffer = new byte[256];
		buffer[0] = (byte) (nSentNo / 256);
		buffer[1] = (byte) (nSentNo % 256);
		buffer[2] =0x00;
		buffer[3] =0x00;
		buffer[4] =0x00;
		buffer[5] =0x06;
		buffer[6] =gaddr;
		buffer[7] =0x04;
		buffer[8] =(byte) (nBgAddr / 256);
		buffer[9] =(byte) (nBgAddr % 256);
		buffer[10] =0x00;
		buffer[11] = (byte) nAddrLen;
		int nRevLen = nAddrLen *2 + 9;
		boolean bRet =  false;
		boolean bVaildRet = false;
		EmptyIn();
		bRet = sendMsg(buffer, 12);
		if(bRet){
			int nRRet = revMsg(rbuffer, nRevLen);
			if(nRRet >= nRevLen)
			{

				// Unlike send03, this compares the number of bytes read with the full frame size.
				// For nAddrLen 4 exactly 17 bytes must arrive, and any extra bytes in the same
				// read reject the reply.
				bVaildRet = rbuffer[7] == 4 && rbuffer[0] == buffer[0] && rbuffer[1] == buffer[1]
						&& nRRet  ==  nAddrLen *2 + 9;
				if(!bVaildRet){
					rbuffer = null;
				}
			}
			else {
				rbuffer = null;
			}
		}
		else {
			rbuffer = null;
		}

		return rbuffer;
	}

	/**
	 * Writes msg[0] and msg[1] as one value at nBgAddr under the fixed sequence 0x68 0x68, so msg
	 * needs at least two bytes. Success needs a 12-byte reply with function 6 and length byte 6.
	 */
	public  boolean send06(int nBgAddr ,byte [] msg )
	{
		byte [] buffer = new byte[12];
		byte [] rbuffer = new byte[256];
		buffer[0] = 0x68;
		buffer[1] = 0x68;
		buffer[2] =0x00;
		buffer[3] =0x00;
		buffer[4] =0x00;
		buffer[5] =0x06;
		buffer[6] =gaddr;
		buffer[7] =0x06;
		buffer[8] =(byte) (nBgAddr / 256);
		buffer[9] =(byte) (nBgAddr % 256);
		buffer[10] =msg[0];
		buffer[11] = msg[1];
		int nRevLen = 12;
		boolean bRet =  false;
		boolean bVaildRet = false;


		EmptyIn();

		bRet = sendMsg(buffer, 12);

		if(bRet){
			int nRRet = revMsg(rbuffer, nRevLen);
			if(nRRet >= nRevLen)
			{

				bVaildRet = rbuffer[7] == 6 && rbuffer[0] == 0x68 && rbuffer[1] == 0x68
						&& rbuffer[5]  == 6 ;

				return bVaildRet;
			}

		}
		return false;
	}
	/**
	 * Sends 13 + nAddrLen bytes: a register count of one, nAddrLen as the byte count at index 12,
	 * then nAddrLen bytes from msg, so nAddrLen 2 makes a 15-byte frame. Success needs a 12-byte
	 * reply with function 0x10, zero sequence bytes and length byte 6.
	 */
	public boolean  send10(int nBgAddr ,int nAddrLen,byte[] msg )
	{
		byte [] buffer = new byte[256];
		byte [] rbuffer = new byte[256];
		buffer[0] = 0x00;
		buffer[1] = 0x00;
		buffer[2] =0x00;
		buffer[3] =0x00;
		buffer[4] =0x00;
		buffer[5] =0x09;
		buffer[6] =gaddr;
		buffer[7] =0x10;
		buffer[8] =(byte) (nBgAddr / 256);
		buffer[9] =(byte) (nBgAddr % 256);
		buffer[10] =0x00;
		buffer[11] =1;
		buffer[12] = (byte)nAddrLen;
		for(int i = 0; i < nAddrLen;i ++)
			buffer[13 + i] = msg[i];

		int nRevLen = 12;
		boolean bRet =  false;
		boolean bVaildRet = false;
		EmptyIn();
		AppUtil.toHex(buffer);
		bRet = sendMsg(buffer, nAddrLen + 13);
		if(bRet){
			int nRRet = revMsg(rbuffer, nRevLen);
			if(nRRet >= nRevLen)
			{
				System.out.println(rbuffer[7]);
				bVaildRet = rbuffer[7] == 0x10 && rbuffer[0] == 0x00 && rbuffer[1] == 0x00
						&& rbuffer[5]  == 0x06 ;
				return bVaildRet;
			}
			else return false;
		}
		return false;
	}

}
