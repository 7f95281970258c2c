/* Stand-in for AChartEngine (org.achartengine): BarChart holds only the bar type that ChartFactory.getBarChartView takes. */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		STACKED
	}
}
