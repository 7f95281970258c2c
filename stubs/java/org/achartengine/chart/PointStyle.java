/* Stand-in for AChartEngine (org.achartengine): the point style XYSeriesRenderer stores; POINT draws no marker. */
package org.achartengine.chart;

public enum PointStyle {
	POINT
}
