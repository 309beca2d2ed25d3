/*
 * Each getInstance builds a new lookup bound to one Resources and one package name. When
 * source-debug is off and the configured APK path exists, a Resources over that APK is built once
 * through reflection and cached in a static field. Otherwise the caller's own resources and
 * package are used. Every lookup turns a name and a type into an id with getIdentifier, so a name
 * absent from the chosen package resolves to 0.
 */
package com.beltato.supersdk.utils.resloader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

/**
 * Looks the SDK's layouts, views, strings and drawables up by name. They come from the app's own
 * resources, or from the resource APK once one has been installed (setKpResDexpath and
 * setKpResPackageName, not in source-debug mode).
 */
public class ReflectResource {
	private static String sKpResDexpath;
	private static String sKpResPackageName;
	/**
	 * Starts true, so the app's own resources are used until setSourceDebug(false) is called.
	 */
	private static boolean sSourceDebug = true;
	private static Resources sApkResources;

	private final Context mContext;
	private final Resources mResources;
	private final String mPackageName;

	private ReflectResource(Context context) {
		Resources apk = loadApkResources(context);
		if (apk != null) {
			mResources = apk;
			mPackageName = sKpResPackageName;
			// The wrapper makes layouts inflated through mContext read from the APK's resources
			// instead of the app's.
			mContext = new ContextWrapper(context) {
				@Override
				public Resources getResources() {
					return mResources;
				}
			};
		} else {
			mContext = context;
			mResources = context.getResources();
			mPackageName = context.getPackageName();
		}
	}

	public static ReflectResource getInstance(Context context) {
		return new ReflectResource(context);
	}

	public static void setKpResDexpath(String path) {
		sKpResDexpath = path;
		// A new path clears the cache, so the next lookup loads the new APK.
		sApkResources = null;
	}

	public static void setKpResPackageName(String packageName) {
		sKpResPackageName = packageName;
	}

	public static void setSourceDebug(boolean debug) {
		sSourceDebug = debug;
	}

	/**
	 * Synchronized, so two first lookups at the same time build the shared Resources only once.
	 */
	private static synchronized Resources loadApkResources(Context context) {
		if (sSourceDebug || sKpResDexpath == null || !new File(sKpResDexpath).exists()) {
			return null;
		}
		if (sApkResources == null) {
			try {
				AssetManager assets = AssetManager.class.newInstance();
				// addAssetPath is reached by reflection. Any failure returns null without caching,
				// so that lookup falls back to the app's resources and the next one tries again.
				AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, sKpResDexpath);
				Resources base = context.getResources();
				// The APK's Resources use the display metrics and configuration the app has at
				// first load.
				sApkResources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
			} catch (Exception e) {
				return null;
			}
		}
		return sApkResources;
	}

	private int id(String name, String type) {
		// Returns 0 when there is no entry of that name and type in mPackageName; getString and
		// getDrawable then throw NotFoundException.
		return mResources.getIdentifier(name, type, mPackageName);
	}

	public View getLayoutView(String layoutName) {
		// Inflated without a parent, so the root's layout params take effect only once the view is
		// added somewhere.
		return LayoutInflater.from(mContext).inflate(id(layoutName, "layout"), null);
	}

	public View getWidgetView(View parent, String idName) {
		return parent.findViewById(id(idName, "id"));
	}

	public String getString(String name) {
		return mResources.getString(id(name, "string"));
	}

	public Drawable getDrawable(String name) {
		return mResources.getDrawable(id(name, "drawable"));
	}
}
