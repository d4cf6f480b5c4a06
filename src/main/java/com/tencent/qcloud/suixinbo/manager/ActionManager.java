/*
 * Collects user, peer and room details, writes them into MySelfInfo and Constants, logs in to IM
 * through LoginHelper and, for a video action, opens LiveActivity once login succeeds. Callers
 * take a fresh object from getInstance, fill it with setData or setLoginData (both also overwrite
 * the static Constants app id and account type), optionally call setRecordClassId, then call
 * startVideoAction or startLoginAction. LoginHelper reports back through the LoginView callbacks
 * loginSucc and loginFail; both close the loading dialog and clear isRunning.
 */
package com.tencent.qcloud.suixinbo.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;
import com.tencent.qcloud.suixinbo.presenters.LoginHelper;
import com.tencent.qcloud.suixinbo.presenters.viewinface.LoginView;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.LTool;
import com.tencent.qcloud.suixinbo.views.LiveActivity;
import com.tencent.widget.DialogHelper;

import org.json.JSONObject;

public class ActionManager implements LoginView {
    private static final String TAG = "ActionManager";
    private static final int TIME_DELAY = 1000;
    /**
     * Value supplied by the setters; startAction copies it into roomNum, which loginSucc reads
     * through getRoomId.
     */
    int roomId;
    String userSign;
    String userId;
    String userName;
    String doctorId;
    String doctorName;
    Dialog loadDialog;
    int roomNum = 0;
    /**
     * Blocks a second startAction while a login is pending; cleared only by closeDialog.
     */
    boolean isRunning = false;
    /**
     * True means log in only, with no LiveActivity launch after success.
     */
    boolean isLoginAction = false;
    Context context;
    LoginHelper loginHelper;

    private ActionManager(Context context) {
        this.context = context;
        this.loginHelper = new LoginHelper(context, this);
    }

    /**
     * Returns a new object with its own LoginHelper on every call, so running state is not shared
     * between callers.
     */
    public static ActionManager getInstance(Context context) {
        return new ActionManager(context);
    }

    /**
     * Missing string keys give empty strings and missing ints give 0; a 0 for v7 or v8 makes
     * startAction throw.
     */
    public ActionManager setData(JSONObject data) {
        this.userId = data.optString("v1");
        this.userName = data.optString("v2");
        this.doctorId = data.optString("v3");
        this.doctorName = data.optString("v4");
        this.roomId = data.optInt("v5");
        this.userSign = data.optString("v6");
        Constants.SDK_APPID = data.optInt("v7");
        Constants.ACCOUNT_TYPE = data.optInt("v8");
        return this;
    }

    /**
     * The identifier serves as both id and nickname, and the peer fields and room are reset, which
     * suits the login-only path.
     */
    public ActionManager setLoginData(JSONObject userData) {
        this.userId = userData.optString("identifier");
        this.userName = userData.optString("identifier");
        this.doctorId = "";
        this.doctorName = "";
        this.roomId = 0;
        this.userSign = userData.optString("sig");
        Constants.SDK_APPID = userData.optInt("appid");
        Constants.ACCOUNT_TYPE = userData.optInt("type");
        return this;
    }

    /**
     * A non-numeric or null sdkAppId or accountType throws NumberFormatException after the
     * instance fields are already assigned.
     */
    public ActionManager setData(String userId, String userName, String doctorId, String doctorName, int roomId, String userSign, String sdkAppId, String accountType) {
        this.userId = userId;
        this.userName = userName;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.roomId = roomId;
        this.userSign = userSign;
        Constants.SDK_APPID = Integer.valueOf(sdkAppId);
        Constants.ACCOUNT_TYPE = Integer.valueOf(accountType);
        return this;
    }

    @Override
    public boolean loginSucc() {
        this.closeDialog();
        if (!this.isLoginAction) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActionManager.this.context, LiveActivity.class);
                    intent.putExtra("id_status", 1);
                    MySelfInfo.getInstance().setIdStatus(1);
                    MySelfInfo.getInstance().setJoinRoomWay(true);
                    CurLiveInfo.setTitle(ActionManager.this.context.getString(R.string.interhos_live_av_activity));
                    CurLiveInfo.setHostID(MySelfInfo.getInstance().getId());
                    CurLiveInfo.setHostName(MySelfInfo.getInstance().getNickName());
                    CurLiveInfo.setHostAvator("123");
                    // Uses roomNum copied from roomId in startAction, so a room set after
                    // startAction is not seen here.
                    MySelfInfo.getInstance().setMyRoomNum(ActionManager.this.getRoomId());
                    CurLiveInfo.setRoomNum(ActionManager.this.getRoomId());
                    LTool.i(TAG, "EnterLive: " + MySelfInfo.getInstance().getMyRoomNum());
                    LTool.i(TAG, "EnterLive:getRoomId  " + ActionManager.this.getRoomId());
                    ActionManager.this.context.startActivity(intent);
                }
            }, TIME_DELAY);
            Toast.makeText(this.context, this.context.getString(R.string.interhos_live_enter), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean loginFail() {
        this.closeDialog();
        return false;
    }

    private void closeDialog() {
        if (this.loadDialog != null && this.loadDialog.isShowing()) {
            this.loadDialog.dismiss();
        }
        this.isRunning = false;
    }

    public ActionManager setRecordClassId(int recordClassId) {
        MySelfInfo.getInstance().setRecordClassId(recordClassId);
        return this;
    }

    public void startVideoAction() {
        this.isLoginAction = false;
        this.startAction();
    }

    public void startLoginAction() {
        this.isLoginAction = true;
        this.startAction();
    }

    /**
     * Throws when Constants still hold 0 or userId is null; with a null or empty signature it does
     * nothing and leaves isRunning false.
     */
    public synchronized void startAction() {
        if (!this.isRunning) {
            if (this.paramSetError()) {
                throw new IllegalArgumentException("sdk appId or appType not set exception !");
            }
            if (this.userSign != null && !"".equals(this.userSign)) {
                this.isRunning = true;
                this.loadDialog = DialogHelper.loadingDialog(this.context, R.string.interhos_live_dialog_loading);
                this.loadDialog.show();
                MySelfInfo.getInstance().setMyRoomNum(this.roomId);
                LTool.i(TAG, "EnterLive roomid: " + this.roomId);
                this.setRoomId(this.roomId);
                MySelfInfo.getInstance().setId(this.userId);
                MySelfInfo.getInstance().setNickName(this.userName);
                MySelfInfo.getInstance().setOtherId(this.doctorId);
                MySelfInfo.getInstance().setOtherName(this.doctorName);
                MySelfInfo.getInstance().setUserSig(this.userSign);
                MySelfInfo.getInstance().setAppId(Constants.SDK_APPID);
                MySelfInfo.getInstance().setAppType(Constants.ACCOUNT_TYPE);
                // Caching the details lets QavsdkControlManager.init log in again automatically on
                // a later start.
                MySelfInfo.getInstance().writeToCache(this.context.getApplicationContext());
                // Logging out first ends any existing IM session before signing in with the new
                // user.
                this.loginHelper.imLogout();
                this.loginHelper.imLogin(this.userId, this.userSign);
            }
        }

    }

    public int getRoomId() {
        return this.roomNum;
    }

    public void setRoomId(int roomId) {
        this.roomNum = roomId;
    }

    /**
     * Only a null userId is rejected; the JSON setters produce empty strings, which pass this
     * check.
     */
    private boolean paramSetError() {
        return Constants.SDK_APPID == 0 || Constants.ACCOUNT_TYPE == 0 || this.userId == null;
    }
}
