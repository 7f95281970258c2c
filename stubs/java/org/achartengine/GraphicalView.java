/*
 * Stand-in for AChartEngine (org.achartengine): the chart view ChartFactory returns. It keeps the
 * dataset and renderer it was given and draws them plainly: background and margins, Y labels
 * (with grid lines if the grid is on), the X text labels, the axes, then each series in its
 * renderer's colour, as bars or as a polyline (a cubic line is drawn as a polyline too), scaled
 * to the renderer's axis bounds or, where unset, to the data's range. A value of Double.MAX_VALUE
 * is no point: it is left out of the range, no bar is drawn for it and a line breaks there.
 */
package org.achartengine;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.view.View;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	public boolean isBarChart() {
		return bars;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], right = width - m[3], bottom = height - m[2];
		Paint paint = new Paint();
		paint.setAntiAlias(renderer.isAntialiasing());
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);

		// {min x, max x, min y, max y} of the data, then the renderer's bounds where set
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				if (series.getY(i) == Double.MAX_VALUE) {
					continue;
				}
				range[0] = Math.min(range[0], series.getX(i));
				range[1] = Math.max(range[1], series.getX(i));
				range[2] = Math.min(range[2], series.getY(i));
				range[3] = Math.max(range[3], series.getY(i));
			}
		}
		double[] bounds = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(),
				renderer.getYAxisMax() };
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(bounds[i])) {
				bounds[i] = range[0] > range[1] ? i % 2 : range[i];
			}
		}
		double xMin = bounds[0], yMin = bounds[2];
		double xMax = bounds[1] > xMin ? bounds[1] : xMin + 1;
		double yMax = bounds[3] > yMin ? bounds[3] : yMin + 1;
		float sx = (float) ((right - left) / (xMax - xMin));
		float sy = (float) ((bottom - top) / (yMax - yMin));

		float textSize = renderer.getLabelsTextSize();
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.RIGHT);
		int steps = Math.max(renderer.getYLabels(), 1);
		for (int i = 0; i <= steps; i++) {
			double v = yMin + (yMax - yMin) * i / steps;
			float y = (float) (bottom - (v - yMin) * sy);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			canvas.drawText(label(v), left - 4, y + textSize / 3, paint);
		}
		paint.setTextAlign(Align.CENTER);
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
			float x = (float) (left + (e.getKey() - xMin) * sx);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(renderer.getXLabelsColor());
			canvas.drawText(e.getValue(), x, bottom + textSize + 2, paint);
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		float base = (float) (bottom - ((yMin < 0 && yMax > 0 ? 0 : yMin) - yMin) * sy);
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
			if (bars) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getColor());
				float half = (float) (sx / (1 + renderer.getBarSpacing()) / 2);
				for (int i = 0; i < series.getItemCount(); i++) {
					if (series.getY(i) == Double.MAX_VALUE) {
						continue;
					}
					float x = (float) (left + (series.getX(i) - xMin) * sx);
					float y = (float) (bottom - (series.getY(i) - yMin) * sy);
					canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), paint);
				}
				continue;
			}
			// a point at Double.MAX_VALUE is a gap: the line ends there and the next point starts a piece
			boolean fillBelow = r instanceof XYSeriesRenderer && ((XYSeriesRenderer) r).isFillBelowLine();
			Path path = new Path();
			Path fill = new Path();
			boolean inPiece = false;
			float startX = 0, lastX = 0;
			for (int i = 0; i <= series.getItemCount(); i++) {
				if (i == series.getItemCount() || series.getY(i) == Double.MAX_VALUE) {
					if (inPiece) {
						fill.lineTo(lastX, base);
						fill.lineTo(startX, base);
						fill.close();
					}
					inPiece = false;
					continue;
				}
				float x = (float) (left + (series.getX(i) - xMin) * sx);
				float y = (float) (bottom - (series.getY(i) - yMin) * sy);
				if (inPiece) {
					path.lineTo(x, y);
					fill.lineTo(x, y);
				} else {
					path.moveTo(x, y);
					fill.moveTo(x, y);
					startX = x;
					inPiece = true;
				}
				lastX = x;
			}
			if (fillBelow) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(((XYSeriesRenderer) r).getFillBelowLineColor());
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).getLineWidth() : 1);
			paint.setColor(r.getColor());
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(0);
		}
		canvas.restore();
	}

	/** A Y label: the value rounded to one decimal, without ".0" when whole. */
	private static String label(double v) {
		double rounded = Math.round(v * 10) / 10.0;
		return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
	}
}
