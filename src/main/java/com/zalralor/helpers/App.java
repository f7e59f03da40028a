package com.zalralor.helpers;

import android.app.Application;

import com.zalralor.config.ConfigManager;

/**
 * The application: loads the config and builds the Dagger component when the process starts.
 */
public class App extends Application {

    private static Application instance;
    private AppComponent component;

    public static Application get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigManager.get();
        component = DaggerAppComponent.create();
    }

    public AppComponent getComponent() {
        return component;
    }
}
