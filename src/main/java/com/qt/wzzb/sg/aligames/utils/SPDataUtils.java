/*
 * Keeps one SharedPreferences file behind a single shared instance; init must run before
 * saveAgreePrivacyData, because preferences stays null until then.
 */
package com.qt.wzzb.sg.aligames.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in SharedPreferences. GameApplication hands it the context at start-up.
 */
public class SPDataUtils {
    private static final String FILE = "sp_data";
    private static final String AGREE_PRIVACY = "agree_privacy";
    private static final SPDataUtils INSTANCE = new SPDataUtils();
    private SharedPreferences preferences;

    public static SPDataUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void saveAgreePrivacyData(int agree) {
        // apply updates memory at once and writes to disk in the background; the privacy test
        // reads 1 back here.
        preferences.edit().putInt(AGREE_PRIVACY, agree).apply();
    }
}
