/*
 * Sends debug and error messages to the Android log, always under the tag "omniknight".
 */
package me.ele.omniknight.common.tools;

import android.util.Log;

/**
 * The library's log, written through android.util.Log under one tag.
 */
public class AppLogger {
    private static final String TAG = "omniknight";

    private AppLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", so a throwable without a
        // message still logs.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
