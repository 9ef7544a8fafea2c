/*
 * Sends debug messages to logcat under one fixed tag for the whole app.
 */
package fr.zenberel.modules.common.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Zenberel";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
