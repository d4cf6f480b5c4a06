package com.lanbevo.waplink.videohelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xkserver.SignServer;
import com.cyvofen.xkserver.XKServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class VideoHelperTest {
    private XKServer xk;
    private SignServer sign;
    private Socket doctor;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @After
    public void stop() {
        XKVideoServLib.getInstance().release();
        if (doctor != null) doctor.disconnect();
        xk.stop();
        sign.stop();
    }

    @Test
    public void incomingCallShowsDialogAndYesAccepts() throws Exception {
        int port = freePort();
        xk = new XKServer(port);
        xk.start();
        System.setProperty("xk.server", "http://127.0.0.1:" + port);
        int signPort = freePort();
        sign = new SignServer(signPort);
        sign.start();
        String signUrl = "http://127.0.0.1:" + signPort + "/sign";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<String> confirmed = new LinkedBlockingQueue<>();
        VideoHelper helper = new VideoHelper();
        helper.start(activity, "pad", signUrl, "tok", "ward", confirmed::add);
        assertEquals("请重新连接socket", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 200 && XKVideoServLib.getInstance().getStoredValue(activity, "pad") == null; i++) Thread.sleep(50);

        helper.start(activity, "pad", signUrl, "tok", "ward", confirmed::add);
        BlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();
        IO.Options o = new IO.Options();
        o.forceNew = true;
        doctor = IO.socket("http://127.0.0.1:" + port, o);
        for (String e : new String[]{"registerReturn", "deviceLoginReturn", "videoCallReturn"}) {
            doctor.on(e, args -> got.add(JsonParser.parseString((String) args[0]).getAsJsonObject()));
        }
        doctor.connect();
        doctor.emit("registerEvent", "{\"deviceId\":\"doctor\"}");
        String reg = got.poll(10, TimeUnit.SECONDS).get("registrationId").getAsString();
        doctor.emit("deviceLoginEvent", "{\"deviceId\":\"doctor\",\"registrationId\":\"" + reg + "\",\"deviceName\":\"tencent\"}");
        got.poll(10, TimeUnit.SECONDS);
        Thread.sleep(1000);
        doctor.emit("videoCallNotification", "{\"callerId\":\"doctor\",\"calleeId\":\"pad\",\"roomId\":\"r1\",\"callType\":\"{\\\"roomId\\\":\\\"r1\\\"}\"}");
        AlertDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("是否接受视频邀请", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"roomId\":\"r1\"}", confirmed.poll(1, TimeUnit.SECONDS));
        assertEquals("0", got.poll(10, TimeUnit.SECONDS).get("calleeId").getAsString());
    }
}
