/*
 * Builds GuideActivity, checks that its pager has six pages, moves to the last one and clicks the
 * guide button shown there, which must start Config1Activity.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torverel.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: six guide pages; the last page's button opens Config1Activity. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void lastPageButtonOpensConfig1() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewpager);
		assertEquals(6, pager.getAdapter().getCount());
		// Index 5 is the sixth and last page.
		pager.setCurrentItem(5);
		View button = null;
		// The pager keeps several pages as children, each with a btnGuide, and the visible one is
		// taken as the last page's.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View candidate = pager.getChildAt(i).findViewById(R.id.btnGuide);
			if (candidate.getVisibility() == View.VISIBLE) {
				button = candidate;
			}
		}
		button.performClick();
		assertEquals(Config1Activity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
