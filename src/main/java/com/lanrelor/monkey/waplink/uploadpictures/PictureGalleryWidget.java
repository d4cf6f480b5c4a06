/*
 * Web page plugin that picks, stores and uploads a picture. realHandle starts the picker.
 * onActivityResult copies the result into a temporary JPEG in the cache directory through
 * writePicture, and PostPictureService uploads it in the background. A main-thread handler then
 * turns the answer into the callback JSON. Subclasses change only the request code, the source
 * intent and writePicture, so result handling and the callback stay shared.
 */
package com.lanrelor.monkey.waplink.uploadpictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.lanrelor.monkey.waplink.MonkeyWebActivity;

import com.lanrelor.monkey.hybird.jsapi.AbsMonkeyWidget;
import com.lanrelor.monkey.hybird.jsapi.MonkeyMessage;
import com.lanrelor.monkey.hybird.view.MonkeyWebViewCore;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * "PluginPictureGallery": the user picks a picture from the gallery, it is uploaded with
 * PostPictureService and the page's callback gets {"code":0,"url":...} or {"code":-1}.
 */
public class PictureGalleryWidget extends AbsMonkeyWidget<MonkeyWebActivity, Fragment> {

    /**
     * Sent to the page for a cancelled pick, a failed copy or a failed upload.
     */
    static final String FAILURE = "{\"code\":-1}";

    public PictureGalleryWidget(MonkeyWebActivity boundObj) {
        super(boundObj);
    }

    @Override
    public String funName() {
        return "PluginPictureGallery";
    }

    int requestCode() {
        return 0x6701;
    }

    @Override
    public boolean realHandle(MonkeyWebViewCore v, MonkeyMessage msg) {
        hostActivity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != requestCode()) {
            return;
        }
        File file = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                file = File.createTempFile("picture", ".jpg", hostActivity.getCacheDir());
                OutputStream out = new FileOutputStream(file);
                try {
                    writePicture(data, out);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                file = null;
            }
        }
        if (file == null) {
            dealCallBack(FAILURE);
            return;
        }
        // The handler is bound to the main looper, so handleMessage, and with it the page
        // callback, runs on the UI thread. It reads arg1 of 0 as a finished upload with the
        // response body in obj.
        PostPictureService.uploadInBackground(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String url = msg.arg1 == 0 ? uploadedUrl((String) msg.obj) : "";
                // An empty url, whether from a non-zero arg1 or an unusable answer, gives FAILURE.
                // JSONObject.quote adds the quotes and escapes the url, so the callback stays
                // valid JSON.
                dealCallBack(url.length() == 0 ? FAILURE
                        : "{\"code\":0,\"url\":" + JSONObject.quote(url) + "}");
            }
        }, file, file.getName());
    }

    /** Writes the picked picture: the gallery hands a content Uri. */
    void writePicture(Intent data, OutputStream out) throws Exception {
        InputStream in = hostActivity.getContentResolver().openInputStream(data.getData());
        try {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /** The upload service answers {"code":0,"data":{"url":..}}; anything else is a failure. */
    static String uploadedUrl(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A missing "code" reads as -1 and fails. A code of 0 without a "data" object throws,
            // which also yields an empty string.
            return json.optInt("code", -1) == 0 ? json.getJSONObject("data").optString("url") : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void dealCallBack(String args) {
        // Answers the callback named in the handled message through the web view core.
        webViewCore.callBack(message.callback, args);
    }
}
