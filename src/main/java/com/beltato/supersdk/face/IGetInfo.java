/*
 * Role data contract with two overloads, one taking an UpLoadData object and one taking three
 * strings, each with an int type.
 */
package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.model.UpLoadData;

public interface IGetInfo {
	void setUserGameRole(Context context, UpLoadData data, int type);

	void setUserGameRole(Context context, String s1, String s2, String s3, int type);
}
