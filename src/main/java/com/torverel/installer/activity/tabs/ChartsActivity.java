/*
 * Shows a device's power and energy history as achartengine charts under four tabs (day, month,
 * year, total), plus a live power indicator, all fed from BankApp.bgserver. In nMode 1 each tab
 * draws straight from arrays held by bgserver. In nMode 2 a worker thread fetches JSON through the
 * GetDevCurve methods, and a bulid or build method parses it and posts the finished view into
 * vfCharts on the UI thread; flings step currentCalendar by a day, month or year, and forward
 * steps are held at finalCalendar. Refresh loops run while AppConstant.REQUEST_FLAG is set and
 * send handler messages that update the indicator and, in nMode 1, redraw the day chart.
 */
package com.torverel.installer.activity.tabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torverel.installer.R;
import com.torverel.installer.activity.BaseActivity;
import com.torverel.installer.activity.LoginActivity;
import com.torverel.installer.bankhttp.BankApp;
import android.util.Log;
import com.torverel.installer.bankhttp.model.URLString;
import com.torverel.installer.bankhttp.model.chat.Chart;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.listener.SimpleOnGestureListener;
import com.torverel.installer.util.DateTimeUtil;
import com.torverel.installer.util.DialogUtil;
import com.torverel.installer.util.ToastUtil;
import com.torverel.installer.util.charts.ChartsUtil;
import com.torverel.installer.util.charts.HistoryDateSimpleChartUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Handles clicks for the four tab buttons and the date picker button through onClick, which
 * dispatches on the view id.
 */
public class ChartsActivity extends BaseActivity implements View.OnClickListener {

	private static String LOG_TAG = "ChartsActivity";

	private Button btnDay, btnMonth, btnYear, btnTotal;

	private ViewFlipper vfCharts;

	private ProgressBar pbChartProgress;

	private RelativeLayout chartsContainer;

	private TextView tvDay, tvMonth, tvYear, tvTotal;

	private ImageButton ibPickDate;

	private TextView tvTitleDay, tvTitleMonth, tvTitleYear, tvTitleTotal;

	private ImageView ivSplitDay, ivSplitMonth, ivSplitYear, ivSplitTotal;

	/**
	 * Pause in milliseconds that every fling thread sleeps before it clears the flipper again and
	 * starts loading; the progress bar is visible during it.
	 */
	protected static final int SLEEP_TIME = 400;

	private TextView tvChartsPageDeviceType, tvChartsActualPowerValue, tvChartsSN;

	private ImageView ivChartsActualPowerCircleBg;

	private RelativeLayout rlChartsActualPower;

	private Animation linearAniCircle;

	private LinearInterpolator liCircle;

	/**
	 * Date being viewed. Flings and the date picker move it, and the show methods change it on
	 * worker threads while runnables on the UI thread read it to fill the date labels.
	 */
	private Calendar currentCalendar = Calendar.getInstance();

	/**
	 * Selects which gesture detector onTouchEvent feeds. Each btn*Effect leaves one flag true, and
	 * clickBtnTotalRemote clears all three; the initial all-true state lasts only until initData
	 * calls clickBtnDayRemote.
	 */
	private Boolean isDayGlide = true;
	private Boolean isMonthGlide = true;
	private Boolean isYearGlide = true;

	/**
	 * Bound to the main looper, because the field is initialised while the activity is constructed
	 * on the main thread. Worker threads post view changes through it into the same queue that
	 * runOnUiThread uses, so the posts keep their order.
	 */
	protected final Handler uiHandler = new Handler();

	// chart
	private HistoryDateSimpleChartUtils chartUtil = new HistoryDateSimpleChartUtils();
	/**
	 * Last view returned by a show method; in the earlier-year flow its null test decides whether
	 * the step back is kept.
	 */
	View currentView = null;

	/**
	 * Moment the activity instance was created; forward day, month and year steps are held at or
	 * before it. It is initialised after currentCalendar, so at the start currentCalendar is not
	 * later than it.
	 */
	final Calendar finalCalendar = Calendar.getInstance();

	/**
	 * Plant id read once when the activity is constructed, so later changes to bgserver.PlantID
	 * are not seen here. It goes into the url and file-name strings built before each fetch.
	 */
	int pid = BankApp.bgserver.PlantID;
	/**
	 * Created on the UI thread in initAction; it must exist before initData starts the refresh
	 * loops that send to it.
	 */
	private Handler myHandler = null;
	/**
	 * True while initRdbDate shows the fault look, so the normal look is put back only once after
	 * WorkSt returns to zero.
	 */
	Boolean ifFault = false;
	/**
	 * Whether the ring animation is running, so each refresh starts or stops it only on a change
	 * instead of restarting it every time.
	 */
	Boolean ifAnim = false;

	/**
	 * Last chart view built for each tab. Each is assigned on the UI thread inside a posted
	 * runnable and returned by its build method.
	 */
	View totalChart = null;
	View lineChart = null;
	View barChart = null;
	View barCustomChart = null;

