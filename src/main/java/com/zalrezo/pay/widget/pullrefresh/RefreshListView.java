/*
 * A ListView that owns a header with the refreshing text and a footer with the paging text, and
 * listens to its own scroll. A refresh comes from a downward drag that starts at the top, or from
 * listViewPullRefresh. A next page comes from onScroll once the end is reached. Both set loading
 * until the owner calls onSuccess or onNoContent, which clears it and records whether more pages
 * follow. Both listeners are called directly, so each must be set before it can fire.
 */
package com.zalrezo.pay.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top (or by listViewPullRefresh) and loads the
 * next page when its end comes into view, until the last page. The owner reports each page with
 * onSuccess, or onNoContent.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private final TextView header;
	private final TextView footer;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	/** A refresh or a next page is on its way. */
	private boolean loading;
	/**
	 * Starts true, so no page load fires until the first onSuccess reports that more pages follow.
	 */
	private boolean lastPage = true;
	/**
	 * -1 marks a touch that did not begin at the top; such a touch can never trigger a refresh.
	 */
	private float downY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setPadding(0, 16, 0, 16);
		header.setVisibility(GONE);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(header);
		// Header and footer are added as not selectable, so taps on them are not treated as item
		// clicks.
		addHeaderView(headerBox, null, false);
		footer = new TextView(context);
		footer.setPadding(0, 16, 0, 16);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void firstRefresh() {
		listViewPullRefresh();
	}

	public void listViewPullRefresh() {
		loading = true;
		header.setVisibility(VISIBLE);
		// Scrolls back to the first row so that the now-visible header is shown.
		setSelection(0);
		refreshListener.onRefresh();
	}

	/** The page had nothing: no page follows. */
	public void onNoContent() {
		onSuccess(true);
	}

	public void onSuccess(boolean isLastPage) {
		loading = false;
		lastPage = isLastPage;
		header.setVisibility(GONE);
		footer.setText(isLastPage ? "没有更多了" : "上拉加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			listViewPullRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The loading guard stops the repeated scroll callbacks from requesting the same page
		// twice.
		if (!loading && !lastPage && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			footer.setText("正在加载...");
			loadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
