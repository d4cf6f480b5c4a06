/*
 * Does the updater's network work with two static calls. request POSTs the config's entity through
 * a DefaultHttpClient and returns the body or throws UpdataHttpException. download streams a URL
 * into a file and sends progress and completion messages to a Handler. Both apply a 15-second
 * connect and read timeout when they build their own connection.
 */
package com.pelvofen.updata.manager;

import android.os.Handler;

import com.pelvofen.updata.manager.exception.UpdataHttpException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The updater's HTTP calls: the update request and the APK download.
 */
public class UpdataHttpClient {

    private static final int TIMEOUT = 15000;
    /** Messages read by UpdataService's handler. */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_COMPLETE = 3;

    /**
     * Posts the config's request entity (and header) to its url, with the config's client when
     * one is set, and returns the reply body.
     */
    public static String request(Updataconfig config) throws UpdataHttpException {
        // A client from the config is used as it is; the timeouts below are only set on the
        // default client.
        DefaultHttpClient client = config.getHttpClient();
        if (client == null) {
            client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
            HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        }
        // Non-200 statuses and thrown errors both set error, so every failure leaves through the
        // single throw at the end.
        String error;
        try {
            HttpPost post = new HttpPost(config.getUrl());
            post.setEntity(config.buildRequestEntity());
            Header header = config.createHeader();
            if (header != null) {
                post.setHeader(header);
            }
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            error = "HTTP " + status;
        } catch (Exception e) {
            error = e.toString();
        }
        throw new UpdataHttpException(error);
    }

    /**
     * Writes url's body to file. Progress goes to handler as MSG_PROGRESS with arg1 = 100 and
     * arg2 = percent done, so the service's int arithmetic cannot overflow; MSG_DOWNLOAD_COMPLETE
     * follows the last byte. A failure is thrown.
     */
    public static void download(String url, File file, Handler handler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Holds -1 when the length is unknown; percent then stays 0 for the whole download.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starts at -1 so the first chunk always sends a message, even at 0 percent.
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Multiplies in long before dividing: 1,000,000 of 2,000,000 bytes gives
                    // 100,000,000 / 2,000,000 = 50. In int, done * 100 would overflow past about
                    // 21 MB.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Sends a message only when the whole percent changes, so there are at most
                    // 101 progress messages per file.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(MSG_PROGRESS, 100, percent).sendToTarget();
                    }
                }
            } finally {
                // Closes both streams even when a read or write throws.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // Sent only after all bytes are written and the connection is closed; a thrown IOException
        // skips it.
        handler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
    }
}
