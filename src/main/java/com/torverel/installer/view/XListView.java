/*
 * A ListView whose header starts at zero height and grows as the top of the list is dragged down,
 * damped by OFFSET_RADIO. Releasing past the header content's layout height starts a refresh, pins
 * the header there and calls onRefresh until stopRefresh. Tapping the footer content calls
 * onLoadMore until stopLoadMore, and each flag blocks repeat requests meanwhile.
 */
package com.torverel.installer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torverel.installer.R;

/**
 * 下拉刷新、点击底部加载更多的 ListView
 */
public class XListView extends ListView {

	private final static float OFFSET_RADIO = 1.8f; // 下拉阻尼

	/**
	 * -1 means no previous touch position; it is reset when each gesture ends.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// header
	private LinearLayout mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Taken from the declared layout height of the header content, not a measured one.
	 */
	private int mHeaderViewHeight; // 超过此高度松开即刷新
	private boolean mPullRefreshing = false;

	// footer
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// Zero height keeps the header hidden until it is pulled.
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a pending load are ignored, so onLoadMore fires once per
				// stopLoadMore.
				if (!mPullLoading) {
					mPullLoading = true;
					mFooterHint.setVisibility(View.GONE);
					mFooterProgressBar.setVisibility(View.VISIBLE);
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
			}
		});
		addFooterView(footer, null, false);
		// The footer stays in the list, but its content is hidden until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	// 是否显示底部“加载更多”
	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise it collapses the header and restores
		// the arrow and pull hint.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			setHeaderState(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	// 提示：未到高度为“下拉刷新”，超过为“松开刷新”
	private void setHeaderState(boolean ready) {
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(ready ? R.string.release_to_refresh : R.string.pull_to_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE arriving without a recorded DOWN gets a zero delta, not a jump from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes only when no refresh is running, the first row is shown, and the
			// header is already open or the finger moves down.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// For example, a 90-pixel finger move changes the height by 50.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getVisibleHeight() > mHeaderViewHeight);
				// Consuming the move keeps the list from scrolling while the header is resized.
				return true;
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture here.
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				// With a 60-pixel threshold, a release at 75 starts a refresh and settles at 60,
				// while a release at 40 collapses to 0.
				if (getVisibleHeight() > mHeaderViewHeight) {
					// 松开刷新
					mPullRefreshing = true;
					setVisibleHeight(mHeaderViewHeight);
					mHeaderArrow.setVisibility(View.INVISIBLE);
					mHeaderProgressBar.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.refreshing);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		// Events not consumed above still reach the list, keeping normal scrolling and item
		// clicks.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
