// Stand-in for bilibili boxing (not served): takes a photo with the system camera into a file.
package com.bilibili.boxing.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraPickerHelper {
    public static final int REQ_CODE_CAMERA = 0x2001;
    private String sourceFilePath;
    private Callback callback;

    public interface Callback {
        void onFinish(CameraPickerHelper helper);

        void onError(CameraPickerHelper helper);
    }

    public CameraPickerHelper(Bundle savedInstance) {
        if (savedInstance != null) {
            sourceFilePath = savedInstance.getString("sourceFilePath");
        }
    }

    public void setPickCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts the camera writing into subFolder of the app's pictures folder. */
    public void startCamera(Activity activity, Fragment fragment, String subFolder) {
        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), subFolder);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        sourceFilePath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".file.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQ_CODE_CAMERA);
        } else {
            activity.startActivityForResult(intent, REQ_CODE_CAMERA);
        }
    }

    /** True when the result was the camera's; the callback then hears of it. */
    public boolean onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQ_CODE_CAMERA) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && callback != null) {
            callback.onFinish(this);
        } else if (callback != null) {
            callback.onError(this);
        }
        return true;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }
}
