/*
 * Base of the fluent request builders. Params collect in one JSONObject, and request() adds the
 * session and posts the body from an AsyncTask. deliver then runs on the main thread, decides
 * between success and failure, and routes the outcome. The request's own callbacks come first,
 * with a BaseLoadingActivity as fallback; on any other activity with no callbacks set, the outcome
 * is dropped.
 */
package com.lanbevo.lanrelor.httpclient.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanbevo.lanrelor.httpclient.inter.RequestFinish;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.zjprivacy.http.PrivacyCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * One call of the hospital API. The params, the api name as "TX" and the session as "S" go as one
 * JSON text in the form field requestData, POSTed to the chosen hospital project's URL
 * (RubikApplication.projectUrl) or else to UserConfig.apiBaseUrl. The reply is
 * {"code":0,"msg":"..","data":{..}}; code 0 means success and "data" is what the parser gets.
 *
 * @param <B> the builder type its setters return
 */
public abstract class AbsAppHttpRequest<B extends AbsAppHttpRequest<B>> {

    private final Activity activity;
    private final JSONObject params = new JSONObject();
    private RequestHttpException httpException;
    private RequestFinish onFinish;
    /**
     * Null until the first reply is delivered.
     */
    private String message;

    protected AbsAppHttpRequest(Activity activity) {
        this.activity = activity;
    }

    /** Turns the reply's data into the result; an exception fails the request. */
    protected abstract Object parse(JSONObject data) throws Exception;

    /**
     * The cast holds because each subclass passes itself as B, as RequestBuilder does.
     */
    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B api(String api) {
        return param("TX", api);
    }

    public B param(String key, String value) {
        return put(key, value);
    }

    public B param(String key, long value) {
        return put(key, value);
    }

    /**
     * JSONObject.put replaces an existing key, so a param set twice keeps its last value. Its
     * checked JSONException is rethrown unchecked.
     */
    protected B put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return self();
    }

    /** Failures go to this handler instead of the screen's retry area. */
    public B setHttpException(RequestHttpException httpException) {
        this.httpException = httpException;
        return self();
    }

    /** The result goes to this callback instead of the screen's onLoadSuccess. */
    public B setOnFinish(RequestFinish onFinish) {
        this.onFinish = onFinish;
        return self();
    }

    /** The last reply's "msg", such as why the request was refused; empty when no reply came. */
    public String getMessage() {
        return message;
    }

    /** Sends the request; calling it again sends the same request again. */
    public void request() {
        // The indicator turns on before the body is built, and deliver turns it off before
        // anything else.
        loading(true);
        final String body;
        try {
            // "S" goes into a copy of params, so params keep only the caller's keys and each
            // resend carries the session current at that moment. A null session makes org.json's
            // put remove "S" rather than send it.
            body = new JSONObject(params.toString()).put("S", AppHttpContexts.getSession()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                // Runs off the main thread; onPostExecute then hands the reply to deliver on the
                // main thread.
                return post(body);
            }

            @Override
            protected void onPostExecute(JSONObject reply) {
                deliver(reply);
            }
        }.execute();
    }

    private static JSONObject post(String body) {
        // The project URL wins whenever it is non-empty; apiBaseUrl is used only when it is null
        // or empty.
        String url = TextUtils.isEmpty(RubikApplication.projectUrl) ? UserConfig.apiBaseUrl : RubikApplication.projectUrl;
        try {
            // The JSON text is URL-encoded as UTF-8 so that it fits one form field. A null reply,
            // an exception or non-JSON text all become null, which means no answer.
            String reply = PrivacyCheckTask.fetch(url, "requestData=" + URLEncoder.encode(body, "UTF-8"));
            return reply == null ? null : new JSONObject(reply);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(JSONObject reply) {
        loading(false);
        Object result = null;
        // optInt falls back to -1, so a reply without code fails. For example, {"code":0} succeeds
        // with an empty data object, while {"code":5} fails.
        boolean ok = reply != null && reply.optInt("code", -1) == 0;
        message = reply != null ? reply.optString("msg") : "";
        if (ok) {
            try {
                JSONObject data = reply.optJSONObject("data");
                // A missing data object is replaced by an empty one, so parse never sees null. A
                // parse exception turns the success into a failure.
                result = parse(data != null ? data : new JSONObject());
            } catch (Exception e) {
                ok = false;
            }
        }
        if (!ok) {
            if (httpException != null) {
                httpException.onException(activity, this);
            } else if (activity instanceof BaseLoadingActivity) {
                ((BaseLoadingActivity) activity).onLoadFailed(this);
            }
        } else if (onFinish != null) {
            onFinish.onFinish(result);
        } else if (activity instanceof BaseLoadingActivity) {
            ((BaseLoadingActivity) activity).onLoadSuccess(result);
        }
    }

    private void loading(boolean loading) {
        if (activity instanceof BaseLoadingActivity) {
            ((BaseLoadingActivity) activity).onLoading(loading);
        }
    }
}
