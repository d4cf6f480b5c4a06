/*
 * Runs two requests in turn. requestCode fetches a Base64 PNG captcha for the phone and opens a
 * dialog that is built once and reused; the dialog's confirm button then posts the typed text to
 * sendSmsCode. A failed send shows a toast and calls requestCode again, which refreshes the
 * picture and reopens the same dialog, so the user loops until the server accepts. init must come
 * first, because every request is built on its activity.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestFinish;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanrelor.monkey.rubikapp.R;

import org.json.JSONObject;

/**
 * Asks for an SMS code behind a picture captcha: fetches the captcha of the phone
 * ("getImageCode"), shows it in a dialog, and sends the typed text with the phone and the purpose
 * ("sendSmsCode", type 1 reset the password, 2 log in, 3 register, 4 change the phone). The listener
 * hears when the code is sent; a wrong captcha is refused by the server and a new picture is shown.
 */
public class ImageCodeUtils {

    public interface ImageCodeListener {
        void onCodeSent();
    }

    /**
     * Set by init and kept for the life of this object, as is the dialog below.
     */
    private Activity activity;
    private String type;
    private ImageCodeListener listener;
    /**
     * Built by the first show. imageView and codeEdit are null until then.
     */
    private Dialog dialog;
    private ImageView imageView;
    private EditText codeEdit;

    public void init(Activity activity, String type, ImageCodeListener listener) {
        this.activity = activity;
        this.type = type;
        this.listener = listener;
    }

    public void requestCode(final String phone) {
        new RequestBuilder(activity)
                .api("getImageCode")
                .param("phone", phone)
                .setParse(new RequestBuilder.RequestParse() {
                    @Override
                    public Object parse(JSONObject json) {
                        // A picture that BitmapFactory cannot decode gives a null bitmap, which
                        // leaves the ImageView empty.
                        byte[] png = Base64.decode(json.optString("image"), Base64.DEFAULT);
                        return BitmapFactory.decodeByteArray(png, 0, png.length);
                    }
                })
                .setOnFinish(new RequestFinish() {
                    @Override
                    public void onFinish(Object bitmap) {
                        // show runs first because on the first captcha it creates imageView, which
                        // the next line needs.
                        show(phone);
                        imageView.setImageBitmap((android.graphics.Bitmap) bitmap);
                    }
                })
                .setHttpException(new RequestHttpException() {
                    @Override
                    public void onException(Activity context, AbsAppHttpRequest request) {
                        Toaster.showResource(activity, R.string.rubik_image_code_failed);
                    }
                })
                .request();
    }

    private void show(final String phone) {
        // Later calls reuse the dialog and its views, so a refresh swaps only the picture and
        // clears the text.
        if (dialog == null) {
            View view = View.inflate(activity, R.layout.dialog_image_code, null);
            imageView = (ImageView) view.findViewById(R.id.iv_image_code);
            codeEdit = (EditText) view.findViewById(R.id.edtv_image_code);
            dialog = new AlertDialog.Builder(activity).setTitle(R.string.rubik_image_code_title).setView(view)
                    .setPositiveButton(R.string.rubik_image_code_ok, null).create();
        }
        // Clears the previous try, so after a refused captcha the user types the new one into an
        // empty field.
        codeEdit.setText("");
        // Set again on each show, so a tap on the picture fetches a new captcha for this call's
        // phone.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode(phone);
            }
        });
        dialog.show();
        // Set after show so that a refused captcha keeps the dialog open.
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the typed text at tap time. An empty entry is still sent and left to the
                // server to refuse.
                sendSms(phone, codeEdit.getText().toString());
            }
        });
    }

    private void sendSms(final String phone, String imageCode) {
        new RequestBuilder(activity)
                .api("sendSmsCode")
                .param("phone", phone)
                .param("type", type)
                .param("image_code", imageCode)
                .setOnFinish(new RequestFinish() {
                    @Override
                    public void onFinish(Object result) {
                        // The dialog is dismissed only here, on success.
                        dialog.dismiss();
                        listener.onCodeSent();
                    }
                })
                .setHttpException(new RequestHttpException() {
                    @Override
                    public void onException(Activity context, AbsAppHttpRequest request) {
                        // the reply's reason, such as a phone already registered; else a wrong picture
                        String message = request.getMessage();
                        Toaster.showText(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.rubik_image_code_wrong) : message);
                        // Fetches a new captcha rather than retrying the refused one, and the
                        // dialog stays open through show.
                        requestCode(phone);
                    }
                })
                .request();
    }
}
