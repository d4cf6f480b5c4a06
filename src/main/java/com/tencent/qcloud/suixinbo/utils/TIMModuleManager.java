/*
 * Wraps the Tencent IM SDK for the app. A shared instance holds the Application set by init,
 * builds conversations through TIMManager, optionally caches them by identify, and turns a
 * TIMMessage into a one-line summary string. createTIMConversition fills the cache that
 * getConversitionByIdentify reads, so a lookup finds only conversations created earlier with cache
 * set. getSummary dispatches on the type of the message's first element: text and face messages go
 * to getTextSummary, and group tips go to getGroupSummary. getGroupSummary reads string resources
 * through the shared instance's Application, so init must run first.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.qcloud.suixinbo.R;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TIMModuleManager {
    private static final String TAG = TIMModuleManager.class.getName();
    /**
     * Created eagerly when the class loads. getGroupSummary reads the Application from this
     * instance, so string resources come from calling init here, not on an object made with the
     * public constructor.
     */
    private static TIMModuleManager ourInstance = new TIMModuleManager();
    private Application application;
    /**
     * Filled only by createTIMConversition when cache is true, and read by
     * getConversitionByIdentify. It is keyed by identify alone, so the conversation type is not
     * part of the key.
     */
    private HashMap<String, TIMConversation> conversationHashMap = new HashMap<>();

    public TIMModuleManager() {
    }

    public static TIMModuleManager getInstance() {
        return ourInstance;
    }

    /**
     *  TIMModuleManager的初始化方法
     *
     *  @param app
     */
    public void init(Application app) {
        application = app;
    }

    public Application getContext() {
        return application;
    }

    /**
     * Returns true only when a running process has this process's pid and a name equal to the
     * package name, meaning the code runs in the app's main process.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     *  缓存conversition
     */
    public TIMConversation getConversitionByIdentify(String identify) {
        // A null or empty identify returns null without touching the map; otherwise a null result
        // means nothing was cached for that identify.
        if (TextUtils.isEmpty(identify)){
            return null;
        }
        return conversationHashMap.get(identify);
    }

    public TIMConversation createTIMConversition(String identify, String type, boolean cache) {
        // A null type falls back to C2C, as does any string other than the three exact,
        // case-sensitive names below, so "group" yields a C2C conversation.
        if (type == null)
            type = "C2C";
        TIMConversationType conversationType;
        switch (type) {
            case "C2C":
                conversationType = TIMConversationType.C2C;
                break;
            case "Group":
                conversationType = TIMConversationType.Group;
                break;
            case "System":
                conversationType = TIMConversationType.System;
                break;
            default:
                conversationType = TIMConversationType.C2C;
                break;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, identify);
        // put replaces any earlier entry with the same identify, even one of a different type.
        // With cache false the conversation is still returned, but later lookups will not find it.
        if (cache) {
            conversationHashMap.put(identify, conversation);
        }
        return conversation;
    }

    public String getSummary(TIMMessage message) {

        // Only the first element decides the summary, so the message must have at least one
        // element. A null type gives an empty string, and types without a case below reach the
        // unknown-type text at the end.
        if (message.getElement(0).getType() != null) {
            switch (message.getElement(0).getType()) {
                case Text:
                case Face:
                    return getTextSummary(message);
                case Image:
                    return "[图片]";
                case Sound:
                    return "[语音]";
                case Video:
                    return "[视频]";
                case GroupTips:
                    return getGroupSummary(message);
                case File:
                    return "[文件]";
                case Custom:
                    final TIMCustomElem customElem = (TIMCustomElem) message.getElement(0);
                    // A non-empty description wins over everything else; the ext bytes are checked
                    // only when it is empty.
                    if (!TextUtils.isEmpty(customElem.getDesc())){
                        return customElem.getDesc();
                    }else {
                        if (customElem.getExt() == null || !new String(customElem.getExt()).equals("CallNotification")){
                            return "[自定义消息]";
                        }else {
                            // The data bytes are parsed as JSON. userAction picks the wording, and
                            // CallType 1 selects the voice-chat phrase while any other value
                            // selects the video-chat phrase. For example, userAction 130 with
                            // CallType 2 on a message not sent by self gives 对方接受了视频聊天请求.
                            JSONObject jsonObject = JSON.parseObject(new String(customElem.getData()));
                            int userAction = jsonObject.getIntValue("userAction");
                            switch (userAction) {
                                case 129:
                                    return message.isSelf()? "您发起了一个" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天") + "请求":
                                                             "对方发起了一个" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天") + "请求";
                                case 130:
                                    return message.isSelf()? "您接受了" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天") + "请求":
                                            "对方接受了" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天") + "请求";
                                case 134:
                                    return message.isSelf()? "您挂断了" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天"):
                                            "对方挂断了" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天");
                                case 135:
                                    return message.isSelf()? "占线":
                                            "对方占线";
                                case 132:
                                    return message.isSelf()? "未接听":
                                            "对方无人接听";
                                case 133:
                                    return message.isSelf()? "已拒接":
                                            "对方拒接";
                                case 131:
                                    return message.isSelf()? "已取消":
                                            "对方取消了" + (jsonObject.getIntValue("CallType") == 1 ? "语音聊天" : "视频聊天") + "请求";
                                // These actions, and any code not listed, give an empty summary.
                                case 136:
                                    return "";
                                case 137:
                                    return "";
                                default:
                                    return "";
                            }
                        }
                    }
            }
        } else {
            return "";
        }
        return "[未知消息类型]";
    }

    private String getTextSummary(TIMMessage message) {
        StringBuilder summary = new StringBuilder();
        // Concatenates every Text and Face element in order with no separator. Face data is
        // decoded as UTF-8 and skipped when null, and other element types add nothing.
        for (int i = 0; i < message.getElementCount(); ++i) {
            switch (message.getElement(i).getType()) {
                case Text:
                    summary.append(((TIMTextElem) message.getElement(i)).getText());
                    break;
                case Face:
                    byte[] data = ((TIMFaceElem) message.getElement(i)).getData();
                    if (data != null) {
                        summary.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                default:
                    break;
            }
        }
        return summary.toString();
    }

    private String getGroupSummary(TIMMessage message) {
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder names = new StringBuilder();
        // The iterator is created before the switch but consumed only by Join and
        // ModifyMemberInfo. Each of those lists every changed member's name followed by a space,
        // so two members give "a b " before the resource text.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = e.getChangedGroupMemberInfo().entrySet().iterator();
        String summary = "";
        switch (e.getTipsType()) {
            case CancelAdmin:
            case SetAdmin:
                summary = getInstance().getContext().getString(R.string.summary_group_admin_change);
                break;
            case Join:
                while (iter.hasNext()) {
                    names.append(getName(iter.next().getValue())).append(" ");
                }
                summary = names + getInstance().getContext().getString(R.string.summary_group_mem_add);
                break;
            case Kick:
                // Only the first entry of the user list is named, so the list must not be empty.
                summary = e.getUserList().get(0) + getInstance().getContext().getString(R.string.summary_group_mem_kick);
                break;
            case ModifyMemberInfo:
                while (iter.hasNext()) {
                    names.append(getName(iter.next().getValue())).append(" ");
                }
                summary = names + getInstance().getContext().getString(R.string.summary_group_mem_modify);
                break;
            case Quit:
                // Quit names the operating user; tips types with no case here leave the summary
                // empty.
                summary = e.getOpUser() + getInstance().getContext().getString(R.string.summary_group_mem_quit);
                break;
            case ModifyGroupInfo:
                summary = getInstance().getContext().getString(R.string.summary_group_info_change);
                break;
        }
        return summary;
    }

    private String getName(TIMGroupMemberInfo info) {
        // An empty name card falls back to the user identifier.
        if (info.getNameCard().equals("")) {
            return info.getUser();
        } else {
            return info.getNameCard();
        }
    }
}
