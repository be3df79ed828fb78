package com.ledi.msa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the publisher SDK's MSA device-id helper: logs its start.
 */
public class MsaIdHelper {
    private static final MsaIdHelper INSTANCE = new MsaIdHelper();

    public static MsaIdHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i("MsaIdHelper", "init " + context.getPackageName());
    }
}
