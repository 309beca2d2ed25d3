/*
 * Told of a logout, registered through LoginComponent.registerLogoutCallBack.
 */
package com.beltato.supersdk.callback;

public interface KPLogoutCallBack {
	void onLogout(boolean flag);
}
