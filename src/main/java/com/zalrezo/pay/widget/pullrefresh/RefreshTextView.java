/*
 * One flag, noNet, set by showNoNetText and cleared by the next tap, decides which of two
 * listeners a tap reaches. The text from the layout is kept so that the tap can restore it. Each
 * listener is called directly, so the matching one must be set before a tap.
 */
package com.zalrezo.pay.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The text shown instead of an empty list (its own text), or without a network
 * (showNoNetText). Tapping it refreshes: the no-network text through the refresh listener, the
 * empty text through the click listener.
 */
public class RefreshTextView extends TextView implements View.OnClickListener {
	public interface RefreshExecuteListener {
		void execute();
	}

	public interface RefreshClickListener {
		void refreshClick();
	}

	private final CharSequence emptyText;
	private RefreshExecuteListener refreshListener;
	private RefreshClickListener clickListener;
	private boolean noNet;

	public RefreshTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		emptyText = getText();
		setOnClickListener(this);
	}

	public void setRefreshListener(RefreshExecuteListener listener) {
		refreshListener = listener;
	}

	public void setClickListener(RefreshClickListener listener) {
		clickListener = listener;
	}

	/** Shows the no-network text over an area of that size. */
	public void showNoNetText(int visibility, int width, int height) {
		// The minimum sizes make the text cover the area it replaces, and visibility goes straight
		// to setVisibility, so a caller can prepare it hidden.
		noNet = true;
		setText("网络连接失败，点击重试");
		setMinWidth(width);
		setMinHeight(height);
		setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (noNet) {
			// The flag is reset before the callback runs, so a second failure must call
			// showNoNetText again to bring back the no-network text.
			noNet = false;
			setText(emptyText);
			refreshListener.execute();
		} else {
			clickListener.refreshClick();
		}
	}
}
