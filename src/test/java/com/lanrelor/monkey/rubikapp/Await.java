/*
 * Polls a condition for up to ten seconds, draining queued main-looper work between checks so that
 * answers posted back from worker threads get delivered.
 */
package com.lanrelor.monkey.rubikapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (requests answer on other threads). */
public final class Await {
    public static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before anything else, so one that is already true returns at
        // once; each false check is followed by a looper drain and a 10 ms sleep.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
