/*
 * Creates the app-wide Otto bus and the bitmap cache once per process and exposes them through a
 * static handle to the running application.
 */
package com.cylalor.getlikes;

import android.app.Application;

import com.squareup.otto.Bus;

import app.core.BitmapCache;

/**
 * The application: holds the app-wide message bus and the thumbnail cache.
 */
public class GetLikes extends Application {
    private static GetLikes application;
    private Bus messageBus;
    private BitmapCache bitmapCache;

    public static GetLikes getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this line has run, so callers must not reach the bus
        // or cache before the application is created.
        application = this;
        messageBus = new Bus();
        // The cache is built with the application context, so it does not hold on to any activity.
        bitmapCache = new BitmapCache(this);
    }

    public Bus getMessageBus() {
        return messageBus;
    }

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }
}
