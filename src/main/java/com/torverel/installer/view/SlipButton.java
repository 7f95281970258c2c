/*
 * A two-state switch drawn from three bitmaps: a background for each state and a knob at the left
 * or right edge. Lifting a finger toggles the state, redraws and tells the listener; setCheck
 * changes the state silently.
 */
package com.torverel.installer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torverel.installer.R;

/**
 * 滑动开关：点击切换开/关，切换时通知 OnChangedListener
 */
public class SlipButton extends View {

	private boolean NowChoose = false; // 当前开关状态
	private OnChangedListener ChgLsn;
	private Bitmap bg_on, bg_off, slip_btn;
	private Paint paint = new Paint();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.slip_left);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.slip_right);
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_head);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the on-background's size, whatever the parent offers, so both
		// backgrounds are expected to share it.
		setMeasuredDimension(bg_on.getWidth(), bg_on.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 开：底图 slip_left，滑块在右；关：底图 slip_right，滑块在左
		canvas.drawBitmap(NowChoose ? bg_on : bg_off, 0, 0, paint);
		// For example, a 100-pixel background and a 40-pixel knob put the knob at x 60 when on; y
		// centres it vertically.
		float x = NowChoose ? bg_on.getWidth() - slip_btn.getWidth() : 0;
		float y = (bg_on.getHeight() - slip_btn.getHeight()) / 2f;
		canvas.drawBitmap(slip_btn, x, y, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Every event is consumed so the view keeps getting the gesture through ACTION_UP; there
		// is no dragging.
		return true;
	}

	@Override
	public boolean performClick() {
		NowChoose = !NowChoose;
		invalidate();
		// The listener gets the new state after the redraw has been requested.
		if (ChgLsn != null) {
			ChgLsn.OnChanged(NowChoose);
		}
		return super.performClick();
	}

	public boolean getCheck() {
		return NowChoose;
	}

	// 只改显示状态，不通知监听器
	public void setCheck(boolean isChecked) {
		NowChoose = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		ChgLsn = l;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
