// Stand-in for the XK video-call signalling server (outside, not to be had): a small socket.io
// server on 127.0.0.1 built on the served netty-socketio. It registers devices, keeps them logged
// in, forwards calls, call replies and video info between them and answers online-status queries.
package com.cyvofen.xkserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XKServer {
    private final SocketIOServer server;
    /** deviceId -> registration id handed out */
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    /** deviceId -> the logged-in device's login message, and its connection */
    private final Map<String, JsonObject> logins = new ConcurrentHashMap<>();
    private final Map<String, SocketIOClient> online = new ConcurrentHashMap<>();
    /** roomId -> call request, with the caller's connection */
    private final Map<String, JsonObject> calls = new ConcurrentHashMap<>();
    private final Map<String, SocketIOClient> callers = new ConcurrentHashMap<>();

    public XKServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        on("registerEvent", (client, m) -> {
            String id = UUID.randomUUID().toString();
            registrations.put(str(m, "deviceId"), id);
            JsonObject re = new JsonObject();
            re.addProperty("code", "0");
            re.addProperty("registrationId", id);
            client.sendEvent("registerReturn", re.toString());
        });
        on("deviceLoginEvent", (client, m) -> {
            String deviceId = str(m, "deviceId");
            boolean known = deviceId != null && deviceId.equals(keyOf(registrations, str(m, "registrationId")));
            if (known) {
                logins.put(deviceId, m);
                online.put(deviceId, client);
            }
            JsonObject re = new JsonObject();
            re.addProperty("code", known ? "0" : "1");
            client.sendEvent("deviceLoginReturn", re.toString());
        });
        on("videoCallNotification", (client, m) -> {
            SocketIOClient callee = online.get(String.valueOf(str(m, "calleeId")));
            String caller = keyOf(online, client);
            if (callee == null || caller == null) {
                return;
            }
            if (!m.has("sessionId")) {
                m.add("sessionId", logins.get(caller).get("deviceName"));
            }
            calls.put(String.valueOf(str(m, "roomId")), m);
            callers.put(String.valueOf(str(m, "roomId")), client);
            callee.sendEvent("videoCallNotification", m.toString());
        });
        on("videoCallReturn", (client, m) -> {
            String roomId = String.valueOf(str(m, "roomId"));
            SocketIOClient caller = callers.get(roomId);
            if (caller == null) {
                return;
            }
            if (!"0".equals(str(m, "calleeId"))) {
                calls.remove(roomId);
                callers.remove(roomId);
            }
            caller.sendEvent("videoCallReturn", m.toString());
        });
        on("videoInfoNotification", (client, m) -> {
            for (Map.Entry<String, SocketIOClient> e : callers.entrySet()) {
                SocketIOClient callee = online.get(str(calls.get(e.getKey()), "calleeId"));
                if (e.getValue() == client && callee != null) {
                    callee.sendEvent("videoInfoNotification", m.toString());
                }
            }
        });
        on("onlineStatusQuery", (client, m) -> {
            JsonArray status = new JsonArray();
            for (JsonElement d : m.getAsJsonArray("devices")) {
                if (online.containsKey(str(d.getAsJsonObject(), "deviceId"))) {
                    status.add(d);
                }
            }
            JsonObject re = new JsonObject();
            re.addProperty("code", "0");
            re.add("status", status);
            client.sendEvent("onlineStatusReturn", re.toString());
        });
        server.addDisconnectListener(client -> {
            online.values().removeIf(client::equals);
            callers.values().removeIf(client::equals);
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    private interface Handler {
        void handle(SocketIOClient client, JsonObject message);
    }

    private void on(String event, Handler handler) {
        server.addEventListener(event, String.class,
                (client, data, ack) -> handler.handle(client, JsonParser.parseString(data).getAsJsonObject()));
    }

    private static String str(JsonObject m, String key) {
        return m == null || !m.has(key) || m.get(key).isJsonNull() ? null : m.get(key).getAsString();
    }

    private static <V> String keyOf(Map<String, V> map, Object value) {
        for (Map.Entry<String, V> e : map.entrySet()) {
            if (e.getValue().equals(value)) {
                return e.getKey();
            }
        }
        return null;
    }
}
