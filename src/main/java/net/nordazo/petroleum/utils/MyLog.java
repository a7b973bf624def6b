package net.nordazo.petroleum.utils;

import android.util.Log;

import java.io.File;

import net.nordazo.petroleum.PetroleumApplication;

/**
 * Debug log. Messages go to logcat only; delFile() removes the log file (files/petroleum.log)
 * that older builds wrote, if there is one.
 */
public class MyLog {
    private static final String LOG_FILE = "petroleum.log";

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void delFile() {
        PetroleumApplication app = PetroleumApplication.getApp();
        if (app == null) {
            return;
        }
        File file = new File(app.getFilesDir(), LOG_FILE);
        if (file.exists()) {
            file.delete();
        }
    }
}
