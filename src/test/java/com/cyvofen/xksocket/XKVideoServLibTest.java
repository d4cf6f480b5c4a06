/*
 * Runs the XK video client against a real XKServer on a free local port, with extra devices
 * joining through their own socket.io connections. Each test starts the client, which registers
 * and logs in, then exercises online-status queries, incoming calls and their answers, and
 * outgoing calls. Events arrive on other threads, so results are collected in blocking queues and
 * polled with timeouts. Teardown releases the client, disconnects every Peer and stops the server.
 */
package com.cyvofen.xksocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoInfoBean;
import com.cyvofen.xkserver.XKServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The XK client against the signalling stand-in; the other device is a plain socket.io peer. */
@RunWith(RobolectricTestRunner.class)
public class XKVideoServLibTest {
    /**
     * This is a process-wide singleton, so without the release in stopServer its state would carry
     * over between tests.
     */
    private final XKVideoServLib lib = XKVideoServLib.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Peer> peers = new ArrayList<>();
    private XKServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again before XKServer
        // binds to it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new XKServer(port);
        server.start();
        url = "http://127.0.0.1:" + port;
        // The url is published as xk.server before any test calls initDefault.
        System.setProperty("xk.server", url);
    }

    @After
    public void stopServer() {
        // The client is released before the Peers disconnect and the server stops.
        lib.release();
        for (Peer p : peers) {
            p.socket.disconnect();
        }
        server.stop();
    }

    @Test
    public void registersThenLogsInWithStoredIdOnLaterStart() throws Exception {
        // First start: there is no stored id yet, so start waits until registration has stored one
        // for dev-1.
        String registrationId = start("dev-1");
        assertTrue(lib.login(context, "tencent"));
        // The query returns only the requested devices that are online: ghost never connected and
        // is dropped.
        assertEquals(Arrays.asList("dev-1"), online("dev-1", "ghost"));
        assertEquals(Arrays.asList("dev-1"), online("dev-1"));

        lib.release();
        // After release the client is disconnected, and login is expected to fail.
        assertFalse(lib.login(context, "tencent"));
        lib.initDefault(context, "dev-1");
        // A second initDefault with the same device id must bring it back online; eventually
        // absorbs the delay until login completes.
        assertEquals(Arrays.asList("dev-1"), eventually(() -> online("dev-1"), Arrays.asList("dev-1")));
        // The stored registration id is unchanged, so the later start logged in with it rather
        // than registering again.
        assertEquals(registrationId, lib.getStoredValue(context, "dev-1"));
    }

    @Test
    public void incomingCallIsAnsweredAcceptedRejectedBusyOrUnsupported() throws Exception {
        start("pad");
        lib.login(context, "ward");
        Peer doctor = new Peer("doctor", "tencent");
        Peer other = new Peer("other", "acme");
        // All three devices must be online before any call is placed, so no call races a login.
        assertEquals(Arrays.asList("pad", "doctor", "other"), online("pad", "doctor", "other"));
        BlockingQueue<VideoCallRequest> calls = new LinkedBlockingQueue<>();
        BlockingQueue<VideoInfoBean> infos = new LinkedBlockingQueue<>();
        lib.setVideoCallListener(calls::add);
        lib.setVideoStartListener(infos::add);

        doctor.call("r1");
        VideoCallRequest request = calls.poll(10, TimeUnit.SECONDS);
        assertEquals("tencent", request.getSessionId());
        // getCallType returns the caller's callType string untouched, exactly as Peer.call built
        // it.
        assertEquals("{\"roomId\":\"r1\"}", request.getCallType());
        lib.acceptCall(request.getRoomId(), request.getCallerId(), null);
        // Accepting answers the caller with videoCallReturn: code "0" in calleeId plus the status
        // text.
        JsonObject reply = doctor.take("videoCallReturn");
        assertEquals("0", reply.get("calleeId").getAsString());
        assertEquals("接受视频", reply.get("callStatus").getAsString());

        JsonObject info = json("callerId", "doctor");
        info.add("extra", json("roomId", "r1"));
        // A videoInfoNotification from a Peer reaches the start listener with its extra object
        // intact.
        doctor.socket.emit("videoInfoNotification", info.toString());
        assertEquals("r1", infos.poll(10, TimeUnit.SECONDS).getExtra().get("roomId").getAsString());

        doctor.call("r2");
        request = calls.poll(10, TimeUnit.SECONDS);
        // Rejecting answers the caller with code 3001.
        lib.rejectCall(request.getRoomId(), request.getCallerId(), "");
        assertEquals("3001", doctor.take("videoCallReturn").get("calleeId").getAsString());

        // While busy, the client answers 3004 on its own, naming the caller, and no request
        // reaches the call listener.
        lib.setBusy(true);
        doctor.call("r3");
        JsonObject busy = doctor.take("videoCallReturn");
        assertEquals("3004", busy.get("calleeId").getAsString());
        assertEquals("doctor", busy.get("callerId").getAsString());
        lib.setBusy(false);
        // A call from other, which logged in as acme, is answered with 3002 instead of reaching
        // the listener.
        other.call("r4");
        assertEquals("3002", other.take("videoCallReturn").get("calleeId").getAsString());
        // The empty queue shows that neither the busy call nor the 3002 call reached the listener.
        assertTrue(calls.isEmpty());

        lib.release();
        // After release, pad drops out of the doctor's own query once the server has seen the
        // disconnect.
        assertEquals(Arrays.asList("doctor"), eventually(() -> doctor.online("pad", "doctor"), Arrays.asList("doctor")));
    }

    @Test
    public void outgoingCallRepliesReachEachCallsListener() throws Exception {
        start("pad");
        lib.login(context, "chinaMobile");
        Peer doctor = new Peer("doctor", "tencent");
        online("pad");
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // Each reply code maps to one listener method: 0 to onAccept, 3001 and 3004 to onReject,
        // and 3002 to onUnsupported; the status text is passed through.
        String[] codes = {"0", "3001", "3002", "3004"};
        String[] expected = {"0 accept s0", "3001 reject s3001", "3002 unsupported s3002", "3004 reject s3004"};
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            lib.callVideo("pad", "doctor", "room" + code, "{}", new XKVideoServLib.VideoCallResponseListener() {
                public void onAccept(String s) { results.add(code + " accept " + s); }
                public void onReject(String s) { results.add(code + " reject " + s); }
                public void onUnsupported(String s) { results.add(code + " unsupported " + s); }
            });
            JsonObject request = doctor.take("videoCallNotification");
            assertEquals("chinaMobile", request.get("sessionId").getAsString());
            // The outgoing request carries the client's login name as sessionId, along with its
            // stored registration id.
            assertEquals(lib.getStoredValue(context, "pad"), request.get("registrationId").getAsString());
            JsonObject reply = json("roomId", "room" + code, "calleeId", code, "callStatus", "s" + code);
            doctor.socket.emit("videoCallReturn", reply.toString());
            assertEquals(expected[i], results.poll(10, TimeUnit.SECONDS));
        }
        JsonObject extra = json("message", "hi");
        lib.sendVideoInfo("pad", "http://v", "v", extra);
        // The extra object arrives at the Peer unchanged.
        assertEquals(extra, doctor.take("videoInfoNotification").get("extra"));
    }

    /** Starts the lib on the stand-in and waits for its registration id. */
    private String start(String deviceId) throws InterruptedException {
        lib.initDefault(context, deviceId);
        // Polls up to 200 times at 50 ms intervals, about 10 s, for the registration id; the
        // assert fails the test if it never appears.
        for (int i = 0; i < 200 && lib.getStoredValue(context, deviceId) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(lib.getStoredValue(context, deviceId));
        return lib.getStoredValue(context, deviceId);
    }

    interface Query {
        List<String> run() throws InterruptedException;
    }

    /** Asks again until the server has caught up with a login or a disconnect. */
    private static List<String> eventually(Query query, List<String> expected) throws InterruptedException {
        List<String> got = query.run();
        // Retries up to 100 times at 50 ms intervals, about 5 s. The last answer is returned even
        // if it still differs, so the caller's assert shows what was actually seen.
        for (int i = 0; i < 100 && !got.equals(expected); i++) {
            Thread.sleep(50);
            got = query.run();
        }
        return got;
    }

    private List<String> online(String... ids) throws InterruptedException {
        List<DeviceBean> devices = new ArrayList<>();
        for (String id : ids) {
            DeviceBean d = new DeviceBean();
            d.setDeviceId(id);
            devices.add(d);
        }
        BlockingQueue<List<DeviceBean>> result = new LinkedBlockingQueue<>();
        // The answer comes back through the callback on another thread, hence the queue and the 10
        // s poll; a timeout yields null, and the loop fails on it.
        lib.queryOnlineStatus("test", devices, result::add);
        List<String> names = new ArrayList<>();
        for (DeviceBean d : result.poll(10, TimeUnit.SECONDS)) {
            names.add(d.getDeviceId());
        }
        return names;
    }

    private static JsonObject json(String... kv) {
        JsonObject m = new JsonObject();
        // Takes alternating keys and values: json("a", "1", "b", "2") gives {"a":"1","b":"2"}, and
        // an odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            m.addProperty(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Another device, speaking the protocol on its own connection. */
    private class Peer {
        final Socket socket;
        final String id;
        final Map<String, BlockingQueue<JsonObject>> got = new ConcurrentHashMap<>();

        Peer(String id, String name) throws Exception {
            this.id = id;
            IO.Options options = new IO.Options();
            // forceNew gives the Peer its own connection instead of sharing one with the client
            // under test.
            options.forceNew = true;
            socket = IO.socket(url, options);
            // The queues and handlers exist before connect, so no reply can arrive unobserved.
            for (String event : new String[]{"registerReturn", "deviceLoginReturn", "videoCallNotification",
                    "videoCallReturn", "videoInfoNotification", "onlineStatusReturn"}) {
                BlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
                got.put(event, queue);
                socket.on(event, args -> queue.add(JsonParser.parseString((String) args[0]).getAsJsonObject()));
            }
            socket.connect();
            peers.add(this);
            // Registers, then logs in with the returned registration id and the display name; code
            // "0" confirms the login.
            socket.emit("registerEvent", json("deviceId", id).toString());
            String registrationId = take("registerReturn").get("registrationId").getAsString();
            socket.emit("deviceLoginEvent", json("deviceId", id, "registrationId", registrationId,
                    "deviceName", name).toString());
            assertEquals("0", take("deviceLoginReturn").get("code").getAsString());
        }

        void call(String roomId) {
            socket.emit("videoCallNotification", json("callerId", id, "calleeId", "pad", "roomId", roomId,
                    "callType", "{\"roomId\":\"" + roomId + "\"}").toString());
        }

        List<String> online(String... ids) throws InterruptedException {
            JsonObject query = json("clientName", "test");
            query.add("devices", new com.google.gson.Gson().toJsonTree(Arrays.stream(ids).map(i -> json("deviceId", i)).toArray()));
            socket.emit("onlineStatusQuery", query.toString());
            List<String> names = new ArrayList<>();
            take("onlineStatusReturn").getAsJsonArray("status").forEach(d -> names.add(d.getAsJsonObject().get("deviceId").getAsString()));
            return names;
        }

        JsonObject take(String event) throws InterruptedException {
            // Each event has its own queue; this waits up to 10 s and fails with the event name if
            // nothing arrived.
            JsonObject m = got.get(event).poll(10, TimeUnit.SECONDS);
            assertNotNull(event, m);
            return m;
        }
    }
}
