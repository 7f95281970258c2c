/*
 * Draws a filled circle centred in the view, an arc around it whose sweep follows mProgress out of
 * mTotalProgress, and the percentage as centred text. Radius, stroke width and colours come from
 * XML attributes; setProgress stores the value and asks for a redraw.
 */
package com.torverel.installer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torverel.installer.R;

/**
 * 圆环进度：实心圆加外圈圆弧，中间显示百分比
 */
public class TasksCompletedView extends View {

	private Paint mCirclePaint; // 实心圆
	private Paint mRingPaint; // 圆环
	private Paint mTextPaint; // 百分比文字
	private float mRadius;
	private float mStrokeWidth;
	private int mTotalProgress = 100;
	private int mProgress;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.TasksCompletedView, 0, 0);
		// The defaults are in pixels: radius 80 and stroke 10 unless the layout sets them, which
		// gives 40-pixel text.
		mRadius = typeArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
		mStrokeWidth = typeArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
		int circleColor = typeArray.getColor(R.styleable.TasksCompletedView_circleColor, Color.WHITE);
		int ringColor = typeArray.getColor(R.styleable.TasksCompletedView_ringColor, Color.BLUE);
		typeArray.recycle();

		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(circleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(ringColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(ringColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(mRadius / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		canvas.drawCircle(x, y, mRadius, mCirclePaint);
		if (mProgress > 0) {
			// The stroke is centred on its path, so adding half its width lays the ring just
			// outside the circle: radius 80 and stroke 10 give 85, covering 80 to 90.
			float ring = mRadius + mStrokeWidth / 2;
			RectF oval = new RectF(x - ring, y - ring, x + ring, y + ring);
			// The sweep starts at twelve o'clock and runs clockwise; multiplying by 360f first
			// avoids integer division, so 25 gives 90 degrees.
			canvas.drawArc(oval, -90, 360f * mProgress / mTotalProgress, false, mRingPaint);
		}
		String txt = mProgress + "%";
		// Ascent is negative, so subtracting half of descent plus ascent centres the digits
		// vertically on y.
		canvas.drawText(txt, x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}

	// 可在子线程中调用
	public void setProgress(int progress) {
		mProgress = progress;
		// postInvalidate queues the redraw on the UI thread, which is what lets other threads call
		// this.
		postInvalidate();
	}
}
