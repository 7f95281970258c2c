/*
 * Runs the main status screen: it shows live power, energy and fault state, and a day power curve
 * for one device. Every value comes from the shared object BankApp.bgserver. In local mode (nMode
 * 1) a GetWifiData thread polls the device over the LAN. In cloud mode (nMode 2) GetBankData
 * fetches once and then hands off to GetBankDataTiming, while ChartRefreshTask redraws the curve
 * on a Timer. Worker threads never touch views: they fill bgserver or dayChart and post integer
 * codes to myHandler, which refreshes views on the UI thread. The loops keep running while the
 * static AppConstant flags stay true; clearing REQUEST_FLAG (on quit or serial change) ends them.
 */
package com.torverel.installer.activity.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torverel.installer.Bgservice.Bgservice;
import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.activity.ScanConfigAC;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.chat.Chart;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.bankhttp.model.StringUtils;
import com.torverel.installer.util.ToastUtil;
import com.torverel.installer.util.charts.ChartsUtil;
import com.torverel.installer.util.charts.HistoryDateSimpleChartUtils;
import com.torverel.installer.wifiudp.WifiUdp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Shares device state with the rest of the app through BankApp.bgserver and the static AppConstant
 * flags, so other screens and these threads see each other's writes.
 */
public class HomeActivity extends BaseActivity {
	private static String LOG_TAG = "HomeActivity";
	/**
	 * Static, so it outlives any one instance; onCreate replaces it and onDestroy cancels it.
	 */
	public static Timer timer;
	// ========控件声明==========================
	private TextView tvActualPowerValue, tvHomePageDeviceType, tvETodayValue, tvETotalValue, tvCO2Value, tvSN;
	private ImageButton ibEtoday, ibEtotal, ibCO2;
	private LinearLayout llChartContainer;

	private ImageView ivActualPowerCircleBg;
	private RelativeLayout rlActualPower;
	private Animation linearAniCircle;
	private LinearInterpolator liCircle;
	/**
	 * One UDP helper shared by all instances; GetWifiData creates its socket on each pass before
	 * asking for the router status.
	 */
	public static WifiUdp udpwifi = new WifiUdp();
	// =================================
	private WifiManager mWifi;
	private WifiInfo wifiInfo;
	private Handler myHandler = null;
	/**
	 * Set to true once a serial change has been handled, so checkSnChange acts on it only once;
	 * onCreate resets it.
	 */
	public static boolean changeFlag = false;
	// 类级别的变量，在onCreate的时候更新值
	private Context context;
	/**
	 * Set in initView and sent as the Authorization header of the net_status request in
	 * GetWifiData.
	 */
	private String authHeader;

	/**
	 * Any message handled by myHandler dismisses and clears this dialog if one is set.
	 */
	ProgressDialog MYpd = null;

	private String[] strName = { "", "", "", "" };
	private ImageView ivRouterStatus;
	// 图表工具类
	private HistoryDateSimpleChartUtils chartUtil = new HistoryDateSimpleChartUtils();

	/**
	 * Read from bgserver once, when the activity object is constructed.
	 */
	int pid = BankApp.bgserver.PlantID;

	/**
	 * True while the fault look is shown; initRdbDate uses it to restore the normal look only
	 * once, when the fault clears.
	 */
	Boolean ifFault = false;
	Boolean ifAnim = false;

	/** 5分钟取一次 */
	private static final int UPDATE_INTERVAL_TIME = 300000;

	/** 错误弹窗提示 */
	private boolean errorTip = true;

	/** 图表进度条 */
	private ProgressBar progressBar;

	/**
	 * Written by ChartRefreshTask and GetBankData on worker threads and read by
	 * generateRemoteChart; null means the fetch or parse failed.
	 */
	private Chart dayChart = null;
	/**
	 * Set inside Runnables posted with runOnUiThread, then read by the caller to decide whether to
	 * show the chart.
	 */
	View _lineChart;
	private String showTime = "";
	/**
	 * Twelve bytes filled by updateInfoTime and read by its sync thread through
	 * bgserver.updateTime.
	 */
	private byte[] timeBytes;

