/*
 * Speaks Modbus TCP to a device over a plain socket: the constructor connects and wraps the
 * streams, and each sendNN method builds a request frame, drains stale input with EmptyIn, writes
 * with sendMsg, reads one reply with revMsg and checks header bytes before returning the buffer or
 * a flag. The static bcon flag gates every send, receive and drain; closeSocket clears it and
 * nulls the socket and streams, so after a write failure or lost connection later calls do nothing
 * until a new instance connects. bcon, nSentNo and gaddr are static, so all instances share the
 * connection flag, transaction bytes and unit address. The ForProtect variants take the same path
 * with a looser reply check.
 */
package com.torverel.installer.modbus;

import android.util.Log;

import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.util.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class SocketClient 
{
	/**
	 * Shared by every instance; set only after a successful connect and cleared by closeSocket,
	 * and while it is false the send, receive and drain methods return at once without touching
	 * the socket.
	 */
	public static boolean  bcon = false;
	
	/**
	 * closeSocket sets this to null; the other I/O methods reach it only after checking bcon,
	 * which closeSocket clears first.
	 */
	public Socket wificlient;  
	//变量声明
	public DataOutputStream DataOutputStreamout;
	public DataInputStream DataInputStreamdin;
	//当前报文的序号码，占用2个字节byte
	public static int 	nSentNo=0x6878;
	
	//当前的组地址
	public static byte  gaddr = 0;
	
	//connect myMSocket with given address and port number. 
	public SocketClient(String site,int port) throws Exception
	{
		wificlient= new Socket();
		SocketAddress remoteAddr = new InetSocketAddress(site, port);
		// Throws if the host cannot be reached within 15 seconds, so no instance exists and bcon
		// is left unchanged.
		wificlient.connect(remoteAddr, 15000);
		// Each read now blocks at most 2 seconds and then throws SocketTimeoutException, which
		// revMsg passes to its caller.
		wificlient.setSoTimeout(2000);
		DataOutputStreamout = new DataOutputStream(wificlient.getOutputStream());
		DataInputStreamdin = new DataInputStream(wificlient.getInputStream());
		bcon=true;
	}
	//
	//是否连接
	//
	public boolean isconnect(){
		// Socket.isConnected stays true after the socket is closed, so this can report true for a
		// closed socket; getConnState also checks isClosed.
		if(wificlient != null){
			return wificlient.isConnected();
		}
		else{
			return false;
		}
	}
	
	//
	//字节转16进制字符串
	//
	public static String bytesToHexString(byte[] src,int len){    
		  // Each of the first len bytes becomes two lowercase hex digits and a space, with CRLF at
		  // the end: {0x0A, 0xFF} with len 2 gives "0a ff \r\n". len must not exceed src.length,
		  // and null or empty src returns null.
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
	
	//
	//发送
	//
	public boolean sendMsgForProtect(byte[] msg,int sendlen){
		// Returns true only when all sendlen bytes were written and flushed; a lost connection or
		// any write exception closes the socket, so every later call becomes a no-op.
		boolean bRet =false;
		if(!bcon)
		{
		}
		else{
			try 
			{
				if(wificlient.isConnected())
				{
					if(!wificlient.isOutputShutdown())
					{
						DataOutputStreamout.write(msg, 0, sendlen);
						DataOutputStreamout.flush(); // 发送请求
						bRet = true;
					}
				}
				else
				{
					closeSocket();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				closeSocket();
				bRet = false;
			}
		}
		return bRet;
	}
	
	
	/**
	 * Behaves exactly like sendMsgForProtect.
	 */
	public boolean sendMsg(byte[] msg,int sendlen){
		boolean bRet =false;
		if(!bcon)
		{
		}
		else{
			try 
			{
				if(wificlient.isConnected())
				{
					if(!wificlient.isOutputShutdown())
					{
						DataOutputStreamout.write(msg, 0, sendlen);
						DataOutputStreamout.flush(); // 发送请求
						bRet = true;
					}
				}
				else
				{
					closeSocket();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				closeSocket();
				bRet = false;
			}
		}
		return bRet;
	}
	
	
	/**
	 * Does a single read, so a reply split across packets returns fewer than nRevLen bytes;
	 * returns -1 at end of stream and 0 when bcon is false or input is shut down, and a read
	 * timeout propagates. nRevLen must not exceed msg.length.
	 */
	public int revMsg(byte[] msg, int nRevLen)throws Exception{
		int  nRet = 0;
		if(!bcon)
		{
		}
		else{
				if(wificlient.isConnected())
				{
					if(!wificlient.isInputShutdown())
					{
						nRet = DataInputStreamdin.read(msg, 0, nRevLen); // 读取反馈信息
					}
				}
				else
				{
					closeSocket();
				}
		}
		return nRet;
	}
	
	/**
	 * Same single-read behaviour as revMsg.
	 */
	public int revMsgForProtect(byte[] msg, int nRevLen)throws Exception{
		int  nRet = 0;
		if(!bcon)
		{
		}
		else{
			if(wificlient.isConnected())
			{
				if(!wificlient.isInputShutdown())
				{
					nRet = DataInputStreamdin.read(msg, 0,nRevLen); // 读取反馈信息
				}
			}
			else
			{
				closeSocket();
			}
		}
		return nRet;
	}
	
	
	//清空接收区，返回读出的字节数
	public int EmptyInForProtect(){
		// available() counts only bytes readable without blocking; the buffer grows when more than
		// 256 are pending, and everything read is thrown away. Returns 0 if an exception occurs.
		int  nLength = 0;
		byte[] msg = new byte[256];
		if(!bcon)
		{
			return 0;
		}
		else{
			if(wificlient.isConnected())
			{
				if(!wificlient.isInputShutdown())
				{
					try {
						nLength = DataInputStreamdin.available();
						if(nLength>0)
						{
							if(nLength>msg.length)
								msg = new byte[nLength];
							nLength = DataInputStreamdin.read(msg, 0, nLength); // 读取
						}
						return nLength;
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				closeSocket();
			}
		}
		return 0;
	}
	
	
	
	//清空接收区，返回读出的字节数
	public int EmptyIn(){
		// Called before each request so that a late reply to an earlier request is discarded
		// rather than taken as the answer to the new one.
		int  nLength = 0;
		byte[] msg = new byte[256];
		if(!bcon)
		{
			return 0;
		}
		else{
			if(wificlient.isConnected())
			{
				if(!wificlient.isInputShutdown())
				{
					try {
						nLength = DataInputStreamdin.available();
						if(nLength>0)
						{
							if(nLength>msg.length)
								msg = new byte[nLength];
							nLength = DataInputStreamdin.read(msg, 0, nLength); // 读取
						}
						return nLength;
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				closeSocket();
			}
		}
		return 0;
	}
	
	/**
	 * Unlike isconnect, also returns false once the socket has been closed.
	 */
	public boolean getConnState()
	{
		if(!bcon)
			return false;
		
		if(wificlient.isConnected())
		{
			if(!wificlient.isClosed())
				return true;
			else
				return false;
				
		}
		else
		{
			return false;
		}
	}
	
	
	public void closeSocket(){
		try {
			// Cleared first so other methods stop using the streams even if a close below throws;
			// an exception skips the closes that follow it.
			bcon=false;
			if(DataOutputStreamout!=null){
				DataOutputStreamout.close();
				DataOutputStreamout=null;
				
			}
			if(DataInputStreamdin!=null){
				DataInputStreamdin.close();
				DataInputStreamdin=null;
			}
			if(wificlient!=null){
				wificlient.close();
				wificlient=null;
			}
		}catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//Modbus
	//////////////////////////////////////////////////////////////////////////////////////
	//发送03，参数为起始地址和地址长度
	public byte[] send03(int nBgAddr,int nAddrLen) throws Exception{
		// Builds a Modbus TCP read-holding-registers request: a 7-byte header of transaction id,
		// protocol id and length plus unit id, then function 3, the start address and the register
		// count.
		byte[] buffer=new byte[12];  //buffer缓冲区数据发送出去
		byte[] rbuffer=new byte[256];  //接收缓冲区
		
		// Transaction id in big-endian order; with 0x6878 this gives 0x68 then 0x78.
		buffer[0]=(byte) (nSentNo/256);  //帧序号
		buffer[1]=(byte) (nSentNo%256);
		// Protocol id is 0; the length of 6 counts the unit id, function code, 2 address bytes and
		// 2 count bytes.
		buffer[2]=0;
		buffer[3]=0;
		buffer[4]=0;
		buffer[5]=6;
		
		buffer[6]=gaddr;
		buffer[7]=3;
		
		// Start address in big-endian order: 0x1234 becomes 0x12, 0x34.
		buffer[8]=(byte) (nBgAddr/256);
		buffer[9]=(byte) (nBgAddr%256);
		
		// The count's high byte is fixed at 0 and only the low byte of nAddrLen is sent, so counts
		// above 255 wrap.
		buffer[10]=0;
		buffer[11]=(byte) nAddrLen;
		
		// A normal reply is a 7-byte header, function, byte count and 2 bytes per register: 10
		// registers give 29 bytes. It must fit the 256-byte rbuffer, so nAddrLen can be at most
		// 123.
		int nRevLen=9+2*nAddrLen;
		//清空接收缓冲区
		EmptyIn();
		//发送所需的03协议码
		if(sendMsg(buffer,12)==true)
		{
			//校验应答码  调用接收函数
			//注：返回激活标记、帧序号、数据域长度、功能码、返回号、数据字节数
			//    后面的数据由调用者负责处理
			nSentNo=0x6878;  //恢复初始序号
			
			// Only one read is made, so a reply arriving in pieces leaves the count short and the
			// method returns null.
			int  nRevCount = revMsg(rbuffer,nRevLen);
			if(nRevCount>=nRevLen){
				// Low byte of the reply's length field; it must equal unit id, function, byte
				// count and data, 3 + 2n, for example 23 for 10 registers.
				int xLength =(rbuffer[5]&0xFF);//数据域长度
				// An exception reply carries function 0x83 and fails here, as does a reply whose
				// transaction id or length does not match.
				if((rbuffer[7]==3) && (rbuffer[0]==buffer[0]) && (rbuffer[1]==buffer[1]) && (xLength==(nAddrLen*2+3)))
				{
					
					// Register data starts at rbuffer[9], with the byte count in rbuffer[8].
					return rbuffer;//调用者处理，认为功能码、期望char数是最关键的2点。
				}
			}
		
			return null;
		}
		else
		{
			return null;
		}
	}
	
	//发送03，设备地址固定为0
	public byte[] send03byaddr0(int nBgAddr,int nAddrLen){
		// Always sends unit id 0, whatever gaddr holds.
		byte[] buffer=new byte[12];  //buffer缓冲区数据发送出去
		byte[] rbuffer=new byte[256];  //接收缓冲区
		
		buffer[0]=(byte) (nSentNo/256);  //帧序号
		buffer[1]=(byte) (nSentNo%256);
		buffer[2]=0;
		buffer[3]=0;
		buffer[4]=0;
		buffer[5]=6;
		
		buffer[6]=0;
		buffer[7]=3;
		
		buffer[8]=(byte) (nBgAddr/256);
		buffer[9]=(byte) (nBgAddr%256);
		
		buffer[10]=0;
		buffer[11]=(byte) nAddrLen;
		
		int nRevLen=9+2*nAddrLen;
		//清空接收缓冲区
		EmptyIn();
		//发送所需的03协议码
		if(sendMsg(buffer,12)==true)
		{
			//校验应答码  调用接收函数
			//注：返回激活标记、帧序号、数据域长度、功能码、返回号、数据字节数
			//    后面的数据由调用者负责处理
			nSentNo=0x6878;  //恢复初始序号
			
			int  nRevCount = 0;
			try {
				// A read timeout or other receive error is treated as no reply, so this method
				// returns null instead of throwing.
				nRevCount = revMsg(rbuffer,nRevLen);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(nRevCount>=nRevLen){
				int xLength =(rbuffer[5]&0xFF);//数据域长度
				if((rbuffer[7]==3) && (rbuffer[0]==buffer[0]) && (rbuffer[1]==buffer[1]) && (xLength==(nAddrLen*2+3)))
				{
					
					return rbuffer;//调用者处理，认为功能码、期望char数是最关键的2点。
				}
			}
		
			return null;
		}
		else
		{
			return null;
		}
	}
	
	
	//发送04，参数为起始地址和地址长度
	public byte[] send04(int nBgAddr,int nAddrLen) throws Exception{
		// Same frame as send03 but with function 4, reading input registers.
		byte[] buffer=new byte[12];  //buffer缓冲区数据发送出去
		byte[] rbuffer=new byte[256];  //接收缓冲区
		
		buffer[0]=(byte) (nSentNo/256);  //帧序号
		buffer[1]=(byte) (nSentNo%256);
		buffer[2]=0;
		buffer[3]=0;
		buffer[4]=0;
		buffer[5]=6;
		
		buffer[6]=gaddr;
		buffer[7]=4;
		
		buffer[8]=(byte) (nBgAddr/256);
		buffer[9]=(byte) (nBgAddr%256);
		
		buffer[10]=0;
		buffer[11]=(byte) nAddrLen;
		
		int nRevLen=9+2*nAddrLen;
		//清空接收缓冲区
		EmptyIn();
		//发送所需的04协议码
		AppUtil.toHex(buffer);    
		if(sendMsg(buffer,12)==true)
		{
			//校验应答码  调用接收函数
			//注：返回激活标记、帧序号、数据域长度、功能码、返回号、数据字节数
			//    后面的数据由调用者负责处理
			nSentNo=0x6878;  //恢复初始序号
			int  nRevCount = revMsg(rbuffer,nRevLen);
			if(nRevCount>=nRevLen){
				int xLength =(rbuffer[5]&0xFF);//数据域长度
				// The reply must echo function 4.
				if((rbuffer[7]==4) && (rbuffer[0]==buffer[0]) && (rbuffer[1]==buffer[1]) && (xLength==(nAddrLen*2+3)))
				{
					
					return rbuffer;//调用者处理，认为功能码、期望char数是最关键的2点。
				}
			}
		
			return null;
		}
		else
		{
			return null;
		}
	}
	
	//发送03，设备地址为0，参数为起始地址和地址长度
	public byte[] send03by0(int nBgAddr,int nAddrLen) throws Exception{
		// Same as send03 with unit id 0; unlike send03byaddr0, receive exceptions propagate to the
		// caller.
		byte[] buffer=new byte[12];  //buffer缓冲区数据发送出去
		byte[] rbuffer=new byte[256];  //接收缓冲区
		
		buffer[0]=(byte) (nSentNo/256);  //帧序号
		buffer[1]=(byte) (nSentNo%256);
		buffer[2]=0;
		buffer[3]=0;
		buffer[4]=0;
		buffer[5]=6;
		
		buffer[6]=0;
		buffer[7]=3;
		
		buffer[8]=(byte) (nBgAddr/256);
		buffer[9]=(byte) (nBgAddr%256);
		
		buffer[10]=0;
		buffer[11]=(byte) nAddrLen;
		
		int nRevLen=9+2*nAddrLen;
		//清空接收缓冲区
		EmptyIn();
		//发送所需的03协议码
		if(sendMsg(buffer,12)==true)
		{
			//校验应答码  调用接收函数
			//注：返回激活标记、帧序号、数据域长度、功能码、返回号、数据字节数
			//    后面的数据由调用者负责处理
			nSentNo=0x6878;  //恢复初始序号
			
			int  nRevCount = revMsg(rbuffer,nRevLen);
			if(nRevCount>=nRevLen){
				int xLength =(rbuffer[5]&0xFF);//数据域长度
				if((rbuffer[7]==3) && (rbuffer[0]==buffer[0]) && (rbuffer[1]==buffer[1]) && (xLength==(nAddrLen*2+3)))
				{
					
					return rbuffer;//调用者处理，认为功能码、期望char数是最关键的2点。
				}
			}
		
			return null;
		}
		else
		{
			return null;
		}
	}
	
	
	//发送06，参数为寄存器地址和2字节写入值
	public boolean send06(int nBgAddr, byte[] msg) throws Exception{
		// Writes one register; msg must hold at least 2 bytes, taken as the value in big-endian
		// order.
		byte[] buffer=new byte[12];  //buffer缓冲区数据发送出去
		byte[] rbuffer=new byte[256];  //接收缓冲区
		
		// The transaction id bytes are fixed at 104, 104 here instead of coming from nSentNo.
		buffer[0]=104;  //帧序号
		buffer[1]=104;
		buffer[2]=0;
		buffer[3]=0;
		buffer[4]=0;
		buffer[5]=6;
		
		buffer[6]=gaddr;
		buffer[7]=6;
		
		buffer[8]=(byte) (nBgAddr/256);
		buffer[9]=(byte) (nBgAddr%256);
		
		buffer[10]=msg[0];
		buffer[11]=msg[1];
		
		// A normal reply echoes the 12-byte request.
		int nRevLen=12;
        Log.v("TAG",Arrays.toString(buffer)+"gggggggggggggggggggggggggggggggg");
		//清空接收缓冲区
		EmptyIn();
		//发送所需的06协议码
		if(sendMsg(buffer,12)==true)
		{
			//校验应答码  调用接收函数
			int  nRevCount = revMsg(rbuffer,nRevLen);
	        Log.v("TAG",Arrays.toString(rbuffer)+"yyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
	        Log.v("TAG",nRevCount+"xxxxx"+nRevLen);
			if(nRevCount>=nRevLen){
				 Log.v("tag", rbuffer[7]+","+rbuffer[0]+","+rbuffer[1]+","+rbuffer[5]);
				// Checks the function, the echoed id and a length of 6; the echoed address and
				// value are not compared.
				if((rbuffer[7]==6) && (rbuffer[0]==104) && (rbuffer[1]==104) && (rbuffer[5]==6))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Writes nAddrLen consecutive registers with function 16, but accepts any reply of at least 8
	 * bytes whose function byte is 16, without checking id or length.
	 */
	public boolean send10ForProtect(int nBgAddr, int nAddrLen,byte[] msg) throws Exception{
		byte[] buffer=new byte[256];  //buffer缓冲区数据发送出去
		byte[] rbuffer=new byte[256];  //接收缓冲区
		
		buffer[0]=104;  //帧序号
		buffer[1]=104;
		buffer[2]=0;
		buffer[3]=0;
		buffer[4]=0;
		// Length counts unit id, function, 2 address bytes, 2 count bytes, the byte count and 2n
		// data bytes: 3 registers give 13. Only the low byte is stored.
		buffer[5]=(byte)(7+2*nAddrLen);
		
		buffer[6]=gaddr;
		buffer[7]=16;
		
		buffer[8]=(byte) (nBgAddr/256);
		buffer[9]=(byte) (nBgAddr%256);
		
		buffer[10]=(byte) (nAddrLen/256);
		buffer[11]=(byte) (nAddrLen%256);
		// The frame must fit 256 bytes, so 13 + 2n ≤ 256 limits nAddrLen to 121, and msg must hold
		// at least 2n bytes.
		buffer[12] = (byte)(2*nAddrLen);
		for(int i =0;i<2*nAddrLen;i++){
			buffer[i+13]=msg[i];
		}
		
		// A normal reply is the 7-byte header, function, 2 address bytes and 2 count bytes.
		int nRevLen=12;
		//清空接收缓冲区
		EmptyInForProtect();
		//发送所需的10协议码
		if(sendMsgForProtect(buffer,13+2*nAddrLen)==true)
		{
			//校验应答码  调用接收函数
			int  nRevCount = revMsgForProtect(rbuffer,nRevLen);
			// Eight bytes are enough to reach the function byte at index 7.
			if(nRevCount>=8){
				LogUtil.printLog(AppConstant.TEST_SOCKET, "rbuffer[7] = "+rbuffer[7]+" rbuffer[0] = "+rbuffer[0]+
						" rbuffer[1] = "+rbuffer[1]+" rbuffer[5] = "+rbuffer[5]);
				if((rbuffer[7]==16)){
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
		/**
		 * Same request as send10ForProtect, but success needs a full 12-byte reply with function
		 * 16, id 104, 104 and length 6.
		 */
		public boolean send10(int nBgAddr, int nAddrLen,byte[] msg) throws Exception{
			byte[] buffer=new byte[256];  //buffer缓冲区数据发送出去
			byte[] rbuffer=new byte[256];  //接收缓冲区
			
			buffer[0]=104;  //帧序号
			buffer[1]=104;
			buffer[2]=0;
			buffer[3]=0;
			buffer[4]=0;
			buffer[5]=(byte)(7+2*nAddrLen);
			
			buffer[6]=gaddr;
			buffer[7]=16;
			
			buffer[8]=(byte) (nBgAddr/256);
			buffer[9]=(byte) (nBgAddr%256);
			
			buffer[10]=(byte) (nAddrLen/256);
			buffer[11]=(byte) (nAddrLen%256);
			buffer[12] = (byte)(2*nAddrLen);
			for(int i =0;i<2*nAddrLen;i++){
				buffer[i+13]=msg[i];
			}
			
			int nRevLen=12;
			//清空接收缓冲区
			EmptyIn();
			//发送所需的10协议码
			if(sendMsg(buffer,13+2*nAddrLen)==true)
			{
				//校验应答码  调用接收函数
				int  nRevCount = revMsg(rbuffer,nRevLen);
				if(nRevCount>=nRevLen){
					LogUtil.printLog(AppConstant.TEST_SOCKET, "rbuffer[7] = "+rbuffer[7]+" rbuffer[0] = "+rbuffer[0]+
							" rbuffer[1] = "+rbuffer[1]+" rbuffer[5] = "+rbuffer[5]);
					if((rbuffer[7]==16) && (rbuffer[0]==104) && (rbuffer[1]==104)&&(rbuffer[5]==6)){// 返回16、104、104、6
						return true;
					}
				}
			
				return false;
			}
			else
			{
				return false;
			}
		
	}
		
		/**
		 * Returns 1 for a normal reply, 2 for a Modbus exception reply and 0 for a failed send, a
		 * short reply or any mismatch; receive exceptions propagate.
		 */
		public int send10retint(int nBgAddr, int nAddrLen,byte[] msg) throws Exception{
			int nRet = 0;
			byte[] buffer=new byte[256];  //buffer缓冲区数据发送出去
			byte[] rbuffer=new byte[256];  //接收缓冲区
			
			buffer[0]=104;  //帧序号
			buffer[1]=104;
			buffer[2]=0;
			buffer[3]=0;
			buffer[4]=0;
			buffer[5]=(byte)(7+2*nAddrLen);
			
			buffer[6]=gaddr;
			buffer[7]=16;
			
			buffer[8]=(byte) (nBgAddr/256);
			buffer[9]=(byte) (nBgAddr%256);
			
			buffer[10]=(byte) (nAddrLen/256);
			buffer[11]=(byte) (nAddrLen%256);
			buffer[12] = (byte)(2*nAddrLen);// 数据字节数
			for(int i =0;i<2*nAddrLen;i++){
				buffer[i+13]=msg[i];
			}
			
			int nRevLen=12;
			//清空接收缓冲区
			EmptyIn();
			//发送所需的10协议码
			if(sendMsg(buffer,13+2*nAddrLen)==true)
			{
				//校验应答码  调用接收函数
				int  nRevCount = revMsg(rbuffer,nRevLen);
				LogUtil.printLog(AppConstant.TEST_SOCKET, "----nRRet = "+nRevCount);
				// An exception reply is 9 bytes: header length 3, function 0x90 and the exception code.
				if(nRevCount>=9){
					LogUtil.printLog(AppConstant.TEST_SOCKET, "---- "+rbuffer[7]+" "+rbuffer[5]+" "+rbuffer[0]+" "+rbuffer[1]);
					// Success needs all 12 bytes, since replies of 9 to 11 bytes also pass the
					// outer check.
					if((nRevCount>=nRevLen) && (rbuffer[7]==16) && (rbuffer[0]==104) && (rbuffer[1]==104)&&(rbuffer[5]==6)){//返回16、104、104、6
						nRet = 1;
					}
					else if((rbuffer[7]==-112||rbuffer[7]==0x90) && (rbuffer[0]==104) && (rbuffer[1]==104)&&(rbuffer[5]==3)){//异常返回 10010000
						nRet = 2;
					}
				} else {
					LogUtil.printLog(AppConstant.TEST_SOCKET, "----nRRet <9 ="+nRevCount);
				}
			} else {
				LogUtil.printLog(AppConstant.TEST_SOCKET, "----sendMsg(buffer, 13 + nAddrLen * 2) 结果为false");
			}
			return nRet;
		
	}
		
	
}
