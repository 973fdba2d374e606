/*
 * Only logs; the TapDB SDK itself reports this to TapDB.
 */
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the TapDB analytics SDK: logs what it is given. */
public class TyrantdbGameTracker {
    private static final String TAG = "TapDB";

    public static void init(Activity activity, String appId, String channel, String version, boolean debug) {
        Log.i(TAG, "init " + appId + " " + channel + " " + version + " debug=" + debug);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getLocalClassName());
    }
}
