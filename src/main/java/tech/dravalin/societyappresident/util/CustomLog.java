/*
 * Wraps Android's error, debug and info log calls, each behind a constant flag. The flag is set to
 * true, so every message is passed through.
 */
package tech.dravalin.societyappresident.util;

import android.util.Log;

public class CustomLog {

    private static final boolean isDebugging = true;

    public static void e(String TAG, String message) {
        if (isDebugging)
            Log.e(TAG, message);
    }

    public static void d(String TAG, String message) {
        if (isDebugging)
            Log.d(TAG, message);
    }

    public static void i(String TAG, String message) {
        if (isDebugging)
            Log.i(TAG, message);
    }
}
