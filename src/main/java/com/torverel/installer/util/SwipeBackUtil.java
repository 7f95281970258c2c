/*
 * Detects leftward horizontal swipes from touch events that a view passes to initOnTouch. A down
 * event records the start x, and each move measures the distance and speed from a shared
 * VelocityTracker and shows a toast when both pass their thresholds. An up event recycles the
 * tracker, so every event of a gesture must pass through here in order.
 */
package com.torverel.installer.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class SwipeBackUtil {

	final int XSPEED_MIN = 0;
	final int XDISTANCE_MIN = 28;
	VelocityTracker mVelocityTracker; 
	float xDown = 0;
	float xMove = 0;
	
	public SwipeBackUtil() {
		super();
	}

	public void initOnTouch(final Activity activity, View v, MotionEvent event) {
		
		createVelocityTracker(event);
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				xDown = event.getRawX();
	
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				xMove = event.getRawX();
				// Positive when the finger moves left. For example, going down at 300 and moving
				// to 250 gives 50, which passes the 28-pixel minimum.
				int distanceX = (int) (xDown - xMove);
				final int xSpeed = getScrollVelocity();
				
				if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
					ToastUtil.TextToast(activity.getBaseContext(), "滑动啦-" + distanceX + "-" + xSpeed, 1000);
				}
				
				break;
			}
			case MotionEvent.ACTION_UP: {
				recycleVelocityTracker();
				break;
			}
		}
		
	}

	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	private int getScrollVelocity() {
		// Measured in pixels per second, and the absolute value ignores direction.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
	
}
