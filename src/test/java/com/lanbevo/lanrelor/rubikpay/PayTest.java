/*
 * Exercises the pay helpers in an environment where neither the WeChat app nor the Alipay app is
 * installed. Each test collects, in results, the integer status codes passed to its callback. The
 * WeChat path is checked both ways: starting a payment, which stores the app id and fails at once
 * with -1, and the reply, where the test sends through the SDK so that WXPayEntryActivity hands
 * the response code to the static payCallback and closes. The Alipay test waits for an answer that
 * arrives from another thread.
 */
package com.lanbevo.lanrelor.rubikpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanbevo.lanrelor.rubikpay.model.WXPayModel;
import com.lanbevo.lanrelor.rubikpay.utils.ALiPayUtils;
import com.lanbevo.lanrelor.rubikpay.utils.WeiXinPayUtils;
import com.lanrelor.rubiku.qingdao.jimoshirenminyiyuan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Every callback appends here; comparing toString() checks both the count and the values in
     * one assertion.
     */
    private final List<Integer> results = new ArrayList<>();

    @Test
    public void weChatPayWithoutTheWeChatAppReportsNotPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keys without quotes and single-quoted values are accepted by org.json's lenient parser.
        WXPayModel model = new WXPayModel(new JSONObject(
                "{appid:'wx123',partnerid:'p',prepayid:'pre',noncestr:'n',timestamp:'1',package:'Sign=WXPay',sign:'s'}"));
        WeiXinPayUtils.pay(activity, model, results::add);
        // The failure arrives synchronously, before pay returns, because there is no WeChat app to
        // take the request.
        assertEquals("[-1]", results.toString());
        // The app id is stored statically even though the payment failed; the second test sets
        // this same field before the reply arrives.
        assertEquals("wx123", WeiXinPayUtils.appId);
    }

    @Test
    public void theEntryActivityHandsWeChatsAnswerToThePayCallback() {
        WeiXinPayUtils.appId = "wx123";
        // WXPayEntryActivity reports through these statics, so they must be set before it is
        // built.
        WeiXinPayUtils.payCallback = results::add;
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // ERR_USER_CANCEL is -2, the value the callback is expected to receive.
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wx123";
        // The test plays the WeChat app: the SDK's own sender builds the signed intent.
        MMessageActV2.send(app, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertNotNull(fromWeChat);
        fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertEquals("[-2]", results.toString());
        // After delivering the code the entry activity finishes itself, so no screen stays behind.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aliPayReportsTheUnpaidStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ALiPayUtils.pay(activity, "signed-order", results::add);
        // Waits at most about 2 s in 20 ms steps, draining the main looper each round in case the
        // answer is posted there from Alipay's thread.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[4000]", results.toString());
    }
}
