/*
 * Shows a full-width board pinned to the bottom with four buttons. Tapping one dismisses the board
 * and sends the stored title, text and link as a plain-text ACTION_SEND intent aimed at one app's
 * package. setShareContent and setShareListener must run before a tap, because onClick reads the
 * fields as they are at that moment. The listener hears onStart, then onComplete with the platform
 * and a status that tells whether an app took the intent.
 */
package com.lanrelor.umeng.share.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanrelor.umeng.share.Listener.ShareListener;
import com.lanrelor.umeng.share.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Bottom share board with four platforms. The picked platform gets the text and link through its
 * app's share screen; the listener hears the pick and whether the app took it.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    public static final int STATUS_OK = 200;
    public static final int STATUS_FAIL = 40000;
    /**
     * IDS, MEDIA and PACKAGES are parallel arrays: the button at index i shares to MEDIA[i]
     * through PACKAGES[i], so all three must keep the same order and length.
     */
    private static final int[] IDS = {R.id.share_1, R.id.share_2, R.id.share_3, R.id.share_4};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};

    private final Activity activity;
    private String title;
    private String text;
    private String url;
    private ShareListener listener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.ShareDialog);
        this.activity = activity;
        setContentView(R.layout.layout_share_bottom);
        for (int id : IDS) {
            findViewById(id).setOnClickListener(this);
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** iconRes is the app icon shown by platforms that take an image; the text share has none. */
    public void setShareContent(String title, String text, String url, int iconRes) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Finds the index of the tapped button. Only the four IDS views carry this listener, so
        // the loop always stops inside the array; for example, share_3 gives i = 2.
        int i = 0;
        while (IDS[i] != v.getId()) {
            i++;
        }
        dismiss();
        if (listener != null) {
            listener.onStart();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(PACKAGES[i])
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // A null resolve means no installed app in that package takes the intent. startActivity
        // would then throw, so the call is skipped and STATUS_FAIL is reported.
        boolean handed = send.resolveActivity(activity.getPackageManager()) != null;
        if (handed) {
            activity.startActivity(send);
        }
        if (listener != null) {
            listener.onComplete(MEDIA[i], handed ? STATUS_OK : STATUS_FAIL, new SocializeEntity());
        }
    }
}