	/**
	 * Order matters: flags first, then views, then the handler, and the data threads last, because
	 * the threads write to the views through the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// 访问服务器的超时处理解决的标志
		AppConstant.REQUEST_FLAG = true;
		// These three flags are the loop conditions of GetWifiData and GetBankDataTiming; they
		// must be true before those threads start.
		AppConstant.WifStop = true;
		AppConstant.PAUSE_FLAG = true;

		context = this;

		// 动画需注意
		linearAniCircle = AnimationUtils.loadAnimation(this, R.anim.actual_power_loading);
		liCircle = new LinearInterpolator();
		linearAniCircle.setInterpolator(liCircle);

		// Clearing the serial number here means checkSnChange compares only a value read after
		// this screen opened.
		BankApp.bgserver.Serialnumber = "";
		changeFlag = false;

		// initView must run first, because initAction and initData use the views it looks up.
		initView();
		initAction();
		initData();

		// A fresh Timer is created on each onCreate, so the static field always refers to this
		// instance's timer.
		timer = new Timer();

		// Codes: 888 shows the serial-change toast; 555 and 666 set the router icon to xx or yy;
		// 1, 3 and 21 refresh the home values; 2 and 4 draw the local curve; 22 builds the cloud
		// curve off the UI thread. Other codes, such as 999 and 87, only reach the dialog
		// dismissal at the end.
		myHandler = new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 888)
					Toast.makeText(HomeActivity.this, R.string.Change, Toast.LENGTH_LONG).show();

				if (msg.what == 555)
					ivRouterStatus.setImageResource(R.drawable.xx);

				if (msg.what == 666)
					ivRouterStatus.setImageResource(R.drawable.yy);

				// 本地家庭页面数据
				if (msg.what == 1) {
					// A non-null obj carries the first read-failure text built in GetWifiData;
					// later passes send null, and only the values refresh.
					if (msg.obj != null) {
						Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					// 初始化家庭组件数据
					initRdbDate();
				}
				// 本地功率曲线
				if (msg.what == 2) {
					// The progress bar is shown here; generateLocalChart hides it again whether or
					// not the chart builds.
					progressBar.setVisibility(View.VISIBLE);
					generateLocalChart();
				}
				// 云端家庭页面数据
				if (msg.what == 3) {
					initRdbDate();
				}
				// 云端功率曲线数据
				if (msg.what == 4) {
					progressBar.setVisibility(View.VISIBLE);
					generateLocalChart();
				}
				// 云端家庭页面数据
				if (msg.what == 21) {
					if (msg.obj != null) {
						Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					// 初始化家庭组件数据
					initRdbDate();
				}
				// 云端功率曲线数据
				if (msg.what == 22) {
					if (msg.obj != null) {
						Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					progressBar.setVisibility(View.VISIBLE);
					// generateRemoteChart parses strings and builds series, so it runs on a worker
					// thread and posts its view changes back with runOnUiThread.
					new Thread() {
						@Override
						public void run() {
							try {
								generateRemoteChart();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				// Runs after every code, so any message dismisses a pending dialog.
				if (MYpd != null) {
					MYpd.dismiss();
					MYpd = null;
				}
			}

		};

		// started once myHandler exists: their first reply is posted to it
		if (BankApp.bgserver.nMode == 1) {
			// 开启读取数据线程
			new GetWifiData().start();
		}

		if (BankApp.bgserver.nMode == 2) {
			// The first redraw comes 90 s after start and then every 90 s; GetBankData draws the
			// first chart itself.
			timer.scheduleAtFixedRate(new ChartRefreshTask(this), 90000, 90000);

			// 开启读取云端网络数据线程
			new GetBankData().start();
		}
	}

	/**
	 * 初始化所有数据
	 */
	private void initData() {
		initRdbDate();
	}

	// 刷新页面的Task
	private class ChartRefreshTask extends TimerTask {
		private Activity context;

		ChartRefreshTask(Activity context) {
			this.context = context;
		}

		/**
		 * Runs on the Timer thread. It fetches today's curve between the configured start and end
		 * hours and rebuilds the chart.
		 */
		@Override
		public void run() {
			// Both bounds are today's date with only the hour replaced. If the start hour is 6 and
			// the end hour is 20, the bounds differ only in their last two digits, 06 and 20.
			Date date = new Date();
			DateFormat format = new SimpleDateFormat("yyyyMMddHH");
			date.setHours(AppConstant.DAY_CHART_START_TIME);
			String strtimeb = format.format(date);
			date.setHours(AppConstant.DAY_CHART_END_TIME);
			String strtimee = format.format(date);

			// Blocking network call, allowed here because TimerTask.run is off the UI thread.
			String json = BankApp.bgserver.GetDevCurveDay(strtimeb, strtimee);
			try {
				// A parse failure leaves dayChart null, which generateRemoteChart turns into the
				// no-data toast.
				dayChart = BankApp.dataServices._readCommonChatData(json);
			} catch (Exception e) {
				e.printStackTrace();
				dayChart = null;
			}
			// Called directly on the Timer thread; it posts its view updates with runOnUiThread.
			generateRemoteChart();

			Log.v("bbbb", "刷新+");

			// Code 999 has no branch of its own in myHandler, so it only dismisses MYpd if one is
			// showing.
			Message msg = new Message();
			msg.what = 999;
			myHandler.sendMessage(msg);

		}
	}

