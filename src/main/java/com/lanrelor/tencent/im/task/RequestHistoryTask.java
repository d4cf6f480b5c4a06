/*
 * Loads server-side history for one group, page by page. requestHistory picks the url, then an
 * AsyncTask posts groupId, count and an optional endTime through RequestDataTask.post. It maps
 * each entry of the reply's data array to a CustomerMessageModel and hands the list to the
 * ChatView on the main thread. Failures are only logged and make no view call.
 */
package com.lanrelor.tencent.im.task;

import android.os.AsyncTask;

import com.lanrelor.tencent.im.manager.IMChatConfig;
import com.lanrelor.tencent.im.model.CustomerMessageModel;
import com.lanrelor.tencent.im.utils.LTool;
import com.lanrelor.tencent.im.viewpresent.ChatView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Asks the server for the group's messages sent before a time (form fields groupId, endTime,
 * count) and shows them: the reply's "data" array of {fromUser, content, sendTime}, newest first.
 */
public class RequestHistoryTask {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Entries asked for per page, sent as the count field.
     */
    private static final int PAGE = 20;
    private final ChatView view;
    private final String groupId;
    private final String url;

    /** An empty url takes the one of IMChatConfig. */
    public RequestHistoryTask(ChatView view, String groupId, String url) {
        this.view = view;
        this.groupId = groupId;
        this.url = url;
    }

    /** cursor: the send time of the oldest message shown, or null for the newest ones. */
    public void requestHistory(final String cursor) {
        // A null or empty url falls back to the configured history url.
        final String target = url == null || url.isEmpty() ? IMChatConfig.getInstance().getHistoryUrl() : url;
        // With no url from either source, the request is dropped silently and the view is never
        // called.
        if (target == null) {
            return;
        }
        new AsyncTask<Void, Void, ArrayList<CustomerMessageModel>>() {
            @Override
            protected ArrayList<CustomerMessageModel> doInBackground(Void... voids) {
                try {
                    // For group g1 the first page sends groupId=g1&count=20, and with cursor x it
                    // sends groupId=g1&count=20&endTime=x.
                    String form = "groupId=" + URLEncoder.encode(groupId, "UTF-8") + "&count=" + PAGE
                            + (cursor == null ? "" : "&endTime=" + URLEncoder.encode(cursor, "UTF-8"));
                    // A reply without a data array throws a JSONException and ends as a failure,
                    // just like a network error.
                    JSONArray data = new JSONObject(RequestDataTask.post(target, form)).getJSONArray("data");
                    ArrayList<CustomerMessageModel> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        CustomerMessageModel model = new CustomerMessageModel();
                        // optString turns missing fields into empty strings rather than errors.
                        model.fromUser = data.getJSONObject(i).optString("fromUser");
                        model.content = data.getJSONObject(i).optString("content");
                        model.sendTime = data.getJSONObject(i).optString("sendTime");
                        list.add(model);
                    }
                    return list;
                } catch (IOException | JSONException e) {
                    LTool.d("RequestHistoryTask", "history failed: " + e);
                    // Null marks the failure for onPostExecute.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<CustomerMessageModel> list) {
                // An empty page still reaches the view; only a failure skips it.
                if (list != null) {
                    view.showCustomerMessages(list);
                }
            }
        }.execute();
    }
}
