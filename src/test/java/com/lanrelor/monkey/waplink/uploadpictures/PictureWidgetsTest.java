/*
 * Exercises the gallery and camera picture widgets inside the hybrid web screen the way a page
 * script would. call() invokes a widget through the monkey bridge, and the test plays the picker
 * or camera by feeding back an activity result. answer() then waits for the widget to reply by
 * loading a javascript: URL that calls the page's onPic callback. setUp points the upload host, a
 * system property, at a fresh HospitalApiServer; tearDown stops the server and clears the
 * property.
 */
package com.lanrelor.monkey.waplink.uploadpictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import cn.lanrelor.monkey.waplink.MonkeyHybridBuilder;
import cn.lanrelor.monkey.waplink.MonkeyWebActivity;

import com.lanrelor.monkey.hybird.view.MonkeyWebView;
import com.lanrelor.monkey.hybird.view.MonkeyWebViewCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PictureWidgetsTest {

    HospitalApiServer server;
    MonkeyWebActivity activity;
    MonkeyWebViewCore core;

    @Before
    public void setUp() throws Exception {
        server = new HospitalApiServer();
        System.setProperty("rubik.upload.host", server.url().substring(0, server.url().length() - 1));
        Intent intent = MonkeyHybridBuilder.with(RuntimeEnvironment.getApplication())
                .addWidgets(new String[]{PictureGalleryWidget.class.getName(), PictureCameraWidget.class.getName()})
                .buildIntent("about:blank", 0);
        activity = Robolectric.buildActivity(MonkeyWebActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the MonkeyWebView; its core is where the bridge lives
        // and where loaded URLs are recorded.
        core = ((MonkeyWebView) content.getChildAt(0)).getCore();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("rubik.upload.host");
    }

    /** The page calls the widget through the bridge, as its script would. */
    ShadowActivity.IntentForResult call(String funName) {
        ((MonkeyWebViewCore.Bridge) shadowOf(core).getJavascriptInterface("monkey")).call(funName, "{}", "onPic");
        // Idling lets work the widget posted to the main thread run before the started activity is
        // read. The result is null when the widget started nothing, as with the camera before
        // permission.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Waits for the answer the page's callback receives. */
    String answer() throws InterruptedException {
        ShadowWebView page = shadowOf(core);
        // Waits up to 500 rounds of 10 ms; if no answer arrives, the last URL is returned as is
        // and the caller's assertion fails on it.
        for (int i = 0; i < 500 && !page.getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.getLastLoadedUrl();
    }

    @Test
    public void galleryPictureIsUploadedAndItsUrlAnswered() throws Exception {
        ShadowActivity.IntentForResult pick = call("PluginPictureGallery");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // A carriage return and line feed inside the data must reach the server unchanged, which
        // the byte comparison below checks.
        byte[] bytes = {1, 2, 3, '\r', '\n', 4};
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        // Plays the gallery returning the picked URI, whose content the resolver now serves from
        // the byte array.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The answer carries code 0 and the server's URL for the first stored picture, index 0.
        assertEquals("javascript:onPic({\"code\":0,\"url\":" + JSONObject.quote(server.url() + "ptm/common/api/pic/0") + "})", answer());
        assertArrayEquals(bytes, server.pictures.pictures.get(0));
    }

    @Test
    public void cameraAsksForThePermissionAndAnswersAFailedUpload() throws Exception {
        // The camera widget asks for CAMERA first, so no capture activity is started until the
        // grant below.
        call("PluginPictureCamera");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Hands the grant back with the same request code the widget used, which lets it start the
        // capture.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Stopping the server before the photo returns makes the upload fail, and the widget
        // answers that with code -1.
        server.stop();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals("javascript:onPic({\"code\":-1})", answer());
    }
}
