/*
 * Namespace for the nested listener; the class itself has no members.
 */
package com.zalrezo.pay.dialog;

/**
 * Holder of the answer listener of the news dialog (NewsFloatDialog).
 */
public class NewsFloatManager {
	public interface DialogResultListener {
		void onResult(boolean confirmed);
	}
}
