/*
 * Each event only goes to Logcat here; the SDK itself reports it to its analytics service.
 */
package com.ss.android.common.lib;

import android.util.Log;

/** Stand-in for the TeaAgent analytics SDK's predefined events: logs what it is given. */
public class EventUtils {
    private static final String TAG = "AppLog";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register " + method + " " + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        Log.i(TAG, "login " + method + " " + isSuccess);
    }

    public static void setUpdateLevel(int level) {
        Log.i(TAG, "update_level " + level);
    }

    public static void setPurchase(String productId, String currencyType, String currencyAmount, int productAmount,
                                   String currencyAmountType, String paymentInfo, boolean isSuccess, int failedCode) {
        Log.i(TAG, "purchase " + productId + " " + currencyType + " " + currencyAmount + " " + productAmount + " "
                + currencyAmountType + " " + paymentInfo + " " + isSuccess + " " + failedCode);
    }
}
