/*
 * Builds a simple viewer in code, with a page label, a page image and prev/next buttons, and uses
 * PdfRenderer to draw one PDF page at a time into a bitmap. The file descriptor and renderer
 * opened in onCreate stay open for the activity's life and are closed in onDestroy. showPage
 * updates the image, the label, the buttons and the read-to-end flag, and finish turns that flag
 * into the result.
 */
package com.lanbevo.waplink.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevo.waplink.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF at extra "pdf_file_path" page by page. Returns 200 with extra
 * "pdf_read_result": 1 once the last page was shown, else 0.
 */
public class PDFClientActivity extends Activity implements View.OnClickListener {
    /**
     * A custom result code, not RESULT_OK, so callers must compare against this value.
     */
    public static final int RESULT_READ = 200;

    private PdfRenderer renderer;
    private ParcelFileDescriptor fd;
    private ImageView pageView;
    private TextView pageText;
    private Button prev;
    private Button next;
    /**
     * Zero-based index of the page on screen; onClick steps from it.
     */
    private int page;
    /**
     * Set to true once the last page has been rendered and never reset.
     */
    private boolean readToEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pageText = new TextView(this);
        pageView = new ImageView(this);
        prev = new Button(this);
        prev.setText(R.string.interhos_pdf_prev);
        next = new Button(this);
        next.setText(R.string.interhos_pdf_next);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        root.addView(pageText);
        // Height 0 with weight 1 gives the page image all the space the label and buttons leave.
        root.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(prev);
        buttons.addView(next);
        root.addView(buttons);
        setContentView(root);
        try {
            fd = ParcelFileDescriptor.open(new File(getIntent().getStringExtra("pdf_file_path")),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            showPage(0);
        } catch (IOException | RuntimeException e) {
            pageText.setText(R.string.interhos_pdf_fail);
            prev.setEnabled(false);
            next.setEnabled(false);
        }
    }

    private void showPage(int index) {
        page = index;
        // PdfRenderer allows only one open page at a time, so the page is closed right after
        // rendering, before another can be opened.
        PdfRenderer.Page p = renderer.openPage(index);
        // The bitmap takes the page's size in points; an A4 page gives 595×842 pixels.
        Bitmap bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
        // Rendering leaves transparent areas untouched, so the bitmap is filled white first to
        // give a paper background.
        bitmap.eraseColor(Color.WHITE);
        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
        pageView.setImageBitmap(bitmap);
        int count = renderer.getPageCount();
        pageText.setText((index + 1) + "/" + count);
        prev.setEnabled(index > 0);
        // With a 3-page file at index 2, next is turned off and readToEnd becomes true; a 1-page
        // file sets it on the first render.
        next.setEnabled(index < count - 1);
        readToEnd |= index == count - 1;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered, and each is turned off at its end, so the step
        // stays in range.
        showPage(v == next ? page + 1 : page - 1);
    }

    @Override
    public void finish() {
        // finish runs for the back button and for any other close, so the result always carries
        // the flag.
        setResult(RESULT_READ, new Intent().putExtra("pdf_read_result", readToEnd ? 1 : 0));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (renderer != null) renderer.close();
            if (fd != null) fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
