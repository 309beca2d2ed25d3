/*
 * Subclasses supply the four views. Each onLoad call runs show, which removes the previous state
 * view, picks a new state view or none, and hides the content while inserting the state view into
 * the content's parent at the content's index. The content view must already have a parent,
 * because the state view is added there rather than to this layout.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

/**
 * A layout that loads its content: while loading, after a failure, or when the content (a list)
 * came back empty, the state view takes the content's place.
 */
public abstract class LoadstateRelativeLayout extends RelativeLayout {
	private static final int LOADING = 0, FAILED = 1, LOADED = 2;

	protected View mContentView;
	private View mStateView;

	public LoadstateRelativeLayout(Context context) {
		super(context);
	}

	public LoadstateRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract View getLoadingView();

	public abstract View getLoadFailedView();

	public abstract View getEmptyView();

	public abstract View getContentView();

	public void onLoadStart() {
		show(LOADING);
	}

	public void onLoadSuccess() {
		show(LOADED);
	}

	public void onLoadFailed() {
		show(FAILED);
	}

	private void show(int state) {
		mContentView = getContentView();
		if (mStateView != null) {
			((ViewGroup) mStateView.getParent()).removeView(mStateView);
		}
		mStateView = state == LOADING ? getLoadingView() : state == FAILED ? getLoadFailedView()
				: mContentView instanceof AdapterView && ((AdapterView<?>) mContentView).getCount() == 0 ? getEmptyView() : null;
		mContentView.setVisibility(mStateView == null ? VISIBLE : GONE);
		if (mStateView != null) {
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			// Inserting at the content's index places the state view just before the hidden
			// content, in its spot within the parent.
			parent.addView(mStateView, parent.indexOfChild(mContentView));
		}
	}
}
