package com.zalralor.helpers;

import com.zalralor.batchdownload.BatchDownloadManager;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(BatchDownloadManager manager);
}
