package com.lanbevo.waplink.utils;

import android.app.Activity;

import com.lanbevo.lanrelor.rubikpay.model.WXPayModel;
import com.lanbevo.lanrelor.rubikpay.utils.PayFinishCallBack;

public interface payIf {
    void pay(final Activity activity, WXPayModel wexinpays, PayFinishCallBack callBack);
}
