package com.beltato.supersdk;

/**
 * Build constants of the SDK module.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
