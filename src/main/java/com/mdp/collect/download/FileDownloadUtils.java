/*
 * Runs each download on a new thread from a shared instance. addTask and setListener set up the
 * next job. start copies those values, streams the URL into a sibling .part file, renames it to
 * the target, and posts progress and the outcome to the main thread. Because start takes a
 * snapshot of the fields, a later addTask does not affect a job that is already running.
 */
package com.mdp.collect.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mdp.collect.download.inter.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time into the download folder. The file appears under its name only
 * when complete.
 */
public class FileDownloadUtils {
    private static FileDownloadUtils instance;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whatever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private String fileName;
    private DownloadListener listener;

    public static synchronized FileDownloadUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new FileDownloadUtils();
        }
        return instance;
    }

    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public FileDownloadUtils addTask(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
        return this;
    }

    public FileDownloadUtils setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Snapshot for the worker thread; later addTask or setListener calls only apply to the
        // next start.
        final String taskUrl = url;
        final File target = new File(getDownloadDir(), fileName);
        final DownloadListener taskListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For example, target a.apk is written as a.apk.part, so a half-written file never
                // carries the final name.
                File part = new File(target.getPath() + ".part");
                try {
                    download(taskUrl, part, taskListener);
                    // A failed rename counts as an I/O failure, so the part file is deleted and
                    // onFailure is posted.
                    if (!part.renameTo(target)) {
                        throw new IOException("rename " + part);
                    }
                    post(new Runnable() {
                        public void run() { if (taskListener != null) taskListener.onComplete(target.getAbsolutePath()); }
                    });
                } catch (IOException e) {
                    part.delete();
                    post(new Runnable() {
                        public void run() { if (taskListener != null) taskListener.onFailure(); }
                    });
                }
            }
        }).start();
    }

    private void download(String taskUrl, File part, final DownloadListener taskListener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(taskUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Holds -1 when the server sends no length; in that case no progress is posted at all.
            long total = conn.getContentLength();
            part.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            long done = 0;
            // read returns -1 at the end of the stream; with a non-empty buffer it does not return
            // 0 before that.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && taskListener != null) {
                    // Computed for each chunk and captured as final for the posted runnable; for
                    // example, 8192 of 32768 bytes gives 0.25.
                    final float progress = (float) done / total;
                    post(new Runnable() {
                        public void run() { taskListener.onProgress(progress); }
                    });
                }
            }
            out.close();
            in.close();
        } finally {
            // Disconnects on success and on failure alike.
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
