/*
 * Has no screen of its own. It opens the system picker for an image, decodes any barcode in it
 * with ZXing and hands the text back to its caller. Control runs from onCreate to the picker and
 * then to onActivityResult, which calls decode and always finishes with a result.
 */
package com.lanbevo.waplink.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanbevo.waplink.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scans a bar or QR code from a picture the user picks. Returns RESULT_OK with the text as extra
 * "barcode", or RESULT_CANCELED.
 */
public class BarCodeActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.interhos_scan_title);
        // Only on a fresh start: after the activity is recreated the picker is already open, and
        // its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.interhos_scan_pick)), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // code stays null when the user backed out of the picker, so the toast appears only when a
        // picked image failed to decode.
        String code = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            code = decode(data);
            if (code == null) {
                Toast.makeText(this, R.string.interhos_scan_fail, Toast.LENGTH_SHORT).show();
            }
        }
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("barcode", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing on every path, including a cancel, keeps this empty activity from staying
        // open.
        finish();
    }

    private String decode(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image.
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // RGBLuminanceSource takes one packed ARGB int per pixel in row order; a 1000×800
            // picture needs 800,000 ints, about 3.2 MB.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new MultiFormatReader().decode(image).getText();
        } catch (IOException | NotFoundException e) {
            return null;
        }
    }
}
