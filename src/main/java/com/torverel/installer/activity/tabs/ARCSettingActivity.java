/*
 * Screen that writes register values to a device through Bgservice and reports the outcome as
 * toasts. Each button or switch listener stores an address, a length and data bytes in the shared
 * wirte* fields, then starts a thread that does the blocking write off the UI thread. Every thread
 * reports back by posting a numbered message to mHandler, which dismisses any open LoadingDialog
 * and shows the text the message carries. The refresh path also reads a register back after a
 * successful write and hands the raw reply to BankApp.bgserver.
 */
package com.torverel.installer.activity.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.view.LoadingDialog;
import com.torverel.installer.view.SlipButton;

import java.util.Arrays;

public class ARCSettingActivity extends Activity {

	private TextView tvHead;
	private Button btnBack;
	private Handler myHandler = null;
	/**
	 * Written by WriteThread from the read-back reply and checked by mHandler when code 1 arrives.
	 */
	public static int readValue = 0;
	private Handler mHandler = null;
	/**
	 * Static so the threads and the handler share one dialog reference; each click replaces it,
	 * and the handler dismisses and clears it.
	 */
	public static LoadingDialog MYpd = null; // 进度提示框
	private Button refresh, fault;
	private TextView text;
	private SlipButton slip;

	public static Boolean stateFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arcset);
		tvHead = (TextView) findViewById(R.id.tvHead);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setText(getString(R.string.tab_more));
		refresh = (Button) findViewById(R.id.refresh);
		fault = (Button) findViewById(R.id.fault);
		slip = (SlipButton) findViewById(R.id.slip);
		// The switch starts checked and the label reads "开启", which matches the A8 A9 bytes the
		// checked branch writes.
		slip.setCheck(true);
		tvHead.setText(getString(R.string.setting_aaa));
		text = (TextView) findViewById(R.id.text);
		text.setText("开启");
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These fields are set before start(), so the new thread sees them; a later click
				// overwrites the same fields.
				wirteaddr = 0x1B74;
				wirtelen = 0x01; // 寄存器长度
				wirtebuf[0] = (byte) 0xA8;
				wirtebuf[1] = (byte) 0xA9;
				MYpd = new LoadingDialog(ARCSettingActivity.this);
				MYpd.setCancelable(false);
				MYpd.show();
				new WriteThread().start();
			}
		});
		fault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MYpd = new LoadingDialog(ARCSettingActivity.this);
				MYpd.setCancelable(false);
				MYpd.show();
				wirteaddr = 0x1b71;
				wirtelen = 0x01; // 寄存器长度
				wirtebuf[0] = (byte) 0xA8;
				wirtebuf[1] = (byte) 0xA9;
				new FaultWriteThread().start();
			}
		});
		slip.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// Checked writes A8 A9 and unchecked writes 55 55 to the same address; no dialog
				// is shown on this path.
				if (CheckState)
					// 开
					{
					wirtebuf[0] = (byte) 0xA8;
					wirtebuf[1] = (byte) 0xA9;
					text.setText("开启");

				} else {

					wirtebuf[0] = 0x55;
					wirtebuf[1] = 0x55;
					text.setText("关闭");
				}

				wirtelen = 0x01; // 寄存器长度
				wirteaddr = 0x1b75;
				new SwitchWriteThread().start();
			}

		});
		// Message codes: 1 means write and read-back succeeded, 2 means write or read-back failed,
		// 5/6 are the switch result and 7/8 the fault-button result. Threads post here only after a
		// click, which comes after onCreate has finished.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 处理消息
				try {

					// Dismissing before looking at the code means every result, including 5 and 6
					// from the switch, closes a dialog left open.
					if (MYpd != null) {
						MYpd.dismiss();
						MYpd = null;
					}
					// Code 1 shows no toast; it only logs, and only when the read-back value is
					// zero.
					if (msg.what == 1) {
						if (readValue == 0) {
							Log.v("TAG", "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC");
						}
					} else if (msg.what == 2) {
						Log.v("TAG", "DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
						Toast.makeText(ARCSettingActivity.this,
								msg.obj.toString(), 1000).show();
					}

					if (msg.what == 7) {
						Toast.makeText(ARCSettingActivity.this,
								msg.obj.toString(), 1000).show();
					}
					if (msg.what == 8) {
						Toast.makeText(ARCSettingActivity.this,
								msg.obj.toString(), 1000).show();
					}
					if (msg.what == 5) {
						Toast.makeText(ARCSettingActivity.this,
								msg.obj.toString(), 1000).show();
					}

					if (msg.what == 6) {
						Toast.makeText(ARCSettingActivity.this,
								msg.obj.toString(), 1000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Field initializers run when the activity is constructed, so the buffer exists before
	 * onCreate registers the listeners that fill it.
	 */
	private byte[] wirtebuf = new byte[1024];
	private int wirtelen = 0; // 寄存器长度
	private int wirteaddr = 0;// 要写的地址

	/**
	 * Run by the refresh button: it writes, then on success reads register 0x13b4 and stores the
	 * reply.
	 */
	public class WriteThread extends Thread {
		@Override
		public void run() {
			try {
				boolean result = Bgservice.writedata(wirteaddr, wirtelen,
						wirtebuf);
				if (result) {
					Message msgHandle = new Message();
					msgHandle.what = 1;
					Log.v("TAG", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
					byte[] rbuf = Bgservice.readdata(0x04, 0x13b4, 0x1);

					// A null read posts code 2 with the read failure, so the dialog is dismissed.
					if (rbuf != null) {
						// Byte 9 is taken as the high byte and byte 10 as the low byte; for
						// example 1 and 2 give 1*256+2 = 258.
						readValue = (rbuf[9] * 256 + rbuf[10]);
						Log.v("TAG", readValue
								+ "cccccccccccccccccccccccccccccccccc");
						System.out.println(readValue + "dddddddddddddddddddddd");
						String str = Arrays.toString(rbuf);
						Log.v("TAG", str + "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
						// The reply is stored before code 1 is posted, so readValue and the stored
						// data are both set by the time the handler runs.
						BankApp.bgserver.setLocalHomeData(rbuf);
						mHandler.sendMessage(msgHandle);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(2, getString(R.string.read_failed)));
					}

				} else {
					Message msgHandle = new Message();
					msgHandle.what = 2;
					msgHandle.obj = getString(R.string.SET_ERROR);
					Log.v("TAG", "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB");
					mHandler.sendMessage(msgHandle);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one thrown by readdata, posts code 2 so that the dialog
				// is still dismissed.
				mHandler.sendMessage(mHandler.obtainMessage(2, getString(R.string.SET_ERROR)));
			}
		}
	}

	/**
	 * Run by the fault button; it posts 7 on success and 8 on failure, with no read-back.
	 */
	public class FaultWriteThread extends Thread {
		@Override
		public void run() {
			try {
				boolean result = Bgservice.writedata(wirteaddr, wirtelen,
						wirtebuf);
				if (result) {
					Message msgHandle = new Message();
					msgHandle.what = 7;
					msgHandle.obj = getString(R.string.SET_SUCC);
					mHandler.sendMessage(msgHandle);
				} else {
					Message msgHandle = new Message();
					msgHandle.what = 8;
					msgHandle.obj = getString(R.string.SET_ERROR);
					mHandler.sendMessage(msgHandle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Run by the switch; it posts 5 on success and 6 on failure, each carrying the matching status
	 * string.
	 */
	public class SwitchWriteThread extends Thread {
		@Override
		public void run() {
			try {
				boolean result = Bgservice.writedata(wirteaddr, wirtelen,
						wirtebuf);
				if (result) {
					Message msgHandle = new Message();
					msgHandle.what = 5;
					msgHandle.obj = getString(R.string.SET_SUCC);
					mHandler.sendMessage(msgHandle);
				} else {
					Message msgHandle = new Message();
					msgHandle.what = 6;
					msgHandle.obj = getString(R.string.SET_ERROR);
					mHandler.sendMessage(msgHandle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
