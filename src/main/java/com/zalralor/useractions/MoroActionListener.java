package com.zalralor.useractions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalralor.helpers.PreferenceManager;

/**
 * A user action on a screen: a click runs execute(). handler posts to the main thread.
 */
public abstract class MoroActionListener implements View.OnClickListener {

    protected Activity activity;
    protected PreferenceManager prefMan;
    protected Handler handler;

    public MoroActionListener(Activity activity) {
        this.activity = activity;
        this.prefMan = PreferenceManager.get();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public abstract void execute();

    @Override
    public void onClick(View v) {
        execute();
    }
}
