/*
 * Abstract base that provides the state views LoadstateRelativeLayout expects. Each getter returns
 * null while mContentView is unset, and otherwise has RegisterApi build the view over it.
 * Subclasses supply getContentView and switch between states, as HelpCenterView does with
 * onLoadStart, onLoadSuccess and onLoadFailed.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrezo.pay.api.RegisterApi;

/**
 * Supplies the loading, failed and empty views for LoadstateRelativeLayout, each built by
 * RegisterApi around mContentView.
 */
public abstract class BaseLoadStateLayout extends LoadstateRelativeLayout {

	public BaseLoadStateLayout(Context context) {
		super(context);
	}

	public BaseLoadStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getLoadingView() {
		// While mContentView is unset, no state view is created.
		if (mContentView == null) {
			return null;
		}
		return RegisterApi.createLoadingView(getContext(), mContentView);
	}

	@Override
	public View getLoadFailedView() {
		if (mContentView == null) {
			return null;
		}
		// The click listener has an empty body, so tapping the failed view does not reload
		// anything.
		return RegisterApi.createLoadFailedView(getContext(),
				mContentView, new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}

	@Override
	public View getEmptyView() {
		if (mContentView == null) {
			return null;
		}
		// As with the failed view, the listener does nothing when clicked.
		return RegisterApi.createEmptyView(getContext(),
				mContentView, new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}
}
