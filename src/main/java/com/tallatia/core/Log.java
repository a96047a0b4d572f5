package com.tallatia.core;

/**
 * @see {@link android.util.Log}
 */
public class Log {

    public static boolean isDisplayLog = false;
    private static final String TAG = "TallatiaDataSDK";

    public static void i(String tag, String msg) {
        if (isDisplayLog) {
            android.util.Log.i(TAG, tag + ":" + msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isDisplayLog) {
            android.util.Log.i(TAG, tag + ":" + msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + ":" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(TAG, tag + ":" + msg, tr);
    }

    public static void d(String tag, String msg) {
        if (isDisplayLog) {
            android.util.Log.d(TAG, tag + ":" + msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDisplayLog) {
            android.util.Log.d(TAG, tag + ":" + msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (isDisplayLog) {
            android.util.Log.v(TAG, tag + ":" + msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isDisplayLog) {
            android.util.Log.v(TAG, tag + ":" + msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(TAG, tag + ":" + msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(TAG, tag + ":" + msg, tr);
    }
}
