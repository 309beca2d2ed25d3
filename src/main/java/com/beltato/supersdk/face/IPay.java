/*
 * Channel payment contract: Pay takes an activity, the order's PayParams and a result callback.
 */
package com.beltato.supersdk.face;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;

public interface IPay {
	void Pay(Activity activity, PayParams params, KPPayCallBack callback);
}
