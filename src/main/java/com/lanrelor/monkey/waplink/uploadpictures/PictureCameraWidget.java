/*
 * Web page plugin that reuses the gallery flow with the camera as source. On Android 6 and later,
 * realHandle asks for the camera permission when it is missing. A granted permission, or one
 * already held, launches the capture intent. The inherited onActivityResult then writes the
 * returned Bitmap through writePicture and uploads it. A denied request answers the page with the
 * failure JSON.
 */
package com.lanrelor.monkey.waplink.uploadpictures;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import cn.lanrelor.monkey.waplink.MonkeyWebActivity;

import com.lanrelor.monkey.hybird.jsapi.MonkeyMessage;
import com.lanrelor.monkey.hybird.view.MonkeyWebViewCore;

import java.io.OutputStream;

/**
 * "PluginPictureCamera": takes a photo with the camera app (asking for the camera permission the
 * manifest declares), then uploads and answers like PictureGalleryWidget.
 */
public class PictureCameraWidget extends PictureGalleryWidget {

    public PictureCameraWidget(MonkeyWebActivity boundObj) {
        super(boundObj);
    }

    @Override
    public String funName() {
        return "PluginPictureCamera";
    }

    @Override
    int requestCode() {
        // Differs from the gallery's code, so the inherited onActivityResult handles only this
        // widget's capture result. The same code also tags the permission request.
        return 0x6702;
    }

    @Override
    public boolean realHandle(MonkeyWebViewCore v, MonkeyMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hostActivity.checkSelfPermission(
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            hostActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode());
        } else {
            takePhoto();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestCode()) {
            // An empty grantResults, as for an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                dealCallBack(FAILURE);
            }
        }
    }

    private void takePhoto() {
        hostActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode());
    }

    /** Without an output Uri the camera app hands back the photo as a Bitmap in "data". */
    @Override
    void writePicture(Intent data, OutputStream out) {
        Bitmap bitmap = data.getParcelableExtra("data");
        // Compressed as JPEG at quality 90 of 100; the file then goes through the same upload as a
        // gallery pick.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
}
