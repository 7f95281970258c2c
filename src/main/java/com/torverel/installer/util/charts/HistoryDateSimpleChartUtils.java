/*
 * Builds AChartEngine datasets and renderers for history charts: bar datasets from arrays of
 * doubles, renderers for month, year and total bar charts, and renderers for day line charts. Each
 * renderer method starts a new XYMultipleSeriesRenderer, sets text sizes and margins, sets axis
 * ranges and colours, places text labels on the x axis by index, and adds one series renderer
 * before returning it. The methods without the a_ prefix pick sizes from
 * LoginActivity.getMetrics() and then override them for two exact resolutions taken from the
 * shared display field. getMax turns string values into a y-axis ceiling that a caller can pass as
 * yMax.
 */
package com.torverel.installer.util.charts;

import android.graphics.Color;
import android.graphics.Paint.Align;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torverel.installer.activity.LoginActivity;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HistoryDateSimpleChartUtils {

	/**
	 * Read once per instance from LoginActivity.getDisplayMetrics(). The renderer methods compare
	 * widthPixels and heightPixels for exact equality, so a screen of any other size keeps the
	 * density-based settings.
	 */
	private DisplayMetrics display = LoginActivity.getDisplayMetrics();

	/**
	 * Makes one series per title, pairing titles[i] with values.get(i). values needs at least as
	 * many entries as titles, or get throws; extra entries are ignored. Each series is built as a
	 * CategorySeries and converted with toXYSeries, so the x positions come from that conversion
	 * and not from this code.
	 */
	public XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	
	/**
	 * Single-series form of buildBarDataset. An empty values array gives a dataset holding one
	 * empty series.
	 */
	public XYMultipleSeriesDataset buildBarDataset_new(String title, double[] values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		        CategorySeries series = new CategorySeries(title);
				int seriesLength = values.length;
				for (int k = 0; k < seriesLength; k++) {
					series.add(values[k]);
				}
				dataset.addSeries(series.toXYSeries());
		
		return dataset;
	}

	// 月视图下的chart
	public XYMultipleSeriesRenderer getMonthBarRenderer(String[] barXValue,
			double yMax, double yMin, int labelColor, int chartColor) {
		// Month bar renderer. The x range is fixed at 0 to 31.5 whatever the length of barXValue,
		// so a month of fewer than 31 days leaves empty space on the right.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The three density branches set the same margins. The HIGH branch only lowers the legend
		// size from 23 to 20.
		int metrics = LoginActivity.getMetrics();

		if (metrics == DisplayMetrics.DENSITY_XHIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 41, 28, 5 };
			renderer.setMargins(margins);

		} else if (metrics == DisplayMetrics.DENSITY_HIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(20);
			int[] margins = { 20, 41, 28, 5 };
			renderer.setMargins(margins);

		} else {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 41, 28, 5 };
			renderer.setMargins(margins);

		}
		// Runs after the density branches and overrides them. For example, at 720x1280 the labels
		// become 22 and the left margin grows from 41 to 55, whatever the density.
		if (display.widthPixels == 720 && display.heightPixels == 1280) {
			renderer.setLabelsTextSize(22);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 55, 28, 5 };

			renderer.setMargins(margins);
		} else if (display.widthPixels == 1920 && display.heightPixels == 1080) {
			renderer.setLabelsTextSize(28);
			renderer.setLegendTextSize(28);
			int[] margins = { 20, 70, 28, 5 };

			renderer.setMargins(margins);
		}
		renderer.setShowGrid(true);
		renderer.setXAxisMin(0);// 设置X轴的最最小值
		// 31.5 leaves half a bar's width past a bar at x = 31.
		renderer.setXAxisMax(31.5);// 设置X轴的最大值
		renderer.setYLabels(6);// y轴的个数
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(Color.GRAY);// 设置坐标轴的颜色
		renderer.setLabelsColor(labelColor);// 设置标签颜色

		renderer.setBarSpacing(0.2);// x轴上的宽（百分比
		int labelNumber = 0;
		for (int i = 0; i < barXValue.length; i++) {
			if (i == 0) {
				labelNumber = 1;
			}
			// Every entry must parse as an integer, or parseInt throws NumberFormatException. Only
			// days divisible by 5 get a label, placed at index + 1. Example: for entries "1" to
			// "31", "5" sits at index 4 and is drawn at x = 5, then "10" at x = 10, up to "30".
			int day = Integer.parseInt(barXValue[i]);
			if (day % 5 == 0) {
				renderer.addXTextLabel((i + 1), barXValue[i]);
				labelNumber++;
			}

		}

		// Zero numeric x labels leaves only the text labels added above.
		renderer.setXLabels(0);
		renderer.setAntialiasing(true);// 去除边框的锯齿与否

		
		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);

		// One dashed series renderer in chartColor, so the returned renderer describes a single
		// series.
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		// Turns off zooming and panning on both axes.
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 * Year bar renderer. The x range is 0 to barXValue.length + 0.5, one slot per bar plus half a
	 * slot of padding on the right.
	 */
	public XYMultipleSeriesRenderer getYearBarRenderer(String[] barXValue,
			double ymax, double ymin, int labelColor, int chartColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = LoginActivity.getMetrics();

		if (metrics == DisplayMetrics.DENSITY_XHIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 46, 28, 25 };
			renderer.setMargins(margins);

		} else if (metrics == DisplayMetrics.DENSITY_HIGH) {
			// Only the HIGH branch uses 19 for the label text. All three branches keep the same
			// margins.
			renderer.setLabelsTextSize(19);
			renderer.setLegendTextSize(20);
			int[] margins = { 20, 46, 28, 25 };
			renderer.setMargins(margins);

		} else {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 46, 28, 25 };
			renderer.setMargins(margins);

		}
		if (display.widthPixels == 720 && display.heightPixels == 1280) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 55, 28, 25 };

			renderer.setMargins(margins);
		} else if (display.widthPixels == 1920 && display.heightPixels == 1080) {
			if (display.widthPixels > 1280) {
				renderer.setLabelsTextSize(28);
				renderer.setLegendTextSize(28);
				int[] margins = { 20, 70, 28, 5 };

				renderer.setMargins(margins);
			}
		}
		renderer.setShowGrid(true);
		renderer.setXAxisMin(0);// 设置X轴的最最小值
		// Example: with 12 entries the axis runs from 0 to 12.5.
		renderer.setXAxisMax(barXValue.length + 0.5);// 设置X轴的最大值
		renderer.setYLabels(8);// y轴的个数
		renderer.setYAxisMin(ymin);
		renderer.setYAxisMax(ymax);
		renderer.setAxesColor(Color.GRAY);// 设置坐标轴的颜色
		renderer.setLabelsColor(labelColor);// 设置标签颜色

		renderer.setBarSpacing(0.2);// x轴上的宽（百分比
		// Copies the values into a new array shifted by one, with a blank at index 0, so xValue[i]
		// is the label for the bar at x = i.
		String[] xValue = new String[barXValue.length + 1];
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}
		int labelNumber = 0;
		// Labels x = 0 with an empty string and then only even positions. Example: with 12
		// entries, x = 2, 4, ..., 12 show barXValue[1], [3], ..., [11].
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel((i), "");
				labelNumber++;
			} else if (i%2==0) {
				renderer.addXTextLabel((i), xValue[i]);
				labelNumber++;
			} 
		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);// 去除边框的锯齿与否

		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 * Total bar renderer. It uses the same x range and shifted label array as the year renderer,
	 * but labels every bar. Its margins use a bottom of 17 instead of 28.
	 */
	public XYMultipleSeriesRenderer getTotalBarRenderer(String[] barXValue,
			double ymax, double yMin, int labelColor, int chartColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = LoginActivity.getMetrics();

		if (metrics == DisplayMetrics.DENSITY_XHIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 50, 17, 25 };
			renderer.setMargins(margins);

		} else if (metrics == DisplayMetrics.DENSITY_HIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(20);
			int[] margins = { 20, 50, 17, 25 };
			renderer.setMargins(margins);

		} else {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 50, 17, 25 };
			renderer.setMargins(margins);

		}
		if (display.widthPixels == 720 && display.heightPixels == 1280) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 20, 55, 17, 25 };

			renderer.setMargins(margins);
		} else if (display.widthPixels == 1920 && display.heightPixels == 1080) {
			renderer.setLabelsTextSize(28);
			renderer.setLegendTextSize(28);
			int[] margins = { 20, 70, 28, 5 };

			renderer.setMargins(margins);
		}
		renderer.setShowGrid(true);
		renderer.setXAxisMin(0);// 设置X轴的最最小值
		renderer.setXAxisMax(barXValue.length + 0.5);// 设置X轴的最大值
		renderer.setYLabels(8);// y轴的个数
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(ymax);
		renderer.setAxesColor(Color.GRAY);// 设置坐标轴的颜色
		renderer.setLabelsColor(labelColor);// 设置标签颜色

		renderer.setBarSpacing(0.2);// x轴上的宽（百分比
		String[] xValue = new String[barXValue.length + 1];
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}
		int labelNumber = 0;
		// Every position gets its label: x = 0 gets the blank and x = i gets barXValue[i - 1].
		for (int i = 0; i < xValue.length; i++) {
			renderer.addXTextLabel((i), xValue[i]);
			labelNumber++;
		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);// 去除边框的锯齿与否

		
		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 * Skips null and empty strings and parses the rest, which throws NumberFormatException on
	 * non-numeric text. The maximum starts at 1.0, so the result is never below 1.5. Example:
	 * {"3", "", null, "7.2"} gives 7.2 + 0.5 = 7.7, and an all-empty array gives 1.5.
	 */
	public Double getMax(String[] num) {
		double max = 1.0;
		for (int i = 0; i < num.length; i++) {
			if (num[i] != null) {
				if (!"".equals(num[i])) {

					double temp = Double.parseDouble(num[i]);
					if (temp > max)
						max = temp;
				}
			}
		}

		return max + 0.5;
	}

	/**
	 * Day line renderer. The parameter order is chartColor then LabelsColor, which is reversed
	 * from the bar renderers (labelColor, chartColor). LabelsColor colours both the axes and the
	 * labels. The points are filled and the area below the line is filled in chartColor. No x
	 * maximum is set here, only a minimum of 1.
	 */
	public XYMultipleSeriesRenderer getDayDateRenderer(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = LoginActivity.getMetrics();
		Log.v("1111ag", metrics + "");

		// In the HIGH branch the label and legend text are smaller, 15 and 17. All three branches
		// keep the same margins.
		if (metrics == DisplayMetrics.DENSITY_XHIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 17, 46, 25, 16 };
			renderer.setMargins(margins);
		} else if (metrics == DisplayMetrics.DENSITY_HIGH) {
			renderer.setLabelsTextSize(15);
			renderer.setLegendTextSize(17);
			int[] margins = { 17, 46, 25, 16 };
			renderer.setMargins(margins);
		} else {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 17, 46, 25, 16 };
			renderer.setMargins(margins);
		}
		// Logs the display size that the exact-resolution checks below compare against.
		Log.v("2222222", display.widthPixels + "," + display.heightPixels);
		if (display.widthPixels == 720 && display.heightPixels == 1280) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 17, 66, 25, 16 };

			renderer.setMargins(margins);
		} else if (display.widthPixels == 1920 && display.heightPixels == 1080) {
			renderer.setLabelsTextSize(28);
			renderer.setLegendTextSize(28);
			int[] margins = { 20, 78, 28, 5 };

			renderer.setMargins(margins);
		}
		renderer.setShowGrid(true);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);
		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);

		renderer.setXAxisMin(1);
		renderer.setYLabels(8);// y轴的个数
		renderer.setYAxisMin(yMin);

		renderer.setYAxisMax(yMax);
		int labelNumber = 0;
		// The first label always goes at x = 2, and every eighth index i after it goes at i + 2.
		// Example: with 24 entries, indexes 0, 8 and 16 are drawn at x = 2, 10 and 18.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(2, xValue[0]);// 第一个标签固定放在 x=2 处
				labelNumber++;
			} else if (i % 8 == 0) {
				renderer.addXTextLabel(i + 2, xValue[i]);
				labelNumber++;
			}

		}

		// Zero numeric x labels, so only the text labels above appear.
		renderer.setXLabels(0);

		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(LabelsColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(LabelsColor);// 设置标签颜色
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	// 天视图下的chart
	public XYMultipleSeriesRenderer a_getDayDateRenderer(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor,
			int axesColor) {
		// Day line renderer with its own axes colour, a transparent background and a 3-pixel line,
		// without fill below the line.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Passes false to setFitLegend, so AChartEngine does not resize the legend to fit.
		renderer.setFitLegend(false);
		int metrics = LoginActivity.getMetrics();

		if (metrics == DisplayMetrics.DENSITY_XHIGH) {
			
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			/* margins - an array containing the margin size values, in this
			 * order: top, left, bottom, right*/
			int[] margins = { 25, 70, 10, 70 };
			renderer.setMargins(margins);
		} else if (metrics == DisplayMetrics.DENSITY_HIGH) {
			
			renderer.setLabelsTextSize(15);
			renderer.setLegendTextSize(17);
			int[] margins = { 25, 70, 10, 70 };
			renderer.setMargins(margins);

		} else {
			
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 25, 70, 10, 70 };
			renderer.setMargins(margins);

		}

		// At 720x1280 the left margin widens from 70 to 75. At 1920x1080 the margins become {20,
		// 75, 28, 5}, which removes most of the right margin.
		if (display.widthPixels == 720 && display.heightPixels == 1280) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 25, 75, 10, 70 };
			renderer.setMargins(margins);

		} else if (display.widthPixels == 1920 && display.heightPixels == 1080) {
			renderer.setLabelsTextSize(28);
			renderer.setLegendTextSize(28);
			int[] margins = { 20, 75, 28, 5 };
			renderer.setMargins(margins);
		}
		// The alpha of 0 makes the margin area fully transparent; the red channel has no visible
		// effect.
		renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));// 设置背景的颜色透明
		renderer.setBackgroundColor(Color.TRANSPARENT);
		// AChartEngine uses the transparent background colour set above only when this flag is
		// true.
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);
		r.setLineWidth(3);
		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(false);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);

		renderer.setXAxisMin(1);

		renderer.setYLabels(7);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		int labelNumber = 0;
		// Text labels are sparser here, every twentieth index. Example: with 96 entries, indexes
		// 0, 20, 40, 60 and 80 are drawn at x = 2, 22, 42, 62 and 82.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(2, xValue[0]);// 第一个标签固定放在 x=2 处
				labelNumber++;
			} else if (i % 20 == 0) {
				renderer.addXTextLabel(i + 2, xValue[i]);
				labelNumber++;
			}

		}

		// Requests 30 x labels from AChartEngine, where getDayDateRenderer passes 0.
		renderer.setXLabels(30);

		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);
		// The grid shares the axes colour instead of the library default.
		renderer.setGridColor(axesColor);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(axesColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(LabelsColor);// 设置标签颜色
		renderer.setXLabelsColor(LabelsColor);
		// Scale 0 is the only y scale this renderer sets up.
		renderer.setYLabelsColor(0, LabelsColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
	
	// 天视图下的chart
	public XYMultipleSeriesRenderer a_getDayDateRenderer_new(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor,
			int axesColor) {
		// Same setup as a_getDayDateRenderer, with three differences: the area below the line is
		// filled, text labels fall on every eighth index, and setFitLegend is not called.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = LoginActivity.getMetrics();

		if (metrics == DisplayMetrics.DENSITY_XHIGH) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			/* margins - an array containing the margin size values, in this
			 * order: top, left, bottom, right*/
			int[] margins = { 25, 70, 10, 70 };
			renderer.setMargins(margins);
		} else if (metrics == DisplayMetrics.DENSITY_HIGH) {
			renderer.setLabelsTextSize(15);
			renderer.setLegendTextSize(17);
			int[] margins = { 25, 70, 10, 70 };
			renderer.setMargins(margins);

		} else {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(23);
			int[] margins = { 25, 70, 10, 70 };
			renderer.setMargins(margins);

		}

		// At 720x1280 only the legend size changes, to 20; the margins it sets are the same as the
		// density branches.
		if (display.widthPixels == 720 && display.heightPixels == 1280) {
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(20);
			int[] margins = { 25, 70, 10, 70 };

			renderer.setMargins(margins);
		} else if (display.widthPixels == 1920 && display.heightPixels == 1080) {
			renderer.setLabelsTextSize(28);
			renderer.setLegendTextSize(28);
			int[] margins = { 20, 75, 28, 5 };

			renderer.setMargins(margins);
		}
		renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));// 设置背景的颜色透明
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);
		r.setLineWidth(3);
		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);

		renderer.setXAxisMin(1);
		renderer.setYLabels(8);// y轴的个 数
		renderer.setYAxisMin(yMin);

		renderer.setYAxisMax(yMax);
		int labelNumber = 0;
		// Example: with 24 entries, indexes 0, 8 and 16 are drawn at x = 2, 10 and 18.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(2, xValue[0]);// 第一个标签固定放在 x=2 处
				labelNumber++;
			} else if (i % 8 == 0) {
				renderer.addXTextLabel(i + 2, xValue[i]);
				labelNumber++;
			}

		}

		renderer.setXLabels(30);

		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setGridColor(axesColor);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(axesColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(LabelsColor);// 设置标签颜色
		renderer.setXLabelsColor(LabelsColor);
		renderer.setYLabelsColor(0, LabelsColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
	
	
	/**
	 * Day line renderer with fixed sizes: 19 for the labels and legend, and margins {20, 50, 6,
	 * 20}. It ignores density and resolution.
	 */
	public XYMultipleSeriesRenderer a_getDayDateRenderer_new_local(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor,
			int axesColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The density value is fetched but not used.
		LoginActivity.getMetrics();
		
		renderer.setLabelsTextSize(19);
		renderer.setLegendTextSize(19);
		int[] margins = { 20, 50, 6, 20 };
		renderer.setMargins(margins);
		
		renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));// 设置背景的颜色透明
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);
		r.setLineWidth(3);
		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);

		renderer.setXAxisMin(1);
		renderer.setYLabels(8);// y轴的个 数
		renderer.setYAxisMin(yMin);

		renderer.setYAxisMax(yMax);
		int labelNumber = 0;
		// Labels fall on every twelfth index after the first. Example: with 48 entries, indexes 0,
		// 12, 24 and 36 are drawn at x = 2, 14, 26 and 38.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(2, xValue[0]);// 第一个标签固定放在 x=2 处
				labelNumber++;
			} else if (i % 12 == 0) {
				renderer.addXTextLabel(i + 2, xValue[i]);
				labelNumber++;
			}

		}

		renderer.setXLabels(30);

		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setGridColor(axesColor);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(axesColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(LabelsColor);// 设置标签颜色
		renderer.setXLabelsColor(LabelsColor);
		renderer.setYLabelsColor(0, LabelsColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	// 月视图下的chart
	public XYMultipleSeriesRenderer a_getMonthBarRenderer(String[] barXValue,
			double yMax, double yMin, int labelColor, int chartColor,
			int axesColor) {
		// Month bar renderer with fixed sizes, a transparent background and its own axes and grid
		// colour.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		LoginActivity.getMetrics();

		renderer.setLabelsTextSize(19);
		renderer.setLegendTextSize(19);
		int[] margins = { 20, 45, 6, 20 };
		renderer.setMargins(margins);
		renderer.setShowGrid(true);
		renderer.setXAxisMin(0);// 设置X轴的最最小值
		renderer.setXAxisMax(31.5);// 设置X轴的最大值
		renderer.setYLabels(6);// y轴的个数
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(labelColor);// 设置标签颜色
		renderer.setXLabelsColor(labelColor);
		renderer.setYLabelsColor(0, labelColor);

		renderer.setBarSpacing(0.2);// x轴上的宽（百分比
		int labelNumber = 0;
		// Unlike getMonthBarRenderer, this picks labels by index rather than by parsing day
		// numbers, so entries need not be numeric. Example: with 31 entries, indexes 0, 5, ..., 30
		// are drawn at x = 1, 6, ..., 31.
		for (int i = 0; i < barXValue.length; i++) {
			if (i % 5 == 0) {
				renderer.addXTextLabel((i + 1), barXValue[i]);
				labelNumber++;
			}

		}

		renderer.setXLabels(0);
		renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));// 设置背景颜色
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);

		renderer.setAntialiasing(true);// 去除边框的锯齿与否

		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Align.RIGHT);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		renderer.setGridColor(axesColor);
		return renderer;
	}

	/**
	 * Year bar renderer with fixed sizes and a transparent background. Its x range and its
	 * even-position labelling match getYearBarRenderer.
	 */
	public XYMultipleSeriesRenderer a_getYearBarRenderer(String[] barXValue,
			double ymax, double ymin, int labelColor, int chartColor,
			int axesColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = LoginActivity.getMetrics();
		
		renderer.setLabelsTextSize(19);
		renderer.setLegendTextSize(19);
		int[] margins = { 20, 45, 6, 20 };

		renderer.setMargins(margins);
		// The density value is only logged, at error level; it does not affect the sizes.
		Log.e("metrics", "--->" + metrics);

		renderer.setShowGrid(true);
		renderer.setXAxisMin(0);// 设置X轴的最最小值
		renderer.setXAxisMax(barXValue.length + 0.5);// 设置X轴的最大值
		renderer.setYLabels(8);// y轴的个数
		renderer.setYAxisMin(ymin);
		renderer.setYAxisMax(ymax);
		renderer.setAxesColor(axesColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(labelColor);// 设置标签颜色
		renderer.setXLabelsColor(labelColor);
		renderer.setYLabelsColor(0, labelColor);

		renderer.setBarSpacing(0.2);// x轴上的宽（百分比
		String[] xValue = new String[barXValue.length + 1];
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}
		int labelNumber = 0;
		// Example: with 12 entries, x = 0 is blank and x = 2, 4, ..., 12 show barXValue[1], [3],
		// ..., [11].
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel((i), "");
				labelNumber++;
			} else if (i%2==0) {
				renderer.addXTextLabel((i), xValue[i]);
				labelNumber++;
			} 
		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);// 去除边框的锯齿与否

		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));// 设置背景颜色
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setGridColor(axesColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 * Total bar renderer with fixed sizes, a transparent background and a wider left margin of 56.
	 * Like getTotalBarRenderer, it labels every bar.
	 */
	public XYMultipleSeriesRenderer a_getTotalBarRenderer(String[] barXValue,
			double ymax, double yMin, int labelColor, int chartColor,
			int axesColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		LoginActivity.getMetrics();

		renderer.setLabelsTextSize(19);
		renderer.setLegendTextSize(19);
		int[] margins = { 20, 56, 6, 20 };

		renderer.setMargins(margins);
		
		renderer.setShowGrid(true);
		renderer.setXAxisMin(0);// 设置X轴的最最小值
		renderer.setXAxisMax(barXValue.length + 0.5);// 设置X轴的最大值
		renderer.setYLabels(8);// y轴的个数
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(ymax);
		renderer.setAxesColor(axesColor);// 设置坐标轴的颜色
		renderer.setLabelsColor(labelColor);// 设置标签颜色
		renderer.setXLabelsColor(labelColor);
		renderer.setYLabelsColor(0, labelColor);

		renderer.setBarSpacing(0.2);// x轴上的宽（百分比
		String[] xValue = new String[barXValue.length + 1];
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}
		// Each position i gets xValue[i]: the blank at x = 0, then barXValue[i - 1] under the bar
		// at x = i.
		for (int i = 0; i < xValue.length; i++) {
			renderer.addXTextLabel((i), xValue[i]);

		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);// 去除边框的锯齿与否

		renderer.setShowGrid(true);
		renderer.setYLabelsAlign(Align.RIGHT);
		// The margin area is transparent here as well, so the chart shows whatever lies behind the
		// view.
		renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));// 设置背景颜色
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setGridColor(axesColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
}
