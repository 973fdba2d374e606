/*
 * What a pay plugin offers: its identity and versions, debug mode, and paying for a product given
 * as string fields.
 */
package com.game.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean debug);
}
