/*
 * Copies this process's error-level logcat output into a file for each day. getInstance builds one
 * shared helper that chooses a log directory and records the pid. start launches a LogDumper
 * thread that runs logcat, keeps the matching lines and writes them with timestamps, and stop asks
 * that thread to end. The directory is held in a static field set by the constructor, and a later
 * getInstance call with another context returns the first helper unchanged.
 */
package com.lanbevo.waplink.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Android应用中将运行时日志保存到文档中
 */
public class LogcatHelper {
    private static LogcatHelper instance = null;
    private LogDumper dumper = null;

    private static String logDir;
    private int pid;

    private LogcatHelper(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();
    }

    public void initLogDir(Context context) {
        // Uses external storage when it is mounted and the app's private files directory
        // otherwise. In both cases the folder is llvisionLog, and it is created if absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "llvisionLog";
            LTool.error("ssssss", "sdcard exit" + logDir);
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "llvisionLog";
            LTool.error("ssssss", "sdcard not exit" + logDir);
        }
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static LogcatHelper getInstance(Context context) {
        // Creates the single instance lazily on the first call; the context passed on any later
        // call is ignored.
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public void start() {
        // The same dumper is kept until stop clears it, so stop must come between two start calls,
        // because a Thread can be started only once.
        if (dumper == null)
            dumper = new LogDumper(String.valueOf(pid), logDir);
        dumper.start();
    }

    public void stop() {
        if (dumper != null) {
            // Only sets a flag. The thread ends after its blocking readLine next returns, and the
            // check inside the loop keeps that last line out of the file.
            dumper.stopDumping();
            dumper = null;
        }
    }

    public String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                System.currentTimeMillis()));
    }

    private class LogDumper extends Thread {
        private Process process;
        private BufferedReader reader = null;
        /**
         * Volatile, so the loop sees the value that stopDumping sets from another thread.
         */
        private volatile boolean running = true;
        String[] command = null;
        private String filter;
        private FileOutputStream outputStream = null;

        public LogDumper(String filter, String logDir) {
            this.filter = filter;
            try {
                // One file per day, named log- followed by the yyyy-MM-dd date. Opening without
                // append mode truncates an existing file from the same day. If opening fails,
                // outputStream stays null and run reads logcat but writes nothing.
                outputStream = new FileOutputStream(new File(logDir, "log-" + getDateString() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            // an argument list, as exec runs no shell; run keeps the lines with the pid
            command = new String[]{"logcat", "*:e"};

        }

        public void stopDumping() {
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    // Empty lines are skipped before the filter test.
                    if (line.length() == 0) {
                        continue;
                    }
                    if (outputStream != null && line.contains(this.filter)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Each kept line is prefixed with the date, the time with milliseconds,
                        // and two spaces, and is ended with a newline.
                        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                        String dateStr = sdf.format(new Date(currentTimeMillis));
                        outputStream.write((dateStr + "  " + line + "\n").getBytes());
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the loop ended through stop, through the end of the stream or
                // through an IOException. It ends the logcat process and closes the reader and the
                // file.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }

    }
}
