package com.melvizo.tvapp;

import android.app.Application;
import android.os.Looper;

public class MelviZo extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The platform handler that ends the process is replaced. Uncaught exceptions are only
        // printed, except on the main thread: its loop cannot go on after a crash, so that one
        // still goes to the platform handler, which ends the process.
        final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();
                if (thread == Looper.getMainLooper().getThread() && platformHandler != null) {
                    platformHandler.uncaughtException(thread, e);
                }
            }
        });
    }
}
