package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Joins the pay plugins to the game: orders from the game's server and the pay results. */
public class IAPWrapper extends Wrapper {
    private static final String[] ORDER_FIELDS = {"Product_Id", "Product_Name", "Product_Price", "Product_Count"};
    private static final Pattern SCHEME_AND_HOST = Pattern.compile("^[a-zA-Z]+://[^/]+");
    private static ResultListener sListener = null;

    /** The game's listener for every pay plugin's results. */
    public static void setListener(ResultListener listener) {
        sListener = listener;
    }

    /** The product's fields with the user id as "uid"; null when a field the order needs is missing. */
    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        for (String field : ORDER_FIELDS) {
            String value = productInfo.get(field);
            if (value == null || value.isEmpty()) {
                return null;
            }
        }
        Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
        orderInfo.put("uid", userId);
        return orderInfo;
    }

    /** POSTs the order fields to the settings' order_url. */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        post("order_url", orderInfo, listener);
    }

    /** The notify URL with the scheme and host of the settings' order_url; as given when there is none. */
    public static String replaceNotifyURL(Class<?> plugin, String url) {
        Matcher server = SCHEME_AND_HOST.matcher(getChannelInfo().get("order_url") + "");
        Matcher notify = SCHEME_AND_HOST.matcher(url);
        if (server.find() && notify.find()) {
            return server.group() + url.substring(notify.end());
        }
        return url;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        notifyResult(sListener, plugin, code, msg);
    }
}
