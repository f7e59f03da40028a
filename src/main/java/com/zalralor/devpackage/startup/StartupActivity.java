package com.zalralor.devpackage.startup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: runs the startup steps, the last of which opens the home screen.
 */
public class StartupActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.post(new HomeActivityTask(this, handler));
    }
}
