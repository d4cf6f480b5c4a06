/*
 * Bridges a web page shown in a WebView to native features: each public method carries out one
 * action asked for by page script (dialogs, pickers, scanning, video calls, IM login, push
 * registration, payment, sharing, navigation). Where there is a result, it is sent back by calling
 * a named JavaScript function. Every reply goes through callJsFunction, which posts to mainHandler
 * and loads a javascript: URL only for a dotted-identifier name and non-empty JSON. Results of
 * launched activities come back through the listener the constructor registers on the host
 * activity or fragment. Dialogs are first requested from the configured WebJSUIListener, falling
 * back to DialogHelper.
 */
package com.lanbevo.waplink.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanbevo.lanrelor.rubikpay.model.WXPayModel;
import com.lanbevo.lanrelor.rubikpay.utils.ALiPayUtils;
import com.lanbevo.lanrelor.rubikpay.utils.PayFinishCallBack;
import com.lanbevo.lanrelor.rubikpay.utils.WeiXinPayUtils;
import com.lanbevo.waplink.R;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.config.WebJSUIListener;
import com.lanbevo.waplink.activity.BarCodeActivity;
import com.lanbevo.waplink.activity.BaseWapActivity;
import com.lanbevo.waplink.activity.BaseWapFragment;
import com.lanbevo.waplink.activity.HealthForceActivity;
import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.widget.DialogHelper;
import com.lanbevo.waplink.widget.InterHosHeader;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.service.AliveService;
import com.tencent.qcloud.suixinbo.yunshang.EnterVideoActivity;
import com.tencent.smtt.sdk.WebView;
import com.lanrelor.tencent.im.manager.IMManager;
import com.lanrelor.umeng.share.Listener.ShareListener;
import com.lanrelor.umeng.share.widget.ShareDialog;
import com.lanrelor.zjprivacy.ChildPrivacyCheckUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js交互的业务功能
 */
public class WebJSUtils {
    public static final String TAG = "WebJSUtils";
    private PackBackUtils packBackUtils;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this object; callJsFunction posts through it so WebView calls run on that thread, which must
     * be the UI thread for WebView access.
     */
    private Handler mainHandler = new Handler();
    private WebView webView;
    private Context context;
    /**
     * Request codes that both result listeners switch on; a result arriving with any other code is
     * ignored.
     */
    public static final int REQUEST_CODE_BARCODE = 1000;
    public static final int REQUEST_CODE_ACTIVITY = 1004;
    public static final String BARCODE_KEY = "barcode";
    private Dialog dialog;
    AppWapLinkConfig config;
    WebJSUIListener uiListener;
    String targetClassName;
    /**
     * Static and shared by every instance; it starts empty and is passed unchanged to the privacy
     * check in showPrivacyAgreement.
     */
    public static String channelCode = "";
    //微信appId
    public static String wxAppId = null;

