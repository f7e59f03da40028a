/*
 * Static wrappers over android.util.Log, one pair per level, with and without a Throwable.
 */
package com.zalralor.helpers;

import android.util.Log;

/**
 * The app's logging, over android.util.Log.
 */
public class L {

    /**
     * String.valueOf turns a null message into the text "null" instead of handing null to Log.
     */
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void v(String tag, String msg, Throwable t) { Log.v(tag, String.valueOf(msg), t); }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg, Throwable t) { Log.d(tag, String.valueOf(msg), t); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }

    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    /**
     * Same pattern at every level: Log writes the Throwable's stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
