// Stand-in for the app's update server (outside code that can't be had). It answers the
// updater's POST /update (form field requestData, protocol "2") from its own latest version by
// comparing the client_version sent, and serves the APK bytes at /app.apk. Listens on 127.0.0.1.
package com.lanrelor.stubs.update;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

    private final String version;
    private final String flag;
    private final String message;
    private final byte[] apk;
    private HttpServer server;

    /** flag "0" offers an optional update, "1" a forced one. */
    public UpdateServer(String version, String flag, String message, byte[] apk) {
        this.version = version;
        this.flag = flag;
        this.message = message;
        this.apk = apk;
    }

    /** Starts on port (0 = a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/update", this::answerUpdate);
        server.createContext("/app.apk", exchange -> send(exchange, 200, apk));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerUpdate(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || !body.startsWith("requestData=")) {
            send(exchange, 400, new byte[0]);
            return;
        }
        JsonObject request = JsonParser.parseString(
                URLDecoder.decode(body.substring("requestData=".length()), "UTF-8")).getAsJsonObject();
        String clientVersion = request.has("client_version") ? request.get("client_version").getAsString() : null;
        if (version.equals(clientVersion)) {
            reply.addProperty("ret_code", "1");
            reply.addProperty("ret_info", "当前已是最新版本");
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("version_num", version);
            data.addProperty("update_flag", flag);
            data.addProperty("update_message", message);
            data.addProperty("download_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
            reply.addProperty("ret_code", "0");
            reply.add("ret_data", data);
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
