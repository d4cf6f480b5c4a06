/*
 * One shared player: each play releases the previous MediaPlayer before creating a new one, so
 * starting a second voice message stops the first.
 */
package com.lanrelor.tencent.im.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time.
 */
public class MediaUtil {
    private static final MediaUtil instance = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (IOException e) {
            LTool.d("MediaUtil", "play failed: " + e.getMessage());
            // A source that fails to load releases the new player, so no half-prepared one is
            // kept.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
