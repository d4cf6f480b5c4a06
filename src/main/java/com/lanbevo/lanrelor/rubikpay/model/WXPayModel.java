/*
 * WeChat pay order fields read from a JSON object, for WeiXinPayUtils.pay to copy into a PayReq.
 * Its JSONObject constructor also fits RequestPagerBuilder.parseList.
 */
package com.lanbevo.lanrelor.rubikpay.model;

import org.json.JSONObject;

/**
 * A WeChat app payment order, from the server's keys (appid, partnerid, prepayid, noncestr,
 * timestamp, package, sign). Missing keys stay empty.
 */
public class WXPayModel {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String paySign;

    public WXPayModel(JSONObject json) {
        // optString turns a missing key into "" rather than throwing, so absent keys never stop
        // construction.
        appId = json.optString("appid");
        partnerId = json.optString("partnerid");
        prepayId = json.optString("prepayid");
        nonceStr = json.optString("noncestr");
        timeStamp = json.optString("timestamp");
        packageValue = json.optString("package");
        paySign = json.optString("sign");
    }
}
