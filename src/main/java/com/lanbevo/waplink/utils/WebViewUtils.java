/*
 * Sets up a WebView, serves requests under a fixed resource prefix from files in a local folder,
 * and routes the URLs that pages try to open. configureWebView is applied to a view once.
 * interceptResponse is given each resource request and returns either a file-backed response or
 * the response it was passed. handleUrl splits navigation into plugin calls, loads inside the
 * view, and hand-off to other apps. Plugin calls are honoured only when the current page has the
 * same scheme, host and port as UserConfig.getBaseHost(). They are then parsed into a
 * PGMethodModel, and its method name selects one WebJSUtils action.
 */
package com.lanbevo.waplink.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.model.PGMethodModel;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class WebViewUtils {
    public static final String TAG = "WebViewUtils";

    /**
     * Only its length is used, by interceptResponse, to cut the prefix off matched URLs, so it has
     * to stay equal to the literal prefix tested there.
     */
    public String resourceBaseUrl = "http://resources.h5-assets.example";
    public String userAgentSuffix = "rubikui";
    public String uiName = "rubikui";
    public String homeUrl;


    @SuppressLint("JavascriptInterface")
    public void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(-1);
        // String.replace swaps every occurrence, so a default agent containing "Linux; Android
        // 10;" becomes "Linux; rubikui 10;" with the default suffix, and the word "Android" is no
        // longer sent.
        String ua = webSettings.getUserAgentString().replace("Android", userAgentSuffix);
        webSettings.setUserAgentString(ua);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Images from the network stay unloaded for as long as this flag is left true.
        webSettings.setBlockNetworkImage(true);
        webSettings.setDomStorageEnabled(true);  //开启DOM存储
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setAppCacheEnabled(true); //开启applicache（h5缓存）
        webSettings.setGeolocationEnabled(true);//开启定位
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // The app cache folder is pointed at the context's cache dir only when the view has a
        // context; otherwise the path is left unset.
        if (webView.getContext() != null)
            webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
    }

    /**
     * Returns a stream over a local file when url starts with the resource prefix and maps to an
     * existing file inside AppWapLinkConfig.getResourcePath(). In every other case the passed
     * response comes back unchanged.
     */
    public WebResourceResponse interceptResponse(Context context, WebResourceResponse response, String url) throws IOException {
        if (url.startsWith("http://resources.h5-assets.example")) {
            String mapUrl = url.substring(resourceBaseUrl.length());
            String resourcePath = AppWapLinkConfig.getResourcePath();
            File file = new File(resourcePath + mapUrl);
            // Containment is checked first, so a mapped path such as "/../x" that resolves outside
            // the folder is never opened, even if that file exists.
            if (isInsideFolder(resourcePath, file) && file.exists()) {
                // The stream is not closed here; it belongs to the returned response.
                FileInputStream inputStream = new FileInputStream(file);
                // The type is guessed from the file name alone; names the JDK table does not know
                // yield null and fall back to text/css.
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                response = new WebResourceResponse(mimeType == null ? "text/css" : mimeType, "UTF-8", inputStream);
            }
        }
        return response;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links, so the check judges
     * where the file really lives. Example: base "/data/res" gives prefix "/data/res/". Then
     * "/data/res/css/a.css" passes, "/data/res2/a.css" fails because the separator is part of the
     * prefix, and "/data/res" itself passes through the equality branch. A null folder is treated
     * as "", which resolves to the working directory.
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String base = new File(folderPath == null ? "" : folderPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 页面是否在医院主机（UserConfig.getBaseHost()）上：协议、主机和端口都相同
     */
    public static boolean isTrustedUrl(String url) {
        // A null url is parsed as "", which gives a null scheme and host; equalsIgnoreCase rejects
        // these, so the page counts as untrusted.
        Uri page = Uri.parse(url == null ? "" : url);
        Uri host = Uri.parse(UserConfig.getBaseHost());
        return host.getScheme().equalsIgnoreCase(page.getScheme()) && host.getHost().equalsIgnoreCase(page.getHost())
                && host.getPort() == page.getPort();
    }

    public void handleUrl(WebJSUtils webJSUtils, WebView view, String url) {
        // Trust is judged by view.getUrl(), the page currently shown, not by the plugin URL
        // itself; a call from an untrusted page is dropped without any feedback.
        if (url.startsWith("rubik-x")) {
            // 插件只接受医院主机上的页面调用
            if (!isTrustedUrl(view.getUrl())) {
                return;
            }
            try {
                // Decoding runs before the cut, so the eight characters removed belong to the
                // decoded string; for a URL like "rubik-x:%7B%22method%22..." the cut leaves JSON
                // text starting at "{".
                url = URLDecoder.decode(url, "UTF-8");
                url = url.substring(8);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                // Malformed JSON ends in a JSONException here, and the call is dropped after a
                // stack trace.
                JSONObject object = new JSONObject(url);
                PGMethodModel methodModel = new PGMethodModel(object);
                dispatchMethod(webJSUtils, methodModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // Web links stay inside this same view instead of leaving the app.
            view.loadUrl(url);
        } else {
            try {
                // Any other scheme, such as tel: or mailto:, goes to the system; if no activity
                // can take it, startActivity throws and the exception is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs every call, then picks one WebJSUtils action by exact, case-sensitive method name.
     * Names that match no branch, and names listed with empty branches, are ignored. Each action
     * is given the callback, the params or both, as it needs.
     */
    private void dispatchMethod(WebJSUtils webJSUtils, PGMethodModel methodModel) {
        InterHosLogUtils.logDefault(TAG + " : method = " + methodModel.method + ", params = " + JSONObjectInstrumentation.toString(methodModel.params) + ", plugin = " + methodModel.plugin + ", callback = " + methodModel.callback);
        if ("PluginLoadingDialogShowArrayArgu".equals(methodModel.method)) {
            webJSUtils.showDialog(methodModel.callback);
        } else if ("PluginLoadingDialogDismissArrayArgu".equals(methodModel.method)) {
            webJSUtils.dismissDialog(methodModel.callback);
        } else if ("PluginAlertDialogConfirmShowArrayArgu".equals(methodModel.method)) {
            webJSUtils.showConfirmDialog(methodModel.callback, methodModel.params);
        } else if ("PluginAlertDialogSelectBoxShowArrayArgu".equals(methodModel.method)) {
            webJSUtils.showAlertDialog(methodModel.callback, methodModel.params);
        } else if ("PluginQRCodeScanningArrayArgu".equals(methodModel.method)) {
            webJSUtils.startBarCodeScan(methodModel.callback);
        } else if ("PluginDateSelectorArrayArgu".equals(methodModel.method)) {
            webJSUtils.showDatePicker(methodModel.callback);
        } else if ("PluginTimeSelectorArrayArgu".equals(methodModel.method)) {
            webJSUtils.showTimePicker(methodModel.callback);
        } else if ("PluginGetUserOpenIDArrayArgu".equals(methodModel.method)) {
            // 无需处理
        } else if ("PluginAliPayArrayArgu".equals(methodModel.method)) {
            webJSUtils.payWithAlipay(methodModel.params, methodModel.callback);
        } else if ("PluginWXPayArrayArgu".equals(methodModel.method)) {
            webJSUtils.payWithWeChat(methodModel.params, methodModel.callback);
        } else if ("PluginRightBarArgu".equals(methodModel.method)) {
            webJSUtils.showShareOrMoreMenu(methodModel.params, methodModel.callback);
        } else if ("PluginShareArgu".equals(methodModel.method)) {
            webJSUtils.share(methodModel.params, methodModel.callback);
        } else if ("PluginJumpUrlArgu".equals(methodModel.method)) {
            webJSUtils.openUrl(methodModel.params, methodModel.callback);
        } else if ("PluginVideoArrayArgu".equals(methodModel.method)) {
            webJSUtils.startVideoCall(methodModel.params, methodModel.callback);
        } else if ("PluginVideoClose".equals(methodModel.method)) {
            // 无需处理
        } else if ("PluginLoginErrorArrayArgu".equals(methodModel.method)) {
            webJSUtils.openTargetActivity(methodModel.callback);
        } else if ("PluginCallTelArrayArgu".equals(methodModel.method)) {
            webJSUtils.callPhone(methodModel.params, methodModel.callback);
        } else if ("PluginIMLoginArrayArgu".equals(methodModel.method)) {
            webJSUtils.loginIM(methodModel.params, methodModel.callback);
        } else if ("PluginTextArrayArgu".equals(methodModel.method)) {
            webJSUtils.sendIMMessage(methodModel.params, methodModel.callback);
        } else if ("PluginHealthForceArrayArgu".equals(methodModel.method)) {
            webJSUtils.openHealthForce(methodModel.params, methodModel.callback);
        } else if ("PluginImageSaveArgu".equals(methodModel.method)) {
            webJSUtils.saveImage(methodModel.params, methodModel.callback);
        } else if ("PluginSetWebHomeUrlArgu".equals(methodModel.method)) {
            webJSUtils.loadHomeUrl(methodModel.params, methodModel.callback);
        } else if ("PluginChoosePatientArgus".equals(methodModel.method)) {
            webJSUtils.choosePatientResult(methodModel.params, methodModel.callback);
        } else if ("PluginFinishWeb".equals(methodModel.method)) {
            webJSUtils.finishWeb(methodModel.params, methodModel.callback);
        } else if ("PluginCAAuthQRScan".equals(methodModel.method)
                || "PluginCAAuthSendDiagnose".equals(methodModel.method)
                || "PluginCAAuthCertificateManager".equals(methodModel.method)) {
            // 无需处理
        } else if ("PluginICBCPayPlatformArgus".equals(methodModel.method)) {
            // 无需处理
        } else if ("PluginJumpGivenUrl".equals(methodModel.method)) {
            webJSUtils.openUrlFromJson(methodModel.params);
        } else if ("PluginRequestPermissionArgu".equals(methodModel.method)) {
            webJSUtils.configureWebParams(methodModel.params, methodModel.callback);
        } else if ("PluginPrivacySecurityArrayArgu".equals(methodModel.method)) {
            webJSUtils.showPrivacyAgreement();
        } else if ("dingwei".equals(methodModel.method)) {
            webJSUtils.onDefaultCall(methodModel.params);
        }
    }

}
