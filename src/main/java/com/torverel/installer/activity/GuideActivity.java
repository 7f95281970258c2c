/*
 * Shows a six-page swipe guide with a row of page dots and, on the last page, a button that opens
 * Config1Activity. initView inflates six copies of the guide_view layout and finds the dots.
 * initData fills the list handed to the adapter, registers the page listener and attaches the
 * adapter. MyOnPageChangeListener moves the highlighted dot as pages change. The button finishes
 * this activity after starting the next one.
 */
package com.torverel.installer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torverel.installer.R;
import com.torverel.installer.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	/**
	 * Each page is a separate inflation of the same guide_view layout; only view6 has its button
	 * made visible.
	 */
	private View view1, view2, view3, view4, view5, view6;
	private ViewPager viewPager; // viewpager对象
	private ArrayList<View> views; // 页卡视图集合
	private GuideViewPagerAdapter vpAdapter;
	private int currIndex = 0;// 当前页卡编号
	private Button btnGuide;
	private ImageView pointImage0, pointImage1, pointImage2, pointImage3,
			pointImage4, pointImage5;
	private static String LOG_TAG = GuideActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		initData();

	}

	private void initView() {
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.guide_view, null);
		view2 = mLi.inflate(R.layout.guide_view, null);
		view3 = mLi.inflate(R.layout.guide_view, null);
		view4 = mLi.inflate(R.layout.guide_view, null);
		view5 = mLi.inflate(R.layout.guide_view, null);
		view6 = mLi.inflate(R.layout.guide_view, null);
		viewPager = (ViewPager) findViewById(R.id.guideViewpager);
		views = new ArrayList<View>();
		// The adapter receives the list while it is still empty; initData adds the six pages
		// before setAdapter runs.
		vpAdapter = new GuideViewPagerAdapter(views);
		pointImage0 = (ImageView) findViewById(R.id.page0);
		pointImage1 = (ImageView) findViewById(R.id.page1);
		pointImage2 = (ImageView) findViewById(R.id.page2);
		pointImage3 = (ImageView) findViewById(R.id.page3);
		pointImage4 = (ImageView) findViewById(R.id.page4);
		pointImage5 = (ImageView) findViewById(R.id.page5);
		// Looked up inside view6 rather than the activity layout, so only the last page's copy of
		// the button is shown and wired; the other five copies keep the visibility their layout
		// gives them.
		btnGuide = (Button) view6.findViewById(R.id.btnGuide);
		btnGuide.setVisibility(View.VISIBLE);
	}

	private void initData() {
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);

		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startbutton();
			}
		});
		// Called only after all six pages are in the list, so the pager first queries the adapter
		// once the list is complete.
		viewPager.setAdapter(vpAdapter);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case focuses the selected dot and resets only its direct neighbours, which
			// covers a swipe of one page. Example: moving from page 2 to page 3 runs case 3, which
			// focuses pointImage3 and unfocuses pointImage2 and pointImage4. Cases 0 and 5 touch a
			// single neighbour because the row has no dot beyond either end.
			switch (position) {
			case 0:
				pointImage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			case 1:
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			case 2:
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			case 3:
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			case 4:
				pointImage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage5.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			case 5:
				pointImage5.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			}
			currIndex = position;
		}
	}

	private void startbutton() {
		Intent intent = new Intent();
		intent.setClass(this, Config1Activity.class);
		startActivity(intent);
		// Replaces the default transition with the enteralpha and exitalpha animations; it has to
		// follow startActivity to apply to that launch.
		overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
		// Finished, so pressing back in Config1Activity does not lead back to the guide.
		finish();
	}

}
