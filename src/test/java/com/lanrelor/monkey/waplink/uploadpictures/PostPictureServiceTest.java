/*
 * Calls PostPictureService.uploadInBackground directly, with a handler on the main looper, and
 * checks the message each case reports. Against a running HospitalApiServer the message has arg1 0
 * and the JSON reply in obj; after the server is stopped, arg1 is -1.
 */
package com.lanrelor.monkey.waplink.uploadpictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PostPictureServiceTest {

    /** Uploads the file and waits for the handler's message on the main looper. */
    static Message upload(File file) throws Exception {
        // An array so that the anonymous handler can pass its message back to the polling loop.
        final Message[] got = new Message[1];
        PostPictureService.uploadInBackground(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept.
                got[0] = Message.obtain(msg);
            }
        }, file, file.getName());
        // Waits up to 500 rounds of 10 ms and returns null if nothing came.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void postsTheFileAndReportsZeroOrMinusOne() throws Exception {
        HospitalApiServer server = new HospitalApiServer();
        String host = server.url().substring(0, server.url().length() - 1);
        System.setProperty("rubik.upload.host", host);
        File file = File.createTempFile("pic", ".jpg");
        // The data holds CR, LF and two dashes, so the stored bytes show the body was sent
        // unchanged.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 0, '\r', '\n', '-', '-', 1, 2};
        Files.write(file.toPath(), bytes);
        try {
            Message ok = upload(file);
            assertEquals(0, ok.arg1);
            assertEquals(host + "/ptm/common/api/pic/0",
                    new JSONObject((String) ok.obj).getJSONObject("data").getString("url"));
            assertArrayEquals(bytes, server.pictures.pictures.get(0));
        } finally {
            server.stop();
        }
        // With the server stopped, the same upload reports -1.
        assertEquals(-1, upload(file).arg1);
        System.clearProperty("rubik.upload.host");
    }
}
