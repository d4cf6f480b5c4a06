/*
 * Drives the paged request builder and the plain request builder against a local API server from
 * inside a Robolectric activity, and checks where each result lands. Each test points
 * UserConfig.apiBaseUrl at the server started in start(), builds a NewsActivity, issues a request
 * and spins await() until the main looper has delivered the result. NewsActivity records only what
 * reaches its onLoadSuccess hook, so a test can tell a result that went through the screen from
 * one taken by a handler of its own. The base URL is static shared state, so every test sets it
 * before it makes any request.
 */
package com.lanbevo.lanrelor.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.builder.RequestPagerBuilder;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class RequestPagerBuilderTest {

    /**
     * Item type handed to parseList; its only constructor takes one JSONObject, and optString
     * leaves title as an empty string when the key is absent.
     */
    public static class Msg {
        final String title;

        public Msg(JSONObject json) {
            title = json.optString("title");
        }
    }

    public static class NewsActivity extends BaseLoadingActivity<ArrayList<Msg>> {
        /**
         * Stays null until onLoadSuccess runs, which lets tests poll for delivery and also prove
         * that a request with its own handlers never reached the screen.
         */
        ArrayList<Msg> loaded;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // simple_list_item_1 is a framework layout, so the llyt_empty retry view found by the
            // second test comes from the loading base class and not from this content.
            setLoadingContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        public void onLoadSuccess(ArrayList<Msg> data) {
            loaded = data;
        }
    }

    private HospitalApiServer server;

    @Before
    public void start() throws Exception {
        // A fresh server per test; its url() becomes the base that every request builder reads.
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 10 s in 10 ms steps, and each round drains the main looper, because
        // results are posted there and Robolectric runs posted work only when the looper is idled.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void load(NewsActivity activity) {
        // Asks the remindlist API for a page of size 2 with type 1, and turns each element of the
        // list_msg array into a Msg; the first test expects exactly two items in server order.
        new RequestPagerBuilder(activity).api("remindlist").pageSize(2).param("type", "1")
                .parseList("list_msg", Msg.class).request();
    }

    @Test
    public void pagedListReachesTheScreensResultHook() throws Exception {
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        load(activity);
        await(() -> activity.loaded != null);
        assertEquals(2, activity.loaded.size());
        assertEquals("满意度调查", activity.loaded.get(0).title);
        assertEquals("缴费提醒", activity.loaded.get(1).title);

        // The toast is checked straight after the call, so Toaster.showText must show it without
        // any posted step.
        Toaster.showText(activity, "请先登录");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsRetryThatLoadsAgain() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at once leaves a port nothing
        // listens on, so the request fails with a connection error and the retry view appears.
        try (ServerSocket closed = new ServerSocket(0)) {
            UserConfig.apiBaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        load(activity);
        final View retry = activity.findViewById(R.id.llyt_empty);
        await(() -> retry.getVisibility() == View.VISIBLE);

        // The real server is restored before the click, so the reload started by the retry view
        // succeeds.
        UserConfig.apiBaseUrl = server.url();
        retry.performClick();
        // The retry view hides at once on click, before the second response arrives.
        assertEquals(View.GONE, retry.getVisibility());
        await(() -> activity.loaded != null);
        assertEquals(2, activity.loaded.size());
    }

    @Test
    public void ownFinishAndExceptionHandlersTakeTheResultFromTheScreen() throws Exception {
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final Object[] got = new Object[2];
        // setOnFinish receives the raw response string, cast below, in place of the screen's hook;
        // type 2 yields a different first title than type 1.
        new RequestBuilder(activity).api("remindlist").param("type", "2").defaultParse()
                .setOnFinish(result -> got[0] = result).request();
        // An unknown API path drives the error branch; the handler gets the builder itself as its
        // second argument, which is compared below with assertEquals.
        RequestBuilder unknown = new RequestBuilder(activity).api("nosuchapi")
                .setHttpException((context, request) -> got[1] = request);
        unknown.request();
        await(() -> got[0] != null && got[1] != null);
        assertEquals("检查报告", new JSONObject((String) got[0]).getJSONArray("list_msg").getJSONObject(0).getString("title"));
        assertEquals(unknown, got[1]);
        // Both custom handlers keep the result away from the screen: nothing is loaded and the
        // retry view stays hidden.
        assertEquals(null, activity.loaded);
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_empty).getVisibility());
    }
}
