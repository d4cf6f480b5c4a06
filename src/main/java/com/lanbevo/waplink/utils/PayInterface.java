/*
 * Starts a payment described by a WXPayModel from an activity; the outcome comes back through the
 * PayFinishCallBack.
 */
package com.lanbevo.waplink.utils;

import android.app.Activity;

import com.lanbevo.lanrelor.rubikpay.model.WXPayModel;
import com.lanbevo.lanrelor.rubikpay.utils.PayFinishCallBack;

public interface PayInterface {
    void pay(final Activity activity, WXPayModel payModel, PayFinishCallBack callBack);
}
