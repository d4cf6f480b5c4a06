/*
 * Downloads files from a local HTTP server through the download helper. The first is a 20000-byte
 * file that must complete with full progress and land in the download directory. The second is a
 * path the server lacks, which must fail and leave no file behind. One listener feeds two lists
 * that the waits and asserts read.
 */
package com.mdp.collect.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mdp.collect.download.inter.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadUtilsTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Both downloads share these lists; ends is cleared before the second download so its single
     * result can be compared alone.
     */
    private final List<String> ends = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();

    private final DownloadListener listener = new DownloadListener() {
        public void onProgress(float p) { progress.add(p); }
        public void onComplete(String filePath) { ends.add(filePath); }
        public void onFailure() { ends.add("failure"); }
        public void onCancel() { ends.add("cancel"); }
    };

    @Test
    public void downloadsWithProgressAndCompletionOrFails() throws Exception {
        final byte[] pdf = new byte[20000];
        pdf[0] = '%';
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report.pdf", exchange -> {
            // Declaring the exact length sends a Content-Length header, giving the download a
            // known total size.
            exchange.sendResponseHeaders(200, pdf.length);
            OutputStream out = exchange.getResponseBody();
            out.write(pdf);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FileDownloadUtils helper = FileDownloadUtils.getInstance(activity);
        helper.addTask(base + "/report.pdf", "report.pdf").setListener(listener);
        helper.start();
        awaitEnd();
        File file = new File(FileDownloadUtils.getDownloadDir(), "report.pdf");
        assertEquals("[" + file.getAbsolutePath() + "]", ends.toString());
        assertTrue(Files.readAllBytes(file.toPath()).length == pdf.length);
        assertEquals(1.0f, progress.get(progress.size() - 1), 0f);

        ends.clear();
        // Only /report.pdf has a handler, so the server answers this path with 404.
        helper.addTask(base + "/missing.pdf", "missing.pdf").setListener(listener);
        helper.start();
        awaitEnd();
        assertEquals("[failure]", ends.toString());
        assertFalse(new File(FileDownloadUtils.getDownloadDir(), "missing.pdf").exists());
    }

    private void awaitEnd() throws InterruptedException {
        // Waits at most 250 × 20 ms = 5 seconds, idling the main looper so listener callbacks
        // posted there can run. It never fails on its own, so a timeout shows up in the asserts
        // that follow.
        for (int i = 0; i < 250 && ends.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
