/*
 * Covers two helper screens of the web shell. The barcode test draws a real QR code, saves it as a
 * PNG and feeds it back as the result of the picture chooser that the activity opens on start,
 * expecting the decoded text to come back under "barcode". The PDF test hands the viewer a file
 * that is not a PDF, expecting the failure text on screen and a RESULT_READ result carrying 0.
 */
package com.lanbevo.waplink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanbevo.waplink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAndPdfTest {

    @Test
    public void barCodeActivityReturnsTheCodeOfThePickedPicture() throws Exception {
        // The ZXing BitMatrix is copied pixel by pixel into a bitmap, with set bits black; native
        // graphics mode makes these pixels and the PNG compression real.
        BitMatrix m = new QRCodeWriter().encode("course-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // setup() runs the lifecycle through resume, during which the activity already asks for a
        // picture; the file is written afterwards but before the result is delivered.
        ActivityController<BarCodeActivity> controller = Robolectric.buildActivity(BarCodeActivity.class).setup();
        BarCodeActivity activity = controller.get();
        File png = new File(activity.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser was started for a result, and passing the same intent back lets the shadow
        // match its request code.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("course-42", shadowOf(activity).getResultIntent().getStringExtra("barcode"));
    }

    @Test
    public void pdfClientActivityTellsAnUnreadableFileAndReportsNotRead() throws Exception {
        // Only the cache directory is needed, so this activity is built without running its
        // lifecycle.
        File file = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "broken.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a pdf".getBytes());
        }
        // The viewer gets its input only through these two extras; the shell test sees the shell
        // set pdf_file_path the same way.
        Intent intent = new Intent().putExtra("type", 1).putExtra("pdf_file_path", file.getAbsolutePath());
        PDFClientActivity activity = Robolectric.buildActivity(PDFClientActivity.class, intent).setup().get();
        // The failure message is the first child of the root LinearLayout set as the content view.
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.interhos_pdf_fail), ((TextView) root.getChildAt(0)).getText().toString());

        activity.finish();
        assertEquals(PDFClientActivity.RESULT_READ, shadowOf(activity).getResultCode());
        // 0 in pdf_read_result reports the file as not read; the shell passes this value on to the
        // page, where a 1 becomes changPdfStatus('1').
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("pdf_read_result", -1));
    }
}
