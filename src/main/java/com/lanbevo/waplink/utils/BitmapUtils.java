/*
 * Downloads an image URL on a new thread, decodes it and inserts it into the device's media store
 * under a time-based title.
 */
package com.lanbevo.waplink.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    /** Fetches the image off the main thread and adds it to the system album. */
    public static void saveImageToAlbum(final Context context, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The download runs on a plain thread, so the caller returns at once and
                    // learns nothing of success or failure.
                    InputStream in = new URL(imageUrl).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // A response that is not an image decodes to null and is skipped without a log
                    // line.
                    if (bitmap != null) {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                                "IMG_" + System.currentTimeMillis(), null);
                    }
                } catch (Exception e) {
                    // Every failure, whether network or storage, ends only in this log line.
                    LTool.error("BitmapUtils", "save " + imageUrl + ": " + e);
                }
            }
        }).start();
    }
}