	// 刷新页面的Task
	private class SnCheckTask extends TimerTask {
		private Activity context;

		SnCheckTask(Activity context) {
			this.context = context;
		}

		/**
		 * Runs the serial number check on the Timer thread.
		 */
		@Override
		public void run() {
			checkSnChange();
		}
	}

	/** 判断SN是否改变 */
	private void checkSnChange() {
		// Once a change has been handled, the flag stays true and later calls do nothing.
		if (changeFlag == false) {
			// The device read uses the same arguments as the serial read in GetWifiData; a null
			// result leaves the serial number as it was.
			byte[] rbuf = Bgservice.readdata(4, 4989, 10);
			if (rbuf != null) {
				BankApp.bgserver.setLocalSNData(rbuf);
			}
			// An empty serial number, as after onCreate clears it, skips the comparison, so only a
			// serial actually read can trigger a restart.
			if (!StringUtils.isNullOrEmpty(BankApp.bgserver.Serialnumber)) {
				mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifiInfo = mWifi.getConnectionInfo();
				String wifiName = StringUtils.removeAnyTypeStr(wifiInfo.getSSID());
				System.err.println("设备：" + BankApp.bgserver.Serialnumber + ",," + BankApp.bgserver.firstLoginSN + ",," + changeFlag);
				// A serial that differs from the one seen at login means another device now
				// answers. The app warns with 888, opens login and restarts.
				if (!BankApp.bgserver.Serialnumber.equals(BankApp.bgserver.firstLoginSN) && changeFlag == false) {
					changeFlag = true;
					Message msg = new Message();
					msg.what = 888;
					myHandler.sendMessage(msg);
					startActivity(new Intent(HomeActivity.this, LoginActivity.class));
					// Clearing REQUEST_FLAG ends the polling loops in GetWifiData and
					// GetBankDataTiming after their current pass.
					AppConstant.REQUEST_FLAG = false;
					restartApplication();
				} else {
					changeFlag = false;
				}
			}
		}
	}

