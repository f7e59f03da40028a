package com.zalralor.framework;

/**
 * A runnable that runs execute() only while enabled, so a screen can switch off what it has
 * already posted (for example in onDestroy).
 */
public abstract class StateCheckRunnable implements Runnable {

    private volatile boolean enabled = true;

    public abstract void execute();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (enabled) {
            execute();
        }
    }
}
