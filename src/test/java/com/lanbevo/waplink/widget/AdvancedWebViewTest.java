/*
 * Serves numbered pages from a local HttpServer and opens an AdvancedWebView twice, each time
 * bound to a fresh Sonic session. Robolectric's WebView does not fetch pages. So open() reads each
 * page by calling shouldInterceptRequest on the platform client that the view installed. The first
 * open must return v1 and report one finished page. The second open must return v1 again even
 * though the server would now answer v2.
 */
package com.lanbevo.waplink.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.lanbevo.waplink.sonic.SonicRuntimeImpl;
import com.lanbevo.waplink.sonic.SonicSessionClientImpl;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdvancedWebViewTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void sonicServesThePageAndTheSecondOpenFromItsCache() throws Exception {
        // Each request raises the count and the body embeds it, so the first request gets v1 and
        // the second v2; a cached page keeps showing v1.
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS choose; the real port is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<html>v" + hits.incrementAndGet() + "</html>").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SonicEngine is a process-wide singleton, so it is created only if no instance exists yet
        // in this JVM.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(activity.getApplication()), new SonicConfig.Builder().build());
        }

        final List<String> finished = new ArrayList<>();
        assertEquals("<html>v1</html>", open(activity, url, finished));
        // onPageFinished is only forwarded while the list is empty, so after both opens it holds
        // the URL exactly once.
        assertEquals("[" + url + "]", finished.toString());
        // The server now answers v2; the new session serves the cached page.
        assertEquals("<html>v1</html>", open(activity, url, finished));
    }

    private String open(Activity activity, String url, final List<String> finished) throws Exception {
        AdvancedWebView webView = new AdvancedWebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String u) {
                finished.add(u);
            }
        });
        SonicSession session = SonicEngine.getInstance().createSession(url,
                new SonicSessionConfig.Builder().setSupportLocalServer(true).build());
        session.bindClient(new SonicSessionClientImpl());
        webView.setSonicSession(session);
        webView.loadUrl(url);

        // The wrapped view is cast to the platform WebView; its shadow records the last loaded URL
        // and the client the view installed.
        android.webkit.WebView platform = (android.webkit.WebView) webView.getView();
        assertEquals(url, shadowOf(platform).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(platform).getWebViewClient();
        // A null response here would fail at getData with NullPointerException.
        WebResourceResponse response = client.shouldInterceptRequest(platform, url);
        String page = read(response.getData());
        if (finished.isEmpty()) {
            client.onPageFinished(platform, url);
        }
        return page;
    }

    /**
     * Reads byte by byte until -1 and decodes the whole page as UTF-8; the stream is left open.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }
}
