/*
 * Runs WapLinkMainActivity end to end against a local XKServer and SignServer, with a socket.io
 * client standing in for the doctor's device. The test binds both servers to free ports and passes
 * their addresses through a system property and the launch model. It starts the activity once so
 * that the "pad" value gets stored, then starts it again. It registers and logs in the doctor,
 * sends a call, accepts the dialog and checks the room Intent. Last, it posts TimeCountEvent and
 * sends video info, expecting the rate-limit toast. stop() tears down the library, the socket and
 * both servers after each run.
 */
package com.lanbevo.waplink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xkserver.SignServer;
import com.cyvofen.xkserver.XKServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanbevo.waplink.utils.SharePreUtils;
import com.tencent.qcloud.suixinbo.yunshang.EnterVideoActivity;
import com.tencent.qcloud.suixinbo.yunshang.event.TimeCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class WapLinkVideoTest {
    private XKServer xk;
    private SignServer sign;
    private Socket doctor;

    /**
     * Binding port 0 makes the OS pick an unused port; try-with-resources closes the socket so a
     * server can bind the same number right after.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * The doctor socket is only created partway through the test, so it is null-checked; the two
     * servers are stopped last.
     */
    @After
    public void stop() {
        XKVideoServLib.getInstance().release();
        if (doctor != null) doctor.disconnect();
        xk.stop();
        sign.stop();
    }

    /**
     * setup() drives the activity through create, start and resume, with the model carried under
     * the "model" extra.
     */
    private WapLinkMainActivity start(WaplinkEnterModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapLinkMainActivity.class).putExtra("model", model);
        return Robolectric.buildActivity(WapLinkMainActivity.class, intent).setup().get();
    }

    @Test
    public void acceptedCallEntersTheRoomThenTheRateLimitHolds() throws Exception {
        int port = freePort();
        xk = new XKServer(port);
        xk.start();
        // Set before the activity is built, so the XK address is already in place when the
        // activity starts.
        System.setProperty("xk.server", "http://127.0.0.1:" + port);
        int signPort = freePort();
        sign = new SignServer(signPort);
        sign.start();
        SharePreUtils.setFirstRunFlag(RuntimeEnvironment.getApplication(), 1);
        // Granting the permissions on the shadow application makes checks for camera and audio
        // succeed in this run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WaplinkEnterModel model = new WaplinkEnterModel();
        model.url = "http://127.0.0.1:" + signPort + "/page.html";
        model.videoTitle = "pad";
        model.videoUrl = "http://127.0.0.1:" + signPort + "/sign";
        model.videoToken = "tok";
        model.videoConfig = "ward";
        WapLinkMainActivity activity = start(model);
        // The first start must set the static hasModelUrl flag and show the reconnect toast.
        assertTrue(WapLinkMainActivity.hasModelUrl);
        assertTrue(ShadowToast.showedToast("请重新连接socket"));
        // Polls at most 200 × 50 ms, about 10 s, until a value is stored under "pad".
        for (int i = 0; i < 200 && XKVideoServLib.getInstance().getStoredValue(activity, "pad") == null; i++) Thread.sleep(50);
        // A second start with the same model; every later assertion uses this instance.
        activity = start(model);

        BlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();
        IO.Options o = new IO.Options();
        // forceNew gives this socket its own connection rather than a shared one.
        o.forceNew = true;
        doctor = IO.socket("http://127.0.0.1:" + port, o);
        // Both reply events feed one queue, each parsed from its first argument as a JSON object,
        // so each poll takes the next reply in arrival order.
        for (String e : new String[]{"registerReturn", "deviceLoginReturn"}) {
            doctor.on(e, args -> got.add(JsonParser.parseString((String) args[0]).getAsJsonObject()));
        }
        doctor.connect();
        doctor.emit("registerEvent", "{\"deviceId\":\"doctor\"}");
        // If no reply comes within 10 s, poll returns null and the chained get throws
        // NullPointerException, which ends the test.
        String reg = got.poll(10, TimeUnit.SECONDS).get("registrationId").getAsString();
        doctor.emit("deviceLoginEvent", "{\"deviceId\":\"doctor\",\"registrationId\":\"" + reg + "\",\"deviceName\":\"tencent\"}");
        // The login reply is only awaited, not inspected, before a one-second pause.
        got.poll(10, TimeUnit.SECONDS);
        Thread.sleep(1000);
        // callType is sent as a JSON string inside the notification; its roomId 3002 and userId
        // "patient" are what the room Intent must carry as CALLID and hostid.
        String callType = new JSONObject().put("roomId", "3002").put("userId", "patient").put("userSig", "sig")
                .put("sdkAppId", "1400").toString();
        doctor.emit("videoCallNotification", new JSONObject().put("callerId", "doctor").put("calleeId", "pad")
                .put("roomId", "3002").put("callType", callType).toString());
        AlertDialog dialog = null;
        // Each pass sleeps and then idles the main looper, so dialog work posted from the socket
        // thread gets to run before the check.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog) dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work, so the started Intent has been recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterVideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(3002, room.getIntExtra("CALLID", 0));
        assertEquals("patient", room.getStringExtra("hostid"));

        // the room closed: the doctor's video info within 3 s is refused, on the main thread
        EventBus.getDefault().post(new TimeCountEvent());
        // Unlike the call notification, here the call details go in "extra" as a nested JSON
        // object, not as a string.
        doctor.emit("videoInfoNotification", new JSONObject().put("callerId", "doctor").put("extra", new JSONObject(callType)).toString());
        // Same 10 s poll with main-looper idling, until the rate-limit toast appears.
        for (int i = 0; i < 200 && !ShadowToast.showedToast("操作太频繁，请稍候再试"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("操作太频繁，请稍候再试", ShadowToast.getTextOfLatestToast());
    }
}
