/*
 * Callbacks for one download; FileDownloadUtils posts them through a main-looper handler.
 */
package com.mdp.collect.download.inter;

/**
 * Progress and end of a FileDownloadUtils download, on the main thread.
 */
public interface DownloadListener {
    void onProgress(float progress);

    void onComplete(String filePath);

    void onFailure();

    void onCancel();
}