    /**
     * 支付结果回调方法名称
     */
    public static String payCallbackName;
    /**
     * Turns an activity result into a JS callback: only RESULT_OK is reported, so a cancelled scan
     * or closed page never calls the page back. Note "R" is the number 200 here, whereas the
     * dialog and picker replies put the string "200".
     */
    BaseWapActivity.IntentInterface activityIntentListener = new BaseWapActivity.IntentInterface() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent intent, String callbackName) {
            String code;
            try {
                JSONObject json = new JSONObject();
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case REQUEST_CODE_BARCODE:
                            // The scanner is expected to return its text under BARCODE_KEY; a
                            // result with no extras makes getExtras() null and throws here.
                            code = intent.getExtras().getString(BARCODE_KEY);
                            json.put("R", 200);
                            json.put("code", code);
                            callJsFunction(callbackName, json);
                            break;
                        case REQUEST_CODE_ACTIVITY:
                            json.put("R", 200);
                            callJsFunction(callbackName, json);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same handling as activityIntentListener, used when the page lives in a BaseWapFragment; a
     * change to one reply format must be made in both.
     */
    BaseWapFragment.IntentInterface fragmentIntentListener = new BaseWapFragment.IntentInterface() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent intent, String callbackName) {
            String code;
            try {
                JSONObject json = new JSONObject();
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case REQUEST_CODE_BARCODE:
                            code = intent.getExtras().getString(BARCODE_KEY);
                            json.put("R", 200);
                            json.put("code", code);
                            callJsFunction(callbackName, json);
                            break;
                        case REQUEST_CODE_ACTIVITY:
                            json.put("R", 200);
                            callJsFunction(callbackName, json);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passing no fragment means context itself must be a BaseWapActivity, or the constructor
     * throws ClassCastException.
     */
    public WebJSUtils(Context context, WebView webView) {
        this(context, null, webView);
    }

    public WebJSUtils(Context context, Fragment fragment, WebView webView) {
        this.context = context;
        this.webView = webView;
        config = AppWapLinkConfig.getInstance();
        packBackUtils = new PackBackUtils(this);

        // With no UI listener the loading dialog is built eagerly here; otherwise it is left null
        // and built lazily by showDialog.
        if (config.getUIListener() == null)
            dialog = DialogHelper.createLoadingDialog(context);
        // Registers the result listener on whichever host started activities for this page, so
        // startActivityForResultWithTag results can reach the JS callback stored with the request.
        if(fragment==null)
            ((BaseWapActivity) context).setResultListener(activityIntentListener);
        else
            ((BaseWapFragment) fragment).setResultListener(fragmentIntentListener);
        uiListener = config.getUIListener();
        targetClassName = config.getTargetClassName();
    }

    /**
     * The loading dialog is cached after the first call, so the listener factory is asked once; if
     * it returns null the default DialogHelper dialog is used instead. When the factory returns a
     * dialog it is invoked a second time, and the instance from that second call is the one kept.
     */
    public void showDialog(String callbackName) {
        if (dialog == null) {
            if (uiListener == null || uiListener.createLoadingDialog(this, callbackName) == null)
                dialog = DialogHelper.createLoadingDialog(context);
            else
                dialog = uiListener.createLoadingDialog(this, callbackName);
        }
        dialog.show();
    }

    /**
     * Only dismisses a dialog that exists and is visible, so calling this before showDialog or
     * twice in a row does nothing.
     */
    public void dismissDialog(String callbackName) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Missing JSON keys become empty strings through optString, so a bare {} still yields an alert
     * with empty title, content and button text.
     */
    public void showAlertDialog(String callbackName, JSONObject json) {
        if (uiListener == null || uiListener.createAlertDialog(this, callbackName, json) == null) {
            String title = json.optString("title");
            String content = json.optString("content");
            String button = json.optString("button");
            Dialog dialog = DialogHelper.createAlertDialog(context, title, content, new DefaultDialogListener(callbackName), button);
            dialog.show();
        } else {
            Dialog dialog = uiListener.createAlertDialog(this, callbackName, json);
            dialog.show();
        }
    }

    /**
     * Both buttons share the same listener type; the page tells them apart only by the
     * alert_status flag it receives.
     */
    public void showConfirmDialog(String callbackName, JSONObject json) {
        if (uiListener == null || uiListener.createConfirmDialog(this, callbackName, json) == null) {
            String title = json.optString("title");
            String content = json.optString("content");
            String leftButton = json.optString("left_button");
            String rightButton = json.optString("right_button");
            Dialog dialog = DialogHelper.createConfirmDialog(context, title, content
                    , new DefaultDialogListener(callbackName)
                    , new DefaultDialogListener(callbackName)
                    , leftButton, rightButton);
            dialog.show();
        } else {
            Dialog dialog = uiListener.createConfirmDialog(this, callbackName, json);
            dialog.show();
        }
    }

    /**
     * 默认的dialog监听
     * 处理后调用到相关的js回调
     */
    class DefaultDialogListener implements DialogInterface.OnClickListener {
        String callbackName;

        public DefaultDialogListener(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            boolean status = false;
            if (which == DialogInterface.BUTTON_POSITIVE)
                status = true;
            JSONObject json = new JSONObject();
            try {
                json.put("R", "200");
                json.put("alert_status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callJsFunction(callbackName, json);
        }
    }

    /**
     * 扫描条形码
     *
     * @param callbackName
     */
    public void startBarCodeScan(String callbackName) {
        Intent intent = new Intent();
        intent.setClass(context, BarCodeActivity.class);
        ((BaseWapActivity) context).startActivityForResultWithTag(intent, REQUEST_CODE_BARCODE, callbackName);
    }

    /**
     * 调用日期控件
     *
     * @param callbackName
     */
    public void showDatePicker(final String callbackName) {
        // The default picker opens on today's date and reports the chosen date formatted by
        // DateUtils under "date".
        if (uiListener == null || uiListener.createDatePickerDialog(this, callbackName) == null) {
            final Calendar calendar = Calendar.getInstance();
            final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            calendar.set(Calendar.YEAR, year);
                            // DatePickerDialog supplies a zero-based month, matching
                            // Calendar.MONTH, so it is stored without adjustment.
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            String date = DateUtils.formatDate(calendar.getTime());

                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("R", "200");
                                obj.put("date", date);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callJsFunction(callbackName, obj);
                        }
                    }
                    , calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } else {
            Dialog dialog = uiListener.createDatePickerDialog(this, callbackName);
            dialog.show();
        }
    }

    /**
     * 时间数字左边0填充
     *
     * @param number
     * @return
     */
    private String padTwoDigits(int number) {
        String text = number + "";
        if (text.length() == 1) {
            return "0" + text;
        }
        return text;
    }

    /**
     * 调用时间控件
     *
     * @param callbackName
     */
    public void showTimePicker(final String callbackName) {
        if (uiListener == null || uiListener.createTimePickerDialog(this, callbackName) == null) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            String time = padTwoDigits(hourOfDay)
                                    + ":" + padTwoDigits(minute);
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("R", "200");
                                obj.put("time", time);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callJsFunction(callbackName, obj);
                        }
                    }, hour, minute, true);
            // A touch outside the dialog cancels it without calling onTimeSet, so the page gets no
            // reply in that case.
            timePickerDialog.setCanceledOnTouchOutside(true);
            timePickerDialog.show();
        } else {
            Dialog dialog = uiListener.createTimePickerDialog(this, callbackName);
            dialog.show();
        }
    }

    /**
     * 根据Json数据视频通话
     *
     * @param argus
     */
    public void startVideoCall(final JSONObject argus, final String callbackName) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int audioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || audioPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO},
                    1000);
            Toast.makeText(context, "该功能需要相机权限和录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Two flows: with hasModelUrl set it logs in to the live SDK if needed and opens
        // EnterVideoActivity directly; otherwise it logs out of IM and enters the room through
        // ActionManager.
        if (WapLinkMainActivity.hasModelUrl) {
            if (!ILiveLoginManager.getInstance().isLogin()) {
                // Login uses argus keys as they stand; "v7" goes through Integer.valueOf, so a
                // missing or non-numeric value throws NumberFormatException here.
                ImInitUtils.init(context,
                        argus.optString("v1"),
                        argus.optString("v6"),
                        Integer.valueOf(argus.optString("v7")), 36862, 0, "63607");
            }
            if (context instanceof WapLinkMainActivity) {
                // Calls are refused while the main activity reports timeCountReady as false,
                // limiting how quickly calls can be started.
                if (!((WapLinkMainActivity) context).timeCountReady) {
                    Toast.makeText(context.getApplicationContext(), "操作太频繁，请稍候再试", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (ILiveRoomManager.getInstance().isEnterRoom()) {
                Toast.makeText(context.getApplicationContext(), "您已在房间中", Toast.LENGTH_SHORT).show();
                return;
            }
            LTool.info(TAG, "PluginVideoArrayArgu: " + NetWorkUtils.isNetworkAvailable(context));
            Intent intent = new Intent(context, EnterVideoActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("REMOTEID", argus.optString("v3"));
            intent.putExtra("hostid", argus.optString("v1"));
            // CALLID is sent only when "v5" exists; a present but non-numeric value throws
            // NumberFormatException from parseInt.
            if (argus.has("v5"))
                intent.putExtra("CALLID", Integer.parseInt(argus.optString("v5")));

            context.startActivity(intent);
            // the doctor's messages in the room (hang-up, camera) arrive through the service's IM listener
            context.startService(new Intent(context, AliveService.class));
        } else {
            // With no network the user sees a tip dialog whose button still proceeds to the room,
            // so the missing network only adds one confirmation step.
            final boolean networkAvailable = NetWorkUtils.isNetworkAvailable(context);
            LTool.info(TAG, "PluginVideoArrayArgu: " + networkAvailable);
            if (networkAvailable) {
                logoutAndEnterRoom(argus, callbackName);
            } else {
                DialogHelper.createTipDialog(context, context.getString(R.string.interhos_dialog_mes_live), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logoutAndEnterRoom(argus, callbackName);
                    }
                }).show();
            }
        }
    }

    /**
     * Stops the QAV context first, then requests IM logout; both logout callbacks are empty, so
     * neither success nor failure is observed.
     */
    public void logoutIM() {
        QavsdkControl.getInstance().stopContext();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * IM 退出，调用视频通话
     *
     * @param argus
     * @param callbackName
     */
    private void logoutAndEnterRoom(final JSONObject argus, final String callbackName) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                InterHosLogUtils.logDefault("IMLogout fail ：" + code + " msg " + desc);
            }

            @Override
            public void onSuccess() {
                InterHosLogUtils.logDefault("IMLogout succ !");
            }
        });
        enterLiveRoom(argus, callbackName);
    }

    private void enterLiveRoom(JSONObject argus, String callbackName) {
        QavsdkControl.getInstance().stopContext();
        // The request URL, phone and token are stored only when api_url is given; without it
        // CurLiveInfo keeps whatever values it already had.
        if (argus.has("api_url")) {
            String url = argus.optString("api_url");
            CurLiveInfo.setXgRequestUrl(url);
            CurLiveInfo.setXgRequestPhone(argus.optString("phone"));
            LTool.info(TAG, "inLiveRoom: XgRequestPhone" + argus.optString("phone"));
            CurLiveInfo.setXgToken(argus.optString("token"));
        }
        // optInt returns 0 when classid is missing or not a number.
        int classId = argus.optInt("classid");
        ActionManager actionManager = ActionManager.getInstance(context);
        // The data and class id are set before startVideoAction so the action reads this call's
        // arguments.
        actionManager.setData(argus);
        actionManager.setRecordClassId(classId);
        actionManager.startVideoAction();

        if (context != null) {
            context.startService(new Intent(context, AliveService.class));
        }
    }

    /**
     * 登录IM
     *
     * @param argus
     */
    public void loginIM(JSONObject argus, String callbackName) {
        String phone = argus.optString("phone");
        LTool.info(TAG, "PluginIMLoginArrayArgu: " + phone);
        AppWapLinkConfig.getInstance().getUserConfig().setPhone(phone);
        //注册信鸽推送
        registerXinGe((Application) context.getApplicationContext(), phone);
        LTool.info(TAG, "PluginIMLoginArrayArgu: " + argus.toString());
        ActionManager actionManager = ActionManager.getInstance(context);
        actionManager.setLoginData(argus);
        actionManager.startLoginAction();
    }

    /**
     * 注册信鸽推送并绑定账号
     *
     * @param context
     */
    public void registerXinGe(Application context, String phone) {
        XGPushManager.delAllAccount(this.context);
        InterHosLogUtils.logDefault("XGPushRegAccount = " + phone);
        LTool.info(TAG, "initXinGe: " + phone);
        if (phone != null && !"".equals(phone)) {
            // Deleting the specific account before registering and binding it again leaves exactly
            // one binding for this phone.
            XGPushManager.delAccount(context, phone);
            XGPushManager.registerPush(context, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LTool.verbose("TPush", "注册成功，设备token为：" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LTool.verbose("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
            XGPushManager.bindAccount(context, phone);
        }
    }

    /**
     * Forwards a push payload to the page-level JS function getJson; an empty payload is dropped
     * by callJsFunction.
     */
    public void pushXGMessage(JSONObject argus) {
        callJsFunction("getJson", argus);
        LTool.info(TAG, "PluginXGPush: --------------");
    }

    /**
     * Example: name "cb" with {"R":200} loads javascript:cb({"R":200}). The name and the JSON are
     * checked when the Runnable runs, not when it is posted; a failed check drops the call with no
     * log.
     */
    public void callJsFunction(final String functionName, final JSONObject arguments) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (functionName != null && functionName.trim().length() > 0 && isCallbackName(functionName) &&
                        arguments != null && arguments.length() > 0) {
                    webView.loadUrl("javascript:" + functionName + "(" + arguments + ")");
                    InterHosLogUtils.logDefault(TAG + " : " + "javascript:" + functionName + "(" + arguments + ")");
                }
            }
        });
    }

    /**
     * 回调名称须为以点分隔的标识符，例如 callback 或 window.app.callback
     */
    private static boolean isCallbackName(String name) {
        for (String part : name.trim().split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0)))
                return false;
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))
                    return false;
            }
        }
        return true;
    }

    /**
     * The context must be a WapLinkMainActivity; a missing "url" is passed on as an empty string.
     */
    public void openUrlFromJson(JSONObject argus) {
        String url = argus.optString("url");
        ((WapLinkMainActivity) context).setPendingUrl(url);
    }

    /**
     * 初始化IM并开始会话
     */
    public void sendIMMessage(JSONObject argus, String callbackName) {
        IMManager imManager = IMManager.create(context);
        imManager.initFromJson(argus);
        imManager.startChat();
    }

    /**
     * 打开健康上传参数
     */
    public void openHealthForce(JSONObject argus, String callbackName) {
        InterHosLogUtils.logDefault(argus.toString());
        Intent intent = new Intent(context, HealthForceActivity.class);
        intent.putExtra("apiUrl", argus.optString("apiUrl"));
        intent.putExtra("hosId", argus.optString("hosId"));
        intent.putExtra("idCard", argus.optString("idcard"));
        intent.putExtra("patientId", argus.optString("patientId"));
        intent.putExtra("token", argus.optString("token"));
        ((WapLinkMainActivity) context).startActivityForResultWithTag(intent, REQUEST_CODE_ACTIVITY, callbackName);
    }

    /**
     * 加载首页地址
     */
    public void loadHomeUrl(JSONObject argus, String callbackName) {
        String url = argus.optString("homeUrl");
        // A JSON null is rendered by optString as the text "null", so it is rejected along with a
        // missing or empty homeUrl; any other string replaces the current URL.
        if (!"".equals(url) && url != null && !"null".equals(url) && context != null && context instanceof WapLinkMainActivity) {
            ((WapLinkMainActivity) context).setCurrentUrl(url);
        }
    }

    public void onDefaultCall(JSONObject argus) {

    }

    public void onPageReady(String callbackName) {

    }

    public void onLoadError(String callbackName) {

    }

    public void onLoadStart(String callbackName) {

    }

    public void onLoadFinish(String callbackName) {

    }

    /**
     * 选择常用就诊人
     *
     * @param argus
     * @param callbackName
     */
    public void choosePatientResult(JSONObject argus, String callbackName) {
        InterHosLogUtils.logDefault("PluginChoosePatientArgus -->" + argus.toString());
        String name = argus.optString("name");
        String phone = argus.optString("phone");
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        ((Activity) context).setResult(1000, intent);
        ((Activity) context).finish();
    }

    /**
     * 定制关闭当前页面
     *
     * @param argus
     * @param callbackName
     */
    public void finishWeb(JSONObject argus, String callbackName) {
        InterHosLogUtils.logDefault("PluginFinishWeb -->" + argus.toString());
        ((Activity) context).finish();
    }

    /**
     * 照片保存到系统相册
     *
     * @param argus
     * @param callbackName
     */
    public void saveImage(JSONObject argus, String callbackName) {
        // A missing imageUrl is passed to BitmapUtils as an empty string.
        String imageUrl = argus.optString("imageUrl");
        BitmapUtils.saveImageToAlbum(context, imageUrl);
    }

    /**
     * 打开其他模块的Activity
     */
    public void openTargetActivity(String callbackName) {
        if (targetClassName != null && !"".equals(targetClassName)) {
            Intent intent = new Intent();
            intent.setClassName(context, targetClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * 打开其他模块的Activity,并设置需要传递的参数
     */
    public void launchTargetActivity(String callbackName, Intent intent) {
        // The caller's intent keeps its extras and action; only the component is replaced by the
        // configured target class.
        if (targetClassName != null && !"".equals(targetClassName)) {
            intent.setClassName(context, targetClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * 打电话
     */
    public void callPhone(JSONObject argus, String callbackName) {
        // From Android M the CALL_PHONE permission is checked at run time and a denial shows a
        // toast instead of calling. Below M the permission is granted at install, so the call
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int selfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if (selfPermission == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_CALL);
                // A missing "tel" gives the bare URI "tel:".
                i.setData(Uri.parse("tel:" + argus.optString("tel")));
                ((Activity) context).startActivity(i);
            } else {
                Toast.makeText(context, R.string.interhos_permission_call, Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + argus.optString("tel")));
            ((Activity) context).startActivity(i);
        }
    }

    /**
     * 支付宝支付
     *
     * @param argus
     * @param callbackName
     */
    public void payWithAlipay(JSONObject argus, String callbackName) {
        // The callback name is stored before the payment starts so the result reported through
        // PackBackUtils.onPayResult can still be matched after the payment screen returns.
        WebJSUtils.payCallbackName = callbackName;
        String sign = argus.optString("sign");
        ALiPayUtils.pay((Activity) context, sign, new PayFinishCallBack() {
            @Override
            public void onPayFinish(int status) {
                getPackBackUtils().onPayResult(status);
            }
        });
    }

    public PackBackUtils getPackBackUtils() {
        return packBackUtils;
    }

    /**
     * 微信支付
     *
     * @param argus
     * @param callbackName
     */
    public void payWithWeChat(JSONObject argus, String callbackName) {
        WebJSUtils.payCallbackName = callbackName;
        // Each field the model leaves empty is filled from alternative keys in turn, for example
        // appId from "appId" then "appid", and prepayId from "prepay_id" then "prepayid". Since
        // optString gives an empty string for an absent key, a field not found under any key ends
        // as "".
        WXPayModel model = new WXPayModel(argus);
        if (model.appId == null || "".equals(model.appId))
            model.appId = argus.optString("appId");
        if (model.appId == null || "".equals(model.appId))
            model.appId = argus.optString("appid");
        if (model.nonceStr == null || "".equals(model.nonceStr))
            model.nonceStr = argus.optString("nonceStr");
        if (model.partnerId == null || "".equals(model.partnerId))
            model.partnerId = argus.optString("partnerid");
        if (model.prepayId == null || "".equals(model.prepayId))
            model.prepayId = argus.optString("prepay_id");
        if (model.prepayId == null || "".equals(model.prepayId))
            model.prepayId = argus.optString("prepayid");
        if (model.packageValue == null || "".equals(model.packageValue))
            model.packageValue = argus.optString("package");
        if (model.timeStamp == null || "".equals(model.timeStamp))
            model.timeStamp = argus.optString("timeStamp");
        if (model.timeStamp == null || "".equals(model.timeStamp))
            model.timeStamp = argus.optString("timestamp");
        if (model.paySign == null || "".equals(model.paySign))
            model.paySign = argus.optString("paySign");

        // Set after the fallbacks so the static value holds the final resolved app id, empty when
        // none was found.
        wxAppId = model.appId;
        WeiXinPayUtils.pay((Activity) context, model, new PayFinishCallBack() {
            @Override
            public void onPayFinish(int status) {
                getPackBackUtils().onPayResult(status);
            }
        });
    }

    /**
     * 分享
     *
     * @param argus
     * @param callbackName
     */
    public void share(JSONObject argus, String callbackName) {
        // The share title is always the app name and the icon the launcher icon; only the text and
        // link come from the page, and both default to empty strings.
        String shareText = argus.optString("shareText");
        String shareUrl = argus.optString("shareUrl");

        ShareDialog shareDialog = new ShareDialog((Activity) context);
        shareDialog.setShareContent(context.getString(R.string.app_name), shareText, shareUrl,R.drawable.ic_launcher);
        shareDialog.setShareListener(new ShareListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {

            }
        });
        shareDialog.show();
    }

    /**
     * 打开url
     *
     * @param argus
     * @param callbackName
     */
    public void openUrl(JSONObject argus, String callbackName) {
        String url = argus.optString("url");
        ((WapLinkMainActivity) context).setPendingUrl(url);
    }

    /**
     * 右上角分享、更多按钮显示
     *
     * @param argus
     * @param callbackName
     */
    public void showShareOrMoreMenu(JSONObject argus, String callbackName) {
        // Only "share" and "more" change the header; any other type leaves it as it is, and the
        // callback name goes to the activity with the chosen action.
        WapLinkMainActivity activity = (WapLinkMainActivity) context;
        String type = argus.optString("type");
        if ("share".equals(type)) {
            activity.setHomeRightStatus(InterHosHeader.ACTION_SHARE, callbackName);
        } else if ("more".equals(type)) {
            activity.setHomeRightStatus(InterHosHeader.ACTION_MORE, callbackName);
        }
    }

    /**
     * 设置页面参数及回调
     *
     * @param argus
     * @param callbackName
     */
    public void configureWebParams(JSONObject argus, String callbackName) {
        WapLinkMainActivity activity = (WapLinkMainActivity) context;
        String params = argus.optString("params");
        // Comma-separated names become an array: "a,b" gives ["a","b"], while an empty or missing
        // value gives one empty element. The list and callback are handed over before the check
        // starts at 0, so the check sees this call's list.
        String[] paramArray = params.split(",");
        activity.setPermissionsAndCallback(paramArray, callbackName);
        activity.startPermissionCheck(0);
    }

    /**
     * 未实现的插件
     *
     * @param argus
     * @param callbackName
     */
    public void handleNoOpPlugin(JSONObject argus, String callbackName) {
    }

    /**
     * 显示隐私协议
     */
    public void showPrivacyAgreement() {
        // If the package lookup fails the version stays an empty string and the privacy check
        // still runs.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ChildPrivacyCheckUtils.checkPolicy(context, "https://api.example/privacy/agreement/get_privacy_agreement", channelCode, versionName, false);
    }
}
