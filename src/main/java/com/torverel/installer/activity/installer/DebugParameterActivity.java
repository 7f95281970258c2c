/*
 * Device parameter screen that reads three two-byte values through BankApp.bgserver, shows them as
 * scaled decimals, and writes edited values back. ReadThread runs at start and on each refresh. It
 * reads the three registers in turn, posts messages 0, 1 and 2 with the replies, then posts 88 to
 * close the static progress dialog. Each set button checks the typed value against its range,
 * scales it to an integer, fills the shared write buffer, address and length, then starts
 * WriteThread. The handler shows WriteThread's result string as a toast, and all widget updates
 * happen in that handler.
 */
package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.StringUtils;

public class DebugParameterActivity extends Activity {
	private EditText etOF;
	private Button btnOF;
	private EditText etDerate;
	private Button btnDerate;
	private EditText etSlope;
	private Button btnSlope;
	private Button btnDebugRefresh;

	private Button btnBack;
	private TextView tvHead;
	/**
	 * Reply of the latest read; ReadThread reassigns it for each register, and the handler's
	 * sendMessageAtTime attaches whatever it refers to at send time to the message.
	 */
	byte[] rbuf = null;         ///每次读写的数据缓存
	private Handler mHandler = null;  ///界面

	/**
	 * Shared with WriteThread: a button handler fills wirtebuf, wirtelen and wirteaddr and then
	 * starts the thread, which reads them when it runs; only the first two bytes are filled here.
	 */
	private byte[] wirtebuf = new byte[1024];  ///写入的数据
	private int wirtelen = 0;    ///写入的长度
	private int wirteaddr = 0;   ///写入的起始地址

