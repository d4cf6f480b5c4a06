/*
 * Tests the Tencent IM chat flow under Robolectric. IMManager turns the web page's JSON into a
 * group and a started ChatActivity. The chat then sends text, images, photos and voice, pulls
 * history from a ChatHistoryServer, closes, sends teaching material and asks for permissions. Most
 * tests use start(), which builds a plain host activity, runs IMManager.startChat and returns the
 * intent it started, and open(), which builds the chat from that intent. Group membership lives in
 * the TIM SDK classes and outlasts an activity, so each test uses its own group name. Callbacks
 * are posted to the main looper, so almost every action is followed by idle().
 */
package com.lanrelor.tencent.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.activity.common.MissionaryActivity;
import com.lanrelor.tencent.im.activity.common.WebClientActivity;
import com.lanrelor.tencent.im.manager.IMManager;
import com.lanrelor.tencent.im.model.ImageMessage;
import com.lanrelor.tencent.im.model.Message;
import com.lanrelor.tencent.im.model.VoiceMessage;
import com.lanrelor.tencent.im.standin.ChatHistoryServer;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Doctor JSON left without its closing brace, so callers append "}" or extra fields such as
     * status or missionaryUrl before closing it.
     */
    private static final String DOCTOR = "{\"doctorName\":\"李医生\",\"doctorDesc\":\"内科\",\"memberIds\":[\"a1\"]";
    /**
     * Resolved against the working directory; used both as the picked image and as the camera's
     * output.
     */
    private static final File PNG = new File("src/main/res/drawable/bg_chat_photo_defult.png");
    /**
     * Set by start() and reused by later IMManager calls in the same test.
     */
    private Activity host;

    @org.junit.Before
    public void forgetFileRoots() throws Exception {
        // FileProvider keeps the roots of the first test's folders in a static cache
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, hence reflection; clearing the map before each test makes
        // FileProvider read its roots again for this test's folders.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs everything queued on the main looper, where the SDK and the activities deliver their
     * callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the given user into the TIM SDK; both callbacks are ignored, and idle() lets the login
     * go through before returning.
     */
    private static void login(String user) {
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMManager.getInstance().login(user, "sig", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        idle();
    }

    /** Starts the chat as the web page does and returns the intent IMManager opens it with. */
    private Intent start(String group, String doctorMsg, String appId) throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // In the page's fields, v1 is the patient and v3 the doctor, as the membership asserts
        // show; v5 is the group and v7 the app id passed in. doctorMsg is added only when given,
        // and patientHistory always carries one entry.
        IMManager.create(host).initFromJson(new JSONObject("{\"v1\":\"p1\",\"v2\":\"张三\",\"v3\":\"d1\",\"v4\":\"咨询\",\"v5\":\""
                + group + "\",\"v6\":\"sig\",\"v7\":\"" + appId + "\",\"v8\":\"36862\""
                + (doctorMsg == null ? "" : ",\"doctorMsg\":" + doctorMsg)
                + ",\"patientHistory\":[{\"title\":\"主诉\",\"content\":\"头痛三天\"}]}")).startChat();
        idle();
        // startChat starts ChatActivity for a result from the host, so the intent is read from the
        // host's shadow, not the application's.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    private ChatActivity open(String group, String doctorMsg) throws Exception {
        // A fixed non-zero app id; start() with "0" fails instead.
        return Robolectric.buildActivity(ChatActivity.class, start(group, doctorMsg, "1400000001")).setup().get();
    }

    /**
     * Lists the group's members in the order the SDK reports them, as a string like [a, b], so one
     * assert checks both order and content.
     */
    private static String members(String group) {
        final List<String> members = new ArrayList<>();
        TIMGroupManager.getInstance().getGroupMembers(group, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMGroupMemberInfo> list) {
                for (TIMGroupMemberInfo m : list) {
                    members.add(m.getUser());
                }
            }
        });
        // The member list arrives in a callback, and idle() delivers it before the list is read.
        idle();
        return members.toString();
    }

    private static String text(Message m) {
        // Only messages whose first element is text can be read this way; image or voice messages
        // would fail the cast.
        return ((TIMTextElem) m.getMessage().getElement(0)).getText();
    }

    /**
     * Types into the input and presses send; idle() lets the send callback add the message to
     * chat.messages.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        idle();
    }

    private static void touch(View v, int action, float y) {
        // A single event at x 5 and the given y, with down time 0; the voice button uses y to tell
        // holding from sliding away to cancel.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
        idle();
    }

    @Test
    public void imManagerCreatesTheGroupAndOpensTheChat() throws Exception {
        Intent intent = start("g-open", DOCTOR + "}", "1400000001");
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g-open", intent.getStringExtra("identify"));
        assertEquals("李医生", intent.<com.lanrelor.tencent.im.model.DoctorExtModel>getParcelableExtra("extDoctorModel").doctorName);
        assertEquals(1, ((List<?>) intent.getSerializableExtra("patientHistory")).size());
        // The patient, the doctor and the doctor's memberIds entry a1 join the new group, in that
        // order.
        assertEquals("[p1, d1, a1]", members("g-open"));
        // A second patient, p2, opening the same group is appended after the existing members.
        String json = "{\"v1\":\"p2\",\"v3\":\"d1\",\"v5\":\"g-open\",\"v6\":\"sig\",\"v7\":\"1\",\"v8\":\"1\"}";
        IMManager.create(host).initFromJson(new JSONObject(json)).startChat();
        idle();
        assertEquals("g-open", shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("identify"));
        assertEquals("[p1, d1, a1, p2]", members("g-open"));
        // the patient is in the group, another doctor is not: the patient invites the doctor
        IMManager.create(host).initFromJson(new JSONObject(json.replace("p2", "p1").replace("d1", "d2"))).startChat();
        idle();
        // Only d2 is added; p1 is already a member and is not listed twice.
        assertEquals("[p1, d1, a1, p2, d2]", members("g-open"));
        try {
            // Both a zero app id and a missing one make startChat throw IllegalArgumentException
            // with the same message.
            start("g-none", null, "0");
            throw new AssertionError("no app id must fail");
        } catch (IllegalArgumentException e) {
            assertEquals("sdk appId or appType not set exception !", e.getMessage());
        }
        try {
            IMManager.create(host).initFromJson(new JSONObject("{\"v1\":\"p1\",\"v8\":\"36862\"}")).startChat();
            throw new AssertionError("a missing app id must fail");
        } catch (IllegalArgumentException e) {
            assertEquals("sdk appId or appType not set exception !", e.getMessage());
        }
    }

    @Test
    public void aGroupThatCannotBeMadeClosesTheLoadingDialog() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty group name in v5 means no group can be made, and the loading dialog must still
        // be dismissed.
        IMManager.create(host).initFromJson(new JSONObject("{\"v1\":\"p1\",\"v3\":\"d1\",\"v5\":\"\",\"v6\":\"sig\",\"v7\":\"1\",\"v8\":\"1\"}")).startChat();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sentTextIsShownAndReachesTheDoctor() throws Exception {
        final List<String> received = new ArrayList<>();
        // Logging in as d1 makes this process receive what the patient sends, which the listener
        // records.
        login("d1");
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            public boolean onNewMessages(List<TIMMessage> msgs) {
                received.add(((TIMTextElem) msgs.get(0).getElement(0)).getText());
                return false;
            }
        });
        ChatActivity chat = open("g-text", DOCTOR + "}");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.doctor_panel).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.history_panel).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_panel).getVisibility());
        // A blank message is dropped, so after this send and the next only one message exists.
        send(chat, "  ");
        send(chat, "你好");
        assertEquals(1, chat.messages.size());
        assertEquals("你好", text(chat.messages.get(0)));
        // The doctor's listener got exactly the non-blank text, and the input was cleared
        // afterwards.
        assertEquals("[你好]", received.toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());

        // txt_more hides the doctor and history panels; a second tap shows the history again.
        chat.findViewById(R.id.txt_more).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.doctor_panel).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.history_panel).getVisibility());
        chat.findViewById(R.id.txt_more).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.history_panel).getVisibility());

        // Back sets result code 1002 on the chat screen for the activity that started it.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1002, shadowOf(chat).getResultCode());
    }

    @Test
    public void pullToRefreshLoadsOlderThenServerHistory() throws Exception {
        ChatHistoryServer server = new ChatHistoryServer();
        // start() returns the server's base URL, which the chat reads from this property.
        System.setProperty("rubik.history.url", server.start());
        server.add("g-hist", "d1", "上次的建议", "2020-01-01 10:00:00");
        server.add("g-hist", "p1", "好的", "2020-01-01 10:01:00");
        try {
            ChatActivity first = open("g-hist", null);
            send(first, "第一条");
            send(first, "第二条");
            // A second activity on the same intent shows the two messages stored locally by the
            // first, oldest first.
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, first.getIntent()).setup().get();
            assertEquals(2, chat.messages.size());
            assertEquals("第一条", text(chat.messages.get(0)));
            // onRefresh is called on the layout's private listener directly instead of simulating
            // a pull gesture.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(chat.findViewById(R.id.refresh_view))).onRefresh();
            // Waits up to 100 rounds of 50 ms for the two server lines to be added in front of the
            // local ones.
            for (int i = 0; i < 100 && chat.messages.size() < 4; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(4, chat.messages.size());
            assertEquals("上次的建议", text(chat.messages.get(0)));
            // the doctor's line at the start, the patient's own at the end, like the lines sent here
            RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerview);
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            // Only the horizontal gravity bits are compared: row 0 is the server's d1 line, and
            // rows 1 and 2 are p1 lines, one from the server and one sent here.
            assertEquals(Gravity.START, ((LinearLayout) list.getChildAt(0)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            assertEquals(Gravity.END, ((LinearLayout) list.getChildAt(1)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            assertEquals(Gravity.END, ((LinearLayout) list.getChildAt(2)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            // The cursor holds the time of the oldest server line loaded.
            assertEquals("2020-01-01 10:00:00", chat.historyCursor);
        } finally {
            System.clearProperty("rubik.history.url");
            server.stop();
        }
    }

    @Test
    public void forbiddenWordOrDoctorCloseEndsTheChat() throws Exception {
        ChatActivity chat = open("g-close", DOCTOR + ",\"status\":1}");
        // This text brings up an alert dialog, and confirming it closes the chat.
        send(chat, "加我微信聊");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once closed, the input panel is hidden and the closing tip is added as the second
        // message, after the sent one.
        assertTrue(chat.doctorTitle.isChatClosed());
        assertEquals(View.GONE, chat.findViewById(R.id.input_panel).getVisibility());
        assertEquals(chat.getString(R.string.chat_talk_colse_tip_1), text(chat.messages.get(1)));

        ChatActivity other = open("g-close2", DOCTOR + "}");
        // The close button ends the chat too, leaving exactly one message since nothing was sent
        // before.
        other.findViewById(R.id.btn_close_chat).performClick();
        idle();
        assertEquals(View.GONE, other.findViewById(R.id.input_panel).getVisibility());
        assertEquals(1, other.messages.size());
    }

    @Test
    public void imagePhotoAndVoiceAreSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the photo and voice buttons go straight to camera and recorder
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = open("g-media", null);
        ShadowActivity shadow = shadowOf(chat);

        // btn_image starts the Boxing picker for a result; the picker then asks the system for
        // content, and the test plays both ends.
        chat.findViewById(R.id.btn_image).performClick();
        Intent pickerIntent = shadow.getNextStartedActivityForResult().intent;
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, pickerIntent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // The PNG is returned as the picked file, and the picker's own result is then relayed to
        // the chat by hand.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PNG.getAbsoluteFile())));
        shadow.receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertTrue(chat.messages.get(0) instanceof ImageMessage);

        chat.findViewById(R.id.btn_photo).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is expected to write to getSourceFilePath; copying the PNG there plays the
        // capture, so the result carries no data.
        Files.copy(PNG.toPath(), new File(chat.cameraPicker.getSourceFilePath()).toPath());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, chat.messages.size());
        assertTrue(chat.messages.get(1) instanceof ImageMessage);

        View voice = chat.findViewById(R.id.btn_voice);
        // Pressing shows the recording overlay; releasing at once is too short and only shows a
        // toast.
        touch(voice, MotionEvent.ACTION_DOWN, 5);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_sending).getVisibility());
        touch(voice, MotionEvent.ACTION_UP, 5);
        assertEquals(chat.getString(R.string.chat_audio_too_short), ShadowToast.getTextOfLatestToast());
        touch(voice, MotionEvent.ACTION_DOWN, 5);
        // Two seconds pass on the main looper between press and release, long enough to make a
        // voice message.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        touch(voice, MotionEvent.ACTION_UP, 5);
        assertEquals(3, chat.messages.size());
        assertTrue(chat.messages.get(2) instanceof VoiceMessage);

        touch(voice, MotionEvent.ACTION_DOWN, 5);
        Field f = ChatActivity.class.getDeclaredField("recorder");
        f.setAccessible(true);
        // recorder is private; its file path shows where the recording is written, and the file is
        // created so that its deletion can be checked.
        File recording = new File(((com.lanrelor.tencent.im.utils.RecorderUtil) f.get(chat)).getFilePath());
        assertTrue(recording.createNewFile());
        // Moving to y -500, far above the button, switches the overlay to the release-to-cancel
        // text.
        touch(voice, MotionEvent.ACTION_MOVE, -500);
        assertEquals(chat.getString(R.string.chat_voice_release_cancel), ((TextView) chat.findViewById(R.id.voice_sending)).getText().toString());
        // Releasing there deletes the file, clears the inner recorder and adds no message.
        touch(voice, MotionEvent.ACTION_UP, -500);
        assertFalse(recording.exists());
        Field mic = com.lanrelor.tencent.im.utils.RecorderUtil.class.getDeclaredField("recorder");
        mic.setAccessible(true);
        assertEquals(null, mic.get(f.get(chat)));
        assertEquals(3, chat.messages.size());
    }

    @Test
    public void teachingMaterialIsPreviewedAndSent() throws Exception {
        ChatActivity none = open("g-teach0", null);
        // Without missionaryUrl in the doctor JSON there is nothing to open, and a toast says so.
        none.sendTeach();
        assertEquals(none.getString(R.string.chat_no_function_tip), ShadowToast.getTextOfLatestToast());

        // The URL only has to be passed through to the list screen; nothing is fetched from it
        // here.
        ChatActivity chat = open("g-teach", DOCTOR + ",\"missionaryUrl\":\"http://127.0.0.1:1/list\"}");
        chat.findViewById(R.id.btn_teach).performClick();
        Intent listIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("http://127.0.0.1:1/list", listIntent.getStringExtra("url"));
        MissionaryActivity list = Robolectric.buildActivity(MissionaryActivity.class, listIntent).setup().get();
        WebView listView = list.findViewById(R.id.webView);
        ((MissionaryActivity) shadowOf(listView).getJavascriptInterface("missionary")).preview("高血压饮食", "http://127.0.0.1:1/a");
        idle();
        // Calling preview on the list's missionary interface starts WebClientActivity with the
        // item's URL.
        Intent previewIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        WebClientActivity preview = Robolectric.buildActivity(WebClientActivity.class, previewIntent).setup().get();
        assertEquals("http://127.0.0.1:1/a", shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl());
        // txt_more on the preview sets result code 100; the list receives it and finishes, handing
        // its result on to the chat.
        preview.findViewById(R.id.txt_more).performClick();
        assertEquals(100, shadowOf(preview).getResultCode());
        shadowOf(list).receiveResult(previewIntent, 100, shadowOf(preview).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(chat).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
        // The chat sends a reminder text naming the chosen title.
        assertEquals(chat.getString(R.string.chat_remind_send_tip_1, "高血压饮食"), text(chat.messages.get(0)));
    }

    @Test
    public void permissionsAreAskedAndPolledUntilGranted() throws Exception {
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // A copy of the package's requested permissions, put back later so the grant can happen.
        String[] held = info.requestedPermissions.clone();
        // While the list is empty, the chat asks for both permissions on opening, and the photo
        // button shows a prompt instead of the camera.
        info.requestedPermissions = new String[0];
        ChatActivity chat = open("g-perm", null);
        assertEquals("[android.permission.CAMERA, android.permission.RECORD_AUDIO]",
                java.util.Arrays.toString(shadowOf(chat).getLastRequestedPermission().requestedPermissions));
        chat.findViewById(R.id.btn_photo).performClick();
        // Two seconds of looper time let the activity's permission polling run and show its
        // prompt, while no camera picker is made yet.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(null, chat.cameraPicker);
        info.requestedPermissions = held;
        // With the list restored, the next poll within a second finds the permission and starts
        // the capture intent.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());
    }
}
