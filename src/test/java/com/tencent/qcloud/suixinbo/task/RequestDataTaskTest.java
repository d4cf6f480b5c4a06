/*
 * Runs RequestDataTask against a JDK HttpServer on a free local port. run executes the task, then
 * sleeps and idles the main looper until the task reports FINISHED, recording callback order and
 * the reply. One test checks the request body and a parsed JSON reply; the other checks that a 500
 * status still finishes, with a null reply.
 */
package com.tencent.qcloud.suixinbo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTaskTest {
    /**
     * Callback names in the order they fire, so both tests can assert begin came before finish.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Stays null unless onTaskFinish receives a reply.
     */
    private JSONObject reply;

    /**
     * Status after the wait loop; FINISHED shows the loop ended because the task completed, not
     * because it timed out.
     */
    private AsyncTask.Status finished;

    private void run(String url, JSONObject params) throws Exception {
        RequestDataTask task = new RequestDataTask(url, params);
        task.setRequestCallBack(new RequestDataTask.TaskCallBack() {
            public void onTaskBegin() {
                calls.add("begin");
            }

            public void onTaskFinish(JSONObject rsJson) {
                calls.add("finish");
                reply = rsJson;
            }
        });
        task.execute();
        // The first request loads (and instruments) the HTTP client classes: allow a minute.
        for (int i = 0; i < 3000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        finished = task.getStatus();
    }

    @Test
    public void postsTheJsonAsRequestDataAndHandsOnTheReply() throws Exception {
        // One-element array so the handler lambda can store the body for the test thread.
        final String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xg", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads the request body to end of stream one byte at a time.
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
            body[0] = bytes.toString("UTF-8");
            byte[] out = "{\"code\":0,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            // The exact byte length is sent, so the client gets a fixed-length body.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            JSONObject params = new JSONObject().put("phone", "13800000000");
            run("http://127.0.0.1:" + server.getAddress().getPort() + "/xg", params);
            // The body must be form-encoded as requestData=<URL-encoded JSON>, e.g.
            // requestData=%7B%22phone%22... for this object.
            assertEquals("requestData=" + URLEncoder.encode(params.toString(), "UTF-8"), body[0]);
            assertEquals("[begin, finish]", calls.toString());
            assertEquals("成功", reply.getString("msg"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedRequestFinishesWithNoReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xg", exchange -> {
            // Length -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            run("http://127.0.0.1:" + server.getAddress().getPort() + "/xg", new JSONObject());
        } finally {
            server.stop(0);
        }
        assertEquals(AsyncTask.Status.FINISHED, finished);
        assertEquals("[begin, finish]", calls.toString());
        assertNull(reply);
    }
}
