/*
 * Checks TIMModuleManager's message summaries and its conversation cache, and
 * TeslaImNotification's three constructors. Messages are built from elements, then sent through a
 * C2C conversation and the looper is idled so the send completes. Notifications are read back from
 * the shadow NotificationManager under id 0, including the call channel's sound.
 */
package com.tencent.qcloud.suixinbo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.qcloud.suixinbo.AliveServiceTest;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.yunshang.utils.TeslaImNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TIMModuleManagerTest {

    /**
     * Adds the elements in the given order; getSummary joins text and face parts in that same
     * order.
     */
    private static TIMMessage message(TIMElem... elems) {
        TIMMessage msg = new TIMMessage();
        for (TIMElem e : elems) {
            msg.addElement(e);
        }
        return msg;
    }

    /**
     * A null ext is kept as null, not an empty array; data is always UTF-8 bytes.
     */
    private static TIMCustomElem custom(String desc, String ext, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(desc);
        elem.setExt(ext == null ? null : ext.getBytes(StandardCharsets.UTF_8));
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /**
     * Sends to "patient" and idles so the send completes, then returns the same message object for
     * the notification code.
     */
    private static TIMMessage sent(TIMMessage msg) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "patient").sendMessage(msg,
                new TIMValueCallBack<TIMMessage>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(TIMMessage m) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    @Test
    public void summariesAndTheConversationCache() {
        TIMModuleManager manager = TIMModuleManager.getInstance();
        TIMTextElem text = new TIMTextElem();
        text.setText("您好");
        TIMFaceElem face = new TIMFaceElem();
        face.setData("[微笑]".getBytes(StandardCharsets.UTF_8));
        // Text and face data are concatenated with no separator.
        assertEquals("您好[微笑]", manager.getSummary(message(text, face)));
        // A non-empty desc is used as the summary as it stands.
        assertEquals("视频邀请", manager.getSummary(message(custom("视频邀请", null, "{}"))));
        // With ext "CallNotification" and an empty desc, the summary is chosen from the userAction
        // and CallType in the data; any other ext gives the generic custom-message text.
        assertEquals("对方发起了一个视频聊天请求",
                manager.getSummary(message(custom("", "CallNotification", "{\"userAction\":129,\"CallType\":2}"))));
        assertEquals("对方挂断了语音聊天",
                manager.getSummary(message(custom("", "CallNotification", "{\"userAction\":134,\"CallType\":1}"))));
        assertEquals("[自定义消息]", manager.getSummary(message(custom("", "other", "{}"))));

        // Empty for "g1" before creation; the second create differs in both the type string's case
        // and the boolean, and leaves nothing cached under "d1".
        assertNull(manager.getConversitionByIdentify("g1"));
        manager.createTIMConversition("g1", "Group", true);
        manager.createTIMConversition("d1", "group", false);
        assertEquals(TIMConversationType.Group, manager.getConversitionByIdentify("g1").getType());
        assertNull(manager.getConversitionByIdentify("d1"));
    }

    @Test
    public void notificationsForAMessageAPushAndACall() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Init and login come first so the sent message has a sender; the notification title is
        // that sender id, "doctor", not the name passed in.
        TIMManager.getInstance().init(app);
        TIMManager.getInstance().login("doctor", "sig", AliveServiceTest.NONE);
        TIMTextElem text = new TIMTextElem();
        text.setText("复诊时间到了");
        TIMMessage msg = sent(message(text));
        new TeslaImNotification(msg, "王医生").doNotify(app);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("doctor", shadowOf(n).getContentTitle().toString());
        assertEquals("复诊时间到了", shadowOf(n).getContentText().toString());

        // Built from an offline push of a call message, this constructor fills title and content
        // directly, so they are read from the fields without calling doNotify.
        TeslaImNotification push = new TeslaImNotification(new TIMOfflinePushNotification(
                sent(message(custom("", "CallNotification", "{}"))), "推送"));
        assertEquals("通话请求", push.title);
        assertTrue(push.content.endsWith("邀请您进行通话"));

        // The call constructor posts under id 0 as well, replacing the message notification, and
        // its channel's sound URI ends with the id of the raw call resource.
        new TeslaImNotification(3001, 2, new ILVIncomingNotification("王医生邀请您视频", "doctor", "doctor", "{}"))
                .doNotify(app);
        n = shadowOf(nm).getNotification(0);
        assertEquals("王医生邀请您视频", shadowOf(n).getContentText().toString());
        assertTrue(nm.getNotificationChannel(n.getChannelId()).getSound().toString().endsWith("/" + R.raw.call));
    }
}
