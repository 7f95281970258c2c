/*
 * Screen that reads the device's stored fault records and lists them newest first, with pull-down
 * to read again. onCreate shows a loading dialog, arms a 15 s timeout, and calls onRefresh, which
 * after 2 s starts handleReadFaults on a new thread unless a read is already running. That thread
 * reads the fault count, selects one or two pages, decodes 16-byte records into tempItems, sorts
 * them and posts a result code. The UI handler then copies tempItems into the list, stops the
 * refresh indicator, dismisses the dialog and frees readFaultFlag for the next read.
 */
package com.torverel.installer.activity.installer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.util.AppUtil;
import com.torverel.installer.view.LoadingDialog;
import com.torverel.installer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HistoryFaultActivity extends BaseActivity implements XListView.IXListViewListener { 
	Button btnBack;
	TextView tvHead;
	private SimpleAdapter mAdapter; 
	private XListView mListView;
	private static String ITEM_FAULT_TIME = "faultTime";
	private static String ITEM_FAULT_CODE = "faultCode";
	/**
	 * items backs the adapter; tempItems is filled by the background read and copied into items
	 * only on SUCCESS, so the shown list is not touched while a read runs.
	 */
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> tempItems = new ArrayList<HashMap<String, Object>>();
	private int start = 0; 
	private static int refreshCnt = 0;
	private Timer timer;
	private Handler xUtilsHandle;
	LoadingDialog	loadingDialog=null;    
	private Boolean loadingShown=false;
	private int readCounter=0;  //读取次数
	
	int faultCountSize=-1; // -1：未读取到 ,0：无故障， >0：有几条故障
	int nowPage=1;
	/**
	 * Most records per page; handleReadFaults reads at most two pages, so at most 20 records.
	 */
	int pageSizeMax=10;
	
	private Handler mHandler=null;
	
	/**
	 * True when no read is running; onRefresh clears it before starting a read, and the handler
	 * sets it again.
	 */
	boolean readFaultFlag=true;
	int resCount=3; //通信读取的次数
	
	/**
	 * Used both to stamp the refresh time and to parse record times when sorting.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(R.style.AppBaseTheme);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_fault);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		timer = new Timer();
		
		
		
		tvHead = (TextView) findViewById(R.id.tvHead);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvHead.setText(getString(R.string.History_Fault));
		
		mListView = (XListView) findViewById(R.id.FaultListView);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setDivider(null); // cell曲线消失
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
	
		mHandler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message, the timeout included, reaches onLoad and the dialog dismissal
				// below.
				try {
					//网络延时
					if (msg.what == 10 ) {
						Toast.makeText(HistoryFaultActivity.this,R.string.timed_out, 1000).show();
					}
					if (msg.what == HandleMsg.ERROR) {
						toastShort(getString(R.string.no_data));
						
					} else if (msg.what == HandleMsg.NO_FAULTS){ //无故障
						toastShort(getString(R.string.no_data));
					} else if (msg.what == HandleMsg.SUCCESS){ //查询后显示
						
							toastLong(getString(R.string.read_successfully));
							items.clear();
							items.addAll(tempItems);
							// A fresh adapter over the refreshed list each time.
							mAdapter = new SimpleAdapter(HistoryFaultActivity.this, items,
									R.layout.fault_list_item, new String[] {
											ITEM_FAULT_TIME, ITEM_FAULT_CODE }, 
											new int[] { R.id.tvFaultTime,
											R.id.tvFaultCode });
							mListView.setAdapter(mAdapter);
						
					}
					onLoad();
					
					if (loadingDialog!=null) {
						loadingDialog.dismiss();
						loadingShown=false;
						loadingDialog=null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is reset after every message of the read (not the timeout's, which comes
				// while the read still runs), so a pull-down refresh can start a new read once
				// the current one has reported back.
				if (msg.what != 10) readFaultFlag = true;
			}
		};
		/*****************程序 开始读取【读取故障次数】***************************************************************************/
		xUtilsHandle=new Handler();
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setTipMsg(getString(R.string.read_History_Fault));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		loadingShown=true;
		// If the dialog is still showing (loadingShown still true) after 15 s, TimeoutTask sends
		// message 10. The handler then shows the timeout toast and dismisses the dialog.
		timer.schedule(new TimeoutTask(), 15000);  //15秒后没成功，关闭对话框
		// The first read also goes through onRefresh, so it waits the same 2 s delay.
		this.onRefresh(); //主动读取故障记录
		
	}
	
	private void handleReadFaults(){
		tempItems.clear();
		Message msg=new Message();
		try {
			
			faultCountSize=queryFaults();
			// Both 0 and -1 fail this test and send ERROR, which the handler shows with the same
			// no-data toast as NO_FAULTS.
			if (faultCountSize>0) {//有故障
				if (faultCountSize==0) { //无故障
					msg.what = HandleMsg.NO_FAULTS;
					mHandler.sendMessage(msg);
				} else if (faultCountSize>0) {//有故障
					
					// Records come in pages of up to pageSizeMax (10), two pages at most. The page is
					// chosen before each read. For example, 14 faults are read as page 1 with 10
					// records, then page 2 with 4; 30 as two pages of 10.
					if (faultCountSize>pageSizeMax) {
						
						setQueryCount(1);
						readFaults(pageSizeMax);
						setQueryCount(2);
						readFaults(Math.min(faultCountSize-pageSizeMax, pageSizeMax));
					} else {
						setQueryCount(1);
						readFaults(faultCountSize);
					}
					// Sorted before the handler copies the list, so the screen shows the newest
					// fault first.
					orderByTimeFaults(tempItems);
					
					msg.what = HandleMsg.SUCCESS;
					mHandler.sendMessage(msg);
				}
			} else { //出错
				msg.what = HandleMsg.ERROR;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = HandleMsg.ERROR;
			mHandler.sendMessage(msg);
		}
		
		//还原-初始化值
		readCounter=0;
	}
	
	/***
	 * 查询故障次数
	 * @throws Exception
	 */
	private int queryFaults() throws Exception{
		// Tries the read up to resCount (3) times until a reply arrives. The count is byte 12 of
		// the reply taken as unsigned (0 to 255), and -1 means every attempt failed.
		int ret=-1;
		byte[] buffer=null;
		int num=0;
		while(buffer==null && num<resCount) {
			buffer = Bgservice.readdata(4, 0x157F, 0x0005);
			num++;
		} 
		String hex=AppUtil.toHex(buffer);
		Log.v("tag11111", hex);
		if (buffer!=null) {
			Log.v("tag", buffer[12]+"");
			ret = (buffer[12]&0xFF);
		}
		return ret;
	}
	
	/***
	 * 设置查询第几次
	 * k=1 第一次
	 * @throws Exception
	 */
	private boolean setQueryCount(int k) throws Exception{
		// Writes six bytes to 0x1583, whose last byte selects the page: 1 for k == 1, 2 for any
		// other k. Retries until writedata returns true, at most resCount times.
		boolean ret=false;
		byte[] data=new byte[6];
		data[0]=(byte)(0);
		data[1]=(byte)(1);
		data[2]=(byte)(0);
		data[3]=(byte)(0X0A);
		data[4]=(byte)(0);
		if (k==1) {
			data[5]=(byte)(1);
		} else {
			data[5]=(byte)(2);
		}
		int num=0;
		while(!ret && num<resCount) {
			
			ret=BankApp.bgserver.writedata(0x1583, 3, data);
			num++;
		}
		return ret;
	}
	
	
	/***
	 * 读取故障记录
	 * @throws Exception
	 */
	private boolean readFaults(int faultCounts) throws Exception{
		// Reads a fixed 4*20 units at 0x1588 whatever the count, retrying like queryFaults;
		// returns false and adds nothing when no reply came or faultCounts is not positive.
		boolean ret=true;
		readCounter++;
		Log.v("zzzzz", readCounter+","+1);
		byte[] buffer=null;
		int num=0;
		while(buffer==null && num<resCount) {
			buffer = Bgservice.readdata(4, 0x1588, 4*20);
			num++;
		} 
		String hex=AppUtil.toHex(buffer);
		Log.v("数据", hex);
		if (buffer!=null && faultCounts>0) {
			handleFaults(buffer, faultCounts);
			
			ret=true;
		} else {
			ret=false;
		}
		return ret;
	}
	
	
	/***
	 * 处理故障数据
	 * @param datas
	 */
	private void handleFaults(byte[] datas, int faultCounts) throws Exception{
		// Records are 16 bytes starting at offset 9, so record i spans bytes 9+16i to 24+16i; ten
		// records need a reply of at least 169 bytes, otherwise the copy throws and
		// handleReadFaults reports ERROR.
		int start=9, unitSize=16;
		for (int i=0;i<faultCounts;i++) {
			byte[] unitData = new byte[4*10];
			for (int j=0;j<unitSize;j++) {
				unitData[j]=datas[start+ j];
			}
			int year, month, day, hour, min, sec, faultCode;
			// Each field is a byte pair combined by AppUtil.doubleByteToInt; bytes 0 and 1 of a
			// record are not read.
			year=AppUtil.doubleByteToInt(unitData[2], unitData[3]);
			month=AppUtil.doubleByteToInt(unitData[4], unitData[5]);
			day=AppUtil.doubleByteToInt(unitData[6], unitData[7]);
			hour=AppUtil.doubleByteToInt(unitData[8], unitData[9]);
			min=AppUtil.doubleByteToInt(unitData[10], unitData[11]);
			sec=AppUtil.doubleByteToInt(unitData[12], unitData[13]);
			faultCode=AppUtil.doubleByteToInt(unitData[14], unitData[15]);
			Log.v("6666666", faultCode+"..."+unitData[14]+"..."+unitData[15]);
			start+=unitSize;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Log.v("111111", month+","+day+","+faultCode);
			// A record with a zero month, day or code is skipped, so fewer items than faultCounts
			// can result.
			if (month!=0 && day!=0 && faultCode!=0) {
				

				// Month and day are unpadded, while hour, minute and second get a leading zero
				// below 10: hour 8, minute 5, second 30 give "08:05:30" after the two spaces.
				map.put(ITEM_FAULT_TIME,
						year+"-"+month+"-"+day+"  "
								+(hour<10?"0"+hour:hour)+":"+(min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec)
						);
				map.put(ITEM_FAULT_CODE,
						getResourceStringByVar(AppConstant.FAULT_STRING_PREFIX
								+ faultCode));
				Log.v("123123",faultCounts+"MM"+faultCode); 
				tempItems.add(map);
				
			}
			
			
		}
		
	}
	
	@Override
	public void onRefresh() {
		// The 2 s delay runs on the UI thread, where readFaultFlag is checked and cleared; the
		// read itself runs on a new thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.err.println("请求下拉");
				if(readFaultFlag){
					System.err.println("开始下拉");
					readFaultFlag = false; // before the thread starts, so a second pull finds it set
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								readFaultFlag = false;//防止多次下拉造成重复添加数据
								handleReadFaults();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}).start();
					
				} 
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Bubble sort, newest first: each pass swaps neighbours when the later one has the newer time,
	 * moving the oldest remaining record to the end. If any time fails to parse, the list is
	 * restored from the copy in its read order. The parameter hides the field of the same name,
	 * and the caller passes that field.
	 */
	private void orderByTimeFaults(ArrayList<HashMap<String, Object>> tempItems){
		ArrayList<HashMap<String, Object>> tempItemsBak=new ArrayList<HashMap<String, Object>>();
		tempItemsBak.addAll(tempItems);
		
		try {
			for (int i=0;i<tempItems.size()-1;i++) {
				for (int j=1; j<tempItems.size()-i;j++) {
					HashMap<String, Object> map=null;
					long times1 = dateFormat.parse(tempItems.get(j).get(ITEM_FAULT_TIME).toString()).getTime();
					long times2 = dateFormat.parse(tempItems.get(j-1).get(ITEM_FAULT_TIME).toString()).getTime();
					if (times1 > times2) {
						map=tempItems.get(j-1);
						tempItems.set(j-1, tempItems.get(j));
						tempItems.set(j, map);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tempItems.clear();
			tempItems.addAll(tempItemsBak);
		}
		
		
	}
	
	/**
	 * Results sent by handleReadFaults; the timeout uses the separate value 10.
	 */
	static class HandleMsg {
		static int ERROR=-1,SUCCESS=1, NO_FAULTS=0;
	}
	
	/**
	 * Ends both pull indicators and stamps the header with the current time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(dateFormat.format(new Date()));
	}
	
	/**
	 * Scheduled once from onCreate and runs on the Timer thread, so it reports back only through
	 * mHandler.
	 */
	private class TimeoutTask extends TimerTask
    {
        @Override
        public void run()
        {
	            
                   // loadingShown is cleared when the handler dismisses the dialog, so a read that
                   // finishes before 15 s produces no timeout message.
                   if(loadingShown)
                   		{
                       loadingShown=false;
                       Message msg1 = new Message();
                       msg1.what = 10;
                       mHandler.sendMessage(msg1);
                   		}
        }
    }
}
