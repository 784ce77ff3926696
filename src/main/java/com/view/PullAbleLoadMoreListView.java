/*
 * ListView that asks for more data when the user stops scrolling at its last row. It sets itself
 * as the real scroll listener and passes both callbacks on to any listener the caller sets.
 * tryLoad runs when scrolling goes idle, and once after setOnLoadListener. If the last data row is
 * visible and the state allows it, tryLoad switches to loading, shows the footer spinner and calls
 * onLoad. Only changeState moves the list out of the loading state, so the caller must call it
 * when the load ends.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelin.R;

/**
 * 上拉加载更多的列表。滑到底部停下时显示底部"加载中"并回调 OnLoadListener.onLoad。
 * changeState: 0 复位, 1 加载中, 2 本页加载完成, 3 全部加载完成(不再回调 onLoad)。
 */
public class PullAbleLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * A load starts only from STATE_IDLE or STATE_LOADED. STATE_LOADING blocks repeat requests
	 * until the caller reports back, and STATE_ALL_LOADED blocks them for good.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public static final int STATE_ALL_LOADED = 3;

	public interface OnLoadListener {
		void onLoad(PullAbleLoadMoreListView listView);
	}

	private OnLoadListener m_onLoadListener;
	private OnScrollListener m_onScrollListener;
	private LinearLayout m_layoutFooter;
	private int m_s32State = STATE_IDLE;

	public PullAbleLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public PullAbleLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullAbleLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The spinner row sits inside a wrapper, so setting the row to GONE shrinks the footer to
		// zero height while the footer view stays in the list.
		FrameLayout footer = new FrameLayout(context);
		m_layoutFooter = new LinearLayout(context);
		m_layoutFooter.setOrientation(LinearLayout.HORIZONTAL);
		m_layoutFooter.setGravity(Gravity.CENTER);
		// 10 dp converted to pixels.
		int s32Padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		m_layoutFooter.setPadding(0, s32Padding, 0, s32Padding);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		m_layoutFooter.addView(progressBar);
		TextView tvLoading = new TextView(context);
		tvLoading.setText(R.string.all_loading);
		tvLoading.setPadding(s32Padding, 0, 0, 0);
		m_layoutFooter.addView(tvLoading);
		m_layoutFooter.setVisibility(View.GONE);
		footer.addView(m_layoutFooter, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// false makes the footer not selectable; null gives it no data item.
		addFooterView(footer, null, false);
		// Calls super because the overridden setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
	}

	/**
	 * The first page is asked for once the list is laid out (an empty list counts as at its bottom).
	 */
	public void setOnLoadListener(OnLoadListener listener) {
		m_onLoadListener = listener;
		// Posted so the check runs after layout, when getLastVisiblePosition has a real value.
		post(new Runnable() {
			@Override
			public void run() {
				tryLoad();
			}
		});
	}

	/**
	 * The list keeps its own scroll listener for loading; this one is called after it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		m_onScrollListener = listener;
	}

	public void changeState(int s32State) {
		m_s32State = s32State;
		// The footer is visible only in STATE_LOADING.
		m_layoutFooter.setVisibility(s32State == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	/**
	 * 全部数据已加载，不再触发加载
	 */
	public void finishAllLoading() {
		changeState(STATE_ALL_LOADED);
	}

	private boolean isAtBottom() {
		// getCount includes the footer, so it is taken off: 10 rows plus the footer give 11 − 1 =
		// 10, and the list is at its bottom once position 9 is visible.
		int s32Count = getCount() - getFooterViewsCount();
		return s32Count == 0 || getLastVisiblePosition() >= s32Count - 1;
	}

	private void tryLoad() {
		if (m_onLoadListener == null || !isAtBottom()) {
			return;
		}
		if (m_s32State == STATE_IDLE || m_s32State == STATE_LOADED) {
			changeState(STATE_LOADING);
			m_onLoadListener.onLoad(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			tryLoad();
		}
		if (m_onScrollListener != null) {
			m_onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (m_onScrollListener != null) {
			m_onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
