/*
 * Shows one IM conversation. It reads the peer, the doctor data and the patient history from the
 * launching intent, builds the doctor title panel, the input panel and the message list, then
 * starts a ChatPresenter. Input panel actions (text, gallery, camera, voice, teaching link) build
 * Message objects and pass their TIMMessage to the presenter. The ChatView callbacks add incoming
 * and history messages to the messages list shared with ChatAdapter. A timer sends heartbeats to
 * the configured chat listener until onDestroy cancels it, and pickers opened for a result return
 * through onActivityResult, which dispatches on the request code.
 */
package com.lanrelor.tencent.im.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.CameraPickerHelper;
import com.bilibili.boxing.utils.ImageCompressor;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.activity.common.MissionaryActivity;
import com.lanrelor.tencent.im.activity.common.WebClientActivity;
import com.lanrelor.tencent.im.adapter.ChatAdapter;
import com.lanrelor.tencent.im.manager.IMChatConfig;
import com.lanrelor.tencent.im.model.CustomerMessageModel;
import com.lanrelor.tencent.im.model.DoctorExtModel;
import com.lanrelor.tencent.im.model.FileMessage;
import com.lanrelor.tencent.im.model.Global;
import com.lanrelor.tencent.im.model.ImageMessage;
import com.lanrelor.tencent.im.model.Message;
import com.lanrelor.tencent.im.model.TextMessage;
import com.lanrelor.tencent.im.model.VoiceMessage;
import com.lanrelor.tencent.im.model.PatientHistoryModel;
import com.lanrelor.tencent.im.presenter.ChatPresenter;
import com.lanrelor.tencent.im.task.RequestDataTask;
import com.lanrelor.tencent.im.task.RequestHistoryTask;
import com.lanrelor.tencent.im.ui.ChatInput;
import com.lanrelor.tencent.im.ui.CommentView;
import com.lanrelor.tencent.im.ui.CustomerDoctorTitle;
import com.lanrelor.tencent.im.ui.TemplateTitle;
import com.lanrelor.tencent.im.utils.DialogUtil;
import com.lanrelor.tencent.im.utils.FileUtil;
import com.lanrelor.tencent.im.utils.LTool;
import com.lanrelor.tencent.im.utils.MediaUtil;
import com.lanrelor.tencent.im.utils.MessageFactory;
import com.lanrelor.tencent.im.utils.RecorderUtil;
import com.lanrelor.tencent.im.utils.TextCheckUtil;
import com.lanrelor.tencent.im.utils.ViewUtils;
import com.lanrelor.tencent.im.viewpresent.ChatView;
import com.lanrelor.tencent.im.widget.VoiceSendingView;
import com.pelvofen.permission.BasePermissionFragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
@Instrumented
public class ChatActivity extends BasePermissionFragmentActivity implements View.OnClickListener,
        ChatView {

    private static final int requestCodeReserved = 100;

    private static final int requestPickFile = 102;
    /**
     * Request code sendTeach uses to open MissionaryActivity. onActivityResult turns the returned
     * name into a reminder text message.
     */
    public static final int requestMissionary = 104;
    public static final int requestContact = 105;

    public static final String TAG = ChatActivity.class.getSimpleName();

    public static boolean isRunning = false;

    private ChatPresenter presenter;
    private ChatInput chatInput;
    private VoiceSendingView voiceSendingView;
    /**
     * This value is also passed to the chat listener through Integer.valueOf on enter, heartbeat
     * and exit. It must therefore hold a decimal integer, or those calls throw
     * NumberFormatException.
     */
    private String conversationId;
    private TIMConversationType conversationType;
    private String groupName;
    private String userId;
    private String userName;
    private String otherName;
    private DoctorExtModel doctorExt;
    private List<PatientHistoryModel> patientHistory;

    private static boolean isVisible = false;

    TemplateTitle titleBar;
    ChatAdapter adapter;
    CustomerDoctorTitle doctorTitle;
    CameraPickerHelper cameraPicker;
    /**
     * Daemon timer created in setupChatView. onDestroy cancels it and sets it to null.
     */
    Timer heartBeatTimer;
    HeartBeatTask heartBeatTask;
    RequestHistoryTask historyTask;
    /**
     * Set by a pull-to-refresh or by a history entry that was skipped. If a history reply comes
     * back empty while this is set, the request falls back to historyTask once.
     */
    boolean pendingHistoryRequest;
    /**
     * Position handed to historyTask. It is either the formatted timestamp of the oldest loaded
     * history message or the sendTime of the oldest customer message, and stays null until one of
     * those arrives.
     */
    String historyCursor;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver localReceiver;
    private RecyclerView messageList;
    private SwipeRefreshLayout refreshLayout;
    private String localAction = "com.local.action";

    /**
     * Backing list of ChatAdapter, kept oldest first. History is prepended at index 0, new
     * messages are appended, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<Message> messages = new ArrayList<>();
    private RecorderUtil recorder = new RecorderUtil();

    /**
     * Set as the activity result when the back key closes the chat.
     */
    public static final int resultCodeClose = 1002;
    /**
     * These codes, together with 102, 104, 105 and REQ_CODE_CAMERA, must stay distinct, because
     * onActivityResult dispatches on the request code alone.
     */
    int requestImage = 1000;
    int requestCamera = 1001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAll, because findViews looks views up in it.
        // initIntentData must run first, because initAll reads doctorTitle.
        setContentView(R.layout.layout_activity_chat);
        initIntentData();
        initAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results go to the helper created in sendPhoto, and its CameraListener sends the
        // picture. The null check covers a camera result that arrives when no helper exists.
        if (cameraPicker != null
                && requestCode == CameraPickerHelper.REQ_CODE_CAMERA
                && resultCode == RESULT_OK) {
            cameraPicker.onActivityResult(requestCode, resultCode);
        }
        if (resultCode == RESULT_OK && (requestCode == requestImage || requestCode == requestCamera)) {
            if (data != null) {
                // Boxing runs in single-image mode, so only the first result is read. If
                // compression fails, nothing is sent.
                BaseMedia media = Boxing.getResult(data).get(0);
                if (media instanceof ImageMedia) {
                    ImageMedia imageMedia = (ImageMedia) media;
                    boolean compressSuccess = imageMedia.compress(new ImageCompressor(this));
                    if (compressSuccess) {
                        imageMedia.removeExif();
                        Message message = new ImageMessage(imageMedia.getCompressPath(), true);
                        presenter.sendMessage(message.getMessage());
                    }
                }
            }
        } else if (requestCode == requestPickFile) {
            // Only a successful pick is sent. sendFileMessage ignores a null path and applies the
            // size limit.
            if (resultCode == RESULT_OK) sendFileMessage(FileUtil.getFilePath(this, data.getData()));
        } else if (requestCode == requestMissionary) {
            // The result code is not checked here; any returned intent sends the reminder text
            // built from its MISSIONARY_EXTRA extra.
            if (data != null) {
                String fullName = data.getStringExtra(WebClientActivity.MISSIONARY_EXTRA);
                String text = getString(R.string.chat_remind_send_tip_1, fullName);
                Message message = new TextMessage(text);
                presenter.sendMessage(message.getMessage());
                chatInput.setText("");
            }
        } else if (requestCode == requestContact) {
            if (data != null) {
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chat-running flag is true while this screen is in the foreground and is cleared in
        // onPause.
        Global.setChatRunning(true);
        LTool.info(TAG, "isCurrentRunning: " + isRunning);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.setChatRunning(false);
        // Leaving the foreground marks the conversation read and stops any media playback.
        presenter.markRead();
        MediaUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (IMChatConfig.getInstance().getChatListener() != null) {
            // The id is parsed here again, so a non-numeric conversationId fails on exit too.
            IMChatConfig.getInstance().getChatListener().onExitChat(this, Integer.valueOf(conversationId));
        }

        doctorTitle.release();
        presenter.stop();

        // Cancelling stops further heartbeats. Setting the field to null lets a second onDestroy
        // pass skip this step.
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
        messageList = null;
    }

    private void initIntentData() {
        conversationId = getIntent().getStringExtra("identify");
        // The conversation type arrives as a Serializable extra. The patient history cast below is
        // unchecked, so a list of another element type fails only when an element is used.
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        groupName = getIntent().getStringExtra("groupName");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        otherName = getIntent().getStringExtra("otherName");
        doctorExt = getIntent().getParcelableExtra("extDoctorModel");
        patientHistory = (List<PatientHistoryModel>) getIntent().getSerializableExtra("patientHistory");
        // Built here because updateInputVisibility and setupChatView read its status, missionary
        // URL, comment view and more-panel setting.
        doctorTitle = new CustomerDoctorTitle(this, doctorExt, patientHistory);
    }

    private void initAll() {
        // Views must be found before updateInputVisibility and setupChatView use them. The
        // presenter is created after setupChatView, so the listeners installed there may only use
        // it once they fire.
        findViews();
        updateInputVisibility();
        setupChatView();
        initPresenter();
        initRecorder();
    }

    private void findViews() {
        titleBar = (TemplateTitle) findViewById(R.id.chat_title);
        chatInput = (ChatInput) findViewById(R.id.input_panel);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        messageList = (RecyclerView) findViewById(R.id.recyclerview);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
    }

    @Override
    public Resources getResources() {
        // On every call, fontScale is set to 1 on the configuration that these Resources return.
        // updateConfiguration receives no new configuration or metrics.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1;
        res.updateConfiguration(null, null);
        return res;
    }

    private void updateInputVisibility() {
        // A doctor title status of 0 hides the input panel. Any other value shows it.
        if (doctorTitle.getStatus() == 0) {
            ViewUtils.setVisible(chatInput, false);
        } else {
            ViewUtils.setVisible(chatInput, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupChatView() {
        Global.setChatRunning(true);
        chatInput.setChatView(this);
        // The teaching button is enabled only when a missionary URL exists. sendTeach checks this
        // again when the button is pressed.
        chatInput.setTeachEnable(doctorTitle.getMissionaryUrl() != null);

        titleBar.setTitleText(otherName);

        // The "more" toggle is wired up only when the title allows it. Its clicks go to onClick,
        // which matches R.id.txt_more.
        if (doctorTitle.isMoreEnabled()) {
            titleBar.setMoreTextContext(R.string.chat_talk_title_more_hide);
            titleBar.setMoreTextAction(this);
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The oldest loaded message anchors the history request, or null is passed when
                // the list is empty. The flag lets showHistoryMessages fall back to historyTask if
                // the reply is empty.
                presenter.loadHistory(messages.size() > 0 ? messages.get(0).getMessage() : null);
                pendingHistoryRequest = true;
            }
        });
        adapter = new ChatAdapter(this, messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        if (doctorTitle.getCommentView() != null) {
            CommentView commentView = doctorTitle.getCommentView();
            // The comment view is shown as the list footer, below every message.
            adapter.setFooterView(commentView.getContentView());
        }

        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch on the list collapses the input mode and history panel (when the
                        // more panel is enabled) and always hides the keyboard. Returning false
                        // leaves the touch to the RecyclerView, so scrolling still works.
                        if (doctorTitle.isMoreEnabled()) {
                            chatInput.setInputMode(ChatInput.InputMode.NONE);
                            doctorTitle.showHistoryPanel(false, true);
                        }
                        chatInput.hideSoftInput();
                        break;
                }
                return false;
            }
        });

        doctorTitle.setCustomerTitleListener(new CustomerDoctorTitle.CustomerTitleListener() {
            @Override
            public void onClose() {
                // onClose can fire before initPresenter has run. In that case the closing tip is
                // not sent.
                if (presenter != null) {
                    Message message = new TextMessage(getString(R.string.chat_talk_colse_tip_1));
                    presenter.sendMessage(message.getMessage());
                    chatInput.setText("");
                }
            }
        });

        if (IMChatConfig.getInstance().getChatListener() != null) {
            IMChatConfig.getInstance().getChatListener().onEnterChat(this, Integer.valueOf(conversationId));
        }
        heartBeatTimer = new Timer(true);
        heartBeatTask = new HeartBeatTask();
        // The first heartbeat runs 1000 ms after setup, then one runs every 20000 ms on the
        // timer's own thread, not the main thread.
        heartBeatTimer.schedule(heartBeatTask, 1000, 20000);
    }

    /**
     * Reads the chat listener on each run, so a listener set or removed later is picked up by the
     * next heartbeat.
     */
    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            if (IMChatConfig.getInstance().getChatListener() != null) {
                IMChatConfig.getInstance().getChatListener().onHeartBeat(ChatActivity.this, Integer.valueOf(conversationId));
            }
        }
    }

    private void initPresenter() {
        // Second source of history. showHistoryMessages calls it with historyCursor when the
        // presenter's reply is empty or contains skipped entries.
        historyTask = new RequestHistoryTask(this, conversationId, "");
        presenter = new ChatPresenter(this, conversationId, conversationType);
        presenter.start();
        LTool.info(TAG, "isCurrentRunning: " + isRunning);
    }

    private void initRecorder() {
        recorder.init(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ChatActivity.class);
        if (v.getId() == R.id.txt_more) {
            // While the toggle is checked and no animation is running, a click unchecks it and
            // shows both panels. Any other click, including one during an animation, checks it and
            // hides both panels.
            if (titleBar.isMoreChecked() && !doctorTitle.isAnimating()) {
                titleBar.setMoreChecked(false);
                titleBar.setMoreTextContext(R.string.chat_talk_title_more_hide);
                doctorTitle.showInfoPanel(true, false).showHistoryPanel(true, false);
            } else {
                titleBar.setMoreChecked(true);
                titleBar.setMoreTextContext(R.string.chat_talk_title_more_show);
                doctorTitle.showInfoPanel(false, false).showHistoryPanel(false, false);
            }
        }
    }

    @Override
    public void showNewMessage(TIMMessage message) {
        LTool.d(TAG, "showMessage :send message");
        // A null message only refreshes the list, starts the doctor data request and deletes the
        // last voice recording file.
        if (message == null) {
            adapter.notifyDataSetChanged();
            requestDoctorData();
            deleteRecordFile();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            // This runs before the null check, and checkForbiddenText skips null because
            // instanceof is false for null.
            checkForbiddenText(mMessage);
            if (mMessage != null) {
                // Each new message is linked to the message currently last in the list. The first
                // message in an empty list gets no link.
                if (messages.size() == 0 ) {
                    mMessage.setPreviousMessage(null);
                } else {
                    mMessage.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
                }
                messages.add(mMessage);
                adapter.notifyDataSetChanged();
            }
        }

        if (messages != null && !messages.isEmpty()) {
            // In both cases the list scrolls to the newest message and the refresh spinner stops.
            messageList.smoothScrollToPosition(messages.size() - 1);
        }
        refreshLayout.setRefreshing(false);
        ViewUtils.checkSoftInput(this);
    }

    private void requestDoctorData() {
        // Runs only when doctorExt has a non-empty requestUrl. requestParams must be JSON object
        // text; on a parse error the trace is printed and no request is made.
        if (doctorExt != null && doctorExt.requestUrl != null && !"".equals(doctorExt.requestUrl)) {
            JSONObject data = null;
            try {
                data = new JSONObject(doctorExt.requestParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null) {
                RequestDataTask task = new RequestDataTask(doctorExt.requestUrl, data);
                task.setCallBack(new RequestDataTask.TaskCallBack() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(JSONObject json) {

                    }
                });
                task.execute();
            }
        }
    }

    private void deleteRecordFile() {
        // Removes the recorder's current file if it still exists. With no recorded path, nothing
        // happens.
        if (recorder.getFilePath() != null) {
            File fileDelete = new File(recorder.getFilePath());
            if (fileDelete.exists()) {
                fileDelete.delete();
            }
        }
    }

    @Override
    public void showHistoryMessages(List<TIMMessage> timMessages) {
        LTool.d(TAG, "showMessage :show list.size = " + timMessages.size());
        // An empty reply to a pull-to-refresh falls back to historyTask once and clears the flag.
        if (pendingHistoryRequest && timMessages.size() < 1) {
            historyTask.requestHistory(historyCursor);
            pendingHistoryRequest = false;
        }
        // Replies arrive newest first, and each is inserted at index 0. For example, A, B, C (A
        // newest) in front of X, Y become C, B, A, X, Y; A links to B, B to C, and C gets no link.
        for (int i = 0; i < timMessages.size(); i++) {
            Message message = MessageFactory.getMessage(timMessages.get(i));
            if (message != null && timMessages.get(i).status() != TIMMessageStatus.HasDeleted) {
                if (i != timMessages.size() - 1) {
                    message.setPreviousMessage(timMessages.get(i + 1));
                    messages.add(0, message);
                } else {
                    messages.add(0, message);
                }
                adapter.notifyDataSetChanged();
                if (messages != null && !messages.isEmpty()) {
                    messageList.smoothScrollToPosition(messages.size() - 1);
                }
                presenter.markRead();
                // TIM timestamps are in seconds, so they are multiplied by 1000 before formatting.
                // The cursor ends at the last entry processed, the oldest one.
                historyCursor = RequestHistoryTask.DATE_FORMAT.format(message.getMessage().timestamp() * 1000);
            } else {
                // An entry that cannot be converted or has been deleted is dropped. It triggers a
                // historyTask request and sets the pending flag.
                historyTask.requestHistory(historyCursor);
                pendingHistoryRequest = true;
            }
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showCustomerMessages(ArrayList<CustomerMessageModel> messageList) {
        // The parameter shadows the RecyclerView field of the same name, so inside this method
        // messageList means the customer list.
        for (int i = 0; i < messageList.size(); i++) {
            Message message = MessageFactory.getCustomerMessage(messageList.get(i));
            if (message != null) {
                if (i != messageList.size() - 1) {
                    messages.add(0, message);
                } else {
                    messages.add(0, message);
                    // The last, oldest element's sendTime becomes the cursor. Both branches
                    // prepend the message the same way.
                    historyCursor = message.getCustomerData().sendTime;
                }
            }
        }

        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * 检测消息禁忌词
     */
    private void checkForbiddenText(Message message) {
        // Checked only while the chat is open and only for text messages. The text of all Text
        // elements is joined before the word check.
        if (!doctorTitle.isChatClosed() && message instanceof TextMessage) {
            TIMMessage msg = message.getMessage();
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem elem = msg.getElement(i);
                switch (elem.getType()) {
                    case Text:
                        sb.append(((TIMTextElem) msg.getElement(i)).getText());
                        break;
                }
            }
            boolean hasForbiddenWords = TextCheckUtil.containsForbiddenWords(sb.toString());
            if (hasForbiddenWords) {
                // On a match, a dialog shows the closing tip, and choosing to close later closes
                // the chat through doctorTitle.
                DialogUtil.createCloseDialog(this, getString(R.string.chat_talk_colse_tip_2), new DialogUtil.CloseLaterListener() {
                    @Override
                    public void onCloseLater() {
                        doctorTitle.closeChat();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onSendSuccess(TIMMessage message) {
        LTool.d(TAG, "showMessage :onSendMessageSuccess");
        // A sent message goes through the same path as a received one, including the
        // forbidden-word check and the scroll.
        showNewMessage(message);
    }

    @Override
    public void onSendFail(int code, String desc) {
        LTool.d(TAG, "showMessage :onSendMessageFail");
    }

    @Override
    public void sendImage() {
        LTool.d(TAG, "showMessage :sendImage");
        // 相册 boxing
        Boxing.of(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                .withMediaPlaceHolderRes(R.drawable.bg_chat_photo_defult)).withIntent(this, BoxingActivity.class)
                .start(this, requestImage);

    }

    @Override
    public void sendPhoto() {
        LTool.d(TAG, "showMessage :sendPhoto");
        // A fresh helper replaces any earlier one; onActivityResult forwards only results with
        // code REQ_CODE_CAMERA to it.
        cameraPicker = new CameraPickerHelper(null);
        cameraPicker.setPickCallback(new CameraListener(this));
        cameraPicker.startCamera(this, null, "/bili/boxing");
    }

    /**
     * Holds the activity only weakly, so a camera callback that is still pending does not keep a
     * closed chat in memory.
     */
    private static final class CameraListener implements CameraPickerHelper.Callback {
        private WeakReference<ChatActivity> activityRef;

        CameraListener(ChatActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish(@NonNull CameraPickerHelper helper) {
            final ChatActivity activity = activityRef.get();
            // Nothing is sent once the activity is gone or its presenter has not been created.
            if (activity == null || activity.presenter == null) {
                return;
            }
            File imgFile = new File(helper.getSourceFilePath());

            // A missing capture file is reported through onError as a toast.
            if (!imgFile.exists()) {
                onError(helper);
            } else {
                ImageMedia media = new ImageMedia(imgFile);
                media.saveMediaStore(activity.getApplicationContext().getContentResolver());
                // The photo is first added to the media store. It is sent only if compression
                // succeeds, and the message is built from the helper's source path.
                boolean compressSuccess = media.compress(new ImageCompressor(activity));
                if (compressSuccess) {
                    media.removeExif();
                    Message message = new ImageMessage(helper.getSourceFilePath(), true);
                    activity.presenter.sendMessage(message.getMessage());
                }
            }
        }

        @Override
        public void onError(@NonNull CameraPickerHelper helper) {
            final ChatActivity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, R.string.chat_file_not_exist, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void sendText() {
        LTool.d(TAG, "showMessage :sendText");
        // Sends whatever the input holds, then clears the input and hides the keyboard.
        Message message = new TextMessage(chatInput.getText());
        presenter.sendMessage(message.getMessage());
        chatInput.setText("");
        ViewUtils.hideSoftInput(this);
    }

    @Override
    public void sendTeach() {
        LTool.d(TAG, "showMessage :sendTeach");
        // Without a missionary URL, only a toast is shown. Otherwise the selected name comes back
        // through onActivityResult.
        if (doctorTitle.getMissionaryUrl() != null) {
            Intent intent = new Intent(this, MissionaryActivity.class);
            intent.putExtra("title", getString(R.string.missary_title));
            intent.putExtra("url", doctorTitle.getMissionaryUrl());
            startActivityForResult(intent, requestMissionary);
        } else {
            Toast.makeText(this, R.string.chat_no_function_tip, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void sendFile() {
        LTool.d(TAG, "showMessage :sendFile");
    }

    @Override
    public void startSendVoice() {
        LTool.d(TAG, "showMessage :startSendVoice");
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.start();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        LTool.d(TAG, "showMessage :endSendVoice");
        voiceSendingView.stop();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Recordings shorter than one duration unit are not sent and only show a toast. The
        // recorder file is left in place.
        if (recorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            Message message = new VoiceMessage(recorder.getDuration(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void pauseVoiceSending() {
        voiceSendingView.pause();
    }

    @Override
    public void resumeVoiceSending() {
        voiceSendingView.resume();
    }

    @Override
    public void cancelSendVoice() {
        LTool.d(TAG, "showMessage :cancelSendVoice");
        voiceSendingView.stop();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // A cancelled recording is stopped and its file deleted, so nothing is sent.
        File fileDelete = new File(recorder.getFilePath());
        if (fileDelete.exists()) {
            fileDelete.delete();
        }
    }

    @Override
    public void sendVideo(String path) {
        LTool.d(TAG, "showMessage :sendVideo");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sets resultCodeClose and finishes.
            setResult(resultCodeClose);
            finish();
        }
        // Returns false for every key without calling super, so no other key gets the activity's
        // default handling here.
        return false;
    }

    private void sendFileMessage(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly that size is
                // still sent, while one byte more shows the too-large toast.
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    Message message = new FileMessage(path);
                    presenter.sendMessage(message.getMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public String[] getRequiredPermissions(int requestCode) {
        String[] permissions;
        // Request code 1 asks for audio recording, 2 for the camera, and any other code for both.
        switch (requestCode) {
            case 1:
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case 2:
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            default:
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }
        return permissions;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only codes 1 and 2 are forwarded to the input panel. Grants under other codes are
        // ignored here.
        switch (requestCode) {
            case 1:
                chatInput.onRecordPermissionGranted();
                break;
            case 2:
                chatInput.onCameraPermissionGranted();
                break;
        }
    }

}
