/*
 * Only logs here; the SDK itself reports this as analytics.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/** Stand-in for the TeaAgent analytics SDK: logs what it is given. */
public class TeaAgent {
    static final String TAG = "AppLog";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init appName=" + config.appName + " channel=" + config.channel + " aid=" + config.aid);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
