/*
 * Runnable that passes a stored payment request, attach string and order callback to
 * SdkCore.startPay when run. PayManager posts it to the UI thread for channels other than
 * "beltato".
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.OrderCallback;
import com.beltato.supersdk.model.params.PayParams;

final class PayRunnable
  implements Runnable
{
  private PayParams payParams;
  private String attach;
  private Activity activity;
  private OrderCallback callBack;
  
  PayRunnable(PayManager payManager, Activity activity, PayParams payParams, String attach, OrderCallback callBack)
  {
    this.activity = activity;
    this.payParams = payParams;
    this.attach = attach;
    this.callBack = callBack;
  }
  
  public final void run()
  {
    SdkCore.startPay(activity, payParams, attach, callBack);
  }
}
