package com.qt.ld;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the publisher SDK's quick-start report: logs it.
 */
public class LediDialogd {
    public static void quick(Activity activity, String platformId, String appId) {
        Log.i("LediDialogd", "quick platformId=" + platformId + " appId=" + appId);
    }
}
