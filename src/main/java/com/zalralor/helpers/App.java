package com.zalralor.helpers;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zalralor.config.ConfigManager;

import java.io.InputStream;

/**
 * The application: loads the config, builds the Dagger component and has Glide fetch images
 * through HttpClient when the process starts.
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
        Glide.get(this).register(GlideUrl.class, InputStream.class, new HttpClientUrlLoader.Factory());
    }

    public AppComponent getComponent() {
        return component;
    }
}
