/*
 * Singleton that carries a payment through deferred steps. startPayment checks the custom price
 * text and starts a PreloadThread. It then either cancels at once, when a payment is still flagged
 * in progress, or defers to PayStartCallBack via SdkCore.runWhenReady. checkGoodsAndPay and
 * checkChannelAndPay each either continue directly or defer their step through runWhenReady. pay
 * creates the order through the IPay component registered under "3" and sets the
 * "pay_interface_status" flag that startPayment reads. init must run before pay, or pay does
 * nothing.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.manager.ConfigHolder;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.StatusHelper;

public final class PayManager
{
  /**
   * Null until init runs.
   */
  IPay payService;
  private static PayManager instance;
  
  // Without a goods id the channel check runs directly; otherwise it waits for the goods lookup.
  static void checkGoodsAndPay(PayManager payManager, Activity activity, PayParams payParams, String attach, KPPayCallBack callback)
  {
    LogUtil.d("csl_goodsid", "商品id:" + payParams.getGoodsId());
    if (TextUtils.isEmpty(payParams.getGoodsId()))
    {
      payManager.checkChannelAndPay(activity, payParams, attach, callback);
      return;
    }
    SdkCore.runWhenReady(activity, new GoodsPayCallBack(payManager, activity, payParams, activity, attach, callback));
  }
  
  /**
   * Non-"beltato" channels pay only after a deferred channel check, while "beltato" pays at once.
   */
  final void checkChannelAndPay(Activity activity, PayParams payParams, String attach, KPPayCallBack callback)
  {
    if (!KPSuperSDK.getDeepChannel().equals("beltato"))
    {
      CLog.d("payParam", "开始判断支付");
      SdkCore.runWhenReady(activity, new ChannelPayCallBack(this, activity, activity, payParams, attach, callback));
      return;
    }
    pay(activity, payParams, attach, callback);
  }
  
  public static PayManager getInstance()
  {
    if (instance == null) {
      instance = new PayManager();
    }
    return instance;
  }
  
  public final void pay(Activity activity, PayParams payParams, String attach, KPPayCallBack callback)
  {
    // Returning here neither sets the in-progress flag nor calls any callback, so the caller never
    // hears back.
    if (payService == null) {
      return;
    }
    // The flag is set before the order is created. While it is true, startPayment answers new
    // requests with a cancel.
    StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", true);
    
    OrderCallBack orderCallBack = new OrderCallBack(this, callback, activity);
    com.beltato.log.LogUtil.d("supersdk_pay", "开始创建订单");
    if (KPSuperSDK.getDeepChannel().equals("beltato"))
    {
      // Only the "beltato" path stores the attach string in the params. Other channels hand it to
      // PayRunnable separately.
      payParams.setDeepattach(attach);
      payService.Pay(activity, payParams, orderCallBack);
      return;
    }
    // Other channels start the order on the UI thread through PayRunnable. PayCallBack wraps both
    // orderCallBack and the caller's callback.
    PayCallBack payCallBack = new PayCallBack(this, activity, payParams, activity, orderCallBack, callback);
    activity.runOnUiThread(new PayRunnable(this, activity, payParams, attach, payCallBack));
  }
  
  public final void init()
  {
    payService = ((IPay)ConfigHolder.getInstance().getComponent("3"));
  }
  
  public final void startPayment(Activity activity, PayParams payParams, final String attach, KPPayCallBack callback)
    throws Exception
  {
    // A custom price needs non-empty custom text. For example, isCustomPrice true with text ""
    // throws before the check flag, the preload thread or the status read.
    if (payParams.isCustomPrice() && ((payParams.getCustomText() == null) || ("".equals(payParams.getCustomText())))) {
      throw new Exception("使用自定义商品价格时, 商品名称不能为空");
    }
    CheckSDKUtils.setSuperCheckEnable("kpsuper_pay");
    
    // The flag is read before the preload thread starts, but the thread starts either way. A
    // payment already marked in progress is then answered with onPayCancel through
    // PayCancelCallBack, and no second payment begins.
    boolean payInProgress = StatusHelper.getInstance(activity).loadBooleanKey("pay_interface_status", false);
    new PreloadThread(this, activity.getApplicationContext()).start();
    KPPayCallBack payOrderCallBack = new PayCancelCallBack(this, activity, callback);
    if (payInProgress)
    {
      payOrderCallBack.onPayCancel();
      return;
    }
    payParams.setGameGoodsId(payParams.getGoodsId());
    SdkCore.runWhenReady(activity, new PayStartCallBack(this, activity, activity, payParams, attach, payOrderCallBack));
  }
}
