/*
 * Supplies permissions and a request code, then hears success or failure.
 */
package com.beltato.supersdk.callback;

public interface PermissionInterface {
	int getPermissionsRequestCode();

	String[] getPermissions();

	void requestPermissionsSuccess();

	void requestPermissionsFail();
}
