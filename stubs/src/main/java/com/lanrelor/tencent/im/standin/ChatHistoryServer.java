// Stand-in for the hospital server's chat-history endpoint (RequestHistoryTask), for tests: an
// HTTP server on a free 127.0.0.1 port answering from the messages added to it.
package com.lanrelor.tencent.im.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatHistoryServer implements HttpHandler {
    private final List<String[]> messages = new ArrayList<>();
    private HttpServer server;

    /** Starts the server and gives the endpoint's URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/im/history", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/im/history";
    }

    public void stop() {
        server.stop(0);
    }

    /** Messages are added oldest first; sendTime as "yyyy-MM-dd HH:mm:ss". */
    public synchronized void add(String groupId, String fromUser, String content, String sendTime) {
        messages.add(new String[]{groupId, fromUser, content, sendTime});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] reply;
        int status = 200;
        try {
            reply = page(form.get("groupId"), form.get("endTime"), Integer.parseInt(form.get("count"))).getBytes("UTF-8");
        } catch (NumberFormatException | JSONException e) {
            status = 400;
            reply = "{\"code\":400}".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** The group's messages sent before endTime (all when null), newest first, at most count. */
    private synchronized String page(String groupId, String endTime, int count) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && data.length() < count; i--) {
            String[] m = messages.get(i);
            if (m[0].equals(groupId) && (endTime == null || m[3].compareTo(endTime) < 0)) {
                data.put(new JSONObject().put("fromUser", m[1]).put("content", m[2]).put("sendTime", m[3]));
            }
        }
        return new JSONObject().put("code", 0).put("data", data).toString();
    }
}
