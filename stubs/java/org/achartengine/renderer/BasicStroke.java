/* Stand-in for AChartEngine (org.achartengine): the stroke a SimpleSeriesRenderer stores; GraphicalView draws solid lines. */
package org.achartengine.renderer;

public class BasicStroke {
	public static final BasicStroke DASHED = new BasicStroke();
}
