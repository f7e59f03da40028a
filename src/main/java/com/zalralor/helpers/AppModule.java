package com.zalralor.helpers;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

@Module
public class AppModule {

    /** The events list's sort choices, sent by SortTypeAlertDialog. */
    @Provides
    @Singleton
    Subject<EventResult, EventResult> provideEventSubject() {
        return PublishSubject.create();
    }
}
