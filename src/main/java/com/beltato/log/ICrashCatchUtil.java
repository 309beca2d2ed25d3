/*
 * Puts a handler in front of whatever default uncaught-exception handler was already installed. On
 * a crash it saves the stack trace into LogUtil.lastCrash, tells the custom callback, then passes
 * the crash on to the earlier handler.
 */
package com.beltato.log;

/**
 * Crash catching of the log library: LogUtil.setCrashCustomCallback installs it as the default
 * uncaught-exception handler.
 */
public class ICrashCatchUtil implements Thread.UncaughtExceptionHandler {
	public interface ICrashCustomCallback {
		void crashCallback(String crashTitle, String crashContent);
	}

	private final Thread.UncaughtExceptionHandler previous;
	private final ICrashCustomCallback callback;

	ICrashCatchUtil(Thread.UncaughtExceptionHandler previous, ICrashCustomCallback callback) {
		this.previous = previous;
		this.callback = callback;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		java.io.StringWriter content = new java.io.StringWriter();
		throwable.printStackTrace(new java.io.PrintWriter(content));
		LogUtil.lastCrash = throwable + "\n" + content;
		callback.crashCallback(String.valueOf(throwable), content.toString());
		// Passing the crash on keeps whatever the earlier handler did. When no handler was
		// installed before, the chain ends here.
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
