/*
 * Holds one process-wide Properties table read from the app's assets and answers lookups from it,
 * beside a network check and logging. loadSettings must run before any lookup finds anything;
 * until then, or after a failed read, every lookup sees an empty table. LogD re-reads the debug
 * setting on each call, so debug logging follows whatever settings are loaded.
 */
package com.game.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/** The plugins' settings (assets/plugins.properties), network state and logging. */
public class PluginHelper {
    private static final String SETTINGS = "plugins.properties";
    private static final Properties sSettings = new Properties();

    static void loadSettings(Context context) {
        // Clearing first means a reload replaces the earlier settings instead of merging with
        // them, and a failed read does not keep the old values.
        sSettings.clear();
        try {
            InputStream in = context.getAssets().open(SETTINGS);
            sSettings.load(in);
            in.close();
        } catch (Exception e) {
            LogE("PluginHelper", "settings not read: " + SETTINGS, e);
        }
    }

    static String getSetting(String key) {
        // A missing key gives the empty string, never null, so callers can split or parse the
        // result without a null check.
        return sSettings.getProperty(key, "");
    }

    /** The settings whose names start with the prefix. */
    static Hashtable<String, String> getSettings(String prefix) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        for (String key : sSettings.stringPropertyNames()) {
            // Keys keep their prefix: getSettings("HuaWei") returns HuaWeiRsaPrivate under that
            // full name, and an empty prefix matches every key.
            if (key.startsWith(prefix)) {
                result.put(key, sSettings.getProperty(key));
            }
        }
        return result;
    }

    /** The HuaWei* settings that the plugins configure the SDK with. */
    public static Hashtable<String, String> getParamsInfo() {
        return getSettings("HuaWei");
    }

    public static boolean getDebugModeStatus() {
        // parseBoolean ignores case and gives false for any other text, so a missing debug key
        // means debug logging is off.
        return Boolean.parseBoolean(getSetting("debug"));
    }

    public static boolean networkReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as unreachable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void LogD(String tag, String msg) {
        if (getDebugModeStatus()) {
            Log.d(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
