package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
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
  IPay payService;
  private static PayManager instance;
  
  // Without a goods id the channel check runs directly; otherwise it waits for the goods lookup.
  static void checkGoodsAndPay(PayManager payManager, Activity paramActivity, PayParams payParams, String paramString, KPPayCallBack paramOrderCallback)
  {
    LogUtil.d("csl_goodsid", "商品id:" + payParams.getGoodsId());
    if (TextUtils.isEmpty(payParams.getGoodsId()))
    {
      payManager.checkChannelAndPay(paramActivity, payParams, paramString, paramOrderCallback);
      return;
    }
    SdkCore.runWhenReady(paramActivity, new GoodsPayCallBack(payManager, paramActivity, payParams, paramActivity, paramString, paramOrderCallback));
  }
  
  /**
   * Non-"beltato" channels pay only after a deferred channel check, while "beltato" pays at once.
   */
  final void checkChannelAndPay(Activity paramActivity, PayParams sdkParamsBuilder, String paramString, KPPayCallBack paramOrderCallback)
  {
    if (!KPSuperSDK.getDeepChannel().equals("beltato"))
    {
      CLog.d("payParam", "开始判断支付");
      SdkCore.runWhenReady(paramActivity, new ChannelPayCallBack(this, paramActivity, paramActivity, sdkParamsBuilder, paramString, paramOrderCallback));
      return;
    }
    pay(paramActivity, sdkParamsBuilder, paramString, paramOrderCallback);
  }
  
  public static PayManager getInstance()
  {
    if (instance == null) {
      instance = new PayManager();
    }
    return instance;
  }
  
  public final void pay(Activity paramActivity, PayParams paramSDKParams, String paramString, KPPayCallBack paramOrderCallback)
  {
    // Without an init-loaded pay service this returns silently, and the caller's callback is never
    // invoked.
    if (payService == null) {
      return;
    }
    // Marks a payment as in progress. While this flag is true, startPayment cancels any new
    // payment instead of starting it.
    StatusHelper.getInstance(paramActivity).saveBooleanKey("pay_interface_status", true);
    
    OrderCallBack orderCallBack = new OrderCallBack(this, paramOrderCallback, paramActivity);
    com.beltato.log.LogUtil.d("supersdk_pay", "开始创建订单");
    if (KPSuperSDK.getDeepChannel().equals("beltato"))
    {
      // Only the "beltato" path stores the attach string in the params. Other channels hand it to
      // PayRunnable separately.
      paramSDKParams.setDeepattach(paramString);
      payService.Pay(paramActivity, paramSDKParams, orderCallBack);
      return;
    }
    PayCallBack payCallBack = new PayCallBack(this, paramActivity, paramSDKParams, paramActivity, orderCallBack, paramOrderCallback);
    paramActivity.runOnUiThread(new PayRunnable(this, paramActivity, paramSDKParams, paramString, payCallBack));
  }
  
  public final void init()
  {
    payService = ((IPay)ConfigHolder.getInstance().getComponent("3"));
  }
  
  public final void startPayment(Activity paramActivity, PayParams sdkParamsBuilder, final String paramString, KPPayCallBack paramOrderCallback)
    throws Exception
  {
    // A custom price needs non-empty custom text. Otherwise this throws before any flag, thread or
    // callback is set up.
    if (sdkParamsBuilder.isCustomPrice() && ((sdkParamsBuilder.getCustomText() == null) || ("".equals(sdkParamsBuilder.getCustomText())))) {
      throw new Exception("使用自定义商品价格时, 商品名称不能为空");
    }
    CheckSDKUtils.setSuperCheckEnable("kpsuper_pay");
    
    boolean localBoolean = StatusHelper.getInstance(paramActivity).loadBooleanKey("pay_interface_status", false);
    final Context localContext = paramActivity.getApplicationContext();
    Thread localThread = new PreloadThread(this, localContext);
    // The preload thread starts even when the in-progress flag then cancels the payment.
    localThread.start();
    KPPayCallBack payOrderCallBack = new PayCancelCallBack(this, paramActivity, paramOrderCallback);
    if (localBoolean)
    {
      payOrderCallBack.onPayCancel();
      return;
    }
    // The goods id is copied into the game goods id before the deferred start.
    sdkParamsBuilder.setGameGoodsId(sdkParamsBuilder.getGoodsId());
    SdkCore.runWhenReady(paramActivity, new PayStartCallBack(this, paramActivity, paramActivity, sdkParamsBuilder, paramString, payOrderCallBack));
  }
}
