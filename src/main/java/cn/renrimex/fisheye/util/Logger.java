/*
 * Thin wrapper over android.util.Log: the calls without a tag log under Fisheye, and d and debug
 * with a tag behave the same.
 */
package cn.renrimex.fisheye.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Fisheye";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
