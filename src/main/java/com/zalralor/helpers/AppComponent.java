/*
 * Dagger component over AppModule, created once in App.onCreate; each inject call fills the
 * @Inject members of the object passed, sharing the @Singleton bindings.
 */
package com.zalralor.helpers;

import com.zalralor.batchdownload.BatchDownloadManager;
import com.zalralor.devpackage.events.EventsListActivity;
import com.zalralor.devpackage.events.SortTypeAlertDialog;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(BatchDownloadManager manager);
    void inject(EventsListActivity activity);
    void inject(SortTypeAlertDialog dialog);
}
