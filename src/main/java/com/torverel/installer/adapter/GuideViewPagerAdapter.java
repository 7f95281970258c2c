/*
 * Pages through a fixed list of views. Each page's key object is the view itself, so
 * isViewFromObject compares identity, and instantiateItem and destroyItem only add and remove the
 * given views.
 */
package com.torverel.installer.adapter;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页 ViewPager 的适配器，每页一个 View
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public GuideViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
