/*
 * Receives instant-messaging messages through a process-wide instance, records the room number
 * they carry, and turns one custom payload action into the launch of LiveActivity. Creating the
 * instance stores the context statically, sets up logging and the app, registers the message
 * listener with TIMManager, loads cached user info and, when a cached signature and id both exist,
 * copies the cached app id and account type into Constants and logs in. Each incoming batch flows
 * from the listener through parseIMMessage to handleCustomMsg, which acts only once the AV context
 * exists and Constants holds a non-zero app id and account type.
 */
package com.tencent.qcloud.suixinbo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.qcloud.sdk.ManagerConstant;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;
import com.tencent.qcloud.suixinbo.presenters.InitBusinessHelper;
import com.tencent.qcloud.suixinbo.presenters.LoginHelper;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.LTool;
import com.tencent.qcloud.suixinbo.utils.SxbLogImpl;
import com.tencent.qcloud.suixinbo.views.LiveActivity;
import com.tencent.qcloud.suixinbo.yunshang.event.SwitchVideoModelEvent;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class QavsdkControlManager {
    /**
     * Milliseconds between receiving the launching action and starting LiveActivity.
     */
    private static final int TIME_DELAY = 1000;
    public static final String TAG = QavsdkControlManager.class.getSimpleName();
    /**
     * Set only by newInstance, under the class lock; calling the public constructor directly does
     * not store the new object here.
     */
    static QavsdkControlManager instance;
    /**
     * Static so that getContext and the delayed launch Runnable reach the context passed to the
     * most recent init call.
     */
    private static Context context;
    /**
     * Every delivered batch is handed to parseIMMessage on this instance.
     */
    private TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            QavsdkControlManager.this.parseIMMessage(msgs);
            return false;
        }
    };

    /**
     * Only the first call builds the instance; later calls return it and ignore their context, so
     * init and listener registration happen once per process this way.
     */
    public static final QavsdkControlManager newInstance(Context context) {
        synchronized (QavsdkControlManager.class) {
            if (instance == null) {
                instance = new QavsdkControlManager(context);
            }

            return instance;
        }
    }

    public QavsdkControlManager(Context context) {
        this.init(context);
    }

    /**
     * The context is stored before the helpers use it, and the listener is registered before login
     * so messages arriving right after login are seen.
     */
    public void init(Context context) {
        QavsdkControlManager.context = context;
        SxbLogImpl.init(QavsdkControlManager.context);
        InitBusinessHelper.initApp(QavsdkControlManager.context);
        TIMManager.getInstance().addMessageListener(this.msgListener);
        MySelfInfo.getInstance().getCache(QavsdkControlManager.context);
        if (ManagerConstant.DEBUG) {
            LTool.v(TAG, "MySelfInfo = " + MySelfInfo.getInstance().getUserSig() + " ; " + MySelfInfo.getInstance().getId());
        }

        // Without both cached values no login happens and Constants keep their current values, so
        // handleCustomMsg keeps ignoring messages while those values are zero.
        if (MySelfInfo.getInstance().getUserSig() != null && MySelfInfo.getInstance().getId() != null) {
            Constants.SDK_APPID = MySelfInfo.getInstance().getAppId();
            Constants.ACCOUNT_TYPE = MySelfInfo.getInstance().getAppType();
            new LoginHelper(QavsdkControlManager.context).imLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        }

    }

    public static Context getContext() {
        return context;
    }

    /**
     * Walks the batch from the last message to the first, and each message's elements in order; a
     * custom element found later in this walk can overwrite the room number set by an earlier one.
     */
    private void parseIMMessage(List<TIMMessage> msgs) {
        for (int i = msgs.size() - 1; i >= 0; --i) {
            TIMMessage msg = msgs.get(i);

            for (int j = 0; j < msg.getElementCount(); ++j) {
                if (msg.getElement(j) != null) {
                    TIMElem elem = msg.getElement(j);
                    TIMElemType type = elem.getType();
                    String relationId = msg.getSender();
                    if (msg.getConversation() != null && msg.getConversation().getPeer() != null) {
                        String peer = msg.getConversation().getPeer();

                        try {
                            // The conversation peer is taken as the room number, e.g. peer "1234"
                            // sets 1234; a non-numeric peer throws, the trace is printed and the
                            // previous room number stays.
                            MySelfInfo.getInstance().setMyRoomNum(Integer.valueOf(peer));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (ManagerConstant.DEBUG) {
                        LTool.v(TAG, "MySelfInfo.getInstance().setMyRoomNum = " + MySelfInfo.getInstance().getMyRoomNum());
                    }

                    // Only custom elements are handled; without a sender profile the sender id
                    // stands in for both identifier and nickname.
                    if (type == TIMElemType.Custom) {
                        String senderId;
                        if (msg.getSenderProfile() != null) {
                            senderId = msg.getSenderProfile().getIdentifier();
                            String senderNickname = msg.getSenderProfile().getNickName();
                            this.handleCustomMsg(elem, senderId, senderNickname);
                        } else {
                            senderId = relationId;
                            this.handleCustomMsg(elem, senderId, relationId);
                        }
                    } else if (msg.getConversation() != null && msg.getConversation().getPeer() != null && !CurLiveInfo.getChatRoomId().equals(msg.getConversation().getPeer())) {
                        ;
                    }
                }
            }
        }

    }

    /**
     * Decodes the custom bytes as UTF-8 JSON and always posts a SwitchVideoModelEvent with
     * userAction (0 when absent) before deciding whether to launch.
     */
    private void handleCustomMsg(TIMElem elem, final String identifier, final String nickname) {
        if (QavsdkControl.getInstance().getAVContext() != null && Constants.SDK_APPID != 0 && Constants.ACCOUNT_TYPE != 0) {
            try {
                String customStr = new String(((TIMCustomElem) elem).getData(), "UTF-8");
                JSONTokener jsonParser = new JSONTokener(customStr);
                // A payload that is valid JSON but not an object raises ClassCastException, which,
                // like JSONException, is caught below and ends handling without an event.
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                LTool.i(TAG, "handleCustomMsg: xgRequestPhone" + JSONObjectInstrumentation.toString(jsonObject));
                int action = jsonObject.optInt("userAction");
                final String xgUrl = jsonObject.optString("api_url");
                final String phone = jsonObject.optString("phone");
                final String xgToken = jsonObject.optString("token");
                // Absent room_num yields 0, which leaves the room number taken from the peer; any
                // non-zero value replaces it.
                int roomnum = jsonObject.optInt("room_num", 0);
                if (roomnum != 0) {
                    MySelfInfo.getInstance().setMyRoomNum(roomnum);
                }

                LTool.v(TAG, "action = " + action + " param = " + JSONObjectInstrumentation.toString(jsonObject));
                EventBus.getDefault().post(new SwitchVideoModelEvent(action));
                // Only action 2049 launches, and only while LiveActivity is not already active.
                switch (action) {
                    case 2049:
                        if (!LiveActivity.isActive) {
                            // new Handler() binds to the calling thread's Looper, so this path
                            // needs a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(QavsdkControlManager.context, LiveActivity.class);
                                    // Required because the stored context need not be an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("id_status", 1);
                                    intent.putExtra("extra_data_call_flag", 1);
                                    // The shared MySelfInfo and CurLiveInfo are filled inside the
                                    // Runnable, so the room number read is whatever is current
                                    // when the delay ends.
                                    MySelfInfo.getInstance().setOtherId(identifier);
                                    MySelfInfo.getInstance().setOtherName(nickname);
                                    MySelfInfo.getInstance().setIdStatus(1);
                                    MySelfInfo.getInstance().setJoinRoomWay(true);
                                    CurLiveInfo.setTitle(QavsdkControlManager.context.getString(R.string.interhos_live_av_activity));
                                    CurLiveInfo.setHostID(MySelfInfo.getInstance().getId());
                                    CurLiveInfo.setHostName(MySelfInfo.getInstance().getNickName());
                                    CurLiveInfo.setHostAvator("123");
                                    CurLiveInfo.setRoomNum(MySelfInfo.getInstance().getMyRoomNum());
                                    CurLiveInfo.setXgRequestUrl(xgUrl);
                                    CurLiveInfo.setXgToken(xgToken);
                                    CurLiveInfo.setXgRequestPhone(phone);
                                    QavsdkControlManager.context.startActivity(intent);
                                }
                            }, TIME_DELAY);
                        }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException | ClassCastException e) {
            }

        }
    }
}
