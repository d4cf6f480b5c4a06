// Stand-in for VasSonic's SonicSession (not served): a small page cache. On creation the session
// reads the URL's cached page from the runtime's cache folder, fetches the page from the network
// and stores it for the next session; the WebView's request for the URL gets the cached page when
// there is one, else the fetched one, until the page has finished loading or the session is
// destroyed.
package com.tencent.sonic.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SonicSession {
    private final String url;
    private final SonicSessionConfig config;
    private final SonicRuntime runtime;
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile byte[] page;
    private volatile boolean finished;
    private SonicSessionClient client;

    SonicSession(String url, SonicSessionConfig config, SonicRuntime runtime) {
        this.url = url;
        this.config = config;
        this.runtime = runtime;
        runtime.postTaskToThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 0);
    }

    public boolean bindClient(SonicSessionClient client) {
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    public void destroy() {
        finished = true;
        page = null;
    }

    private File cacheFile() {
        return new File(runtime.getSonicCacheDir(), UUID.nameUUIDFromBytes(url.getBytes()) + ".html");
    }

    private void load() {
        File cache = cacheFile();
        try {
            if (cache.exists()) {
                page = read(new FileInputStream(cache));
                ready.countDown();
            }
            byte[] fresh = runtime.isNetworkValid() ? fetch() : null;
            if (fresh != null) {
                OutputStream out = new FileOutputStream(cache);
                out.write(fresh);
                out.close();
                // A cached copy wins over the fresh fetch and is served as is, unlike VasSonic,
                // which compares cache and server reply and refreshes the page when they differ.
                if (page == null) {
                    page = fresh;
                }
            }
        } catch (IOException e) {
            runtime.log("SonicSession", android.util.Log.ERROR, url + ": " + e);
        }
        ready.countDown();
    }

    private byte[] fetch() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("User-Agent", runtime.getUserAgent());
        String cookie = runtime.getCookie(url);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
            runtime.setCookie(url, cookies);
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    Object onClientRequestResource(String requestUrl) {
        if (!config.supportLocalServer || finished || !url.equals(requestUrl)) {
            return null;
        }
        try {
            ready.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        byte[] data = page;
        if (data == null) {
            return null;
        }
        return runtime.createWebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(data), new HashMap<String, String>());
    }

    void onClientPageFinished(String finishedUrl) {
        if (url.equals(finishedUrl)) {
            finished = true;
            page = null;
        }
    }
}
