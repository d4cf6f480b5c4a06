/*
 * Records voice clips as AMR files in a voice folder inside the cache directory. init must run
 * first to set the folder. startRecording ends any running recording, then starts a new one with a
 * timestamped file name. stopRecording stores the length in whole seconds, and the getters return
 * the last file and length.
 */
package com.lanrelor.tencent.im.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message at a time into the app's cache folder.
 */
public class RecorderUtil {
    private File folder;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void init(Context context) {
        folder = new File(context.getCacheDir(), "voice");
        // The result of mkdirs is not checked, and a folder that already exists is fine.
        folder.mkdirs();
    }

    public void startRecording() {
        // Starting while a recording runs stops it first, and its values stay until they are
        // overwritten.
        stopRecording();
        filePath = new File(folder, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // The clock starts only after start succeeds, so setup time is not counted.
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            LTool.d("RecorderUtil", "record failed: " + e.getMessage());
            // On failure the recorder goes back to null, so stopRecording does nothing and the old
            // duration stays, while the new file path is already set.
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Integer division truncates, so 2900 ms gives 2 seconds.
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: no audio was written
            duration = 0;
        }
        recorder.release();
        recorder = null;
    }

    /** Seconds of the last recording. */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
