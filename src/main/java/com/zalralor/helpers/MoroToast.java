package com.zalralor.helpers;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread: the toast is posted to the main thread.
 */
public class MoroToast {

    public static void makeText(final int resId, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.get(), resId, duration).show());
    }
}
