// Stand-in for the hospital's video sign-in endpoint that UserService.getLoginSign posts to (a sign-in
// service: not rebuilt). On 127.0.0.1 it answers a form with token, deviceToken and userId by
// {ret_code:"0", ret_data:<userId>}, the name the device then logs in with; else ret_code "1".
package com.cyvofen.xkserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class SignServer {
    private final HttpServer server;

    public SignServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body;
            try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
                body = in.hasNext() ? in.next() : "";
            }
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            JsonObject re = new JsonObject();
            String missing = null;
            for (String key : new String[]{"token", "deviceToken", "userId"}) {
                if (form.getOrDefault(key, "").isEmpty() && missing == null) {
                    missing = key;
                }
            }
            re.addProperty("ret_code", missing == null ? "0" : "1");
            re.addProperty(missing == null ? "ret_data" : "ret_info", missing == null ? form.get("userId") : missing + " is empty");
            byte[] bytes = re.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
