package com.zalralor.helpers;

public class ThreadFactory {

    /** A named thread, not started. */
    public static Thread newThread(Runnable r, String name) {
        return new Thread(r, name);
    }
}
