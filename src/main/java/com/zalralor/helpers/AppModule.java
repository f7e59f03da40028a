package com.zalralor.helpers;

import dagger.Module;

@Module
public class AppModule {
}