	/**
	 * 创建本地功率曲线
	 * @param ys 功率数据
	 * @param xs 时间
	 */
	@SuppressLint("NewApi")
	private View bulidCustomLineChart(double[] ys, String[] xs) {
		// The maximum comes from a sorted copy taken before the trailing zeros are replaced, so
		// Double.MAX_VALUE never becomes the axis maximum.
		double[] ysSort = Arrays.copyOf(ys, ys.length);
		// 升序
		Arrays.sort(ysSort);

		// The axis top is max + max/4 + 10; for a peak of 400 W that is 400 + 100 + 10 = 510.
		double maxValuse = ysSort[ysSort.length - 1];
		// Walks back from the end and replaces trailing values of zero or less with
		// Double.MAX_VALUE, stopping at the first positive value. For example, [0, 5, 3, 0, 0]
		// becomes [0, 5, 3, MAX, MAX]; the leading 0 stays. The caller's array is changed in
		// place.
		boolean inTrailingZeros = true;
		for (int i = ys.length - 1; i >= 0 && inTrailingZeros; i--) {
			if (ys[i] <= 0)
				ys[i] = Double.MAX_VALUE;
			else
				inTrailingZeros = false;
		}

		// When called from myHandler this is already the UI thread, and runOnUiThread then runs
		// the Runnable at once, so _lineChart is set before the return below.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context context = getApplicationContext();
				XYMultipleSeriesDataset dataset = chartUtil.buildBarDataset_new(
						getString(R.string.power_string) + "[W]", ys);
				XYMultipleSeriesRenderer renderer = chartUtil
						.a_getDayDateRenderer_new_local(
								xs,
								maxValuse + maxValuse / 4 + 10,
								0,
								getResources().getColor(
										R.color.torverel_orange),
								getResources().getColor(
										R.color.description_txt_color),
								getResources().getColor(
										R.color.description_txt_color));
				// Passing 0 turns off automatic x labels, so the axis shows only the labels the
				// renderer was built from xs.
				renderer.setXLabels(0);
				_lineChart = ChartFactory.getCubeLineChartView(
						context, dataset, renderer, 0.5f);
			}
		});
		// The chart built inside the Runnable is read here as well as stored in the field.
		return _lineChart;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Every id must exist in activity_home, or the later setText and listener calls fail with
		// a null view.
		tvActualPowerValue = (TextView) findViewById(R.id.tvActualPowerValue);
		tvHomePageDeviceType = (TextView) findViewById(R.id.tvHomePageDeviceType);
		tvETodayValue = (TextView) findViewById(R.id.tvETodayValue);
		tvETotalValue = (TextView) findViewById(R.id.tvETotalValue);
		tvCO2Value = (TextView) findViewById(R.id.tvCO2Value);
		ibEtoday = (ImageButton) findViewById(R.id.ibEtoday);
		ibEtotal = (ImageButton) findViewById(R.id.ibEtotal);
		ibCO2 = (ImageButton) findViewById(R.id.ibCO2);
		llChartContainer = (LinearLayout) findViewById(R.id.llHomeChartContainer);
		ivActualPowerCircleBg = (ImageView) findViewById(R.id.ivActualPowerCircleBg);
		tvSN = (TextView) findViewById(R.id.tvSN);
		rlActualPower = (RelativeLayout) findViewById(R.id.rlActualPower);

		progressBar = (ProgressBar) findViewById(R.id.pbHomeChartProgress);

		ivRouterStatus = (ImageView) findViewById(R.id.jjj);

		// 编码前的串（用户名:密码）
		String str = "USERNAME:PASSWORD";
		// 通过使用 NO_WRAP flag 处理各平台的差异
		byte[] bytes = str.getBytes();
		// HTTP Basic credentials: the user:password bytes are Base64-encoded with NO_WRAP, so no
		// line break ends up inside the header value.
		authHeader = " Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP);

	}

	/**
	 * 初始化Rdb家庭页面数据
	 */
	private void initRdbDate() {
		// Reads the cached bgserver values filled by the reading threads and writes them to the
		// views; it must run on the UI thread.
		int nPower = BankApp.bgserver.nPower;
		tvActualPowerValue.setText(String.valueOf(nPower));
		tvETodayValue.setText(String.valueOf(String.format("%.1f", (BankApp.bgserver.fDayEn))));
		tvETotalValue.setText(String.valueOf(BankApp.bgserver.nTotalEn));
		// CO2 is total energy times 0.7, rounded to a whole number; a total of 1234 shows as 864
		// (863.8 rounded).
		tvCO2Value.setText(String.valueOf(String.format("%.0f", (BankApp.bgserver.nTotalEn * 0.7D))));
		tvHomePageDeviceType.setText(BankApp.bgserver.sDevType);
		tvSN.setText(getString(R.string.sn_title) + ":" + BankApp.bgserver.UnitName);

		// The ring spins only while power is above zero; ifAnim keeps the animation from
		// restarting on each refresh.
		if (nPower > 0) {
			if (!ifAnim) {
				ivActualPowerCircleBg.startAnimation(linearAniCircle);
				ifAnim = true;
			}
		} else {
			if (ifAnim) {
				ivActualPowerCircleBg.clearAnimation();
				ifAnim = false;
			}
		}

		// Any nonzero WorkSt switches to the fault look and stops the ring; the click action
		// depends on the mode.
		if (BankApp.bgserver.WorkSt != 0) { // 故障
			rlActualPower.setBackgroundResource(R.drawable.fault_bg);
			ivActualPowerCircleBg.setImageResource(R.drawable.fault_flag);
			ivActualPowerCircleBg.clearAnimation();
			tvActualPowerValue.setVisibility(View.INVISIBLE);
			ifAnim = false;
			ifFault = true;

			// Local mode: a tap shows the fault code and the string resource found by prefix plus
			// code.
			if (BankApp.bgserver.nMode == 1) { // 内网
				ivActualPowerCircleBg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showFaultAlert(getResourceString(R.string.fault_code), String.valueOf(BankApp.bgserver.WorkSt),
								getResourceString(R.string.fault_descrip), getResourceStringByVar(
										AppConstant.FAULT_STRING_PREFIX + BankApp.bgserver.WorkSt));

					}
				});
			} else if (BankApp.bgserver.nMode == 2) { // 外网
				// Cloud mode, device online: the tap shows the same code dialog as local mode.
				if (BankApp.bgserver.bDevoff == false) { // 即没掉线
					ivActualPowerCircleBg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showFaultAlert(getResourceString(R.string.fault_code), String.valueOf(BankApp.bgserver.WorkSt),
									getResourceString(R.string.fault_descrip),
									getResourceStringByVar(AppConstant.FAULT_STRING_PREFIX + BankApp.bgserver.WorkSt));
						}
					});
				} else {
					// Cloud mode, device offline: the tap shows the offline status and the last
					// update time instead of a fault code.
					ivActualPowerCircleBg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showFaultAlert(getResourceString(R.string.fault_device_statu),
									getResourceString(R.string.fault_device_offline),
									getResourceString(R.string.fault_lastupdate_time), BankApp.bgserver.lastupdatetime);
						}
					});
				}
			}

		} else { // 正常

			// The normal look is restored once, after a fault was shown; the ring turns only with
			// power, as above.
			if (ifFault) {
				ifFault = false;
				ivActualPowerCircleBg.setImageResource(R.drawable.actual_power_circle_bg);
				ivActualPowerCircleBg.startAnimation(linearAniCircle);
				tvActualPowerValue.setVisibility(View.VISIBLE);
				rlActualPower.setBackgroundResource(R.drawable.actual_power_bg);
				ivActualPowerCircleBg.setOnClickListener(null);
				tvActualPowerValue.setText(String.valueOf(nPower));
				ivActualPowerCircleBg.startAnimation(linearAniCircle);
				if (!ifAnim) {
					ivActualPowerCircleBg.clearAnimation();
				}
			}

		}

	}

	/**
	 * 设备故障弹窗提示
	 * @param field1 故障代码
	 * @param field1Value 故障代码的值
	 * @param field2 故障描述
	 * @param field2Value 故障描述的值
	 */
	private void showFaultAlert(String field1, String field1Value, String field2, String field2Value) {
		// Inflates fault_view and fills its two label/value rows from the arguments. The body text
		// comes from an HTML string and scrolls inside the dialog.
		TableLayout tlFaultView = (TableLayout) this.getLayoutInflater().inflate(R.layout.fault_view, null);
		TextView tvFaultContent = (TextView) tlFaultView.findViewById(R.id.tvFaultContent);
		TextView tvFaultField1 = (TextView) tlFaultView.findViewById(R.id.tvFaultField1);
		TextView tvFaultField1Value = (TextView) tlFaultView.findViewById(R.id.tvFaultField1Value);
		TextView tvFaultField2 = (TextView) tlFaultView.findViewById(R.id.tvFaultField2);
		TextView tvFaultField2Value = (TextView) tlFaultView.findViewById(R.id.tvFaultField2Value);
		tvFaultField1.setText(field1);
		tvFaultField2.setText(field2);
		tvFaultField1Value.setText(field1Value);
		tvFaultField2Value.setText(field2Value);
		tvFaultContent.setText(Html.fromHtml(getResourceString(R.string.fault_handle_method)));
		tvFaultContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		// The single button has an empty listener; pressing it just closes the dialog.
		new AlertDialog.Builder(HomeActivity.this).setTitle("").setView(tlFaultView)
				.setNegativeButton(getResourceString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).create().show();
	}

	/**
	 * 动作监听处理
	 */
	private void initAction() {
		AnimationUtils.loadAnimation(this, R.anim.actual_power_loading);
		// One decelerating animation is shared by all three buttons; each tap replays it on the
		// button that was tapped.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.home_round_loading);
		DecelerateInterpolator di = new DecelerateInterpolator();
		anim.setInterpolator(di);
		// 今日发电量
		ibEtoday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ibEtoday.startAnimation(anim);
			}
		});
		// 总发电量
		ibEtotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ibEtotal.startAnimation(anim);
			}
		});
		// 减排二氧化碳
		ibCO2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ibCO2.startAnimation(anim);
			}
		});
	}

	/**
	 * 生成本地功率曲线
	 */
	private void generateLocalChart() {
		// Copies the 96 points of today's local curve; only row 1 (power) is passed on, and the
		// axis labels come from ChartsUtil.
		double[] xvalues = new double[96];
		double[] yvalues = new double[96];
		for (int i = 0; i < 96; i++) {
			xvalues[i] = BankApp.bgserver.nTodayPowerChart[0][i];
			yvalues[i] = BankApp.bgserver.nTodayPowerChart[1][i];
		}

		// Called on the UI thread, so _lineChart is already set when the check below runs.
		bulidCustomLineChart(yvalues, ChartsUtil.getLocalTimeOfDay());
		// The progress bar is hidden on both paths; only a built chart replaces the container's
		// contents.
		if (_lineChart != null) {
			progressBar.setVisibility(View.INVISIBLE);
			llChartContainer.removeAllViews();
			llChartContainer.addView(_lineChart);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			ToastUtil.TextToast(this, getString(R.string.chart_error), 1000);
		}
	}

	/**
	 * 生成云端功率曲线
	 */
	private void generateRemoteChart() {
		// Runs on a worker thread. Every view change goes through runOnUiThread, and the three
		// outcomes are: server error, chart data, or no data.
		ArrayList<double[]> yvalues = new ArrayList<double[]>();
		if (dayChart != null) {
			String errorDesc = dayChart.errorDesc;
			// The parser can return the literal text "null" as errorDesc; both that and a real
			// null count as no error.
			if (errorDesc != null && !errorDesc.equals("null")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						ToastUtil.TextToast(HomeActivity.this, getString(R.string.no_data), 1000);
					}
				});
			} else {
				// Holds the y values as strings, aligned with the x categories.
				String[] temp = dayChart.series.data;
				String[] xvalue = dayChart.categories;
				String[] name = new String[] { dayChart.name };
				String[] titles = new String[] { dayChart.series.name };
				double yMax = dayChart.series.max;
				double yMin = dayChart.series.min;
				String[] unit = dayChart.units;

				if (temp != null && temp.length > 0) {
					double[] yValue = new double[temp.length];
					// A null or empty entry becomes Double.MAX_VALUE, the same marker
					// bulidCustomLineChart uses for trailing zeros.
					for (int i = 0; i < temp.length; i++) {
						if (temp[i] == null || temp[i].equals("")) {
							yValue[i] = Double.MAX_VALUE;
						} else {
							// Small nonzero values are raised to 1.5% of the series bound so they
							// stay visible. With yMax 1000, a value of 10 (ratio 0.01) is drawn as
							// 15; with yMin -1000, a value of -5 is drawn as -15.
							if (Double.parseDouble(temp[i]) > 0 && Double.parseDouble(temp[i]) / yMax < 0.015)
								yValue[i] = 0.015 * yMax;
							else if (Double.parseDouble(temp[i]) < 0 && Double.parseDouble(temp[i]) / yMin < 0.015)
								yValue[i] = 0.015 * yMin;
							else
								yValue[i] = Double.parseDouble(temp[i]);
						}
					}
					yvalues.add(yValue);
				}
				// units must have at least one element, otherwise this throws on a worker thread.
				String sUnit = String.valueOf(unit[0]);
				String s1 = " " + name[0];

				final String[] _titles = titles;
				final ArrayList<double[]> _yvalues = yvalues;
				final String[] _xValue = xvalue;
				final double _yMax = yMax;
				final double _yMin = yMin;
				// The local copies carry the built data into the Runnable. The chart is shown only
				// if the factory returns a view.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_lineChart = ChartFactory.getLineChartView(getApplicationContext(),
								chartUtil.buildBarDataset(_titles, _yvalues),
								chartUtil.getDayDateRenderer(_xValue, _yMax, _yMin,
										getResources().getColor(R.color.torverel_orange),
										getResources().getColor(R.color.black)));
						if (_lineChart != null) {
							progressBar.setVisibility(View.INVISIBLE);
							llChartContainer.removeAllViews();
							llChartContainer.addView(_lineChart);
						}
					}
				});

			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					ToastUtil.TextToast(HomeActivity.this, getString(R.string.no_data), 1000);
				}
			});
		}
	}

	/**
	 * Packs the current local time into timeBytes and pushes it to the device on a background
	 * thread.
	 */
	@SuppressWarnings("deprecation")
	private void updateInfoTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence +1.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Seconds come from a Time set to the zone GMT+8, while the other fields come from the
		// default-zone Calendar.
		Time time = new Time("GMT+8");
		time.setToNow();
		int sec = time.second;

		// The year is split into two big-endian bytes: high byte year/256 and low byte year%256,
		// so 1000 becomes 3 and 232. Each other field takes two bytes, a zero high byte followed
		// by the value.
		timeBytes = new byte[12];
		timeBytes[0] = (byte) (year / 256);
		timeBytes[1] = (byte) (year % 256);
		timeBytes[2] = 0;
		timeBytes[3] = (byte) month;
		timeBytes[4] = 0;
		timeBytes[5] = (byte) day;
		timeBytes[6] = 0;
		timeBytes[7] = (byte) hour;
		timeBytes[8] = 0;
		timeBytes[9] = (byte) minute;
		timeBytes[10] = 0;
		timeBytes[11] = (byte) sec;

		showTime = year + "-" + month + "-" + day + "-" + hour + "-" + minute + "-" + sec;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message updateTimeMsg = new Message();
				updateTimeMsg.what = 87;
				try {
					int synTimeResult = 0;
					int synCount = 0;
					// Up to 30 tries, 1.5 s apart (about 45 s at most); the loop stops at the
					// first result above zero.
					while (synTimeResult <= 0 && synCount < 30) {
						Thread.sleep(1500);
						synTimeResult = BankApp.bgserver.updateTime(timeBytes);
						synCount += 1;
					}
					// The success text is set whenever the loop ends without an exception; the
					// failure text is used only when an exception is thrown.
					updateTimeMsg.obj = getResourceString(R.string.syn_device_time_success);
				} catch (Exception e) {
					e.printStackTrace();
					updateTimeMsg.obj = getResourceString(R.string.syn_device_time_fail);
				}
				myHandler.sendMessage(updateTimeMsg);
			}
		}).start();

	}

	/**
	 * A non-cancelable confirm dialog; only the two buttons close it.
	 */
	private void quitDialog() {
		new AlertDialog.Builder(HomeActivity.this).setIcon(null).setCancelable(false)
				.setMessage(getString(R.string.alert_quit_confirm) + " " + getString(R.string.app_name) + "?")
				.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing REQUEST_FLAG before leaving ends the polling loops, so they
						// don't keep writing to a finished screen.
						AppConstant.REQUEST_FLAG = false;
						startActivity(new Intent(HomeActivity.this, LoginActivity.class));
						finish();
					}
				}).setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Back never finishes the screen directly; it always goes through the quit dialog.
	 */
	@Override
	public void onBackPressed() {
		quitDialog();
	}

	/**
	 * Finds this app's process by package name and reports true only when its importance is
	 * IMPORTANCE_BACKGROUND; if the process isn't listed, the result is false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The threads stop through the AppConstant flags, not here.
	 */
	@Override
	protected void onDestroy() {
		// Ends the chart refresh timer with the activity that started it.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Sets the three loop flags to true again on each resume; this does not start a reading
	 * thread, which only onCreate does.
	 */
	@Override
	public void onResume() {
		AppConstant.REQUEST_FLAG = true;
		AppConstant.WifStop = true;
		AppConstant.PAUSE_FLAG = true;
		super.onResume();
	}

	/**
	 * 局域网数据获取
	 */
	public class GetWifiData extends Thread {

		/**
		 * Each pass checks the router status, reads the serial number and the home data, and posts
		 * code 1. Every 12th pass it also reads the day curve and the monthly, yearly and
		 * five-year energy totals. It then sleeps 5 s.
		 */
		@Override
		public void run() {
			// 从11开始，首次循环即读取图表
			int passesSinceChart = 11;
			// The loop ends once REQUEST_FLAG or WifStop becomes false, checked at the top of each
			// pass.
			Log.v("AppConstant.WifStop", AppConstant.WifStop + "");
			while (AppConstant.REQUEST_FLAG && AppConstant.WifStop) {

				// While PAUSE_FLAG is false, a pass reads nothing and posts nothing.
				if (AppConstant.PAUSE_FLAG) {
					// udp
					Log.v("发了", "发了");

					// wifiS selects how the router status is checked: 1 uses UDP, 2 uses an HTTP
					// status page. Either way the result is posted as code 555 or 666.
					if (Bgservice.wifiS == 1) {

						// Port 8089 is fixed; the socket is created again on every pass.
						udpwifi.createudp(Bgservice.wifiHOST, 8089);

						if (udpwifi.readSTATUS()) {
							Message message = new Message();
							message.what = 555;
							Log.v("44444老wifi", "555");
							myHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 666;
							Log.v("44444老wifi", "666");
							myHandler.sendMessage(message);
						}
					} else if (Bgservice.wifiS == 2) {
						// The status page is requested with the Basic header built in initView.
						String netStatus = ScanConfigAC.GetPost("http://" + Bgservice.wifiHOST + "/net_status.cgi", "", authHeader, "GET");
						Log.v("新wifi", netStatus.toString());
						// Code 555 is sent only when the page reports net_status=1 and does not
						// contain one fixed address; any other reply, including that address,
						// gives 666.
						if (netStatus.contains("net_status=1")) {
							if (!netStatus.contains("192.168.78.2")) {
								Message message = new Message();
								message.what = 555;
								myHandler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = 666;
								myHandler.sendMessage(message);
							}
						} else {
							Message message = new Message();
							message.what = 666;
							myHandler.sendMessage(message);
						}
					}

					// These flags record which reads returned data, to build the failure text and
					// decide whether a chart message carries an error.
					boolean snFlag = false, localDataFlag = false, chartFlag = false;

					/** 获取设备SN */
					byte[] rbuf = Bgservice.readdata(4, 4989, 10);
					// A null buffer means the read failed; the cached value in bgserver is then
					// left unchanged.
					if (rbuf != null) {
						snFlag = true;
						BankApp.bgserver.setLocalSNData(rbuf);
					}

					/** 获取设备其他信息 */
					rbuf = Bgservice.readdata(4, 4999, 115);
					if (rbuf != null) {
						localDataFlag = true;
						BankApp.bgserver.setLocalHomeData(rbuf);
					}

					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj = null;
					// errorTip allows the failure text only once per activity: the first failed
					// pass names the failed parts, for example "SN read failed", and later passes
					// send null.
					if (!snFlag || !localDataFlag) {
						if (errorTip == true) {
							msg1.obj = "";
							if (!snFlag) {
								msg1.obj += getResourceString(R.string.sn_title) + " ";
							}
							if (!localDataFlag) {
								msg1.obj += getResourceString(R.string.device_title) + " ";
							}
							msg1.obj += getResourceString(R.string.read_failed);
							errorTip = false;
						}
					}
					// Code 1 is always sent, so the home values refresh even after a failed read.
					myHandler.sendMessage(msg1);

					// 每12次循环读取一次图表
					passesSinceChart++;
					// The counter starts at 11, so the first pass reaches 12 and reads the chart
					// at once. After that it resets to 0, so the chart is read on every 12th pass,
					// about once a minute with the 5 s sleep.
					if (passesSinceChart == 12) {
						// Reads 96 values, matching the 96 points generateLocalChart takes from
						// nTodayPowerChart.
						rbuf = Bgservice.readdata(4, 6099, 96);
						if (rbuf != null) {
							BankApp.bgserver.setLocalPowerChartDate(rbuf);
							chartFlag = true;
						}
						Message msg2 = new Message();
						msg2.what = 2;
						msg2.obj = null;
						if (!chartFlag)
							msg2.obj = getResourceString(R.string.chart_title) + " " + getResourceString(R.string.read_failed);
						myHandler.sendMessage(msg2);

						/** 获取本月 */
						rbuf = Bgservice.readdata(4, 6195, 31);
						// Each energy table is stored only when its read succeeds; a failure is
						// not reported.
						if (rbuf != null)
							BankApp.bgserver.setLocalEn31(rbuf);
						/** 获取近12个月 */
						rbuf = Bgservice.readdata(4, 6226, 12);
						if (rbuf != null)
							BankApp.bgserver.setLocalEn12(rbuf);
						/** 获取近5年 */
						rbuf = Bgservice.readdata(4, 6238, 5);
						if (rbuf != null)
							BankApp.bgserver.setLocalEn5(rbuf);
						// Reset only after all four chart-related reads, so the next chart read
						// comes 12 passes later.
						passesSinceChart = 0;
					}

					/** 睡眠5秒 */
					try {
						// Sleeps on every pass, even after failed reads. An interrupt only ends
						// the sleep early; the loop keeps running.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * 外网数据获取
	 */
	public class GetBankData extends Thread {

		/**
		 * Runs once in cloud mode. It fetches live data (code 21) and then today's curve (code
		 * 22), and hands off to GetBankDataTiming.
		 */
		@Override
		public void run() {
			/** 获取云端设备实时数据 */

			BankApp.bgserver.GetDevDate();

			// Code 21 refreshes the home values from the live data just fetched.
			Message msg21 = new Message();
			msg21.what = 21;
			msg21.obj = null;
			myHandler.sendMessage(msg21);

			/** 获取云端设备日功率曲线信息 */
			Date date = new Date();
			// Same hour-bounded day range as ChartRefreshTask, built from today's date.
			DateFormat format = new SimpleDateFormat("yyyyMMddHH");
			date.setHours(AppConstant.DAY_CHART_START_TIME);
			String strtimeb = format.format(date);
			date.setHours(AppConstant.DAY_CHART_END_TIME);
			String strtimee = format.format(date);
			// A failed parse leaves dayChart null; code 22 then leads to the no-data toast.
			String json = BankApp.bgserver.GetDevCurveDay(strtimeb, strtimee);
			try {
				dayChart = BankApp.dataServices._readCommonChatData(json);
			} catch (Exception e) {
				e.printStackTrace();
				dayChart = null;
			}
			// Sent after dayChart is set, so the handler's chart thread reads the new value.
			Message msg22 = new Message();
			msg22.what = 22;
			msg22.obj = null;
			myHandler.sendMessage(msg22);

			// After the one-time fetch, live data is refreshed every UPDATE_INTERVAL_TIME. The
			// chart is refreshed by ChartRefreshTask.
			new GetBankDataTiming().start();
		}
	}

	/**
	 * 外网数据定时获取
	 */

	public class GetBankDataTiming extends Thread {

		/**
		 * Sleeps 5 minutes before each fetch, so the first repeat comes 5 minutes after
		 * GetBankData's own fetch.
		 */
		@Override
		public void run() {

			// The flag is checked only after a fetch, so clearing it can still allow one more
			// fetch that is already sleeping.
			while (AppConstant.REQUEST_FLAG) {
				/** 睡眠5分钟 */
				try {
					Thread.sleep(UPDATE_INTERVAL_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				/** 获取云端设备实时数据 */
				BankApp.bgserver.GetDevDate();
				// The same code 21 as the first fetch, so the home values redraw through
				// initRdbDate.
				Message msg21 = new Message();
				msg21.what = 21;
				msg21.obj = null;
				myHandler.sendMessage(msg21);
			}

		}
	}
}
