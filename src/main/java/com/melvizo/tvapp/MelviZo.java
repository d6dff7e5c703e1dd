package com.melvizo.tvapp;

import android.app.Application;

public class MelviZo extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The platform handler that ends the process is replaced. Uncaught exceptions are only
        // printed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
