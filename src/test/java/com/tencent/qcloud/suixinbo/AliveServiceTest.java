/*
 * Runs AliveService against the IM and live SDK classes in-process. The profile is written to the
 * cache and then the in-memory id and sig are cleared, so any login must come from the cached
 * values. Starting the service should log in, set the app id and account type in Constants, and
 * create an AV context. A custom message sent to "patient" from a second login then opens
 * LiveActivity with the room data stored in CurLiveInfo, and removing the task starts the service
 * again.
 */
package com.tencent.qcloud.suixinbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;
import com.tencent.qcloud.suixinbo.service.AliveService;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.views.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliveServiceTest {
    /**
     * A callback that ignores both outcomes; it is public so TIMModuleManagerTest can reuse it.
     */
    public static final TIMCallBack NONE = new TIMCallBack() {
        public void onError(int code, String desc) {
        }

        public void onSuccess() {
        }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service logs in with the stored profile; an invite opens the room; ALIVE restarts it. */
    @Test
    public void serviceLogsInWithTheStoredProfileAndAnInviteOpensTheLiveRoom() {
        Application app = RuntimeEnvironment.getApplication();
        MySelfInfo me = MySelfInfo.getInstance();
        me.setId("patient");
        me.setNickName("张三");
        me.setUserSig("sig-p");
        me.setAppId(1400);
        me.setAppType(36862);
        // Written before id and sig are cleared, so the service can only have got them from the
        // cache.
        me.writeToCache(app);
        me.setId(null);
        me.setUserSig(null);
        // The patient's own device: its IM session is up when the listener is added.
        TIMManager.getInstance().init(app);
        TIMManager.getInstance().login("patient", "sig-p", NONE);
        idle();

        // Start flags 0 and start id 1, as the system would pass on a first start.
        ServiceController<AliveService> service = Robolectric.buildService(AliveService.class).create().startCommand(0, 1);
        idle();
        assertEquals("patient", ILiveLoginManager.getInstance().getMyUserId());
        assertEquals(1400, Constants.SDK_APPID);
        assertEquals(36862, Constants.ACCOUNT_TYPE);
        assertNotNull(QavsdkControl.getInstance().getAVContext());

        // The doctor's side sends a payload that is no JSON object, which is passed over, then the invite.
        TIMManager.getInstance().login("doctor", "sig-d", NONE);
        // The first payload is a JSON array, not an object, and must be skipped without error; the
        // second carries room_num 3001, asserted on CurLiveInfo below.
        for (String data : new String[]{"[2049]", "{\"userAction\":2049,\"api_url\":\"http://127.0.0.1/xg\","
                + "\"phone\":\"13800000000\",\"token\":\"tk\",\"room_num\":3001}"}) {
            TIMCustomElem invite = new TIMCustomElem();
            invite.setData(data.getBytes(StandardCharsets.UTF_8));
            TIMMessage msg = new TIMMessage();
            msg.addElement(invite);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "patient").sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                public void onError(int code, String desc) {
                }

                public void onSuccess(TIMMessage sent) {
                }
            });
            idle();
        }
        // A plain idle is not enough: the clock is moved on a second so delayed posts run before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1, room.getIntExtra("id_status", 0));
        assertEquals(1, room.getIntExtra("extra_data_call_flag", 0));
        assertEquals(3001, CurLiveInfo.getRoomNum());
        assertEquals("patient", CurLiveInfo.getHostID());
        assertEquals("视频诊间", CurLiveInfo.getTitle());

        // A null intent is passed, as for a removed task; the service must then appear as the next
        // started service.
        service.get().onTaskRemoved(null);
        idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(AliveService.class.getName(), restart.getComponent().getClassName());
    }
}
