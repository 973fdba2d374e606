/*
 * What a user plugin offers; PluginWrapper builds plugins of this type ahead of all others when
 * loading.
 */
package com.game.framework;

public interface InterfaceUser {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String funcName);

    void login();

    void setDebugMode(boolean debug);
}
