/*
 * Fills a PayReq from a WXPayModel and sends it through the WeChat SDK. appId and the callback
 * stay in static fields for the answer that arrives later. Only one payment is tracked at a time:
 * a second pay overwrites the first one's callback.
 */
package com.lanbevo.lanrelor.rubikpay.utils;

import android.app.Activity;

import com.lanbevo.lanrelor.rubikpay.model.WXPayModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a payment to the WeChat app. WeChat answers in WXPayEntryActivity, which reads appId and
 * hands the answer to payCallback.
 */
public class WeiXinPayUtils {
    public static String appId;
    public static PayFinishCallBack payCallback;

    public static void pay(Activity activity, WXPayModel model, PayFinishCallBack callBack) {
        appId = model.appId;
        payCallback = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, model.appId);
        // The app id is registered with WeChat before the request is sent.
        api.registerApp(model.appId);
        PayReq req = new PayReq();
        req.appId = model.appId;
        req.partnerId = model.partnerId;
        req.prepayId = model.prepayId;
        req.nonceStr = model.nonceStr;
        req.timeStamp = model.timeStamp;
        req.packageValue = model.packageValue;
        req.sign = model.paySign;
        // Without a WeChat app that takes the request, nothing will answer: not paid.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            // Cleared before the direct call, so a failed send is reported once, synchronously,
            // with ERR_COMM, and no later answer reaches this callback.
            payCallback = null;
            callBack.onPayFinish(BaseResp.ErrCode.ERR_COMM);
        }
    }
}
