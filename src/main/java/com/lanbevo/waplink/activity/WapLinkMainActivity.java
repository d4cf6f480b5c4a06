/*
 * Hosts a web app in an X5 WebView, optionally served through a Sonic session, and drives a native
 * header, back handling and several native hand-offs from the URLs the pages load. onCreate builds
 * an entry model from the saved state or launch intent, lets handleNewIntent replace its URL from
 * a deep link or start a video flow, and only then creates the WebView and loads model.url. After
 * each page finishes, markers in its URL pick a homeStatus code. That code styles the header's
 * left button and decides what the back key and left button do. PDF links, barcode scans, Alipay
 * pages, other URL schemes and video-call payloads go to helper classes or other activities, and
 * their results come back through onActivityResult or the download listener callbacks.
 */
package com.lanbevo.waplink.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.mdp.collect.download.FileDownloadUtils;
import com.mdp.collect.download.inter.DownloadListener;
import com.lanbevo.waplink.R;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanbevo.waplink.sonic.SonicJavaScriptInterface;
import com.lanbevo.waplink.sonic.SonicRuntimeImpl;
import com.lanbevo.waplink.sonic.SonicSessionClientImpl;
import com.lanbevo.waplink.updata.UpdataUtils;
import com.lanbevo.waplink.utils.ImInitUtils;
import com.lanbevo.waplink.utils.InterHosLogUtils;
import com.lanbevo.waplink.utils.LTool;
import com.lanbevo.waplink.utils.SharePreUtils;
import com.lanbevo.waplink.utils.WebJSUtils;
import com.lanbevo.waplink.utils.WebViewUtils;
import com.lanbevo.waplink.videohelper.VideoHelper;
import com.lanbevo.waplink.widget.AdvancedWebView;
import com.lanbevo.waplink.widget.DialogHelper;
import com.lanbevo.waplink.widget.InterHosHeader;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.tencent.qcloud.suixinbo.yunshang.event.TimeCountEvent;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.lanrelor.tencent.im.activity.ChatActivity;
import com.lanrelor.tencent.im.model.Global;
import com.lanrelor.umeng.share.widget.ShareDialog;
import com.cyvofen.xksocket.XKVideoServLib;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * flag 1左标题跳转，返回，2,只返回，3左标题，跳主页面，4只退出
 */
public class WapLinkMainActivity extends BaseWapActivity implements DownloadListener {


    /**
     * Intent action whose "new_url" extra replaces the page address; handleNewIntent loads or
     * stores it instead of treating the intent as a deep link.
     */
    public static final String ACTION_NEW_URL = "com.lanbevo.waplink.activity.WapLinkMainActivity.ACTION_NEW_URL";

    AdvancedWebView webView;
    TextView errorView;
    /**
     * Created in initWebView, so handleNewIntent uses null here to tell a cold start (store the
     * URL in the model) from a running page (load it at once). Its homeUrl is the page goHomeUrl
     * loads and the reference for the home-page test in onPageFinished.
     */
    WebViewUtils webViewUtils;

    /**
     * Page to load on the next back action instead of going back; set through setPendingUrl,
     * consumed and cleared by handleBackAction, and also cleared whenever a non-http URL is handed
     * to webViewUtils.handleUrl.
     */
    String pendingUrl;
    /**
     * 首页主页的URL地址，用于物理返回键点击事件后，退出到的首页页面
     */
    @Deprecated
    String homeUrl;
    /**
     * 退出页面根据此URL判断，弹出退出确认弹窗
     */
    @Deprecated
    String[] warnUrls;
    @Deprecated
    String[] goHomeUrls;
    @Deprecated
    String url;
    /**
     * 分享所需的数据，以“_”分隔
     */
    @Deprecated
    String shareData;
    /* 分享弹窗 */
    ShareDialog shareDialog;
    /**
     * Created for model.url in initWebView and may stay null when the engine returns no session,
     * so every use checks it; destroyed in onDestroy.
     */
    public SonicSession sonicSession;

    String shareType;
    /**
     * Entry data restored from the saved state or built from intent extras; onSaveInstanceState
     * writes it back under "model" so a recreated activity skips the intent.
     */
    WaplinkEnterModel model;
    /**
     * model.url as loadModel left it, captured before handleNewIntent runs, so a deep-link address
     * doesn't change it; a page whose URL equals it exactly counts as home (status 2).
     */
    String initialUrl;
    Dialog loadingDialog;
    AppWapLinkConfig appConfig;
    /**
     * Name of the page function the right header button calls with {"R":"200"}; set by
     * setHomeRightStatus or setHeaderTag.
     */
    String headerTag;
    /**
     * Set by either onReceivedError overload, cleared in onPageStarted, and read in onPageFinished
     * to swap the WebView for the error view.
     */
    Boolean loadError = false;
    Dialog exitDialog;

    @Deprecated
    String actionUrl;

    @Deprecated
    String finishUrl;

    String backupUrl;

    HashMap<String, String> urlParams = new HashMap<>();

    /**
     * Time in ms of the back press that showed the exit tip; a second press within 3000 ms of it
     * finishes the main app.
     */
    private long lastBackTime;
    InterHosHeader header;

    /**
     * Base64-decoded host of a deep link, read by fetchVideoUrl as JSON with keys t, c and d. It
     * keeps its previous value, null at first, when decoding throws, and fetchTask does nothing
     * while it is null.
     */
    String decodedHost;
    /**
     * Request code for the permission request; onRequestPermissionsResult does not branch on it.
     */
    final private int initialCode = 0;
    public static final int REQUEST_SCAN = 100;
    public static final int REQUEST_PDF = 101;
    /**
     * Static, so shared by all instances and kept after destroy; written only in onPageFinished
     * and read by onResume, onPageStarted and onKeyDown to look for the "action=noalert" and
     * "action=none" markers.
     */
    public static String currentPageUrl;

