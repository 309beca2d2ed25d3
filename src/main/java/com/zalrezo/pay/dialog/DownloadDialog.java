/*
 * Only a namespace for the nested listener; the class has no state or behavior.
 */
package com.zalrezo.pay.dialog;

/**
 * Holder of the answer listener of the download prompt (DownloadPromptDialog).
 */
public class DownloadDialog {
	public interface DialogResultListener {
		void onResult(boolean confirmed);
	}
}
