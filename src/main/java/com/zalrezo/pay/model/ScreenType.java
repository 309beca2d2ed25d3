/*
 * The two screen layouts a caller can choose between; no third value exists.
 */
package com.zalrezo.pay.model;

public enum ScreenType {
	SCREEN_LAND, SCREEN_PORTRAIT
}
