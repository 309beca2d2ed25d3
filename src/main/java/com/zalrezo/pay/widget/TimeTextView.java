/*
 * Uses itself as its own timer: beginRun sets 60 and calls run at once. Each run shows the count
 * and posts itself again one second later until the count reaches 0.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: beginRun counts 60 seconds down in its text while it is disabled,
 * stopRun (or the end) gives back its text.
 */
public class TimeTextView extends TextView implements Runnable {
	private static final int SECONDS = 60;
	private final CharSequence label;
	private int left;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text from the layout is kept so that stopRun can put it back.
		label = getText();
	}

	public void beginRun() {
		left = SECONDS;
		setEnabled(false);
		run();
	}

	@Override
	public void run() {
		if (left <= 0) {
			stopRun();
			return;
		}
		// The post-decrement shows the value before lowering it, so "60s" appears first and "1s"
		// last, and the next run calls stopRun.
		setText(left-- + "s");
		postDelayed(this, 1000);
	}

	public void stopRun() {
		removeCallbacks(this);
		setEnabled(true);
		setText(label);
	}
}
