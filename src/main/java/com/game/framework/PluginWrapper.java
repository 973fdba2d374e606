/*
 * Static hub for the whole process. init stores the context, a main-thread Handler and the loaded
 * settings; loadAllPlugins then builds plugin objects from the settings, and getPlugin hands them
 * out by type. The calls are expected in that order, and runOnMainThread depends on the handler
 * that init creates. Lifecycle calls that arrive here go to the one IActivityCallback a plugin
 * registered, and are dropped while none is set.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game's context, loads the plugins named in the settings and hands the activity's
 * lifecycle to the callback a plugin set.
 */
public class PluginWrapper {
    private static final String LOG_TAG = "PluginWrapper";
    private static Context sContext = null;
    private static GLSurfaceView sGLSurfaceView = null;
    private static Handler sMainHandler = null;
    private static IActivityCallback sActivityCallback = null;
    private static final List<Object> sPlugins = new ArrayList<Object>();

    public static void init(Context context) {
        sContext = context;
        sMainHandler = new Handler(Looper.getMainLooper());
        // Clearing the list and reloading the settings lets a second init start from scratch;
        // loadAllPlugins reads the plugins setting, so the settings must be loaded before it runs.
        sPlugins.clear();
        PluginHelper.loadSettings(context);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static void runOnMainThread(Runnable r) {
        // Needs init to have created the handler; the Runnable is queued on the main looper and
        // this returns at once.
        sMainHandler.post(r);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        // Only one callback is kept: a later call replaces the earlier one, and null stops all
        // forwarding.
        sActivityCallback = callback;
    }

    /**
     * Creates each plugin class named in the settings through its (Context) constructor. User
     * plugins come first: HuaweiWrapper needs its user adapter before the connection completes.
     */
    public static void loadAllPlugins() {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (String name : PluginHelper.getSetting("plugins").split(",")) {
            try {
                Class<?> c = Class.forName(name.trim());
                // User plugins go to the front and all others to the end. For "A,U1,U2", where U1
                // and U2 are user plugins, the list becomes [U2, U1, A]: user plugins first, in
                // reverse of their listed order.
                classes.add(InterfaceUser.class.isAssignableFrom(c) ? 0 : classes.size(), c);
            } catch (ClassNotFoundException e) {
                PluginHelper.LogE(LOG_TAG, "plugin not found: " + name, e);
            }
        }
        for (Class<?> c : classes) {
            try {
                // Each class needs a public constructor that takes a Context; a class without one,
                // or whose constructor throws, is logged and skipped, and the other plugins still
                // load.
                sPlugins.add(c.getConstructor(Context.class).newInstance(sContext));
            } catch (Exception e) {
                PluginHelper.LogE(LOG_TAG, "plugin not loaded: " + c.getName(), e);
            }
        }
    }

    /** The loaded plugin of the given type, or null. */
    public static <T> T getPlugin(Class<T> type) {
        // Returns the first match in load order, so asking for InterfaceUser gives the earliest
        // user plugin; duplicates from loading again without init are never returned.
        for (Object plugin : sPlugins) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    public static void onResume() {
        // Every forwarding method does nothing while no callback is set, so lifecycle calls made
        // before a plugin registers are lost, not queued.
        if (sActivityCallback != null) sActivityCallback.onResume();
    }

    public static void onPause() {
        if (sActivityCallback != null) sActivityCallback.onPause();
    }

    public static void onDestroy() {
        if (sActivityCallback != null) sActivityCallback.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        if (sActivityCallback != null) sActivityCallback.onNewIntent(intent);
    }

    public static void onRestart() {
        if (sActivityCallback != null) sActivityCallback.onRestart();
    }

    public static void onStop() {
        if (sActivityCallback != null) sActivityCallback.onStop();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sActivityCallback != null) sActivityCallback.onActivityResult(requestCode, resultCode, data);
    }

    // The activity callback has no method for these.
    public static void onStart() {
    }

    public static void onBackPressed() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }
}
