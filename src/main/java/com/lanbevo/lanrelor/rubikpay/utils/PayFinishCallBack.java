/*
 * One callback for both payment paths; the meaning of status depends on which path called it.
 */
package com.lanbevo.lanrelor.rubikpay.utils;

/**
 * The end of a payment: WeChat's errCode (0 paid, -1 error, -2 cancelled) or Alipay's
 * resultStatus (9000 paid).
 */
public interface PayFinishCallBack {
    void onPayFinish(int status);
}
