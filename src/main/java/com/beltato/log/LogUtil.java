/*
 * Static log sink. d and e echo to Logcat and, once init has found or made a folder, append
 * timestamped lines to one file per day. ICrashCatchUtil leaves crash text in lastCrash.
 * recordBugCustom puts the config, READ_ME and UserId in front of it, writes it to its own file
 * and uploads it if a LogNetUtil was set. proxyCallback wraps listeners so each call is logged
 * before it is forwarded.
 */
package com.beltato.log;

import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.net.LogNetUtil;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's log library: writes the log to files in the app's external files area once init has
 * run, records crashes, uploads crash records through the LogNetUtil and logs the calls that reach
 * proxied callbacks.
 */
public class LogUtil {
	/** Log metadata written into each crash record. */
	public static String READ_ME = "";
	public static String UserId = "";

	/**
	 * Holds the most recent crash, set by ICrashCatchUtil. Until a crash happens it is empty, and
	 * a record then carries only the header lines.
	 */
	static String lastCrash = "";
	/**
	 * Null until init succeeds. While it is null, every file write is skipped and messages reach
	 * Logcat only.
	 */
	private static File logDir;
	private static LogNetUtil netUtil;
	private static String customConfig = "{}";

	public static void init(Context context, String logDir) {
		// getExternalFilesDir returns null when external storage is unavailable, so internal app
		// storage is the fallback.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, logDir);
		// The folder is kept only if it already exists or mkdirs just made it. A failed mkdirs
		// leaves logging without files.
		if (dir.isDirectory() || dir.mkdirs()) {
			LogUtil.logDir = dir;
		}
	}

	public static void setNetUtil(LogNetUtil netUtil) {
		LogUtil.netUtil = netUtil;
	}

	public static void setCustomConfig(Context context, String configJson) {
		customConfig = configJson;
	}

	public static void setCrashCustomCallback(ICrashCatchUtil.ICrashCustomCallback callback) {
		Thread.setDefaultUncaughtExceptionHandler(
				new ICrashCatchUtil(Thread.getDefaultUncaughtExceptionHandler(), callback));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
		write("D", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
		write("E", tag, msg);
	}

	/**
	 * Writes the last crash with the metadata into a crash file and uploads it.
	 */
	public static void recordBugCustom() {
		String record = "config:" + customConfig + "\nreadme:" + READ_ME + "\nuser:" + UserId + "\n" + lastCrash;
		if (logDir != null) {
			// The stamp goes down to milliseconds, so records written a second apart land in
			// separate files.
			append(new File(logDir, "crash_" + stamp("yyyyMMddHHmmssSSS") + ".txt"), record);
		}
		if (netUtil != null) {
			netUtil.upload(record);
		}
	}

	/**
	 * Wraps a callback in a proxy of the same interfaces that logs each call under tag and then
	 * forwards it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T proxyCallback(final String tag, final T callback) {
		if (callback == null) {
			return null;
		}
		List<Class<?>> interfaces = new ArrayList<Class<?>>();
		// getInterfaces lists only the interfaces a class names itself, so the loop climbs the
		// superclass chain to collect the inherited ones too.
		for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
			interfaces.addAll(Arrays.asList(c.getInterfaces()));
		}
		return (T) Proxy.newProxyInstance(callback.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() != Object.class) {
							d(tag, method.getName() + (args == null ? "()" : Arrays.toString(args)));
						}
						try {
							return method.invoke(callback, args);
						} catch (java.lang.reflect.InvocationTargetException e) {
							// Unwrapping rethrows the callback's own exception instead of an
							// InvocationTargetException.
							throw e.getCause();
						}
					}
				});
	}

	private static void write(String level, String tag, String msg) {
		if (logDir != null) {
			append(new File(logDir, "log_" + stamp("yyyyMMdd") + ".txt"),
					stamp("HH:mm:ss.SSS") + " " + level + "/" + tag + ": " + msg);
		}
	}

	/**
	 * Synchronized so lines from different threads don't interleave. Each call reopens the file in
	 * append mode, and any exception is dropped so a failed write doesn't reach the caller.
	 */
	private static synchronized void append(File file, String text) {
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(text + "\n");
			writer.close();
		} catch (Exception ignored) {
		}
	}

	private static String stamp(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
