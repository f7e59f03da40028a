package com.zalralor.devpackage.startup;

import android.os.Handler;

/**
 * A startup step, posted to the startup screen's handler: running it calls execute().
 */
abstract class StartupTaskAbstract implements Runnable {

    protected final Handler handler;

    StartupTaskAbstract(Handler handler) {
        this.handler = handler;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