    /**
     * True while a download started in shouldOverrideUrlLoading runs. It blocks both opening a
     * cached copy and starting another download, and onComplete, onFailure and onCancel reset it.
     */
    boolean pdfDownloading = false;
    /**
     * Starts at 1 and is replaced after every page finish; besides the codes in the class comment,
     * 5 marks a page matching model.actionUrl, 6 a page that may not go back, 7 a hidden header
     * and 8 a page whose back action finishes the activity.
     */
    int homeStatus = 1;

    /**
     * The 11 characters cut from the "user-phone" cookie in onPageFinished and passed to
     * registerXinGe.
     */
    private String userPhone;



    /**
     * Created during construction on the main thread, so it delivers fetchTask's reply there. A
     * non-empty reply is parsed as JSON with ret_code, ret_info and ret_data. The video action
     * starts only when ret_info equals the fixed success text, and ret_data is then parsed as
     * JSON. A missing key throws JSONException, which is only printed and leaves the activity
     * open. An empty reply shows a failure toast and finishes.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = msg.getData().getString("value");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int retCode = jsonObject.getInt("ret_code");
                    String retInfo = jsonObject.getString("ret_info");
                    String retData = jsonObject.getString("ret_data");
                    if (retInfo.equals("获取视频url成功！")) {
                        JSONObject videoObj = new JSONObject(retData);
                        int classId = videoObj.optInt("classid");
                        ActionManager actionManager =
                                ActionManager.getInstance(WapLinkMainActivity.this);
                        actionManager.setData(videoObj);
                        actionManager.setRecordClassId(classId);
                        actionManager.startVideoAction();
                        // the IM login's own success callback enters the room
                        WapLinkMainActivity.this.finish();

                        LTool.info("jsonObject: ",videoObj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(WapLinkMainActivity.this, "打开视频失败，请重试", Toast.LENGTH_LONG)
                        .show();
                WapLinkMainActivity.this.finish();
            }
            LTool.info("mylog", "请求结果-->" + data);
        }
    };

    /**
     * Runs on a new thread started by handleNewIntent when a deep link holds no http address,
     * keeping the blocking network call off the main thread. It posts the body, possibly empty, to
     * uiHandler under "value". With decodedHost null it posts nothing, so the page stays as it is.
     */
    Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            if (decodedHost != null) {
                String result = fetchVideoUrl(decodedHost);
                LTool.info("j", "doNewIntent: " + result);
                Message mes = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("value", result);
                mes.setData(bundle);
                uiHandler.sendMessage(mes);
            }
        }
    };
    /**
     * Static flag set in onCreate to whether the entry model carried a videoConfig.
     */
    public static boolean hasModelUrl = false;
    public static boolean reserved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: X5 initialization starts before the layout inflates the AdvancedWebView.
        // handleNewIntent runs before initWebView so a link address replaces model.url before the
        // first load. The share dialog and header exist before any page callback uses them. The
        // EventBus registration is paired with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        initX5Environment();

        setContentView(R.layout.layout_interhos_wap);
        loadModel(savedInstanceState);
        initShareDialog();
        initViews();
        initHeader();
        if (getIntent() != null) {
            handleNewIntent(getIntent());
        }
        initDialogs();
        initWebView();
        showFirstRunDialog();
        UpdataUtils.checkUpdate(this);
        // A non-empty videoConfig triggers the video confirm prompt right away and is recorded in
        // the static hasModelUrl flag.
        if (!TextUtils.isEmpty(model.videoConfig)){
            hasModelUrl = true;
            showVideoConfirm();
        }else {
            hasModelUrl = false;
        }
        EventBus.getDefault().register(this);
        // Remote debugging of web content is on only when the app is built debuggable.
        AdvancedWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }


    /**
     * 检查并请求权限
     */
    void checkAndRequestPermissions() {
        // On API 23 and above, collects each of the six runtime permissions not yet granted and
        // asks for them in one request with code initialCode. Below API 23, or when all are
        // granted, nothing is requested.
        List<String> permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (permissions.size() != 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), initialCode);
            }
        }

    }

    /**
     * Only forwards to super; the grant results are not acted on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 首次运行弹窗
     */
    private void showFirstRunDialog() {
        // Shows the first-run dialog while SharePreUtils reports a flag of 0; this method never
        // changes the flag itself.
        if (SharePreUtils.getFirstRunFlag(this) == 0) {
            DialogHelper.createFirstRunDialog(this).show();
        }
    }

    /**
     * Saved state wins over the intent so a recreated activity keeps its model. Without a saved
     * state, a parcelable "model" extra is used as is; otherwise one is built from the separate
     * string extras. Afterwards empty fields get defaults. This relies on a saved bundle always
     * holding "model", as onSaveInstanceState writes it.
     */
    private void loadModel(Bundle savedState) {
        if (savedState == null) {
            Intent intent = getIntent();
            model = intent.getParcelableExtra("model");
            if (model == null) {
                url = intent.getStringExtra("url");
                homeUrl = intent.getStringExtra("home_url");
                actionUrl = intent.getStringExtra("action_url");
                finishUrl = intent.getStringExtra("finish_url");
                shareData = intent.getStringExtra("share_data");

                warnUrls = intent.getStringArrayExtra("warn_urls");
                goHomeUrls = intent.getStringArrayExtra("go_home_urls");
                model = new WaplinkEnterModel();
                model.url = url;
                model.homeUrl = homeUrl;
                model.actionUrl = actionUrl;
                model.shareData = shareData;
                model.warnUrls = warnUrls;
                model.goHomeUrls = goHomeUrls;
                model.finishUrl = finishUrl;
                model.videoToken = intent.getStringExtra("video_token");
                model.videoUrl = intent.getStringExtra("video_url");
            }
        } else {
            model = savedState.getParcelable("model");
        }
        // A null URL becomes "" so later string checks and the first load never meet null.
        if (model.url == null || model.url.isEmpty()) {
            model.url = "";
        }
        if (model.homeUrl == null) {
            // Without an explicit home URL the entry URL is home.
            model.homeUrl = model.url;
        }
        this.initialUrl = model.url;
        if (model.goHomeUrls == null) {

            // Default go-home marker: any page whose URL contains "action=gohome" gets status 3.
            model.goHomeUrls = new String[1];
            model.goHomeUrls[0] = "action=gohome";
        }
        appConfig = AppWapLinkConfig.getInstance();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // For a running instance, handles the intent first, then stores it so later getIntent
        // calls see it.
        super.onNewIntent(newIntent);
        if (newIntent != null) {
            handleNewIntent(newIntent);
            setIntent(newIntent);
        }
    }

    /**
     * Three cases: ACTION_NEW_URL loads or stores a new address, type 2 starts a video action from
     * the JSON in "data", and anything else is a deep link. A deep link's URI may carry an
     * embedded http address or a Base64 host. Called from onCreate before the WebView exists and
     * from onNewIntent afterwards, so branches that touch the web view check webViewUtils for
     * null.
     */
    private void handleNewIntent(Intent newIntent) {
        if (ACTION_NEW_URL.equals(newIntent.getAction())) {
            String newUrl = newIntent.getStringExtra("new_url");
            // on a cold start initWebView loads model.url next
            if (webViewUtils == null) {
                model.url = newUrl;
            } else {
                webView.loadUrl(newUrl);
            }

        } else {
            // type defaults to -1, so intents without it fall through to the deep-link branch.
            int type = newIntent.getIntExtra("type", -1);
            String data = newIntent.getStringExtra("data");
            String host = newIntent.getStringExtra("host");
            LTool.info("doNewIntent: ", "url: " + url);
            LTool.info("doNewIntent: ", "type: " + type);
            LTool.info("doNewIntent: ", "host: " + host);
            if (type == 2) {
                try {
                    // A malformed data value throws JSONException, which is printed and the intent
                    // otherwise ignored.
                    JSONObject jsonObject = new JSONObject(data);
                    int classId = jsonObject.optInt("classid");
                    ActionManager actionManager =
                            ActionManager.getInstance(WapLinkMainActivity.this);
                    actionManager.setData(jsonObject);
                    actionManager.setRecordClassId(classId);
                    actionManager.startVideoAction();
                    System.out.println("jsonObject:" + jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LTool.info("doNewIntent", "doNewIntent:scheme " + newIntent.getScheme());
                Uri uri = newIntent.getData();
                if (uri != null) {
                    String linkHost = uri.getHost();
                    // Every host except the fixed one is treated as Base64; a host that fails to
                    // decode throws IllegalArgumentException, and decodedHost keeps its previous
                    // value.
                    if (linkHost != null && !linkHost.equals("deeplink.example")) {
                        byte[] hostBytes = linkHost.getBytes();
                        try {
                            decodedHost = new String(Base64.decode(hostBytes, Base64.DEFAULT));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        LTool.info("doNewIntent", "doNewIntent:host " + decodedHost);
                    }
                    String query = uri.getQuery();
                    List<String> paths = uri.getPathSegments();

                    // The address is everything from the last "http" to the end of the URI string,
                    // so earlier occurrences are skipped; a URI ending in "?to=https..." yields
                    // the part from "https" on.
                    int iStart = uri.toString().lastIndexOf("http");
                    int iEnd = uri.toString().length();
                    if (iStart != -1 && iEnd != -1 && iStart < iEnd) {
                        String uriUrl = uri.toString().substring(iStart, iEnd);
                        if (model == null) {
                            model = new WaplinkEnterModel();
                        }
                        // only pages on the hospital host are opened from a link
                        if (WebViewUtils.isTrustedUrl(uriUrl)) {
                            model.url = uriUrl;
                            model.homeUrl = uriUrl;
                            // not yet created when called from onCreate
                            if (webViewUtils != null) {
                                webViewUtils.homeUrl = uriUrl;
                            }
                        }
                    } else {
                        // With no embedded address the link's data must sit in the host, so the
                        // video URL is fetched on a background thread.
                        new Thread(fetchTask).start();
                    }

                }
            }
        }

    }

    /**
     * Form body for the video URL request, UTF-8 url-encoded, for example consultId=abc&type=2.
     */
    private UrlEncodedFormEntity buildConsultParams(String consultId, int type)
            throws UnsupportedEncodingException {
        List<NameValuePair> param = new ArrayList<>();
        NameValuePair nameValuePair = new BasicNameValuePair("consultId", consultId);
        NameValuePair nameValuePair2 = new BasicNameValuePair("type", type + "");
        param.add(nameValuePair);
        param.add(nameValuePair2);
        return new UrlEncodedFormEntity(param, "UTF-8");
    }

    /**
     * Blocking; called only from fetchTask's thread. Keys are read in order with getInt and
     * getString: t the type, c the consult id, d the base address that the fixed path is appended
     * to, so d must end with a separator. A missing key leaves the later values null. The method
     * returns "" without a request when c or d is null, and also when the request throws
     * IOException; otherwise it returns the response body.
     */
    private String fetchVideoUrl(String json) {
        int type = 1;
        String consultId = null;
        String baseUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            type = jsonObject.getInt("t");
            consultId = jsonObject.getString("c");
            baseUrl = jsonObject.getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String retString = "";
        if (baseUrl != null && consultId != null) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(baseUrl + "patient/getPhoneVideoUrlGet.htm");
            try {
                post.addHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
                post.setEntity(buildConsultParams(consultId, type));
                HttpResponse response = client.execute(post);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    post.abort();
                }
                HttpEntity entity = response.getEntity();
                retString = EntityUtils.toString(entity);
                entity.consumeContent();
            } catch (IOException e) {
                if (post != null) {
                    post.abort();
                }
            }
            // The connection manager is shut down on both the success and the IOException path.
            client.getConnectionManager().shutdown();
        }
        return retString;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("model", model);
    }

    /**
     * Built only when shareData holds an underscore; its first two "_"-separated parts go to the
     * dialog along with the app name and launcher icon. Otherwise shareDialog stays null, and
     * onPageStarted applies the same hasNoShareData test before showing it.
     */
    private void initShareDialog() {
        if (!hasNoShareData()) {
            shareDialog = new ShareDialog(this);
            String[] shareDatas = model.shareData.split("_");
            shareDialog.setShareContent(getString(R.string.app_name), shareDatas[0], shareDatas[1],
                    R.drawable.ic_launcher);
        }
    }

    private void initViews() {
        // Publishes the package name through a static config field before the views are looked up.
        AppWapLinkConfig.packageName = getPackageName();
        webView = (AdvancedWebView) findViewById(R.id.wb_main);
        errorView = (TextView) findViewById(R.id.iv_error);

    }

    private void initHeader() {
        // The left button's action depends on homeStatus as last set by onPageFinished: codes 1, 2
        // and unknown ones run the normal back action, 3 loads the home page, 4 asks to confirm
        // exit and 8 finishes. The right button calls the page function named by headerTag. The
        // close button goes home in the main app and finishes otherwise.
        header = new InterHosHeader(this);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, WapLinkMainActivity.class);
                switch (homeStatus) {
                    case 1:
                        handleBackAction();
                        break;
                    case 2:
                        handleBackAction();
                        break;
                    case 3:
                        goHomeUrl();
                        break;
                    case 4:
                        showExitDialog();
                        break;
                    case 8:
                        finish();
                        break;
                    default:
                        handleBackAction();
                        break;
                }
            }

        });
        header.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("R", "200");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webJsUtils.callJsFunction(headerTag, jsObject);
            }

        });
        header.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
                if (appConfig.isMainApp()) {
                    WapLinkMainActivity.this.goHomeUrl();
                } else {
                    WapLinkMainActivity.this.finish();
                }

            }
        });

    }

    private void initDialogs() {
        // Confirming the exit dialog runs handleBackAction again.
        exitDialog = DialogHelper.createConfirmDialog(this, getString(R.string.interhos_confirm_mes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleBackAction();
                    }
                });
        // Shown right away, before initWebView starts the first load, and dismissed in
        // onPageFinished.
        loadingDialog = DialogHelper.createLoadingDialog(this);
        loadingDialog.show();

    }

    private void initWebView() {
        // Clients and the reload click are bound before the first load so no callback is missed.
        // The Sonic engine is a process-wide singleton created only once. A session for model.url
        // lets Sonic serve the page; when createSession returns null the WebView loads normally
        // and the "sonic" bridge gets a null client. The intent is stamped with the load start
        // time for that bridge.
        setupChromeClient();
        setupWebViewClient();
        bindReloadClick();
        webViewUtils = new WebViewUtils();
        webViewUtils.configureWebView(webView);
        webViewUtils.homeUrl = model.homeUrl;
        webJsUtils = new WebJSUtils(this, webView);

        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
        // create sonic session and bind its client
        SonicSessionClientImpl sessionClient = null;
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);
        sonicSession = SonicEngine.getInstance().createSession(model.url, sessionConfigBuilder.build());
        if (null != sonicSession) {
            sessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sessionClient);
            webView.setSonicSession(sonicSession);
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // bind javascript
        Intent intent = getIntent().putExtra("loadUrlTime", System.currentTimeMillis());
        webView.addJavascriptInterface(new SonicJavaScriptInterface(sessionClient, intent), "sonic");
        webView.loadUrl(model.url);
        // Web text zoom is pinned to 100%, matching the fixed fontScale in getResources.
        webView.getSettings().setTextZoom(100);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the no-alert flag for the page last finished, because onPause always clears
        // it; returning to a page whose URL contains "action=noalert" suppresses alerts again.
        if (currentPageUrl != null && currentPageUrl.contains("action=noalert")) {
            Global.setNoAlert(true);
        } else {
            Global.setNoAlert(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.setNoAlert(false);
    }

    private boolean hasNoShareData() {
        // True when there is nothing to share: null, empty, or no "_" separator; "a_b" counts as
        // share data, "ab" does not.
        return model.shareData == null || model.shareData.isEmpty() || !model.shareData.contains("_");
    }

    @Override
    public Resources getResources() {
        // Pins fontScale to 1.0 on every call so text sized from resources ignores the system font
        // size setting.
        Resources resources = super.getResources();
        resources.getConfiguration().fontScale = 1.0f;
        resources.updateConfiguration(null, null);
        return resources;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings(WebView webView) {
        // Called from setupWebViewClient before the first load. It enables JavaScript, DOM
        // storage, file access and app cache with no size cap, plus zoom with built-in controls, a
        // wide viewport and a single window. App cache, databases and geolocation data go in
        // private directories from getDir.
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setSupportMultipleWindows(false);
        webViewSettings.setAppCacheEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", MODE_PRIVATE).getPath();
        String databasePath = getDir("databases", MODE_PRIVATE).getPath();
        String geolocationDatabasePath = getDir("geolocation", MODE_PRIVATE).getPath();
        webViewSettings.setAppCachePath(appCachePath);
        webViewSettings.setDatabasePath(databasePath);
        webViewSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        webViewSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    private void setupWebViewClient() {
        configureWebSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Both error overloads only set the flag; the page still finishes, and
                // onPageFinished then shows the error view.
                loadError = true;

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                InterHosLogUtils.logDefault("onPageStarted'url  = " + url);

                // A share page, one ending in fx.html or ghfx.html when share data exists, shows
                // the share dialog and records shareType "1" for ghfx.html and "0" otherwise. A
                // URL containing model.finishUrl finishes the activity. Any other page except
                // chat-record pages resets loadError and shows the loading dialog; chat-record
                // pages touch neither.
                if (!hasNoShareData() && (url.endsWith("fx.html")
                        || url.endsWith("ghfx.html"))) {//到分享界面，拉起分享弹框
                    if (url.endsWith("ghfx.html")) {
                        shareType = "1";
                    } else {
                        shareType = "0";
                    }
                    shareDialog.show();
                } else if (!url.contains("chat-record")) {
                    if (model.finishUrl != null && url.contains(model.finishUrl)) {
                        finish();
                    } else {
                        loadError = false;
                        loadingDialog.show();
                        // currentPageUrl still holds the previous page here, because
                        // onPageFinished has not updated it yet.
                        if (currentPageUrl != null && currentPageUrl.contains("action=noalert")) {
                            Global.setNoAlert(true);
                        } else {
                            Global.setNoAlert(false);
                        }
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Updated first so the marker checks below and in other callbacks see the new
                // page.
                currentPageUrl = url;
                LTool.info("---------", "onPageFinished:url " + url);
                if (currentPageUrl != null && currentPageUrl.contains("action=noalert")) {
                    Global.setNoAlert(true);
                } else {
                    Global.setNoAlert(false);
                }
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(url);
                // Reads the "user-phone" cookie value as the 11 characters after its name, which
                // is itself 11 characters long. With the name at index 30 the value spans 41 to
                // 52, so the string needs at least phoneIndex + 22 characters. The length test
                // skips cookie strings too short to hold such a pair.
                if (cookies != null && (cookies.length() > 22)) {
                    int phoneIndex = cookies.indexOf("user-phone=");
                    if (phoneIndex >= 0 && cookies.length() >= phoneIndex + 22) {
                        userPhone = cookies.substring(phoneIndex + 11, phoneIndex + 22);
                        webJsUtils.registerXinGe(getApplication(), userPhone);
                    }
                }
                super.onPageFinished(view, url);
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                InterHosLogUtils.logDefault("onPageFinished'url  = " + url);
                // Network images are re-enabled once the page is done.
                webView.getSettings().setBlockNetworkImage(false);
                // loadError decides whether the web content or the tap-to-reload error view is
                // visible.
                webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
                errorView.setVisibility(loadError ? View.VISIBLE : View.GONE);
                // Dismissal is skipped while the activity is finishing, for example after
                // finishUrl matched in onPageStarted.
                if (loadingDialog != null && loadingDialog.isShowing() && !WapLinkMainActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }

                if (appConfig.isHeaderVisible()) {
                    header.setVisible(true);
                }
                // homeRightStatus stays 50 unless setHomeRightStatus changed it, and at 50 the
                // right button is reset to the config's visibility and the unselected background.
                // The value is then put back to 50. A custom right style set while a page loads
                // therefore survives that page's finish and is reset at the next one.
                if (homeRightStatus == 50) {

                    if (!appConfig.isRightButtonEnabled()) {
                        header.setRightVisible(false);
                    } else {
                        header.setRightVisible(true);
                    }
                    header.setRightBackground(R.drawable.bg_interhos_action_unselect);
                }
                homeRightStatus = 50;
                // Markers are checked in priority order: action=hidden hides the whole header (7),
                // action=none blocks going back (6) and action=finishInternetHospital makes back
                // finish (8). Only when none of these match do the list and home tests below run.
                if (url.contains("action=hidden")) {
                    setHomeStatus(7);
                } else {
                    // The header is hidden when the config hides it or the URL carries
                    // "action=show".
                    if (!appConfig.isHeaderVisible() || url.contains("action=show")) {
                        header.setVisible(false);
                    }
                    if (url.contains("action=none")) {
                        setHomeStatus(6);
                    } else if (url.contains("action=finishInternetHospital")) {
                        setHomeStatus(8);
                    } else {
                        // The first matching go-home marker sets 3 and returns, skipping all later
                        // tests; a non-match sets 1 and keeps looking. With markers {"a","b"} and
                        // a URL containing only "b", 1 is set for "a", then 3 for "b", and the
                        // method returns.
                        if (model.goHomeUrls != null && model.goHomeUrls.length > 0) {
                            for (int i = 0; i < model.goHomeUrls.length; i++) {
                                if (url.contains(model.goHomeUrls[i])) {
                                    setHomeStatus(3);
                                    return;
                                } else {
                                    setHomeStatus(1);
                                }
                            }
                        }
                        // Same pattern for exit-warning markers: a match sets 4 and returns.
                        if (model.warnUrls != null && model.warnUrls.length > 0) {
                            for (int i = 0; i < model.warnUrls.length; i++) {
                                if (url.contains(model.warnUrls[i])) {
                                    setHomeStatus(4);
                                    return;
                                } else {
                                    setHomeStatus(1);
                                }
                            }
                        }
                        // The home test matches exactly or by substring, per config, against the
                        // current webViewUtils.homeUrl, which setCurrentUrl or a deep link may
                        // have changed. With substring matching a homeUrl of "/index" also matches
                        // "/index?x=1".
                        if (appConfig.isExactHomeMatch()) {
                            if (webViewUtils.homeUrl != null && url.equals(webViewUtils.homeUrl)) {
                                setHomeStatus(2);
                            } else {
                                setHomeStatus(1);
                            }
                        } else {
                            if (webViewUtils.homeUrl != null && url.contains(webViewUtils.homeUrl)) {
                                setHomeStatus(2);
                            } else {
                                setHomeStatus(1);
                            }
                        }
                        // The entry URL always counts as home, even when the home test above
                        // failed.
                        if (initialUrl != null && url.equals(initialUrl)) {
                            setHomeStatus(2);
                        }
                        // Checked last, so it overrides 1 and 2: an action page with the right
                        // button enabled gets 5, which hides the right button.
                        if (model.actionUrl != null && url.contains(model.actionUrl) && appConfig.isRightButtonEnabled()) {
                            setHomeStatus(5);
                        }
                        // The payment page hides the header whatever status was chosen.
                        if (url.startsWith("https://pay.example/pay/mobilePay.htm")) {
                            header.setVisible(false);
                        }
                    }
                }

            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clears the back stack once the home page loaded by goHomeUrl enters history, so
                // back from home doesn't return to earlier pages; the first history update after
                // the flag is set consumes it.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    try {
                        webView.clearHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates by itself and each case
                // loads, opens or hands off the URL explicitly. The cases are tried in order: PDF,
                // scan, http(s), then anything else.
                InterHosLogUtils.logDefault("shouldOverrideUrlLoading  = " + url);
                if (url.toLowerCase().endsWith("pdf")) {
                    // Everything after the last "PDFurl=" is the file address, and a URL without
                    // the marker stays whole. For ".../view?PDFurl=<base>/docs/r.pdf", url becomes
                    // "<base>/docs/r.pdf" and fileName "r.pdf".
                    String[] pdfUrls = url.split("PDFurl=");
                    if (pdfUrls.length < 1) {
                        return false;
                    }
                    url = pdfUrls[pdfUrls.length - 1];
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    File targetFile = new File(FileDownloadUtils.getDownloadDir(), fileName);
                    // A file already in the download directory opens at once. Otherwise a download
                    // starts, and onComplete opens the file when it is done. While pdfDownloading
                    // is true neither happens, so taps during a download are ignored.
                    if (targetFile.exists() && !pdfDownloading) {
                        openPdfActivity(targetFile.getAbsolutePath());

                    } else if (!pdfDownloading) {
                        FileDownloadUtils helper =
                                FileDownloadUtils.getInstance(WapLinkMainActivity.this);
                        helper.addTask(url, fileName).setListener(WapLinkMainActivity.this);
                        helper.start();
                        pdfDownloading = true;
                    }
                } else if (url.endsWith("action=scan")) {
                    Intent intent = new Intent(WapLinkMainActivity.this, BarCodeActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN);
                } else if (url.startsWith("https") || url.startsWith("http")) {
                    // PayTask first checks whether this is an Alipay web payment it can take over;
                    // when it returns false the URL is loaded in this view. When it takes over,
                    // the callback's return address, if any, is loaded on the UI thread.
                    if (!new PayTask(WapLinkMainActivity.this).payInterceptorWithUrl(url, true,
                            new H5PayCallback() {
                                @Override
                                public void onPayResult(H5PayResultModel result) {
                                    final String url = result.getReturnUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        WapLinkMainActivity.this.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.loadUrl(url);
                                                    }
                                                });

                                    }
                                }
                            })) {

                        view.loadUrl(url);
                    }

                } else {
                    // Non-http schemes drop any pending back URL and go to WebViewUtils.handleUrl;
                    // a URL that also contains needIM=true starts IM setup when the IM SDK reports
                    // no login.
                    pendingUrl = null;
                    webViewUtils.handleUrl(webJsUtils,view, url);
                    if (url.contains("needIM=true")&&!ILiveLoginManager.getInstance().isLogin()) {
                        ImInitUtils.startActivityIfNotRunning(WapLinkMainActivity.this, AppWapLinkConfig.getInstance().getImConfig());
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // WebViewUtils may replace or pass through each response; on IOException the
                // default response from super is returned unchanged.
                WebResourceResponse resource = super.shouldInterceptRequest(view, url);
                try {
                    resource = webViewUtils.interceptResponse(WapLinkMainActivity.this, resource, url);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return resource;
            }

        });
    }

    private  void showVideoConfirm(){
        // Runs the VideoHelper prompt on the UI thread with the model's video fields. On confirm,
        // the message is turned into a payload keyed v1, v3, v5, v6 and v7. Two shapes are
        // accepted. One is flat, with roomId, userId, userSig and sdkAppId. The other may be
        // wrapped as a JSON string under "message" and holds doctorId plus a guestConfig whose
        // "mes" is a query string.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                VideoHelper videoHelper= new VideoHelper();
                videoHelper.start(WapLinkMainActivity.this, model.videoTitle,model.videoUrl, model.videoToken,model.videoConfig, new VideoHelper.OnConfirmListener() {

                    @Override
                    public void onConfirm(String message) {
                        JSONObject value = new JSONObject();
                        try {
                            JSONObject obj = new JSONObject(message);
                            if(obj.has("roomId")){
                                value.put("v5", obj.opt("roomId"));
                                value.put("v1", obj.opt("userId"));
                                value.put("v6", obj.opt("userSig"));
                                value.put("v7", obj.opt("sdkAppId"));
                            }else{
                                if(obj.has("message")){
                                    obj = new JSONObject(obj.optString("message"));
                                }
                                value.put("v3", obj.optString("doctorId"));
                                if(obj.has("guestConfig")){
                                    JSONObject guestConfig = obj.optJSONObject("guestConfig");
                                    String mes = guestConfig.optString("mes");
                                    String[] params = mes.split("&");
                                    // Each "key=value" pair of mes is split on "="; for
                                    // "u=7&r=12&s=x" this puts v1=7, v5=12 and v6=x, while
                                    // unionid, ChannelMode and unknown keys are skipped.
                                    for(int i = 0; i < params.length; i++){
                                        String[] pair = params[i].split("=");
                                        String key = pair[0];
                                        switch(key){
                                            case "u":
                                                value.put("v1", pair[1]);
                                                break;
                                            case "s":
                                                value.put("v6", pair[1]);
                                                break;
                                            case "appid":
                                                value.put("v7", pair[1]);
                                                break;
                                            case "unionid":
                                                break;
                                            case "r":
                                                value.put("v5", pair[1]);
                                                break;
                                            case "ChannelMode":
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The call starts only when both v5 and v1 were found, so a JSONException
                        // or an incomplete message ends with nothing visible.
                        if(value.has("v5") && value.has("v1")){
                            webJsUtils.startVideoCall(value,"");
                        }
                    }
                });
            }
        });
    }

    public static boolean isAlipayInstalled(Context context) {
        // True when some activity resolves a VIEW intent for the alipays scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private void bindReloadClick() {
        // Tapping the error view reloads the current page; the next onPageFinished hides it again
        // if the reload succeeds.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
                webView.reload();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the top activity of the most recent task is this app's AssistActivity from the
        // Tencent connect SDK, this class is restarted with CLEAR_TOP and no animation. CLEAR_TOP
        // drops the activities above the existing instance.
        if (isAssistActivityOnTop()) {
            Intent intent = new Intent(this, this.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the video library, unregisters from EventBus, destroys the Sonic session if one
        // exists, then the WebView.
        super.onDestroy();
        XKVideoServLib.getInstance().release();
        EventBus.getDefault().unregister(this);
        if (null != sonicSession) {
            sonicSession.destroy();
        }
        webView.destroy();
    }

    private boolean isAssistActivityOnTop() {
        // Looks only at the single most recent task; false when the list is empty or the top
        // activity belongs to another package.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(this.getPackageName())) {
                String className = topActivity.getClassName();
                return (className.equals(
                        "com.tencent.connect.common.AssistActivity"));
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat-close result code is checked before the request code, so it reloads the current
        // page whatever was requested. Scan and PDF results are passed into the page as script
        // calls, and all other requests go to the AdvancedWebView.
        if (resultCode == ChatActivity.resultCodeClose) {
            InterHosLogUtils.logDefault("refreshing");
            String url = webView.getUrl();
            webView.loadUrl(url);
        } else if (requestCode == REQUEST_SCAN) {
            if (resultCode == RESULT_OK) {
                String resultContent = data.getStringExtra("barcode");
                InterHosLogUtils.logDefault("code = " + resultContent);
                // JSONObject.quote wraps the barcode in quotes and escapes it, so it forms a
                // single string argument to getCourseId.
                webView.loadUrl("javascript:getCourseId(" + JSONObject.quote(resultContent) + ")");
            }
        } else if (requestCode == REQUEST_PDF) {
            if (resultCode == PDFClientActivity.RESULT_READ) {
                // The result defaults to 0 when the extra is missing and reaches changPdfStatus as
                // a quoted string.
                int result = data.getIntExtra("pdf_read_result", 0);
                InterHosLogUtils.logDefault("result = " + result);
                webView.loadUrl("javascript:changPdfStatus('" + result + "')");
            }
        } else {
            webView.handleActivityResult(requestCode, resultCode, data);
        }

    }
    private void setHomeStatus(int homeStatus) {
        // Stores the code and styles the header for it. Codes 1, 2, 3 and unknown ones such as 4
        // and 8 set the left action style: the home icon only for 3, back otherwise. Code 2 also
        // hides the left button in the main app. Codes 5, 6 and 7 only hide the right button, left
        // button or whole header and leave the rest as it was.
        InterHosLogUtils.logDefault("setHomeStatus = " + homeStatus);
        this.homeStatus = homeStatus;
        switch (homeStatus) {
            case 2:
                if (appConfig.isMainApp()) {
                    header.setLeftHidden(true);
                } else {
                    header.setLeftHidden(false);
                }
                header.setActionStyle(appConfig.getHeaderStyle(), InterHosHeader.ACTION_BACK);
                break;
            case 1:
                header.setLeftHidden(false);
                header.setActionStyle(appConfig.getHeaderStyle(), InterHosHeader.ACTION_BACK);
                break;
            case 3:
                header.setLeftHidden(false);
                header.setActionStyle(appConfig.getHeaderStyle(), InterHosHeader.ACTION_HOME);
                break;
            case 5:
                header.setRightVisible(false);
                break;
            case 6:
                header.setLeftHidden(true);
                break;
            case 7:
                header.setVisible(false);
                break;
            default:
                header.setLeftHidden(false);
                header.setActionStyle(appConfig.getHeaderStyle(), InterHosHeader.ACTION_BACK);
                break;
        }
    }

    /**
     * 50 means no custom right-button style; onPageFinished resets any other value.
     */
    int homeRightStatus = 50;

    public void setHomeRightStatus(int rightStatus, String headerTag) {
        // Hides the right button and applies rightStatus as the header's action style; the tag
        // names the function the right button calls.
        InterHosLogUtils.logDefault("setHomeRightStatus = " + rightStatus);
        this.homeRightStatus = rightStatus;
        this.headerTag = headerTag;
        header.setRightVisible(false);
        header.setActionStyle(appConfig.getHeaderStyle(), rightStatus);
    }

    public void setHeaderTag(String headerTag) {
        this.headerTag = headerTag;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    private void setupChromeClient() {
        // Page titles fill the header, with a fixed fallback string when the title is blank after
        // trimming.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {//获取WebView的TitleText
                super.onReceivedTitle(view, title);
                header.setTitle(title);
                if ("".equals(header.getTitle().trim())) {
                    header.setTitle(R.string.interhos_header_title);
                }
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissionsCallback callback) {
                // Every origin asking for location gets it, with retain false so the grant is not
                // remembered.
                callback.invoke(origin, true, false);

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
    }

    private void handleBackAction() {
        // Steps in priority order, first match wins: close a fullscreen custom view, load and
        // clear pendingUrl, go home for 3, finish for 8, show the exit dialog for 4 when it is not
        // already up, go back unless the status is 6. Otherwise a non-main app finishes. The main
        // app finishes only on a second press within 3000 ms: a press at 10000 ms stores the time
        // and shows the tip, one at 12500 ms finishes.
        InterHosLogUtils.logDefault("homeActionFalg = " + homeStatus);
        if (webView.isCustomViewShowing()) {
            webView.hideCustomView();
        } else if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        } else if (homeStatus == 3) {
            goHomeUrl();
        } else {
            if (homeStatus == 8) {
                finish();
            } else if (homeStatus == 4 && exitDialog != null && !exitDialog.isShowing()) {
                showExitDialog();
            } else if (webView.canGoBack() && homeStatus != 6) {
                webView.goBack();
            } else {
                if (appConfig.isMainApp()) {
                    if (System.currentTimeMillis() - lastBackTime < 3000) {
                        finish();
                    } else {
                        lastBackTime = System.currentTimeMillis();
                        Toast.makeText(this, R.string.interhos_exit_tip, Toast.LENGTH_LONG).show();
                    }
                } else {
                    finish();
                }
            }
        }

    }

    /**
     * 设置主页的url
     *
     */
    public void setCurrentUrl(String url) {
        // Null or empty values are ignored so the current home address is kept; webViewUtils must
        // already exist, which initWebView ensures.
        if (url != null && !url.isEmpty()) {
            webViewUtils.homeUrl = url;
        }
    }

    /**
     * Set by goHomeUrl and consumed by doUpdateVisitedHistory.
     */
    boolean clearHistoryPending = false;

    private void goHomeUrl() {

        // When the config allows going home, loads webViewUtils.homeUrl and arranges for history
        // to be cleared once the load is recorded; otherwise finishes.
        if (appConfig.canGoHomeUrl()) {
            clearHistoryPending = true;
            webView.loadUrl(webViewUtils.homeUrl);
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }

    }

    /**
     * Download progress is not shown.
     */
    @Override
    public void onProgress(float progress) {
    }

    private void initX5Environment() {
        // Starts loading the X5 core with the application context; the callback only logs the flag
        // reported when view setup ends.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean x5Core) {
                LTool.verbose("app", " onViewInitFinished is " + x5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
    }

    @Override
    public void onComplete(String filePath) {
        // Opens the downloaded PDF and releases the download guard so another PDF link can be
        // handled.
        openPdfActivity(filePath);
        pdfDownloading = false;
    }

    @Override
    public void onFailure() {
        // Failure and cancel only release the guard, so tapping the link again retries.
        pdfDownloading = false;
    }

    @Override
    public void onCancel() {
        pdfDownloading = false;

    }

    private void openPdfActivity(String filePath) {
        // CLEAR_TOP with SINGLE_TOP reuses a running PDFClientActivity instead of stacking
        // another; the reader's result returns under REQUEST_PDF.
        Intent pdfIntent = new Intent(this, PDFClientActivity.class);
        pdfIntent.putExtra("type", 1);
        pdfIntent.putExtra("pdf_file_path", filePath);
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(pdfIntent, REQUEST_PDF);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key on a page marked action=none whose header is gone.
        // That consumes the key without any back step. Any other back press runs handleBackAction,
        // and every key in that branch returns false; super.onKeyDown is never called.
        boolean kill = false;
        if (currentPageUrl != null && currentPageUrl.contains("action=none") && header.headerLayout.getVisibility() == View.GONE && keyCode == KeyEvent.KEYCODE_BACK) {
            kill = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackAction();
            }
        }
        return kill;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * False for about three seconds after each TimeCountEvent, then set back to true from a helper
     * thread.
     */
    public boolean timeCountReady = true;

    @Subscribe
    public void onEventMainThread(TimeCountEvent timeCountEvent) {
        // Each event starts its own thread that sleeps 3000 ms, so overlapping events each restore
        // the flag; an interrupt leaves it false.
        timeCountReady = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    timeCountReady = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
