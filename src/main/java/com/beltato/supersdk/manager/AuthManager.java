/*
 * Lazily created singleton holding one KPAuthCallBack; each setAuthListener replaces the previous
 * one, and getAuthListener returns null until one is set.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.KPAuthCallBack;

/**
 * Holds the listener of the auth that runs now.
 */
public class AuthManager {
	private static AuthManager instance;
	private KPAuthCallBack authListener;

	public static AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}

	public KPAuthCallBack getAuthListener() {
		return authListener;
	}

	public void setAuthListener(KPAuthCallBack authListener) {
		this.authListener = authListener;
	}
}