	/**
	 * Static so the static ClosePD can reach it; each read replaces it with a new dialog, and
	 * ClosePD nulls it after dismissing so a repeated close does nothing.
	 */
	private static ProgressDialog progressDialog = null;   ///进度条类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		etOF=(EditText) findViewById(R.id.etOF);
		btnOF=(Button) findViewById(R.id.btnOF);
		etDerate=(EditText) findViewById(R.id.etDerate);
		btnDerate=(Button) findViewById(R.id.btnDerate);
		etSlope=(EditText) findViewById(R.id.etSlope);
		btnSlope=(Button) findViewById(R.id.btnSlope);
		btnDebugRefresh=(Button) findViewById(R.id.btnDebugRefresh);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvHead = (TextView) findViewById(R.id.tvHead);
		tvHead.setText("调试参数");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			  public void onClick(View v) {
			      finish();
			  }
		});

		mHandler = new Handler()
		{
			String sRet; ///界面显示
			int nRet=0;  ///读取出来的数据
			float fRet=0;   ///除以倍率
			byte[] rbuf;    // the reply the message was sent with: ReadThread reads on into rbuf
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis)
			{
				// Runs on the sending thread, so a message without its own obj carries the reply
				// rbuf refers to at that moment, not whatever the field holds by the time the
				// message is handled; write results keep their String obj.
				if (msg.obj == null) msg.obj = DebugParameterActivity.this.rbuf;
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
			@Override
			public void handleMessage(Message msg)
			{
				// Only a byte[] obj replaces the handler's copy; a write message (what 4) carries
				// a String and leaves it unchanged.
				if (msg.obj instanceof byte[]) rbuf = (byte[]) msg.obj;
				try
				{
					///返回数据
					if (msg.what == 0)
					{
						// The value is unsigned big-endian in bytes 9 and 10 of the reply and is
						// shown in tenths: bytes 0x09 0xC4 give 9*256+196 = 2500, displayed as
						// "250.0". A reply shorter than 11 bytes throws here and is caught below.
						nRet=rbuf[10] & 0xFF;
						nRet+=(rbuf[9] & 0xFF)*256;
						sRet=String.valueOf(nRet);
						fRet=nRet*0.1F;
						sRet=String.format("%.1f", fRet);
						etOF.setText(sRet);
					}

					///返回数据
					if (msg.what == 1)
					{
						nRet=rbuf[10] & 0xFF;
						nRet+=(rbuf[9] & 0xFF)*256;
						sRet=String.valueOf(nRet);
						// Hundredths shown with one decimal: 5150 becomes "51.5".
						fRet=nRet*0.01F;
						sRet=String.format("%.1f", fRet);
						etDerate.setText(sRet);
					}

					///返回数据
					if (msg.what == 2)
					{
						nRet=rbuf[10] & 0xFF;
						nRet+=(rbuf[9] & 0xFF)*256;
						sRet=String.valueOf(nRet);
						fRet=nRet*0.01F;
						// Hundredths shown with two decimals: 1000 becomes "10.00".
						sRet=String.format("%.2f", fRet);
						etSlope.setText(sRet);
					}

					///写入
					if (msg.what == 4)
					{
						Toast.makeText( getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}

					///读取结束，关闭进度条
					if (msg.what ==88)
					{
						DebugParameterActivity.ClosePD();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

		///显示通信读取数据
		progressDialog = ProgressDialog.show(DebugParameterActivity.this, this.getString(R.string.RUN_TIT).toString(), "Loading…", true, true);
		// Reading starts as soon as the screen opens; the dialog is cancelable and is closed by
		// message 88.
		new ReadThread().start();

		///读取
		btnDebugRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				///显示通信读取数据
				progressDialog = ProgressDialog.show(DebugParameterActivity.this, getString(R.string.RUN_TIT).toString(), "Loading…", true, true);
				new ReadThread().start();
			}
		});

		///设置――过频
		btnOF.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sRet=etOF.getText().toString();
				if(!sRet.matches(StringUtils.DECIMAL)) ///如果没有输入，认为是取消 (so is a lone dot or minus)
				{
					return;
				}
				else
				{
					// Accepts 244 to 258 inclusive; the value is sent in tenths, the same scale
					// the read decodes.
					float i=Float.valueOf(sRet);
					///超出244~258范围
					if(i>258 || i<244)
					{
						showdaginfo("输入值必须在244~258范围内");
					}
					else
					{
						i=i*10;
						///写入的数据
						wirtebuf[0]=(byte) (i/256);
						// Splits the scaled value into high and low bytes, dropping any fraction:
						// 250.0 gives 2500, stored as 9 and 196 (0x09, 0xC4). The address matches
						// the register ReadThread decodes as message 0.
						wirtebuf[1]=(byte) (i%256);
						wirtelen=1;
						wirteaddr=0x13FF+8;
						new WriteThread().start();
					}
				}
			}
		});

		///设置——降额
		btnDerate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sRet=etDerate.getText().toString();
				if(!sRet.matches(StringUtils.DECIMAL)) ///如果没有输入，认为是取消 (so is a lone dot or minus)
				{
					return;
				}
				else
				{
					float i=Float.valueOf(sRet);
					///超出51~52范围
					if(i>52 || i<51)
					{
						showdaginfo("输入值必须在51~52范围内");
					}
					else
					{
						i=i*100;
						///写入的数据
						wirtebuf[0]=(byte) (i/256);
						// 51.5 becomes 5150, stored as 20 and 30; the address is the one
						// ReadThread decodes as message 1.
						wirtebuf[1]=(byte) (i%256);
						wirtelen=1;
						wirteaddr=0x13FF+14;
						new WriteThread().start();
					}
				}
			}
		});

		///设置--率变
		btnSlope.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sRet=etSlope.getText().toString();
				if(!sRet.matches(StringUtils.DECIMAL)) ///如果没有输入，认为是取消 (so is a lone dot or minus)
				{
					return;
				}
				else
				{
					///大于100 或者小于5
					float i=Float.valueOf(sRet);
					Log.v("ooooo", i+"");
					// Accepts 5 to 100 inclusive; the value is stored in hundredths, so 100
					// becomes 10000, stored as 39 and 16.
					if(i>100 || i<5)
					{
						showdaginfo("输入值必须在0~100范围内");
					}
					else
					{
						i=i*100;
						///写入的数据
						wirtebuf[0]=(byte) (i/256);
						wirtebuf[1]=(byte) (i%256);
						wirtelen=1;
						wirteaddr=0x13FF+13;
						new WriteThread().start();
					}
				}
			}
		});
	}

	/******************************************************************************
	 功能: 关闭
	 ******************************************************************************/
	private static void ClosePD()
	{
		// The null check makes a repeated close harmless; called from the handler when message 88
		// arrives.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
			System.out.println("关闭");
		}
	}

	public class ReadThread extends Thread {
		@Override
		public void run() {
			// Reads the three registers in display order; each non-null reply posts what 0, 1 or
			// 2, and a null reply leaves that field as it was.
			Message msg = new Message();
			try
			{
				///读取数据
				rbuf=BankApp.bgserver.readdata(3,0x13FF+8,1);
				///返回的数据
				if(rbuf!=null)
				{
					msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				///读取数据
				rbuf=BankApp.bgserver.readdata(3,0x13FF+14,1);
				///返回的数据
				if(rbuf!=null)
				{
					msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}

				///读取数据
				rbuf=BankApp.bgserver.readdata(3,0x13FF+13,1);
				///返回的数据
				if(rbuf!=null)
				{
					msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			///读取结束
			msg = new Message();
			// Also sent after an exception, so the progress dialog closes once the thread ends.
			msg.what = 88;
			mHandler.sendMessage(msg);
		}
	}
	///显示提示对话框
	private void showdaginfo(String message)
	{
		// Modal notice for out-of-range input; nothing is written in that case.
		AlertDialog.Builder builder = new AlertDialog.Builder(DebugParameterActivity.this);
		builder.setTitle(this.getString(R.string.GOL_TITEL).toString());
		builder.setMessage(message);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {						
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog dia=builder.create();
		dia.show();
	}

	/******************************************************************************
	 功能: 写入数据多线程
	 说明:新线程、通讯写入
	 ******************************************************************************/
	public class WriteThread extends Thread {
		@Override
		public void run() {
			try
			{
				// Uses whatever the last button handler left in the shared write fields; arg1
				// marks success (1) or failure (2), but the handler only shows obj as a toast. An
				// exception sends no message.
				if(BankApp.bgserver.writedata(wirteaddr, wirtelen,wirtebuf))
				{
					Message msgHandle=new Message();
					msgHandle.what = 4; ///写数据
					msgHandle.arg1 = 1;	 ///写入成功
					msgHandle.obj = DebugParameterActivity.this.getString(R.string.SET_SUCC).toString();
					mHandler.sendMessage(msgHandle);
				}
				else
				{
					Message msgHandle=new Message();
					msgHandle.what = 4; ///写数据
					msgHandle.arg1 = 2;	 ///写入失败
					msgHandle.obj = DebugParameterActivity.this.getString(R.string.SET_ERROR).toString();
					mHandler.sendMessage(msgHandle);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
