package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

/** Joins the user plugins to the game: the token exchange with the game's server and the results. */
public class UserWrapper extends Wrapper {
    private static ResultListener sListener = null;

    /** The game's listener for every user plugin's action results. */
    public static void setListener(ResultListener listener) {
        sListener = listener;
    }

    /** POSTs the login fields to the settings' login_url. */
    public static void getAccessToken(Context context, Hashtable<String, String> fields, SdkHttpListener listener) {
        post("login_url", fields, listener);
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        notifyResult(sListener, plugin, code, msg);
    }
}
