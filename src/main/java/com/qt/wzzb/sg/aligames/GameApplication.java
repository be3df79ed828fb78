package com.qt.wzzb.sg.aligames;

import android.app.Application;

import com.qt.wzzb.sg.aligames.utils.SPDataUtils;

/**
 * Hands SPDataUtils the application context at start-up.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SPDataUtils.getInstance().init(this);
    }
}
