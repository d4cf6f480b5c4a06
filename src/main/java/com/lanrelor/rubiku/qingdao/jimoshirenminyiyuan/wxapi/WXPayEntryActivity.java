/*
 * Receives the WeChat payment result for this app, passes its error code to the callback held in
 * WeiXinPayUtils, then closes. onCreate and onNewIntent both hand the incoming intent to the
 * WeChat API, which dispatches it to onReq or onResp on this object. The lifecycle overrides wrap
 * each framework call with the monitoring agent's ActivityInfo trace calls.
 */
package com.lanrelor.rubiku.qingdao.jimoshirenminyiyuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.lanbevo.lanrelor.rubikpay.utils.WeiXinPayUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
@Instrumented
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate with WeiXinPayUtils.appId. onNewIntent expects it to already exist.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, WeiXinPayUtils.appId);
		api.handleIntent(getIntent(), this);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this instance is reused, setIntent keeps getIntent pointing at the newest intent
		// before that intent is dispatched.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The callback is static and optional. When none is set the error code is dropped, and the
		// activity finishes either way.
		if (WeiXinPayUtils.payCallback != null) {
			WeiXinPayUtils.payCallback.onPayFinish(resp.errCode);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Because onResp closes through finish, the agent also records the close that follows a
		// payment result.
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
