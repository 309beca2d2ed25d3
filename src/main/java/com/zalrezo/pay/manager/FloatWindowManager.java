/*
 * Gives a lazily created singleton whose pause and resume accept any call and do nothing, so
 * callers around full-screen pages can call them unconditionally.
 */
package com.zalrezo.pay.manager;

import android.content.Context;

/**
 * The account library's float window, paused while one of its full-screen pages is up. This build
 * has no float window of the library, so there is nothing to hide or show again.
 */
public class FloatWindowManager {
	private static FloatWindowManager instance;

	public static FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}

	public void pause() {
	}

	public void resume(Context context) {
	}
}
