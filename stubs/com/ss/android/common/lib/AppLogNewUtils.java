package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the TeaAgent analytics SDK's events: logs what it is given. */
public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "event " + event + " " + params);
    }
}
