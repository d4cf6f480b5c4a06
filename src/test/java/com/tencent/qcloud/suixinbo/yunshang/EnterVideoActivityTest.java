/*
 * Drives the video call screen under Robolectric. The first test enters a room from intent extras
 * and works the call bar dialog that a touch opens. The second follows one call from the web
 * shell's startVideoCall through the keep-alive service, the floating window service and back,
 * then a hang-up by the doctor and a second call. State is shared through singletons such as
 * ILiveRoomManager, XKVideoServLib and TIMManager, so the login in logIn must run first and each
 * step relies on the room the step before left behind. Robolectric only records started activities
 * and services, so the tests build each one from its recorded intent.
 */
package com.tencent.qcloud.suixinbo.yunshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvofen.xksocket.XKVideoServLib;
import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanbevo.waplink.utils.WebJSUtils;
import com.lanrelor.monkey.rubikapp.Await;
import com.tencent.TIMManager;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.qcloud.suixinbo.AliveServiceTest;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.tencent.qcloud.suixinbo.service.AliveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnterVideoActivityTest {
    /**
     * Robolectric's application, used to build intents and to read the activities and services
     * recorded as started.
     */
    private Application app;

    /** The web shell's IM login (PluginIMLoginArrayArgu) comes first; the room still records. */
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Logs in as patient with fixed sig, appid and type values; the same identity is later
        // given to the call screen as its host id.
        ActionManager.getInstance(app).setLoginData(new org.json.JSONObject().put("identifier", "patient")
                .put("sig", "sig").put("appid", "1400").put("type", "36862")).startLoginAction();
        // Runs whatever the login queued on the main looper, which Robolectric holds until idled,
        // so every test starts from a finished login.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The doctor's side sends a userAction to the patient through IM, as the room sends its own. */
    private void doctorSends(int userAction) {
        // Switches the IM identity to doctor so the message below goes out as the doctor's, with
        // AliveServiceTest.NONE as the login callback.
        TIMManager.getInstance().login("doctor", "sig-d", AliveServiceTest.NONE);
        // The payload is the JSON {"userAction":n}, for 3000 the bytes of {"userAction":3000},
        // sent to patient under the CallNotification-TSL tag with no callback.
        ILiveRoomManager.getInstance().sendC2CMessage("patient",
                new ILiveCustomMessage(("{\"userAction\":" + userAction + "}").getBytes(), "CallNotification-TSL"), null);
        // Lets the patient side handle the message before the caller checks the room.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog touch(EnterVideoActivity activity) {
        // Down time and event time are the same, so the event is a fresh tap at (10, 10).
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Returns whichever dialog was shown last, so if the touch shows none the caller gets an
        // older dialog or null; the tests treat the result as the call bar.
        return ShadowDialog.getLatestDialog();
    }

    private ActivityController<EnterVideoActivity> enter() {
        // The doctor is the remote side, the patient the host, and 3001 the call id that the first
        // test expects back as the room id.
        Intent intent = new Intent(app, EnterVideoActivity.class)
                .putExtra("REMOTEID", "doctor").putExtra("hostid", "patient").putExtra("CALLID", 3001);
        // setup() takes the activity through create, start and resume, so the asserts that follow
        // see it after resume.
        return Robolectric.buildActivity(EnterVideoActivity.class, intent).setup();
    }

    @Test
    public void callBarSwitchesCameraAndHangUpEndsTheCall() {
        EnterVideoActivity activity = enter().get();
        // Entering is expected to mark the video library busy and to join a room whose id is the
        // CALLID extra.
        assertTrue(XKVideoServLib.getInstance().isBusy());
        assertTrue(ILiveRoomManager.getInstance().isEnterRoom());
        assertEquals(3001, ILiveRoomManager.getInstance().getRoomId());

        Dialog bar = touch(activity);
        assertTrue(bar.isShowing());
        // The switch button is expected to select camera id 1.
        bar.findViewById(R.id.qav_bottombar_switch).performClick();
        assertEquals(1, ILVCallManager.getInstance().getCurCameraId());
        // The camera button toggles: when turned off, its label changes, the switch button is
        // hidden and the room view has no child views; when turned on again, the label changes
        // back and one child view returns.
        Button camera = (Button) bar.findViewById(R.id.qav_bottombar_camera);
        camera.performClick();
        assertEquals("打开摄像头", camera.getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.qav_bottombar_switch).getVisibility());
        assertEquals(0, ILiveRoomManager.getInstance().getRoomView().getChildCount());
        camera.performClick();
        assertEquals("关闭摄像头", camera.getText().toString());
        assertEquals(1, ILiveRoomManager.getInstance().getRoomView().getChildCount());

        // Hang-up only asks first; the right button of the confirm dialog then frees the library,
        // leaves the room and finishes the activity.
        bar.findViewById(R.id.qav_bottombar_hangup).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        assertFalse(XKVideoServLib.getInstance().isBusy());
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callMovesToTheFloatingWindowAndBack() throws Exception {
        // the ward's web shell starts the call; the host starts the service it asks for
        WaplinkEnterModel model = new WaplinkEnterModel();
        model.url = "http://127.0.0.1:1/ward.html";
        model.videoConfig = "ward";
        WapLinkMainActivity shell = Robolectric.buildActivity(WapLinkMainActivity.class,
                new Intent(app, WapLinkMainActivity.class).putExtra("model", model)).setup().get();
        // Camera and audio are granted before the page starts the call, because the test expects
        // startVideoCall to start the call screen and a service at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebJSUtils page = new WebJSUtils(shell, null);
        // v5 carries the call id as a string; the last lines show it arriving as the int CALLID
        // extra of the started screen.
        page.startVideoCall(new org.json.JSONObject("{\"v1\":\"patient\",\"v3\":\"doctor\",\"v5\":\"3001\",\"v7\":\"1400\"}"), "");
        // Robolectric only records the start, so the call screen is built from the shell's
        // recorded intent.
        ActivityController<EnterVideoActivity> first = Robolectric.buildActivity(EnterVideoActivity.class, shadowOf(shell).getNextStartedActivity()).setup();
        // The shell is also expected to have asked for AliveService, which the test creates and
        // starts by hand for the same reason.
        Intent alive = shadowOf(shell).getNextStartedService();
        assertEquals(AliveService.class.getName(), alive.getComponent().getClassName());
        Robolectric.buildService(AliveService.class, alive).create().startCommand(0, 1);
        // No peer answers under Robolectric, so the test reports the call as established before
        // moving it.
        first.get().onCallEstablish(3001);
        // TSLFloatWindowUtilTest shows checkFloatWindowPermission returning false without overlay
        // permission, so the permission is granted before the float button is pressed.
        ShadowSettings.setCanDrawOverlays(true);
        // btn_f in the touch-opened bar moves the call out of the screen, and the screen is then
        // expected to be finishing.
        touch(first.get()).findViewById(R.id.btn_f).performClick();
        assertTrue(first.get().isFinishing());
        // Running the rest of the lifecycle tears the screen down, so the checks that follow show
        // the call going on without it.
        first.pause().stop().destroy();
        // the call goes on in the service, and so does its recording
        final List<String> recorded = new ArrayList<>();
        // onSuccess must run before stopRecordVideo returns, because the list is checked right
        // after with no looper idle.
        ILiveRoomManager.getInstance().stopRecordVideo(new ILiveCallBack<List<String>>() {
            public void onSuccess(List<String> files) {
                recorded.addAll(files);
            }

            public void onError(String module, int errCode, String errMsg) {
            }
        });
        // One file, named from the call id followed by the host id (3001 then patient), so the
        // recording begun in the room kept going after the screen was destroyed.
        assertEquals("[3001patient]", recorded.toString());
        // The float button also started a service, with a CMD value and the call's init data as
        // JSON: call id 3001 and a start time above zero.
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(2184, toService.getIntExtra("CMD", 0));
        JSONObject data = JSON.parseObject(toService.getStringExtra("jsonInitData"));
        assertEquals(3001, data.getIntValue("callId"));
        assertTrue(data.getLongValue("startDateTime") > 0);

        // TSLCallService is created and started with that intent, and the floating window is taken
        // as the last view added to the window manager.
        TSLCallService service = Robolectric.buildService(TSLCallService.class, toService).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        // Drops the earlier recorded starts so that the next one read is the one from the window
        // click.
        shadowOf(app).clearNextStartedActivities();
        window.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        // The reopened screen is told it comes back from the window.
        assertTrue(back.getBooleanExtra("FROM_WINDOW", false));

        ActivityController<EnterVideoActivity> again = Robolectric.buildActivity(EnterVideoActivity.class, back).setup();
        // After the return, the patient's view is expected first in the room view.
        assertEquals(0, ILiveRoomManager.getInstance().getRoomView().findUserViewIndex("patient", 1));
        // userAction 3000 from the doctor is expected to clear the room view; 2060 then ends the
        // call with a toast, finishes the screen and frees the library.
        doctorSends(3000);
        assertEquals(0, ILiveRoomManager.getInstance().getRoomView().getChildCount());
        doctorSends(2060);
        assertEquals("已挂断", ShadowToast.getTextOfLatestToast());
        assertTrue(again.get().isFinishing());
        assertFalse(XKVideoServLib.getInstance().isBusy());

        // the page's next call, once the shell's 3 s pause after the room is over, opens a new room
        again.pause().stop().destroy();
        // The next call is sent only once the shell has set timeCountReady.
        Await.until(() -> shell.timeCountReady);
        page.startVideoCall(new org.json.JSONObject("{\"v1\":\"patient\",\"v3\":\"doctor\",\"v5\":\"3002\",\"v7\":\"1400\"}"), "");
        // The new screen is expected to carry call id 3002, taken from v5.
        assertEquals(3002, shadowOf(shell).getNextStartedActivity().getIntExtra("CALLID", 0));
    }
}
