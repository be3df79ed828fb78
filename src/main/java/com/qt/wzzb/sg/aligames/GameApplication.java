package com.qt.wzzb.sg.aligames;

import android.app.Application;

/**
 * Adds nothing beyond the default Application start-up.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