	/**
	 * A fling must move more than 150 px horizontally and be faster than 80 px/s along x to change
	 * the date.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 80;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charts);

		// 圆圈动画
		linearAniCircle = AnimationUtils.loadAnimation(this, R.anim.actual_power_loading);
		// A linear interpolator runs the loaded ring animation at a constant speed, without easing
		// in or out.
		liCircle = new LinearInterpolator();
		linearAniCircle.setInterpolator(liCircle);

		// The order matters. initView must fill the view fields first, and initAction creates
		// myHandler. Only then does initData start the loops that send to myHandler and call
		// initRdbDate, which starts the animation loaded above.
		this.initView();
		this.initAction();
		this.initData();

	}

	private void initView() {
		btnDay = (Button) findViewById(R.id.btnDay);
		btnMonth = (Button) findViewById(R.id.btnMonth);
		btnYear = (Button) findViewById(R.id.btnYear);
		btnTotal = (Button) findViewById(R.id.btnTotal);

		vfCharts = (ViewFlipper) findViewById(R.id.vfCharts);
		pbChartProgress = (ProgressBar) findViewById(R.id.pbChartProgress);

		chartsContainer = (RelativeLayout) findViewById(R.id.llChartsContainer);

		tvDay = (TextView) findViewById(R.id.tvDay);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvTotal = (TextView) findViewById(R.id.tvTotal);

		ibPickDate = (ImageButton) findViewById(R.id.ibPickDate);

		tvTitleDay = (TextView) findViewById(R.id.tvTitleDay);
		tvTitleMonth = (TextView) findViewById(R.id.tvTitleMonth);
		tvTitleYear = (TextView) findViewById(R.id.tvTitleYear);
		tvTitleTotal = (TextView) findViewById(R.id.tvTitleTotal);

		ivSplitDay = (ImageView) findViewById(R.id.ivSplitDay);
		ivSplitMonth = (ImageView) findViewById(R.id.ivSplitMonth);
		ivSplitYear = (ImageView) findViewById(R.id.ivSplitYear);
		ivSplitTotal = (ImageView) findViewById(R.id.ivSplitTotal);

		tvChartsPageDeviceType = (TextView) findViewById(R.id.tvChartsPageDeviceType);
		tvChartsActualPowerValue = (TextView) findViewById(R.id.tvChartsActualPowerValue);

		ivChartsActualPowerCircleBg = (ImageView) findViewById(R.id.ivChartsActualPowerCircleBg);

		rlChartsActualPower = (RelativeLayout) findViewById(R.id.rlChartsActualPower);

		tvChartsSN = (TextView) findViewById(R.id.tvChartsSN);

		// In nMode 1 the tab charts come from arrays held by bgserver rather than from
		// currentCalendar, and the picker button is hidden.
		if (BankApp.bgserver.nMode == 1) {
			ibPickDate.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the day tab, labels today's date and fills the power indicator once. It then starts
	 * the refresh loop for the current mode: every 5 s in nMode 1 and every 60 s in nMode 2. Any
	 * other mode gets no loop.
	 */
	private void initData() {
		// 第一次显示走day
		this.clickBtnDayRemote();

		// setShowDate splits this string on '-' and fills the year, month and day labels in that
		// order, so the format has to give dash-separated parts in that order.
		this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));

		initRdbDate();

		// 周期性进入获取实时值
		if (BankApp.bgserver.nMode == 1) {
			new CycleChartsthread().start();
		}

		if (BankApp.bgserver.nMode == 2) {
			// 每隔一分钟刷新页面数据
			new BankDataTimingShow().start();
		}

	}

	/**
	 * Refreshes the live power indicator from bgserver on the UI thread. It is called once from
	 * initData and then for every message 3 from the refresh loops. There are three looks: a
	 * running ring when power is positive, a still ring when power is zero or less, and a fault
	 * look when WorkSt is non-zero, which overrides the other two.
	 */
	private void initRdbDate() {
		int nPower = BankApp.bgserver.nPower;

		tvChartsActualPowerValue.setText(String.valueOf(nPower));

		tvChartsPageDeviceType.setText(BankApp.bgserver.sDevType);

		// The label is the sn_title string, a colon and then UnitName.
		tvChartsSN.setText(new StringBuilder(getString(R.string.sn_title)).append(":").append(BankApp.bgserver.UnitName).toString());

		// ifAnim keeps each refresh from restarting the ring. The ring is started only when power
		// turns positive and cleared only when power falls to zero or below. Example: power
		// readings of 0, 120 and 150 start it once, on the second call, and a later 0 stops it.
		if (nPower > 0) {
			if (!ifAnim) {
				ivChartsActualPowerCircleBg.startAnimation(linearAniCircle);
				ifAnim = true;
			}
		} else {
			if (ifAnim) {
				ivChartsActualPowerCircleBg.clearAnimation();
				ifAnim = false;
			}
		}
		// Any non-zero WorkSt switches to the fault look and stops the ring, even while power is
		// above zero. The listeners read WorkSt when tapped, so the dialog shows the value current
		// at that moment.
		if (BankApp.bgserver.WorkSt != 0) {
			rlChartsActualPower.setBackgroundResource(R.drawable.fault_bg);
			ivChartsActualPowerCircleBg.setImageResource(R.drawable.fault_flag);
			ivChartsActualPowerCircleBg.clearAnimation();
			tvChartsActualPowerValue.setVisibility(View.INVISIBLE);
			ifAnim = false;
			ifFault = true;

			// In nMode 1 the dialog shows the code, with a description fetched through
			// getResourceStringByVar using FAULT_STRING_PREFIX followed by the code.
			if (BankApp.bgserver.nMode == 1) {
				ivChartsActualPowerCircleBg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						showFaultAlert(getResourceString(R.string.fault_code), String.valueOf(BankApp.bgserver.WorkSt),
								getResourceString(R.string.fault_descrip), getResourceStringByVar(AppConstant.FAULT_STRING_PREFIX
										+ BankApp.bgserver.WorkSt));
					}
				});
			} else if (BankApp.bgserver.nMode == 2) {
				// In nMode 2 a device flagged bDevoff gets a dialog with its offline status and
				// last update time instead of a fault code. Other modes leave any earlier listener
				// in place.
				if (!BankApp.bgserver.bDevoff) {
					ivChartsActualPowerCircleBg.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							showFaultAlert(getResourceString(R.string.fault_code), String.valueOf(BankApp.bgserver.WorkSt),
									getResourceString(R.string.fault_descrip), getResourceStringByVar(AppConstant.FAULT_STRING_PREFIX
											+ BankApp.bgserver.WorkSt));
						}
					});
				} else {
					ivChartsActualPowerCircleBg.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							showFaultAlert(getResourceString(R.string.fault_device_statu), getResourceString(R.string.fault_device_offline),
									getResourceString(R.string.fault_lastupdate_time), BankApp.bgserver.lastupdatetime);
						}
					});
				}
			}
		} else {
			// The normal look is restored once, after a fault was shown; the ring turns only with
			// power, as above. Otherwise the views already hold it.
			if (ifFault) {
				ifFault = false;
				ivChartsActualPowerCircleBg.setImageResource(R.drawable.actual_power_circle_bg);
				ivChartsActualPowerCircleBg.startAnimation(linearAniCircle);
				tvChartsActualPowerValue.setVisibility(View.VISIBLE);
				rlChartsActualPower.setBackgroundResource(R.drawable.actual_power_bg);
				// Removing the listener stops taps from opening a fault dialog once WorkSt is back
				// to zero.
				ivChartsActualPowerCircleBg.setOnClickListener(null);
				tvChartsActualPowerValue.setText(String.valueOf(nPower));

				ivChartsActualPowerCircleBg.startAnimation(linearAniCircle);
				if (!ifAnim) {
					ivChartsActualPowerCircleBg.clearAnimation();
				}
			}

		}
	}

	// 报警
	private void showFaultAlert(String field1, String field1Value, String field2, String field2Value) {

		// Builds the dialog body from fault_view. It has two label and value rows taken from the
		// arguments, and a body parsed as HTML from fault_handle_method. The body scrolls inside
		// its own TextView through the movement method set below. It is only opened from the
		// indicator's click listeners, on the UI thread.
		TableLayout tlFaultView = (TableLayout) getLayoutInflater().inflate(R.layout.fault_view, null);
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

		// The button's listener is empty; the dialog still closes because AlertDialog dismisses
		// itself on any button press.
		AlertDialog.Builder faultDialog = new AlertDialog.Builder(this).setTitle("").setView(tlFaultView)
				.setNegativeButton(getResourceString(R.string.alert_yes_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		faultDialog.create().show();
	}

	/**
	 * Routes the four tabs and the picker to onClick, then creates myHandler. Its no-argument
	 * constructor binds it to the calling thread's looper, which is the UI thread here.
	 * handleMessage therefore already runs on the UI thread, and the runOnUiThread around
	 * initRdbDate runs its action at once.
	 */
	private void initAction() {
		btnDay.setOnClickListener(this);
		btnMonth.setOnClickListener(this);
		btnYear.setOnClickListener(this);
		btnTotal.setOnClickListener(this);
		ibPickDate.setOnClickListener(this);

		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Message 3 comes from both refresh loops and only updates the indicator.
				if (msg.what == 3) {
					runOnUiThread(new Runnable() {
						public void run() {
							initRdbDate();
						}
					});
				}
				// Message 4 comes only from CycleChartsthread. It redraws the day chart and
				// switches to the day tab, whichever tab is showing.
				if (msg.what == 4) {
					clickBtnDayRemote();
				}
			}
		};

	}

	/**
	 * Back asks for confirmation instead of finishing the activity directly.
	 */
	public void onBackPressed() {

		quitDialog();
	}

	private void quitDialog() {
		// The dialog cannot be cancelled, so only its two buttons close it. Yes clears
		// REQUEST_FLAG, which ends both refresh loops at their next check, then opens
		// LoginActivity and finishes this activity. No only dismisses the dialog.
		new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
				.setMessage(getString(R.string.alert_quit_confirm) + " " + getString(R.string.app_name) + "?")
				.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppConstant.REQUEST_FLAG = false;
						startActivity(new Intent(ChartsActivity.this, LoginActivity.class));
						ChartsActivity.this.finish();

					}

				}).setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Parses the total chart JSON with _readCommonChatData and, when it succeeds, posts a stacked
	 * bar chart into vfCharts. A null chart, or one whose errorDesc is set, gives only a no-data
	 * toast. It is called from a worker thread, so every view change goes through runOnUiThread.
	 */
	private View buildTotalChart(String totalJson) throws Exception {
		ArrayList<double[]> yvalues = new ArrayList<double[]>();

		com.torverel.installer.bankhttp.model.chat.Chart chat = BankApp.dataServices
				._readCommonChatData(totalJson);
		if (chat != null) {
			// errorDesc may arrive as the literal text "null"; only other non-null text counts as
			// an error.
			if (chat.errorDesc != null && !chat.errorDesc.equals("null")) {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);

					}
				});
			} else {
				String[] temp = chat.series.data;
				String xvalue[] = chat.categories;

				String name[] = new String[1];
				name[0] = chat.name;

				String titles[] = new String[1];
				titles[0] = chat.series.name;

				double yMax = chat.series.max;
				double yMin = chat.series.min;
				String unit[] = chat.units;

				// Values are mapped so tiny bars stay visible. A positive value under 1.5% of yMax
				// is raised to 1.5% of yMax, and a negative value whose ratio to yMin is under
				// 0.015 becomes 1.5% of yMin. Example: yMax 200 and value 2 give 2/200 = 0.01, so
				// the bar is drawn at 3, while 50 is kept. With yMax 0 the ratio is infinite and
				// the value is kept. A non-numeric entry makes parseDouble throw, which ends the
				// method.
				if (temp != null && temp.length > 0) {
					double yValue[] = new double[temp.length];

					for (int i = 0; i < temp.length; i++) {
						if (temp[i] != null && !temp[i].equals("")) {
							if ((Double.parseDouble(temp[i]) > 0) && (Double.parseDouble(temp[i]) / yMax < 0.015)) {
								yValue[i] = (yMax * 0.015);
							} else if ((Double.parseDouble(temp[i]) < 0) && (Double.parseDouble(temp[i]) / yMin < 0.015)) {
								yValue[i] = (yMin * 0.015);
							} else {
								yValue[i] = Double.parseDouble(temp[i]);
							}
						} else {
							// Null or empty entries become Double.MAX_VALUE, the same marker the
							// nMode 1 day chart writes into trailing empty slots.
							yValue[i] = Double.MAX_VALUE;
						}

					}
					// With no data points yvalues stays empty, and the dataset is built from an
					// empty list.
					yvalues.add(yValue);
				}
				String unit_string = String.valueOf(unit[0]);

				name[0] = " " + name[0];

				// Final copies let the anonymous runnable capture these locals.
				final String[] chartTitles = titles;
				final ArrayList<double[]> chartYvalues = yvalues;
				final String[] chartXValues = xvalue;
				final double chartYMax = yMax;
				final double chartYMin = yMin;

				// The view is built and added on the UI thread. The caller posted its
				// flipper-clearing runnable before calling here, and both go through the main
				// queue in order, so the clear runs before this add.
				runOnUiThread(new Runnable() {
					public void run() {
						totalChart = ChartFactory.getBarChartView(getApplicationContext(),
								chartUtil.buildBarDataset(chartTitles, chartYvalues),
								chartUtil.getTotalBarRenderer(chartXValues, chartYMax, chartYMin, getResources().getColor(R.color.black),
										getResources().getColor(R.color.torverel_orange)), BarChart.Type.STACKED);
						vfCharts.addView(totalChart);

					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);

				}
			});
		}

		// totalChart is assigned inside the posted runnable. When this runs on a worker
		// thread, the value returned is whatever the field held before the post, which may be the
		// previous chart or null.
		return totalChart;
	}

	/**
	 * Uses the same parsing and value mapping as buildTotalChart, but draws a line chart with
	 * getDayDateRenderer and hides pbChartProgress on every path, including errors. It is reached
	 * from the nMode 2 day tab, from day flings through getNewView and from the date picker.
	 */
	private View bulidDayChart(String json) throws Exception {
		ArrayList<double[]> yvalues = new ArrayList<double[]>();

		com.torverel.installer.bankhttp.model.chat.Chart chart = BankApp.dataServices
				._readCommonChatData(json);
		if (chart != null) {
			if (chart.errorDesc != null && !chart.errorDesc.equals("null")) {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);
						pbChartProgress.setVisibility(View.GONE);
					}
				});
			} else {
				String[] temp = chart.series.data;
				String xvalue[] = chart.categories;

				String name[] = new String[1];
				name[0] = chart.name;

				String titles[] = new String[1];
				titles[0] = chart.series.name;

				double yMax = chart.series.max;
				double yMin = chart.series.min;
				String unit[] = chart.units;

				if (temp != null && temp.length > 0) {
					double yValue[] = new double[temp.length];

					for (int i = 0; i < temp.length; i++) {
						if (temp[i] != null && !temp[i].equals("")) {
							// The same 1.5% floor applies. Example: yMax 4000 and value 40 give
							// 0.01, so the point is drawn at 60.
							if ((Double.parseDouble(temp[i]) > 0) && (Double.parseDouble(temp[i]) / yMax < 0.015)) {
								yValue[i] = (yMax * 0.015);
							} else if ((Double.parseDouble(temp[i]) < 0) && (Double.parseDouble(temp[i]) / yMin < 0.015)) {
								yValue[i] = (yMin * 0.015);
							} else {
								yValue[i] = Double.parseDouble(temp[i]);
							}
						} else {
							yValue[i] = Double.MAX_VALUE;
						}

					}
					yvalues.add(yValue);
				}
				String unit_string = String.valueOf(unit[0]);
				name[0] = " " + name[0];

				final String[] chartTitles = titles;
				final ArrayList<double[]> chartYvalues = yvalues;
				final String[] chartXValues = xvalue;
				final double chartYMax = yMax;
				final double chartYMin = yMin;

				// The spinner is hidden in the same runnable that adds the chart. For the date
				// picker, which shows pbChartProgress and never hides it, this is the only place
				// it goes away.
				runOnUiThread(new Runnable() {
					public void run() {

						lineChart = ChartFactory.getLineChartView(getApplicationContext(),
								chartUtil.buildBarDataset(chartTitles, chartYvalues),
								chartUtil.getDayDateRenderer(chartXValues, chartYMax, chartYMin,
										getResources().getColor(R.color.torverel_orange),
										getResources().getColor(R.color.black)));
						pbChartProgress.setVisibility(View.GONE);
						vfCharts.addView(lineChart);

					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);
					pbChartProgress.setVisibility(View.GONE);
				}
			});
		}

		// The fling path stores this value in currentView. It is the field as it stood before the
		// posted assignment runs.
		return lineChart;
	}

	/**
	 * Month variant: the same parsing and value mapping, drawn as a stacked bar chart with
	 * getMonthBarRenderer. Hiding the progress bar is left to the caller.
	 */
	private View bulidMonthChart(String json) throws Exception {
		ArrayList<double[]> yvalues = new ArrayList<double[]>();

		com.torverel.installer.bankhttp.model.chat.Chart chat = BankApp.dataServices
				._readCommonChatData(json);
		if (chat != null) {
			if (chat.errorDesc != null && !chat.errorDesc.equals("null")) {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);
					}
				});
			} else {
				String[] temp = chat.series.data;

				String name[] = new String[1];
				name[0] = chat.name;

				String titles[] = new String[1];
				titles[0] = chat.series.name;

				double yMax = chat.series.max;
				double yMin = chat.series.min;
				String xvalue[] = chat.categories;
				String unit[] = chat.units;

				if (temp != null && temp.length > 0) {
					double yValue[] = new double[temp.length];
					for (int i = 0; i < temp.length; i++) {
						if (temp[i] != null && !temp[i].equals("")) {

							if ((Double.parseDouble(temp[i]) > 0) && (Double.parseDouble(temp[i]) / yMax < 0.015)) {
								yValue[i] = (yMax * 0.015);
							} else if ((Double.parseDouble(temp[i]) < 0) && (Double.parseDouble(temp[i]) / yMin < 0.015)) {
								yValue[i] = (yMin * 0.015);
							} else {
								yValue[i] = Double.parseDouble(temp[i]);
							}
						} else {
							yValue[i] = Double.MAX_VALUE;
						}
					}
					yvalues.add(yValue);
				}
				String unit_string = String.valueOf(unit[0]);
				name[0] = " " + name[0];

				final String[] chartTitles = titles;
				final ArrayList<double[]> chartYvalues = yvalues;
				final String[] chartXValues = xvalue;
				final double chartYMax = yMax;
				final double chartYMin = yMin;

				runOnUiThread(new Runnable() {
					public void run() {
						barChart = ChartFactory.getBarChartView(getApplicationContext(),
								chartUtil.buildBarDataset(chartTitles, chartYvalues),
								chartUtil.getMonthBarRenderer(chartXValues, chartYMax, chartYMin, getResources().getColor(R.color.black),
										getResources().getColor(R.color.torverel_orange)), BarChart.Type.STACKED);
						vfCharts.addView(barChart);
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);
				}
			});
		}
		return barChart;
	}

	/**
	 * Year variant using getYearBarRenderer. It clears barCustomChart on both error paths before
	 * returning, so showEarlierYearChart gets null for a year whose reply is an error or a null
	 * chart.
	 */
	private View bulidYearChart(String json) throws Exception {
		ArrayList<double[]> yvalues = new ArrayList<double[]>();

		com.torverel.installer.bankhttp.model.chat.Chart chat = BankApp.dataServices
				._readCommonChatData(json);
		if (chat != null) {
			if (chat.errorDesc != null && !chat.errorDesc.equals("null")) {
				// No chart for this year: null, not the previous year's chart, is returned.
				barCustomChart = null;
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);

					}
				});
			} else {
				String[] temp = chat.series.data;
				String xvalue[] = chat.categories;

				String name[] = new String[1];
				name[0] = chat.name;

				String titles[] = new String[1];
				titles[0] = chat.series.name;

				double yMax = chat.series.max;
				double yMin = chat.series.min;
				String unit[] = chat.units;

				if (temp != null && temp.length > 0) {
					double yValue[] = new double[temp.length];

					for (int i = 0; i < temp.length; i++) {
						if (temp[i] != null && !temp[i].equals("")) {
							if ((Double.parseDouble(temp[i]) > 0) && (Double.parseDouble(temp[i]) / yMax < 0.015)) {
								yValue[i] = (yMax * 0.015);
							} else if ((Double.parseDouble(temp[i]) < 0) && (Double.parseDouble(temp[i]) / yMin < 0.015)) {
								yValue[i] = (yMin * 0.015);
							} else {
								yValue[i] = Double.parseDouble(temp[i]);
							}
						} else {
							yValue[i] = Double.MAX_VALUE;
						}

					}
					yvalues.add(yValue);
				}
				String unit_string = String.valueOf(unit[0]);
				name[0] = " " + name[0];

				final String[] chartTitles = titles;
				final ArrayList<double[]> chartYvalues = yvalues;
				final String[] chartXValues = xvalue;
				final double chartYMax = yMax;
				final double chartYMin = yMin;

				runOnUiThread(new Runnable() {
					public void run() {
						barCustomChart = ChartFactory.getBarChartView(getApplicationContext(),
								chartUtil.buildBarDataset(chartTitles, chartYvalues),
								chartUtil.getYearBarRenderer(chartXValues, chartYMax, chartYMin, getResources().getColor(R.color.black),
										getResources().getColor(R.color.torverel_orange)), BarChart.Type.STACKED);
						vfCharts.addView(barCustomChart);
					}
				});
			}
		} else {
			barCustomChart = null;
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.TextToast(ChartsActivity.this, getResourceString(R.string.no_data), 1000);

				}
			});
		}

		return barCustomChart;
	}

	/**
	 * Handles flings on the day tab. A leftward swipe, with start x minus end x above 150 px and
	 * speed above 80 px/s, loads the next day, and a rightward one loads the previous day.
	 * Example: moving from x 600 to x 400 at -900 px/s gives 200 > 150 and 900 > 80, so
	 * laterDayDate runs. Every fling is reported as handled.
	 */
	private GestureDetector dayGestureDetector = new GestureDetector(new SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
			// Logs both x positions and the x velocity under the tag "bbb".
			Log.d("bbb", ">>>>>>>" + e1.getX() + ">>>>" + e2.getX() + ">>>" + velocityX);
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				laterDayDate();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				earlierDayDate();
			}
			return true;
		}
	});

	/**
	 * Same thresholds and directions as the day detector, stepping by month.
	 */
	private GestureDetector monthGestureDetector = new GestureDetector(new SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				laterMonthDate();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				earlierMonthDate();
			}
			return true;
		}

	});
	/**
	 * Same thresholds and directions again, stepping by year.
	 */
	private GestureDetector yearGestureDetector = new GestureDetector(new SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				laterYearDate();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				earlierYearDate();
			}
			return true;
		}

	});

	/**
	 * In nMode 1 touches are left unhandled, so the activity does not swipe there. Otherwise the
	 * active tab's detector gets the event. On the total tab all three flags are false, so the
	 * event is consumed with no change. Only touches that no child view handled reach this method.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (BankApp.bgserver.nMode == 1)
			return false;
		else {
			if (isDayGlide)
				dayGestureDetector.onTouchEvent(event);
			else if (isMonthGlide)
				monthGestureDetector.onTouchEvent(event);
			else if (isYearGlide) {
				yearGestureDetector.onTouchEvent(event);
			}

		}

		return true;
	}

	/**
	 * Starts a move to the next day. It sets the left-push animations, clears the flipper and
	 * shows the spinner on the UI thread. A worker thread then waits SLEEP_TIME, posts a second
	 * clear with the spinner hidden, and fetches and builds the chart itself.
	 */
	private void laterDayDate() {
		vfCharts.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
		vfCharts.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The second clear is posted before the fetch, so it runs before the new chart is
				// added. The spinner is hidden here, after the pause, and bulidDayChart hides it
				// again when the chart arrives.
				runOnUiThread(new Runnable() {
					public void run() {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
					}
				});
				try {
					// The network fetch happens here, off the UI thread; any exception is only
					// printed.
					showLaterDayChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Mirror of laterDayDate, using the right-push animations and calling showEarlierDayChart.
	 */
	private void earlierDayDate() {
		vfCharts.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
		vfCharts.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
					}
				});
				try {
					showEarlierDayChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Month version of laterDayDate, calling showLaterMonthChart. No spinner is shown while the
	 * fetch runs, because bulidMonthChart does not touch it.
	 */
	private void laterMonthDate() {
		vfCharts.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
		vfCharts.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
					}
				});
				try {
					showLaterMonthChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Month version of earlierDayDate, calling showEarlierMonthChart.
	 */
	private void earlierMonthDate() {
		vfCharts.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
		vfCharts.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
					}
				});
				try {
					showEarlierMonthChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Year version of laterDayDate, calling showLaterYearChart.
	 */
	private void laterYearDate() {
		vfCharts.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
		vfCharts.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
					}
				});
				try {
					showLaterYearChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Year version of earlierDayDate, calling showEarlierYearChart.
	 */
	private void earlierYearDate() {
		vfCharts.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
		vfCharts.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
					}
				});
				try {
					showEarlierYearChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Moves one day forward unless that passes finalCalendar, in which case it steps back and
	 * reloads the same day. Example: on the day the activity opened, +1 day lands after
	 * finalCalendar, so the method returns to that day and fetches it again. The date labels are
	 * posted after the fetch.
	 */
	private View showLaterDayChart() throws Exception {
		currentCalendar.add(Calendar.DATE, +1);
		if (currentCalendar.getTimeInMillis() <= finalCalendar.getTimeInMillis()) {
			currentView = this.getNewView(AppConstant.DATEFORMAT.format(currentCalendar.getTime()));
		} else {
			currentCalendar.add(Calendar.DATE, -1);
			currentView = this.getNewView(AppConstant.DATEFORMAT.format(currentCalendar.getTime()));
		}
		runOnUiThread(new Runnable() {
			public void run() {
				ChartsActivity.this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));
			}
		});
		return currentView;
	}

	/**
	 * There is no lower bound, so each call moves back one day. The labels are posted before the
	 * fetch, unlike in showLaterDayChart.
	 */
	private View showEarlierDayChart() throws Exception {
		currentCalendar.add(Calendar.DATE, -1);
		runOnUiThread(new Runnable() {
			public void run() {
				ChartsActivity.this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));
			}
		});
		currentView = getNewView(AppConstant.DATEFORMAT.format(currentCalendar.getTime()));
		return currentView;
	}

	/**
	 * Moves to the same day of the next month and fetches that month keyed by its first day.
	 * Comparing the first day with finalCalendar keeps finalCalendar's own month reachable. The
	 * kept day is then cut to the month's length and, if still later, to finalCalendar's day.
	 * Example: from day 20 of the month before, with final on day 15, day 1 of final's month
	 * passes, day 20 is set and lies after final, so day 15 is used.
	 */
	private View showLaterMonthChart() throws Exception {

		int date = currentCalendar.get(Calendar.DAY_OF_MONTH);
		currentCalendar.add(Calendar.MONTH, +1);
		// Calendar.add already cuts day 31 down to the next month's last day; setting day 1
		// afterwards gives the key that the query needs.
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		if (finalCalendar.getTimeInMillis() >= currentCalendar.getTimeInMillis()) {
			int maxDays = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Example: moving from day 31 into a 30-day month, maxDays 30 replaces 31.
			if (maxDays < date) {
				date = maxDays;
			}
			currentView = getMonthView(AppConstant.DATEFORMAT.format(currentCalendar.getTime()));
		} else {
			currentCalendar.add(Calendar.MONTH, -1);
			currentView = getMonthView(AppConstant.DATEFORMAT.format(currentCalendar.getTime()));
		}
		currentCalendar.set(Calendar.DAY_OF_MONTH, date);
		// This is reachable only in finalCalendar's month, where the kept day can lie after
		// finalCalendar's day.
		if (finalCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
			date = finalCalendar.get(Calendar.DAY_OF_MONTH);
			currentCalendar.set(Calendar.DAY_OF_MONTH, date);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				ChartsActivity.this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));
			}
		});
		return currentView;
	}

	/**
	 * Moves to the previous month with no lower bound. It fetches the month by its first day and
	 * keeps the day of month, cut to that month's length. Example: from day 31 back into a 28-day
	 * month, maxDays is 28, so the labels show day 28.
	 */
	private View showEarlierMonthChart() throws Exception {
		int date = currentCalendar.get(Calendar.DAY_OF_MONTH);
		currentCalendar.add(Calendar.MONTH, -1);
		int maxDays = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (maxDays < date) {
			date = maxDays;
		}
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		currentView = getMonthView(AppConstant.DATEFORMAT.format(currentCalendar.getTime()));
		currentCalendar.set(Calendar.DAY_OF_MONTH, date);
		runOnUiThread(new Runnable() {
			public void run() {
				ChartsActivity.this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));
			}
		});
		return currentView;
	}

	/**
	 * Moves one year forward, comparing year numbers only, so finalCalendar's year is reachable
	 * even when the same day in it lies ahead. That case is then pulled back to finalCalendar's
	 * month and day. Example: from month 8 of the year before, with final in month 3, the step
	 * lands in month 8 of final's year, which is later, so month 3 and final's day are set.
	 */
	private View showLaterYearChart() throws Exception {
		currentCalendar.add(Calendar.YEAR, +1);
		if (currentCalendar.get(Calendar.YEAR) <= finalCalendar.get(Calendar.YEAR)) {
			currentView = this.getPlantYearChartView(AppConstant.YEAR_FORMAT.format(currentCalendar.getTime()));
		} else {
			currentCalendar.add(Calendar.YEAR, -1);
			currentView = this.getPlantYearChartView(AppConstant.YEAR_FORMAT.format(currentCalendar.getTime()));
		}
		if (finalCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
			int date = finalCalendar.get(Calendar.DAY_OF_MONTH);
			int month = finalCalendar.get(Calendar.MONTH);
			currentCalendar.set(Calendar.DAY_OF_MONTH, date);
			currentCalendar.set(Calendar.MONTH, month);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				ChartsActivity.this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));
			}
		});
		return currentView;
	}

	/**
	 * Moves one year back and keeps the move only if the fetch returns a non-null view. A null
	 * view or an exception moves forward again and reloads the later year. Labels change only when
	 * the move is kept, and they use MONTHFORMAT. setShowDate fills only as many labels as that
	 * string has dash-separated parts.
	 */
	private View showEarlierYearChart() throws Exception {
		currentCalendar.add(Calendar.YEAR, -1);
		try {
			currentView = this.getPlantYearChartView(AppConstant.YEAR_FORMAT.format(currentCalendar.getTime()));
			if (currentView != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						ChartsActivity.this.setShowDate(AppConstant.MONTHFORMAT.format(currentCalendar.getTime()));
					}
				});
			} else {
				currentCalendar.add(Calendar.YEAR, +1);
				currentView = this.getPlantYearChartView(AppConstant.YEAR_FORMAT.format(currentCalendar.getTime()));
			}
		} catch (Exception e) {
			currentCalendar.add(Calendar.YEAR, +1);
			currentView = this.getPlantYearChartView(AppConstant.YEAR_FORMAT.format(currentCalendar.getTime()));
		}
		return currentView;
	}

	/**
	 * currentMonth is the formatted first day of a month in every caller. DateTimeUtil supplies
	 * the formatted last day, and GetDevCurveMonth fetches that span on the calling worker thread.
	 */
	private View getMonthView(String currentMonth) throws Exception {
		String lastTime = DateTimeUtil.getLastDayOfMonth(currentMonth);

		String urlStr = URLString.PlantMonthDayChart(pid, currentMonth, lastTime, "column");
		String fileName = "PlantMonthDayChart" + pid + currentMonth + lastTime + BankApp.DATA_LAN;
		String json = BankApp.bgserver.GetDevCurveMonth(currentMonth, lastTime);

		return bulidMonthChart(json);
	}

	/**
	 * Queries the twelve months of queryYear by appending "01" and "12" to the YEAR_FORMAT string,
	 * then builds the year chart from the reply.
	 */
	public View getPlantYearChartView(String queryYear) throws Exception {

		String urlStr = URLString.PlantYearMMChart(pid, queryYear + "01", queryYear + "12", "column");

		String fileName = "PlantYearMMChart" + pid + queryYear + "01" + queryYear + "12" + BankApp.DATA_LAN;

		String json = BankApp.bgserver.GetDevCurveYear(queryYear + "01", queryYear + "12");
		return bulidYearChart(json);
	}

	/**
	 * Fetches one day's curve. The start is querydate, "0" and DAY_CHART_START_TIME joined
	 * together, and the end is querydate with DAY_CHART_END_TIME. Callers pass either DATEFORMAT
	 * output or, from the date picker, the year followed by a zero-padded month and day.
	 */
	private View getNewView(String querydate) throws Exception {

		String urlStr = URLString.plantDayChartURLStr(pid, querydate + "05", querydate + "21", "line");
		String fileName = "PlantDayChart" + pid + querydate + "05" + querydate + "21" + BankApp.DATA_LAN;

		String json = BankApp.bgserver.GetDevCurveDay(querydate + "0" + AppConstant.DAY_CHART_START_TIME,
				querydate + AppConstant.DAY_CHART_END_TIME);

		return bulidDayChart(json);
	}

	/**
	 * Splits on "-" and puts the first three parts into the year, month and day labels. Parts
	 * beyond three are ignored. With fewer parts the remaining labels keep their old text, and a
	 * string with no dash sets only the year.
	 */
	private void setShowDate(String date) {
		String[] dateSplit = date.split("-");
		for (int i = 0; i < dateSplit.length; i++) {
			if (i == 0) {
				tvYear.setText(dateSplit[0]);

			} else if (i == 1) {
				tvMonth.setText(dateSplit[1]);

			} else if (i == 2) {
				tvDay.setText(dateSplit[2]);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Any other id falls through without action.
		switch (v.getId()) {
		case R.id.btnDay:
			clickBtnDayRemote();
			break;
		case R.id.btnMonth:
			clickBtnMonthRemote();
			break;
		case R.id.btnYear:
			clickBtnYearRemote();
			break;
		case R.id.btnTotal:
			clickBtnTotalRemote();
			break;
		case R.id.ibPickDate:
			clickBtnDatePickerRemote();
			break;
		}
	}

	/**
	 * Makes day the swipe target and styles the day tab as selected, with every other tab styled
	 * as normal. The selected tab's split image is date_split_press and the others get
	 * iv_date_split_press. The month and year effects follow the same pattern.
	 */
	private void btnDayEffect() {
		isDayGlide = true;
		isMonthGlide = false;
		isYearGlide = false;
		btnMonth.setBackgroundResource(R.drawable.btn_date_selector);
		btnYear.setBackgroundResource(R.drawable.btn_date_selector);
		btnTotal.setBackgroundResource(R.drawable.btn_date_selector);
		btnDay.setBackgroundResource(R.drawable.btn_date_press);
		tvTitleDay.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		ivSplitDay.setImageResource(R.drawable.date_split_press);
		tvDay.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		tvTitleMonth.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitMonth.setImageResource(R.drawable.iv_date_split_press);
		tvMonth.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleYear.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitYear.setImageResource(R.drawable.iv_date_split_press);
		tvYear.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleTotal.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitTotal.setImageResource(R.drawable.iv_date_split_press);
		tvTotal.setTextColor(getResources().getColor(R.color.description_txt_color));
	}

	/**
	 * Shows the day chart for currentCalendar's date, always called on the UI thread: from a tab
	 * click, initData or message 4. nMode 1 draws the 96 slots of nTodayPowerChart at once. nMode
	 * 2 fetches on a worker thread and leaves the drawing to bulidDayChart.
	 */
	@SuppressLint("NewApi")
	private void clickBtnDayRemote() {
		btnDayEffect();
		// The date is captured now, on the UI thread, so the worker below queries the date that
		// was selected at click time.
		final String currentDate = AppConstant.DATEFORMAT.format(currentCalendar.getTime());
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);

		// 电站方式
		if (BankApp.bgserver.nMode == 1) {
			// Rows 0 and 1 of nTodayPowerChart are copied slot by slot. The chart is drawn from
			// yvalues, with x labels from getLocalTimeOfDay.
			double[] xvalues = new double[96];
			double[] yvalues = new double[96];
			for (int i = 0; i < yvalues.length; i++) {

				xvalues[i] = BankApp.bgserver.nTodayPowerChart[0][i];
				yvalues[i] = BankApp.bgserver.nTodayPowerChart[1][i];
			}
			final String[] xValues = ChartsUtil.getLocalTimeOfDay();

			// The maximum comes from a sorted copy, so yvalues keeps its time order for drawing.
			// It is read before the loop below replaces trailing values.
			double[] ysSort = Arrays.copyOf(yvalues, yvalues.length);
			Arrays.sort(ysSort);
			double maxValuse = ysSort[ysSort.length - 1];
			// Going backward from the last slot, values at or below zero become Double.MAX_VALUE
			// until the first positive one. The curve therefore ends at the last positive sample
			// instead of falling to zero, while zeros before that sample stay. Example: ..., 5, 0,
			// 0 becomes ..., 5, MAX, MAX. If no slot is positive, all 96 are replaced.
			boolean inTrailingZeros = true;
			for (int i = yvalues.length - 1; i >= 0 && inTrailingZeros; i--) {
				if (yvalues[i] <= 0)
					yvalues[i] = Double.MAX_VALUE;
				else
					inTrailingZeros = false;
			}

			runOnUiThread(new Runnable() {
				public void run() {
					Context context = getApplicationContext();
					XYMultipleSeriesDataset dataset = chartUtil.buildBarDataset_new(
							getString(R.string.power_string) + "[W]", yvalues);
					// The y axis runs from 0 to max + max/4 + 10. Example: a peak of 800 W gives a
					// top of 1010, and all-zero data still gives a range of 10.
					XYMultipleSeriesRenderer renderer = chartUtil.a_getDayDateRenderer_new_local(xValues, maxValuse
							+ (maxValuse / 4) + 10, 0, getResources().getColor(R.color.torverel_orange),
							getResources().getColor(R.color.description_txt_color), getResources().getColor(
									R.color.description_txt_color));
					// setXLabels(0) turns off achartengine's automatic numeric x labels.
					renderer.setXLabels(0);
					lineChart = ChartFactory.getCubeLineChartView(context, dataset, renderer, (float) 0.5);

					if (lineChart != null) {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
						vfCharts.addView(lineChart);

					} else {
						ToastUtil.TextToast(ChartsActivity.this, getString(R.string.chart_error), 1000);
					}
				}
			});
		}

		// 远程方式
		if (BankApp.bgserver.nMode == 2) {
			// A failed fetch is only printed and leaves json null, which is still passed to
			// bulidDayChart.
			new Thread() {
				public void run() {
					String urlStr = URLString.plantDayChartURLStr(pid, currentDate + "05", currentDate + "22", "line");
					String fileName = "PlantDayChart" + pid + currentDate + "05" + currentDate + "21" + BankApp.DATA_LAN;

					String json = null;
					try {
						json = BankApp.bgserver.GetDevCurveDay(currentDate + "0" + AppConstant.DAY_CHART_START_TIME,
								currentDate + AppConstant.DAY_CHART_END_TIME);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// Posted before bulidDayChart posts the chart, so the clear runs first in the
					// main queue.
					uiHandler.post(new Runnable() {
						public void run() {
							vfCharts.removeAllViews();
							pbChartProgress.setVisibility(View.GONE);
						}
					});
					try {
						bulidDayChart(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}

	private void btnMonthEffect() {
		isDayGlide = false;
		isMonthGlide = true;
		isYearGlide = false;
		btnDay.setBackgroundResource(R.drawable.btn_date_selector);
		btnYear.setBackgroundResource(R.drawable.btn_date_selector);
		btnTotal.setBackgroundResource(R.drawable.btn_date_selector);
		btnMonth.setBackgroundResource(R.drawable.btn_date_press);
		tvTitleDay.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitDay.setImageResource(R.drawable.iv_date_split_press);
		tvDay.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleMonth.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		ivSplitMonth.setImageResource(R.drawable.date_split_press);
		tvMonth.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		tvTitleYear.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitYear.setImageResource(R.drawable.iv_date_split_press);
		tvYear.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleTotal.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitTotal.setImageResource(R.drawable.iv_date_split_press);
		tvTotal.setTextColor(getResources().getColor(R.color.description_txt_color));

	}

	/**
	 * Shows the month that contains currentCalendar's date, with the same mode split as
	 * clickBtnDayRemote.
	 */
	private void clickBtnMonthRemote() {

		btnMonthEffect();
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		// The month key is the month's first day, and the day is restored at once so the labels
		// and later flings keep it. Example: on day 17 the key is formatted with day 1, then day
		// 17 is set back.
		int date = currentCalendar.get(Calendar.DAY_OF_MONTH);
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		final String currentMonth = AppConstant.DATEFORMAT.format(currentCalendar.getTime());
		currentCalendar.set(Calendar.DAY_OF_MONTH, date);
		pbChartProgress.setVisibility(View.VISIBLE);

		// 电站方式
		if (BankApp.bgserver.nMode == 1) {
			// getMonthChartDaysNum gives the slot count. Row 0 of nEn30 becomes whole-number x
			// labels and row 1 the energy values.
			String[] xValues = new String[ChartsUtil.getMonthChartDaysNum()];
			double[] yvalues = new double[ChartsUtil.getMonthChartDaysNum()];
			for (int i = 0; i < yvalues.length; i++) {

				xValues[i] = String.valueOf((int) BankApp.bgserver.nEn30[0][i]);
				yvalues[i] = BankApp.bgserver.nEn30[1][i];

			}
			runOnUiThread(new Runnable() {
				public void run() {
					Context context = getApplicationContext();
					XYMultipleSeriesDataset dataset = chartUtil.buildBarDataset_new(getString(R.string.energy_string)
							+ "[kWh]", yvalues);
					double[] ysSort = yvalues;
					Arrays.sort(ysSort);
					double maxValuse = ysSort[ysSort.length - 1];
					// The top of the y axis is max + max/4, without the +10 the other tabs add. A
					// peak of 40 kWh gives 50, and all-zero data gives a top of 0.
					XYMultipleSeriesRenderer renderer = chartUtil.a_getMonthBarRenderer(xValues, maxValuse
							+ (maxValuse / 4), 0, getResources().getColor(R.color.description_txt_color),
							getResources().getColor(R.color.torverel_orange), getResources().getColor(
									R.color.description_txt_color));
					renderer.setXLabels(0);

					barChart = ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.STACKED);

					if (barChart != null) {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
						vfCharts.addView(barChart);

					} else {
						ToastUtil.TextToast(ChartsActivity.this, getString(R.string.chart_error), 1000);
					}
				}
			});
		}

		// 远程方式
		if (BankApp.bgserver.nMode == 2) {
			new Thread() {
				public void run() {

					// DateTimeUtil gives the last day of the month, so the fetch spans the first
					// to the last day.
					String lastTime = DateTimeUtil.getLastDayOfMonth(currentMonth);

					String urlStr = URLString.PlantMonthDayChart(pid, currentMonth, lastTime, "column");

					String fileName = "PlantMonthDayChart" + pid + currentMonth + lastTime + BankApp.DATA_LAN;

					String json = null;
					try {
						json = BankApp.bgserver.GetDevCurveMonth(currentMonth, lastTime);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					uiHandler.post(new Runnable() {
						public void run() {
							vfCharts.removeAllViews();
							pbChartProgress.setVisibility(View.GONE);
						}
					});
					try {
						bulidMonthChart(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}

	}

	private void btnYearEffect() {
		isDayGlide = false;
		isMonthGlide = false;
		isYearGlide = true;
		btnDay.setBackgroundResource(R.drawable.btn_date_selector);
		btnMonth.setBackgroundResource(R.drawable.btn_date_selector);
		btnTotal.setBackgroundResource(R.drawable.btn_date_selector);
		btnYear.setBackgroundResource(R.drawable.btn_date_press);
		tvTitleDay.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitDay.setImageResource(R.drawable.iv_date_split_press);
		tvDay.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleMonth.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitMonth.setImageResource(R.drawable.iv_date_split_press);
		tvMonth.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleYear.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		ivSplitYear.setImageResource(R.drawable.date_split_press);
		tvYear.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		tvTitleTotal.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitTotal.setImageResource(R.drawable.iv_date_split_press);
		tvTotal.setTextColor(getResources().getColor(R.color.description_txt_color));

	}

	/**
	 * Shows the year of currentCalendar. nMode 1 draws the 12 values in row 1 of nEn12, with
	 * labels from getMonthOfYear and an axis top of max + max/4 + 10. nMode 2 fetches months 01 to
	 * 12 and builds the chart with bulidYearChart.
	 */
	private void clickBtnYearRemote() {

		btnYearEffect();
		final String currentYear = AppConstant.YEAR_FORMAT.format(currentCalendar.getTime());
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);

		// 电站方式
		if (BankApp.bgserver.nMode == 1) {
			double[] xvalues = new double[12];
			double[] yvalues = new double[12];
			for (int i = 0; i < yvalues.length; i++) {

				xvalues[i] = BankApp.bgserver.nEn12[0][i];
				yvalues[i] = BankApp.bgserver.nEn12[1][i];
			}
			final String[] xValues = ChartsUtil.getMonthOfYear();
			runOnUiThread(new Runnable() {
				public void run() {
					Context context = getApplicationContext();
					XYMultipleSeriesDataset dataset = chartUtil.buildBarDataset_new(getString(R.string.energy_string)
							+ "[kWh]", yvalues);
					double[] ysSort = yvalues;
					Arrays.sort(ysSort);
					double maxValuse = ysSort[ysSort.length - 1];
					XYMultipleSeriesRenderer renderer = chartUtil.a_getYearBarRenderer(xValues, maxValuse
							+ (maxValuse / 4) + 10, 0, getResources().getColor(R.color.description_txt_color),
							getResources().getColor(R.color.torverel_orange), getResources().getColor(
									R.color.description_txt_color));
					renderer.setXLabels(0);

					barCustomChart = ChartFactory.getBarChartView(getApplicationContext(), dataset, renderer,
							BarChart.Type.STACKED);

					if (barCustomChart != null) {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
						vfCharts.addView(barCustomChart);

					} else {
						ToastUtil.TextToast(ChartsActivity.this, getString(R.string.chart_error), 1000);
					}
				}
			});

		}
		// 远程方式
		if (BankApp.bgserver.nMode == 2) {
			new Thread() {
				public void run() {
					String urlStr = URLString.PlantYearMMChart(pid, currentYear + "01", currentYear + "12", "column");
					String fileName = "PlantYearMMChart" + pid + currentYear + "01" + currentYear + "12"
							+ BankApp.DATA_LAN;
					// Prints the url and file name to standard output with the marker "eeeee"; the
					// print after the fetch shows the reply.
					System.out.println("eeeee," + urlStr + ",,,," + fileName);
					String json = null;
					try {
						json = BankApp.bgserver.GetDevCurveYear(currentYear + "01", currentYear + "12");
						System.out.println("eeeee" + json);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					uiHandler.post(new Runnable() {
						public void run() {
							vfCharts.removeAllViews();
							pbChartProgress.setVisibility(View.GONE);
						}
					});
					try {
						bulidYearChart(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}

	}

	/**
	 * Styles the total tab as selected but leaves the swipe flags alone; clickBtnTotalRemote
	 * clears them.
	 */
	private void btnTotalEffect() {
		btnDay.setBackgroundResource(R.drawable.btn_date_selector);
		btnMonth.setBackgroundResource(R.drawable.btn_date_selector);
		btnYear.setBackgroundResource(R.drawable.btn_date_selector);
		btnTotal.setBackgroundResource(R.drawable.btn_date_press);
		tvTitleDay.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitDay.setImageResource(R.drawable.iv_date_split_press);
		tvDay.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleMonth.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitMonth.setImageResource(R.drawable.iv_date_split_press);
		tvMonth.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleYear.setTextColor(getResources().getColor(R.color.description_txt_color));
		ivSplitYear.setImageResource(R.drawable.iv_date_split_press);
		tvYear.setTextColor(getResources().getColor(R.color.description_txt_color));
		tvTitleTotal.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
		ivSplitTotal.setImageResource(R.drawable.date_split_press);
		tvTotal.setTextColor(getResources().getColor(R.color.tab_txt_focus_color));
	}

	private void clickBtnTotalRemote() {

		btnTotalEffect();

		// With all three flags false, onTouchEvent consumes swipes without moving the date.
		isDayGlide = false;
		isMonthGlide = false;
		isYearGlide = false;
		if (vfCharts.getChildCount() > 0) {
			vfCharts.removeAllViews();
		}
		pbChartProgress.setVisibility(View.VISIBLE);

		// 电站方式
		if (BankApp.bgserver.nMode == 1) {
			// nMode 1 draws the five values in row 1 of nEn5, with labels from getYear and an axis
			// top of max + max/4 + 10.
			double[] xvalues = new double[5];
			double[] yvalues = new double[5];
			for (int i = 0; i < yvalues.length; i++) {

				xvalues[i] = BankApp.bgserver.nEn5[0][i];
				yvalues[i] = BankApp.bgserver.nEn5[1][i];
			}
			final String[] xValues = ChartsUtil.getYear();
			runOnUiThread(new Runnable() {
				public void run() {
					Context context = getApplicationContext();
					XYMultipleSeriesDataset dataset = chartUtil.buildBarDataset_new(getString(R.string.energy_string)
							+ "[kWh]", yvalues);
					double[] ysSort = yvalues;
					Arrays.sort(ysSort);
					double maxValuse = ysSort[ysSort.length - 1];
					XYMultipleSeriesRenderer renderer = chartUtil.a_getTotalBarRenderer(xValues, maxValuse
							+ (maxValuse / 4) + 10, 0, getResources().getColor(R.color.description_txt_color),
							getResources().getColor(R.color.torverel_orange), getResources().getColor(
									R.color.description_txt_color));
					renderer.setXLabels(0);

					totalChart = ChartFactory.getBarChartView(getApplicationContext(), dataset, renderer,
							BarChart.Type.STACKED);

					if (totalChart != null) {
						vfCharts.removeAllViews();
						pbChartProgress.setVisibility(View.GONE);
						vfCharts.addView(totalChart);

					} else {
						ToastUtil.TextToast(ChartsActivity.this, getString(R.string.chart_error), 1000);
					}
				}
			});

		}
		// 远程方式
		if (BankApp.bgserver.nMode == 2) {
			new Thread() {
				public void run() {
					// GetDevCurveTotal takes no date, so the total chart does not depend on
					// currentCalendar.
					String urlStr = URLString.PlantYearChart(pid, "line");
					String fileName = "PlantYearChart" + pid + BankApp.DATA_LAN;

					String json = null;
					try {
						json = BankApp.bgserver.GetDevCurveTotal();
						System.out.println("ccccc" + json);
						System.out.println("ccccc," + urlStr + ",,,," + fileName);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					uiHandler.post(new Runnable() {
						public void run() {
							vfCharts.removeAllViews();
							pbChartProgress.setVisibility(View.GONE);
						}
					});
					try {
						buildTotalChart(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();

		}
	}

	/**
	 * Opens a date picker through DialogUtil. Picking a date switches to the day tab and loads
	 * that day's chart on a worker thread. The chosen date is not checked against finalCalendar,
	 * and a later forward fling from it is held by showLaterDayChart.
	 */
	private void clickBtnDatePickerRemote() {
		DialogUtil dp = new DialogUtil();
		dp.showDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day) {
				btnDayEffect();
				if (vfCharts.getChildCount() > 0) {
					vfCharts.removeAllViews();
				}
				pbChartProgress.setVisibility(View.VISIBLE);
				// DatePicker months start at 0, hence the +1, and month and day are padded to two
				// digits. Example: month index 2 and day 5 give "03" and "05", so the key is the
				// year followed by 0305.
				String monthStr = String.valueOf(month + 1);
				String dayStr = String.valueOf(day);

				final String dateStr = year + (monthStr.length() == 1 ? "0" + monthStr : monthStr)
						+ (dayStr.length() == 1 ? "0" + dayStr : dayStr);

				// set(year, month, day) keeps the time of day already held in currentCalendar.
				ChartsActivity.this.currentCalendar.set(year, month, day);
				ChartsActivity.this.setShowDate(AppConstant.DAYDATEFORMAT_YY_MM_DD.format(currentCalendar.getTime()));
				new Thread() {
					@Override
					public void run() {
						try {
							getNewView(dateStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}.start();

			}
		});
	}

	// 周期方式获取实时值
	public class CycleChartsthread extends Thread {
		/**
		 * nMode 1 refresh loop. While REQUEST_FLAG is true it sleeps 5 s and sends message 3. On
		 * every 180th pass (180 × 5 s = 15 min) it also sends message 4 to redraw the day chart. A
		 * new Message is built each pass because a message already queued cannot be sent again.
		 */
		@Override
		public void run() {

			int CycleNum = 0;// 循环次数计数

			// The flag is checked only before sleeping, so one more message can follow after it is
			// cleared.
			while (AppConstant.REQUEST_FLAG) {
				try {
					// An interrupt only cuts the sleep short; the loop carries on.
					sleep(5000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);

				CycleNum++;
				if (CycleNum == 180) {
					CycleNum = 0;
					Message msgReload = new Message();
					msgReload.what = 4;
					myHandler.sendMessage(msgReload);
				}
			}
		}
	}

	// 定时刷新页面数据
	public class BankDataTimingShow extends Thread {
		/**
		 * nMode 2 refresh loop: every 60 s while REQUEST_FLAG is true it sends message 3, which
		 * updates only the power indicator.
		 */
		@Override
		public void run() {

			while (AppConstant.REQUEST_FLAG) {
				try {
					sleep(60000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);

			}
		}
	}

}
