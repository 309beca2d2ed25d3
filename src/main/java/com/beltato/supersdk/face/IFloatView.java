/*
 * Float view contract; FloatViewManager loads it as component "6" and calls it only when it
 * exists.
 */
package com.beltato.supersdk.face;

import android.content.Context;

public interface IFloatView {
	void closeFloatView(Context context);

	void showFloatView(Context context);
}
