/*
 * Small shared helpers: null-tolerant string checks, the placeholder drawable, network and screen
 * queries on the application context, and a sleep that keeps the interrupt.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalralor.app_54023.R;

public class Utils {

    /**
     * True for null as well as for the empty string.
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** True when both are null or both hold the same text. */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static int getPlaceholderId() {
        return R.drawable.placeholder;
    }

    public static boolean isNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sleeps, keeping the thread's interrupt flag set when interrupted. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Catching the exception cleared the interrupt flag, so it is set again for callers
            // further up the stack to see.
            Thread.currentThread().interrupt();
        }
    }

    public static int getDeviceWidth() {
        return App.get().getResources().getDisplayMetrics().widthPixels;
    }
}
