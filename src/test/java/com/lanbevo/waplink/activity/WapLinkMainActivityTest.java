/*
 * Exercises WapLinkMainActivity, the web shell, end to end in Robolectric against a local HTTP
 * server that answers any path with a small page. Tests start the shell from a WaplinkEnterModel
 * or an intent, then call its WebViewClient and WebChromeClient callbacks by hand, because
 * Robolectric's WebView loads nothing; loads are seen through getLastLoadedUrl. Pages reach native
 * code through rubik-x: links whose URL-encoded JSON names a plugin method, its params and a
 * callback, and answers come back as javascript: URLs. The rubik.host property and any static
 * config a test changes must be reset afterwards.
 */
package com.lanbevo.waplink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanrelor.monkey.rubikapp.home.WelcomeActivity;
import com.lanrelor.tencent.im.activity.ChatActivity;
import com.lanrelor.tencent.im.model.Global;
import com.lanrelor.umeng.share.widget.ShareDialog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.views.LiveActivity;
import com.mdp.collect.download.FileDownloadUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.lanbevo.waplink.utils.SharePreUtils;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WapLinkMainActivityTest {
    /**
     * activity and web are replaced by every start(), so the helpers always act on the most
     * recently started shell.
     */
    private HttpServer server;
    String base;
    WapLinkMainActivity activity;
    WebView web;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path that no longer context claims, so any page URL gets
        // a 200 with a title.
        server.createContext("/", exchange -> {
            byte[] body = "<html><title>Page</title></html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // the pages are on the hospital host
        System.setProperty("rubik.host", "http://127.0.0.1:" + server.getAddress().getPort());
        SharePreUtils.setFirstRunFlag(RuntimeEnvironment.getApplication(), 1);
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
        // Clearing the property keeps the local host from leaking into other test classes that run
        // in the same JVM.
        System.clearProperty("rubik.host");
    }

    /** Starts the shell as RouteUtils does. */
    WapLinkMainActivity start(WaplinkEnterModel model) {
        // The model travels as the "model" extra, so WaplinkEnterModel must be Serializable or
        // Parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapLinkMainActivity.class).putExtra("model", model);
        return start(intent);
    }

    WapLinkMainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(WapLinkMainActivity.class, intent).setup().get();
        // activity.webView wraps the WebView; getView() returns the Android WebView whose shadow
        // the tests drive.
        web = (WebView) activity.webView.getView();
        return activity;
    }

    ShadowWebView shadowWeb() {
        return shadowOf(web);
    }

    void finish(String url) {
        // Calls start and then finish, in the order a real load would, so anything the shell sets
        // up when a page starts is in place when it finishes.
        WebViewClient client = shadowWeb().getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    @Test
    public void pageShowsTitleLoadingErrorAndBackGoesHistoryHomeThenExit() {
        WaplinkEnterModel model = new WaplinkEnterModel();
        model.url = base + "index.html";
        model.goHomeUrls = new String[]{"action=gohome"};
        model.warnUrls = new String[]{"warn.html"};
        start(model);
        // Loading starts during setup, so the loading dialog is already up before any page
        // callback.
        assertEquals(base + "index.html", shadowWeb().getLastLoadedUrl());
        assertTrue(activity.loadingDialog.isShowing());
        WebChromeClient chrome = shadowWeb().getWebChromeClient();
        chrome.onReceivedTitle(web, "Page");
        TextView title = activity.findViewById(R.id.header_title);
        assertEquals("Page", title.getText().toString());
        // A blank title falls back to the default header string.
        chrome.onReceivedTitle(web, " ");
        assertEquals(activity.getString(R.string.interhos_header_title), title.getText().toString());
        finish(base + "index.html");
        assertFalse(activity.loadingDialog.isShowing());
        // The header's left button is visible once the first page has finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_left).getVisibility());

        // a load error shows the error view; a click reloads
        shadowWeb().getWebViewClient().onPageStarted(web, base + "bad.html", null);
        // The error arrives between start and finish as a real failed load would; the
        // four-argument overload is the one called.
        shadowWeb().getWebViewClient().onReceivedError(web, -2, "down", base + "bad.html");
        shadowWeb().getWebViewClient().onPageFinished(web, base + "bad.html");
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        activity.errorView.performClick();
        // Clicking the error view calls reload() exactly once rather than loading a URL again.
        assertEquals(1, shadowWeb().getReloadInvocations());

        // back walks the history
        finish(base + "a.html");
        // The shadow keeps no real history, so canGoBack is set by hand.
        shadowWeb().setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWeb().getGoBackInvocations());

        // a go-home page: back loads the home URL and clears the history
        finish(base + "done.html?action=gohome");
        // The finished URL contains an entry of goHomeUrls, so back loads model.url instead of
        // going back, even though canGoBack is still true.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(base + "index.html", shadowWeb().getLastLoadedUrl());
        // History is cleared from doUpdateVisitedHistory once the home URL is recorded, not when
        // the load is requested.
        shadowWeb().getWebViewClient().doUpdateVisitedHistory(web, base + "index.html", false);
        assertTrue(shadowWeb().wasClearHistoryCalled());

        // a warn page: back asks first, confirming leaves
        finish(base + "warn.html");
        // With no history left, a warnUrls page asks before leaving instead of finishing.
        shadowWeb().setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        AlertDialog exit = (AlertDialog) activity.exitDialog;
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the click handler run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    WapLinkMainActivity startAt(String page) {
        WaplinkEnterModel model = new WaplinkEnterModel();
        model.url = base + page;
        return start(model);
    }

    boolean route(String url) {
        return shadowWeb().getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** A link as a browser opens it: the package manager finds the screen in the manifest. */
    static Intent link(String uri) {
        // Resolving through the package manager proves that the manifest's intent filter matches
        // the link; the exported check matters because a browser can only launch exported screens.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertTrue(info.exported);
        return view.setClassName(info.packageName, info.name);
    }

    @Test
    public void deepLinkAndPushedUrlsLoad() {
        // The deep link carries the page to open in its "to" query parameter.
        start(link("rubik://deeplink.example/open?to=" + base + "deep.html"));
        assertEquals(base + "deep.html", shadowWeb().getLastLoadedUrl());

        // a push on a cold start
        Intent push = new Intent(WapLinkMainActivity.ACTION_NEW_URL).putExtra("new_url", base + "pushed.html")
                .setClass(RuntimeEnvironment.getApplication(), WapLinkMainActivity.class);
        start(push);
        // ACTION_NEW_URL with a new_url extra loads that page even on a cold start.
        assertEquals(base + "pushed.html", shadowWeb().getLastLoadedUrl());

        // an XG push message while the page runs: the notification opens its URL
        Intent message = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "New report")
                .putExtra("custom_content", "{\"type\":\"1\",\"target_url\":\"" + base + "report.html\"}");
        Global.setChatRunning(false); // no chat screen is open
        // setPackage limits this implicit broadcast to the app's own receivers.
        activity.sendBroadcast(message.setPackage(activity.getPackageName()));
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts the notification under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("New report", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The saved intent goes through onNewIntent because the shell is already running.
        activity.onNewIntent(open);
        assertEquals(base + "report.html", shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void onlyHospitalPagesOpenFromLinksAndUseTheBridge() throws Exception {
        start(link("rubik://deeplink.example/open?to=https://www.example.com/a.html"));
        // A link to a page off the hospital host loads nothing at all.
        assertEquals("", shadowWeb().getLastLoadedUrl());
        startAt("index.html");
        route("https://www.example.com/b.html");
        // Inside a running shell, navigation to another host still loads normally.
        assertEquals("https://www.example.com/b.html", shadowWeb().getLastLoadedUrl());
        js("PluginFinishWeb", "{}", "");
        // On a page off the hospital host the bridge is ignored: the finish plugin leaves the
        // shell open.
        assertFalse(activity.isFinishing());
    }

    void push(String custom) {
        Application app = RuntimeEnvironment.getApplication();
        // Sent from the application rather than from a shell, so it works with no shell running.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "Notice").putExtra("custom_content", custom));
        idle();
    }

    @Test
    public void pushesWithoutANumberTypeOrAPageOpenTheAppAndSilentOnesShowNothing() {
        Global.setChatRunning(false);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"type\":\"\"}");
        Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        // An empty type falls back to opening WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        nm.cancelAll();
        push("{\"type\":\"6\"}");
        // Type 6 posts no notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aClosedShellLeavesTheEventBus() {
        ActivityController<WapLinkMainActivity> shell = Robolectric.buildActivity(WapLinkMainActivity.class).setup();
        // setup() registers the shell with the default EventBus and destroy() removes it; EventBus
        // holds strong references, so a leftover registration would keep a destroyed activity
        // alive.
        assertTrue(EventBus.getDefault().isRegistered(shell.get()));
        shell.destroy();
        assertFalse(EventBus.getDefault().isRegistered(shell.get()));
    }

    @Test
    public void deepLinkWithConsultFetchesTheVideoRoomAndEntersItOnce() throws Exception {
        // The video-room lookup is answered with ret_code 0, and ret_data is filled only when the
        // posted form contains consultId=c1; otherwise ret_data is an empty string.
        server.createContext("/patient/getPhoneVideoUrlGet.htm", exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
            // The quotes are backslash-escaped because this JSON sits as a string value inside the
            // outer ret_data field.
            String data = "{\\\"v1\\\":\\\"patient\\\",\\\"v3\\\":\\\"doctor\\\",\\\"v5\\\":\\\"3002\\\",\\\"v6\\\":\\\"sig\\\",\\\"v7\\\":\\\"1400\\\",\\\"v8\\\":\\\"36862\\\"}";
            byte[] body = ("{\"ret_code\":0,\"ret_info\":\"获取视频url成功！\",\"ret_data\":\""
                    + (form.contains("consultId=c1") ? data : "") + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        String host = null;
        // Appends spaces until the Base64 text contains no '/' or '=', so it can serve as a URI
        // host; the JSON carries t, the consult id c1 and the server address under d.
        for (String pad = ""; host == null || host.contains("/") || host.contains("="); pad += " ") {
            host = java.util.Base64.getEncoder().encodeToString(("{\"t\":1,\"c\":\"c1\",\"d\":\"" + base + "\"}" + pad).getBytes());
        }
        start(link("rubik://" + host + "/v"));
        // Waits at most 5 s, in 50 ms steps, for the lookup to come back and the shell to finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(activity.isFinishing());
        // Idling two seconds lets delayed starts run; the second getNextStartedActivity returning
        // null shows LiveActivity is started exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksRouteToPdfScanPageOtherAppsAndBack() throws Exception {
        startAt("index.html");
        File dir = FileDownloadUtils.getDownloadDir();
        dir.mkdirs();
        // The file is created beforehand in the download directory under the name taken from the
        // link, so the expected path exists.
        new FileOutputStream(new File(dir, "r.pdf")).close();
        // true means the shell consumed the link instead of letting the WebView load it.
        assertTrue(route(base + "view?PDFurl=" + base + "files/r.pdf"));
        Intent pdf = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PDFClientActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(new File(dir, "r.pdf").getAbsolutePath(), pdf.getStringExtra("pdf_file_path"));
        // RESULT_READ with pdf_read_result 1 is passed back to the page as changPdfStatus('1').
        shadowOf(activity).receiveResult(pdf, PDFClientActivity.RESULT_READ, new Intent().putExtra("pdf_read_result", 1));
        assertEquals("javascript:changPdfStatus('1')", shadowWeb().getLastLoadedUrl());

        // action=scan opens BarCodeActivity, and the code it returns goes to getCourseId as a
        // quoted string.
        route(base + "course?action=scan");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "c-7"));
        assertEquals("javascript:getCourseId(\"c-7\")", shadowWeb().getLastLoadedUrl());

        // An ordinary page URL is loaded by the shell itself.
        route(base + "next.html");
        assertEquals(base + "next.html", shadowWeb().getLastLoadedUrl());

        // A tel: link leaves the WebView as an ACTION_VIEW intent for another app.
        route("tel:12345");
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("tel:12345", other.getDataString());
    }

    @Test
    public void offlineResourcesComeFromTheLocalFolderOnly() throws Exception {
        // init sets up AppWapLinkConfig, including the resource folder used below.
        AppWapLinkConfig.init(RuntimeEnvironment.getApplication(), false);
        File css = new File(AppWapLinkConfig.getResourcePath(), "css/a.css");
        css.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(css)) {
            out.write("body{}".getBytes());
        }
        // A file one level above the resource folder, reachable only through "..".
        new FileOutputStream(new File(AppWapLinkConfig.getResourcePath(), "../secret.txt")).close();
        startAt("index.html");
        // Requests to this asset host are answered from the resource folder, with text/css for a
        // .css file.
        WebResourceResponse r = shadowWeb().getWebViewClient().shouldInterceptRequest(web, "http://resources.h5-assets.example/css/a.css");
        assertEquals("text/css", r.getMimeType());
        assertEquals("body{}", new String(readAll(r.getData())));
        // null lets the WebView fetch the request itself; a ".." path must not reach outside the
        // folder.
        assertNull(shadowWeb().getWebViewClient().shouldInterceptRequest(web, "http://resources.h5-assets.example/../secret.txt"));
    }

    /** The page calls a plugin through a rubik-x: link. */
    void js(String method, String params, String callback) throws Exception {
        // params is inserted as raw text, so callers pass JSON object text, while the callback
        // name is put inside quotes.
        String json = "{\"method\":\"" + method + "\",\"params\":" + params + ",\"callback\":\"" + callback + "\"}";
        // URLEncoder turns spaces into '+'; none of the JSON passed by these tests contains
        // spaces.
        route("rubik-x:" + URLEncoder.encode(json, "UTF-8"));
        idle();
    }

    String answer() {
        // Drains posted answers first, since the shell answers the page by loading a javascript:
        // URL.
        idle();
        return shadowWeb().getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void bridgeDialogsAndPickersAnswerThePage() throws Exception {
        startAt("index.html");
        js("PluginLoadingDialogShowArrayArgu", "{}", "");
        // The loading dialog is the most recent one shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        js("PluginLoadingDialogDismissArrayArgu", "{}", "");
        assertFalse(loading.isShowing());

        js("PluginAlertDialogConfirmShowArrayArgu", "{\"title\":\"T\",\"content\":\"C\",\"left_button\":\"No\",\"right_button\":\"Yes\"}", "page.onConfirm");
        click(ShadowDialog.getLatestDialog());
        // Dialog answers carry R as the string "200" along with alert_status true.
        assertEquals("javascript:page.onConfirm({\"R\":\"200\",\"alert_status\":true})", answer());
        js("PluginAlertDialogSelectBoxShowArrayArgu", "{\"title\":\"T\",\"content\":\"C\",\"button\":\"OK\"}", "onAlert");
        click(ShadowDialog.getLatestDialog());
        assertEquals("javascript:onAlert({\"R\":\"200\",\"alert_status\":true})", answer());

        js("PluginDateSelectorArrayArgu", "{}", "onDate");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January; the answer pads month and day to two digits, giving 2026-01-02.
        date.updateDate(2026, 0, 2);
        click(date);
        assertEquals("javascript:onDate({\"R\":\"200\",\"date\":\"2026-01-02\"})", answer());
        js("PluginTimeSelectorArrayArgu", "{}", "onTime");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 are answered as 09:05, with hours and minutes both padded to two digits.
        time.updateTime(9, 5);
        click(time);
        assertEquals("javascript:onTime({\"R\":\"200\",\"time\":\"09:05\"})", answer());

        // pay answers unpaid: WeChat at once, Alipay from its thread
        js("PluginWXPayArrayArgu", "{\"appid\":\"wx1\"}", "onPay");
        // WeChat answers -1 at once, as in PayTest, because no WeChat app is present.
        assertEquals("javascript:onPay({\"R\":\"200\",\"status\":-1})", answer());
        js("PluginAliPayArrayArgu", "{\"sign\":\"s\"}", "onAliPay");
        // Alipay answers from another thread, so this polls for at most 5 s; answer() idles the
        // looper on every round.
        for (int i = 0; i < 100 && !answer().startsWith("javascript:onAliPay"); i++) Thread.sleep(50);
        assertEquals("javascript:onAliPay({\"R\":\"200\",\"status\":4000})", answer());
    }

    @Test
    public void aPaymentAnswersThePageThatStartedIt() throws Exception {
        // Two shells are started; after switching back to the first, its page must still receive
        // the pay answer, so the answer cannot go to whichever shell started last.
        WapLinkMainActivity first = startAt("pay.html");
        WebView firstWeb = web;
        startAt("other.html");
        activity = first;
        web = firstWeb;
        js("PluginWXPayArrayArgu", "{\"appid\":\"wx1\"}", "onPay");
        assertEquals("javascript:onPay({\"R\":\"200\",\"status\":-1})", answer());
    }

    @Test
    public void bridgeScreensAndTaggedResultsAnswerThePage() throws Exception {
        startAt("index.html");
        js("PluginQRCodeScanningArrayArgu", "{}", "onCode");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "p-1"));
        // Here R is the number 200, unlike the string "200" that dialog answers carry.
        assertEquals("javascript:onCode({\"R\":200,\"code\":\"p-1\"})", answer());

        js("PluginHealthForceArrayArgu", "{\"idcard\":\"X1\"}", "onHealth");
        Intent health = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The idcard param is passed on as the idCard extra.
        assertEquals("X1", health.getStringExtra("idCard"));
        shadowOf(activity).receiveResult(health, Activity.RESULT_OK, null);
        // RESULT_OK with no data intent still answers with R 200.
        assertEquals("javascript:onHealth({\"R\":200})", answer());

        js("PluginRightBarArgu", "{\"type\":\"share\"}", "onShare");
        View right = activity.findViewById(R.id.header_right);
        // The right header button becomes visible, and clicking it calls the page's callback.
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals("javascript:onShare({\"R\":\"200\"})", answer());
        js("PluginShareArgu", "{\"shareText\":\"t\",\"shareUrl\":\"" + base + "\"}", "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Both permissions are granted up front, so the call plugin starts ACTION_CALL directly
        // and the later CAMERA request needs no prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        js("PluginCallTelArrayArgu", "{\"tel\":\"110\"}", "");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
        // a permission not held asks no/yes; "no" ends the polling, so the prompt does not come back
        js("PluginRequestPermissionArgu", "{\"params\":\"android.permission.READ_CONTACTS\"}", "onPerm");
        // Idling two seconds lets the delayed permission prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是", ((TextView) ask.findViewById(com.pelvofen.tools.R.id.btn_right)).getText().toString());
        ask.findViewById(com.pelvofen.tools.R.id.btn_left).performClick();
        // Three more seconds pass and the prompt stays down, showing the polling stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        js("PluginRequestPermissionArgu", "{\"params\":\"android.permission.CAMERA\"}", "onPerm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // CAMERA is already granted, so the answer is result OK with no prompt.
        assertEquals("javascript:onPerm({\"result\":\"OK\"})", answer());

        js("PluginTextArrayArgu", "{\"v1\":\"p1\",\"v3\":\"d1\",\"v5\":\"g-web\",\"v6\":\"sig\",\"v7\":\"1400000001\",\"v8\":\"36862\"}", "");
        // The chat plugin opens ChatActivity for a result.
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        js("PluginIMLoginArrayArgu", "{\"phone\":\"13900000000\",\"identifier\":\"patient\",\"sig\":\"sig\",\"appid\":\"1400\",\"type\":\"36862\"}", "");
        // IM login leaves the identifier as the ILive user id.
        assertEquals("patient", ILiveLoginManager.getInstance().getMyUserId());

        // the jump URL and the new home URL wait for the back key
        js("PluginJumpUrlArgu", "{\"url\":\"" + base + "jump.html\"}", "");
        // The jump URL is not loaded when the plugin runs; the back key loads it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(base + "jump.html", shadowWeb().getLastLoadedUrl());
        js("PluginSetWebHomeUrlArgu", "{\"homeUrl\":\"" + base + "home2.html\"}", "");
        finish(base + "x.html?action=gohome");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The new home URL replaces model.url for later go-home back presses.
        assertEquals(base + "home2.html", shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void bridgeChoosePatientFinishAndLoginErrorCloseThePage() throws Exception {
        startAt("patients.html");
        js("PluginChoosePatientArgus", "{\"name\":\"Li\",\"phone\":\"139\"}", "");
        // Choosing a patient returns result code 1000 with the name extra and finishes the shell.
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals("Li", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertTrue(activity.isFinishing());
        startAt("index.html");
        js("PluginFinishWeb", "{}", "");
        assertTrue(activity.isFinishing());
        AppWapLinkConfig.getInstance().builder().setLoginClassName("com.example.Login").apply();
        startAt("index.html");
        js("PluginLoginErrorArrayArgu", "{}", "");
        // The login class is reset before the assertion, so a failing check cannot leave the
        // shared config changed for later tests.
        AppWapLinkConfig.getInstance().builder().setLoginClassName(null).apply();
        assertEquals("com.example.Login", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // Reads until read returns -1; the > 0 test also stops on 0, which a blocking read into a
        // non-empty buffer does not return.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
