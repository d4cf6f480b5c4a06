/*
 * Prepares a group chat between the current user and one other user, then opens ChatActivity. A
 * caller creates an instance, fills it with initFromJson or init, which also set the shared
 * ManagerConstant app id and account type and initialize the SDK and the UserInfo singleton, and
 * then calls startChat. startChat shows a loading dialog and logs in; on success an asynchronous
 * chain runs through checkGroup, checkMember and applyToJoinGroup or createGroup, and ends in
 * goToChatActivity, which hides the dialog. The loggingIn flag is set and cleared together with
 * the dialog and blocks a second login while one is running.
 */
package com.lanrelor.tencent.im.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.sdk.ManagerConstant;
import com.tencent.widget.DialogHelper;
import com.lanrelor.tencent.im.activity.ChatActivity;
import com.lanrelor.tencent.im.business.InitBusiness;
import com.lanrelor.tencent.im.business.LoginBusiness;
import com.lanrelor.tencent.im.event.FriendshipEvent;
import com.lanrelor.tencent.im.event.GroupEvent;
import com.lanrelor.tencent.im.event.MessageEvent;
import com.lanrelor.tencent.im.event.RefreshEvent;
import com.lanrelor.tencent.im.model.DoctorExtModel;
import com.lanrelor.tencent.im.model.UserInfo;
import com.lanrelor.tencent.im.model.PatientHistoryModel;
import com.lanrelor.tencent.im.utils.LTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMManager {
    private static final String TAG = "IMManager";

    /**
     * Used to build the loading dialog and to start ChatActivity; when it is an Activity the chat
     * is started for a result.
     */
    private Context context;

    private String userId;
    private String userName;
    /**
     * The other participant, looked for in the member list and added as a member when the group is
     * created.
     */
    private String otherUserId;
    private String groupName;
    /**
     * Serves as both the id and the name of the group when createGroup builds it.
     */
    private String groupId;
    private String userSig;
    private DoctorExtModel doctorExt;
    /**
     * initFromJson appends to this list, so calling it twice on one instance adds every history
     * entry twice.
     */
    private List<PatientHistoryModel> patientHistory = new ArrayList<>();
    private String remark;



    private final static int REQUEST_CHAT = 1001;

    Dialog loadingDialog;
    boolean loggingIn;

    private IMManager(Context context) {
        this.context = context;
    }

    public static IMManager create(Context context) {
        return new IMManager(context);
    }

    /**
     * optString returns an empty string for a missing key, so a missing "v1" gives an empty
     * userId, which isConfigInvalid's null check does not reject.
     */
    public IMManager initFromJson(JSONObject json) {
        userId = json.optString("v1");
        userName = json.optString("v2");
        otherUserId = json.optString("v3");
        groupName = json.optString("v4");
        groupId = json.optString("v5");
        userSig = json.optString("v6");
        // A missing "v7" or "v8" gives 0, which startChat refuses. These static fields are shared
        // by every instance. "v11" is read only when present.
        ManagerConstant.SDK_APPID = json.optInt("v7");
        ManagerConstant.ACCOUNT_TYPE = json.optInt("v8");
        if (json.has("v11")) {
            // Integer.valueOf throws NumberFormatException when "v11" is present but not a number.
            ManagerConstant.UNIONID = Integer.valueOf(json.optString("v11"));
        }

        //doctorExt
        if (json.has("doctorMsg")) {
            // The model is built from the whole JSON object, not only from its "doctorMsg" value.
            doctorExt = new DoctorExtModel(json);
        }
        //解析patientHistory
        if (json.has("patientHistory")){
            // A JSONException, such as an entry without "title", ends the loop; entries parsed
            // before it stay in the list.
            try {
                JSONArray historyArray = json.getJSONArray("patientHistory");
                if (historyArray != null) {
                    for (int j = 0; j < historyArray.length(); j++) {
                        JSONObject entry = historyArray.getJSONObject(j);
                        PatientHistoryModel model = new PatientHistoryModel();
                        model.title = entry.getString("title");
                        model.content = entry.getString("content");
                        patientHistory.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        initSdkAndUserInfo();
        return this;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a null or non-numeric sdkappId or
     * accountType; the six fields set above are kept, but the SDK is not initialized.
     */
    public IMManager init(String userId, String userName, String otherUserId, String groupName, String groupId, String userSig, String sdkappId, String accountType) {
        this.userId = userId;
        this.userName = userName;
        this.otherUserId = otherUserId;
        this.groupName = groupName;
        this.groupId = groupId;
        this.userSig = userSig;
        ManagerConstant.SDK_APPID = Integer.valueOf(sdkappId);
        ManagerConstant.ACCOUNT_TYPE = Integer.valueOf(accountType);
        initSdkAndUserInfo();
        return this;
    }

    /**
     * Sets the SDK log level to DEBUG and initializes the SDK, then copies this instance's fields
     * into the UserInfo singleton, which startChat reads for login. A later init on any instance
     * therefore overwrites those values.
     */
    private void initSdkAndUserInfo() {
        if (ManagerConstant.DEBUG) {
            LTool.d(TAG, ":" + userId);
        }

        // DEBUG's ordinal is turned back into the same enum value through TIMLogLevel.values()
        // inside InitBusiness.
        InitBusiness.initWithLogLevel(context.getApplicationContext(), TIMLogLevel.DEBUG.ordinal());

        //初始化同步管理类
        RefreshEvent.getInstance();

        //设置配置
        UserInfo.getInstance().setPatient(ManagerConstant.IS_PATIENT);
        UserInfo.getInstance().setUserId(userId);
        UserInfo.getInstance().setUserName(userName);
        UserInfo.getInstance().setGroupName(groupName);
        UserInfo.getInstance().setOtherUserId(otherUserId);
        UserInfo.getInstance().setUserSig(userSig);

        // 初始化好友资料的监听
        FriendshipEvent.getInstance().init();
        //初始化群资料监听
        GroupEvent.getInstance().init();
    }


    /**
     * A missing app id, account type or user id throws before any dialog is shown.
     */
    public synchronized void startChat() {
        if (ManagerConstant.DEBUG) {
            LTool.w(TAG, "startChatAction------>");
        }

        if (isConfigInvalid()) {
            throw new IllegalArgumentException("sdk appId or appType not set exception !");
        }

        // loggingIn is set in showLoading and cleared in hideLoading, which runs on login error,
        // when the group cannot be created and in goToChatActivity. A second call during login is
        // ignored.
        if (!loggingIn) {
            showLoading();
            // Login takes its user id and signature from the UserInfo singleton, not from this
            // instance's fields.
            LoginBusiness.login(UserInfo.getInstance().getUserId(), UserInfo.getInstance().getUserSig(), loginCallback);
        }
    }


    /**
     * Example: a JSON without "v7" leaves SDK_APPID at 0, this returns true, and startChat throws.
     */
    private boolean isConfigInvalid() {
        return ManagerConstant.SDK_APPID == 0 || ManagerConstant.ACCOUNT_TYPE == 0 ||
                userId == null;
    }


    /**
     * The dialog is hidden first, which also clears loggingIn so a later startChat can log in
     * again.
     */
    private void goToChatActivity() {
        if (ManagerConstant.DEBUG) {
            LTool.w(TAG, "goToChatActivity------>");
        }
        hideLoading();

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("type", TIMConversationType.Group);
        intent.putExtra("identify", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("otherName", "图文咨询");
        intent.putExtra("extDoctorModel", doctorExt);
        // ArrayList is Serializable, so the cast succeeds for the list built in this class.
        intent.putExtra("patientHistory", (Serializable) patientHistory);
        // With CLEAR_TOP and SINGLE_TOP, an existing ChatActivity in the task is brought to the
        // front and given the new Intent instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CHAT);
        } else {
            // 非 Activity 的 context 需要新任务栈启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Each call builds a new dialog and replaces the stored reference; hideLoading dismisses only
     * the latest one.
     */
    private void showLoading() {
        loadingDialog = DialogHelper.loadingDialog(context);
        loadingDialog.show();
        loggingIn = true;
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loggingIn = false;
    }

    /**
     * A login error just closes the dialog and leaves the user on the current screen; a success
     * registers the message listener and starts the group check.
     */
    TIMCallBack loginCallback = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
            if (ManagerConstant.DEBUG) {
                LTool.v(TAG, "login error = " + code + ",reason = " + desc);
            }
            hideLoading();
        }

        @Override
        public void onSuccess() {
            if (ManagerConstant.DEBUG) {
                LTool.v(TAG, "login succeed");
            }

            // 注册消息监听
            MessageEvent.getInstance();

            // The nickname update runs alongside the group check, and its result does not affect
            // whether the chat opens.
            updateNickName();
            checkGroup();
        }

    };


    private void configOfflinePush() {
        if (ManagerConstant.MIPUSH_APPID == null || ManagerConstant.MIPUSH_REGISTER_ID == 0) {
            return;
        }
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        if (ManagerConstant.DEBUG) {
            LTool.w(TAG, "current offline settings = " + settings.isEnabled());
        }
        settings.setEnabled(true);
        if (ManagerConstant.DEBUG) {
            LTool.w(TAG, "after offline settings = " + settings.isEnabled());
        }
        TIMManager.getInstance().configOfflinePushSettings(settings);

        TIMOfflinePushToken token = new TIMOfflinePushToken();
        //小米
        String brand = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (brand.contains("xiaomi")) {
            if (brand.contains("xiaomi")) {
                token.setToken(ManagerConstant.MIPUSH_APPID);
                token.setBussid(ManagerConstant.MIPUSH_REGISTER_ID);
            }

            TIMManager.getInstance().setOfflinePushToken(token, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    if (ManagerConstant.DEBUG) {
                        LTool.w(TAG, "setOfflinePushToken error code = " + code + ",reason = " + desc);
                    }
                }

                @Override
                public void onSuccess() {
                    if (ManagerConstant.DEBUG) {
                        LTool.w(TAG, "setOfflinePushToken succ");
                    }
                }
            });
        }
    }


    /**
     * Sets the SDK nickname to userName; both outcomes are only logged.
     */
    private void updateNickName() {
        TIMFriendshipManager.getInstance().setNickName(
                userName,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        if (ManagerConstant.DEBUG) {
                            LTool.i(TAG, "setNickName failed: " + code + " desc = " + desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (ManagerConstant.DEBUG) {
                            LTool.i(TAG, "setNickName succ");
                        }
                    }
                });
    }


    // 查询群资料：查询失败则创建群，找到该群则检查成员
    private void checkGroup() {

        // The group query takes a list, so the single groupId is wrapped in a one-element list.
        final List<String> oneGroupIdlist = new ArrayList<>();
        oneGroupIdlist.add(groupId);
        TIMGroupManager.getInstance().getGroupPublicInfo(oneGroupIdlist, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                if (ManagerConstant.DEBUG) {
                    LTool.d(TAG, "search getGroupPublicInfo:" + groupId + ":" + code + ":" + desc);
                }
                // Any query error is taken to mean the group does not exist, so it is created.
                createGroup();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                if (timGroupDetailInfos.size() != 1) {
                    if (ManagerConstant.DEBUG) {
                        LTool.i(TAG, "search getGroupPublicInfo error:" + timGroupDetailInfos.size());
                    }
                    return;
                }

                TIMGroupDetailInfo info = timGroupDetailInfos.get(0);
                if (ManagerConstant.DEBUG) {
                    LTool.d(TAG, "search getGroupPublicInfo scucc:" + groupId + ":" + info.getGroupOwner() + ":" + info.getGroupIntroduction());
                }

                checkMember();
            }
        });
    }

    /**
     * On success, scans the member list for both users and joins whichever is missing; if the
     * member query fails, the current user applies to join. Example: members [userId] give
     * flagSelf true and flagOther false, so otherUserId is invited.
     */
    private void checkMember() {
        // 群存在，判断本人和对方是否都在群里
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                 if (ManagerConstant.DEBUG) {
                     LTool.d(TAG, "searchMemberInGroup error = " +code +", reason = "+desc);
                 }

                applyToJoinGroup(userId, "user apply add chatgroup");
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if (ManagerConstant.DEBUG) {
                    LTool.d(TAG, "searchMemberInGroup success");
                }
                boolean flagSelf, flagOther;
                flagSelf = flagOther = false;
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    if (ManagerConstant.DEBUG) {
                        LTool.w(TAG, "searchMemberInGroup-->" + timGroupMemberInfos.get(i).getUser());
                    }

                    if (userId.equals(timGroupMemberInfos.get(i).getUser())) {
                        flagSelf = true;
                    }
                    if (otherUserId.equals(timGroupMemberInfos.get(i).getUser())) {
                        flagOther = true;
                    }
                }

                // With both users already in the group the chat opens straight away, with no join
                // request.
                if (flagSelf && flagOther) { //同时存在 直接进入会话

                    goToChatActivity();

                } else if (!flagSelf) {//本人不在 申请加群
                    applyToJoinGroup(userId, "user apply add chatgroup");

                } else if (!flagOther) {//对方不在 申请加群
                    applyToJoinGroup(otherUserId, "other apply add chatgroup");

                } else { // 创建群
                    createGroup();
                }
            }
        });
    }


    /**
     * The current user applies to join; another user is invited by the current user. The chat page
     * opens whether the request succeeds or fails.
     */
    private void applyToJoinGroup(final String memberId, final String msg) {
        // Any id other than the current user's is added through an invite with a one-element list;
        // return skips the apply request below.
        if (!userId.equals(memberId)) {
            TIMGroupManager.getInstance().inviteGroupMember(groupId, Collections.singletonList(memberId), new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                @Override
                public void onError(int code, String desc) {
                    goToChatActivity();
                }

                @Override
                public void onSuccess(List<TIMGroupMemberResult> results) {
                    goToChatActivity();
                }
            });
            return;
        }
        // msg is sent as the reason text of the join request.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, msg, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                 if (ManagerConstant.DEBUG) {
                     LTool.w(TAG, "applyJoinGroup fail,code = " + code + " reasion = " + desc);
                 }
                goToChatActivity();
            }

            @Override
            public void onSuccess() {
                 if (ManagerConstant.DEBUG) {
                     LTool.w(TAG, "applyJoinGroup success");
                 }
                goToChatActivity();
            }
        });
    }

    /**
     * A creation failure closes the loading dialog; the chat page is not opened on that path.
     */
    private void createGroup() {
        // 直接创建此群
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
        // The group type, name, id, join option and member list are all filled in before the
        // create request is sent.
        fillGroupParam(param);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                if (ManagerConstant.DEBUG) {
                    LTool.d(TAG, "create group failed. code: " + code + " errmsg: " + desc);
                }
                hideLoading();
            }

            @Override
            public void onSuccess(String createdGroupId) {
                if (ManagerConstant.DEBUG) {
                    LTool.d(TAG, "create group succ, groupId:" + createdGroupId);
                }
                // 进入会话页面
                goToChatActivity();
            }
        });
    }

    /**
     * Builds a ChatRoom group whose id and name are both groupId and which anyone may join. The
     * members are the current user, the other user and then each id in doctorExt.memberIds, all
     * with the Normal role. Example: memberIds [a, b] gives four members.
     */
    private void fillGroupParam(TIMGroupManager.CreateGroupParam param) {
        param.setGroupType("ChatRoom");
        param.setGroupName(groupId);
        param.setGroupId(groupId);

        param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
        param.setIntroduction("internet hospital group");

        List<TIMGroupMemberInfo> list = new ArrayList<>();
        TIMGroupMemberInfo userinfoself = new TIMGroupMemberInfo();
        userinfoself.setUser(userId);
        userinfoself.setRoleType(TIMGroupMemberRoleType.Normal);

        TIMGroupMemberInfo userinfoother = new TIMGroupMemberInfo();
        userinfoother.setUser(otherUserId);
        userinfoother.setRoleType(TIMGroupMemberRoleType.Normal);
        list.add(userinfoself);
        list.add(userinfoother);

        //添加其他的医生和助理 //可能为空
        if (doctorExt != null && doctorExt.memberIds != null && !doctorExt.memberIds.isEmpty()){
            for (int i=0; i<doctorExt.memberIds.size(); ++i) {
                TIMGroupMemberInfo doctor = new TIMGroupMemberInfo();
                doctor.setUser(doctorExt.memberIds.get(i));
                doctor.setRoleType(TIMGroupMemberRoleType.Normal);
                list.add(doctor);
            }
        }
        param.setMembers(list);
    }


}
