package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetTemperatureHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.RegisterHardwareCapabilityHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.GetProductDetailsHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.game.GameInfo;
import com.huawei.hms.support.api.game.TemperatureResult;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the HMS agent: Huawei's account, game, pay and push services are not here, so it
 * answers plainly from what it is given. Connect connects where HMS Core is installed; login
 * answers the player that Game.signIn put on the device; pay answers unpaid (only a test puts
 * in a Pay.Payer that pays); push hands its token and state to the app's push receiver as broadcasts.
 */
public class HMSAgent {
    public static final int OK = 0;
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_ARGUMENT = -2;
    public static final int ERROR_NOT_SIGNED_IN = -3;
    public static final int ERROR_NO_HMS_CORE = -4;
    /** The HMS Core app that connect needs on the device. */
    public static final String HMS_CORE = "com.huawei.hwid";
    /** The game's codes: game registration failed; wrong request parameters; no temperature reading. */
    public static final int ERROR_NOT_REGISTERED = 7011;
    public static final int ERROR_PARAMETERS = 7005;
    public static final int ERROR_NO_TEMPERATURE = 7015;
    private static final String TAG = "HMSAgent";
    private static Activity sActivity = null;

    public static void connect(Activity activity, ConnectHandler handler) {
        Log.i(TAG, "connect");
        try {
            activity.getPackageManager().getPackageInfo(HMS_CORE, 0);
            sActivity = activity;
        } catch (PackageManager.NameNotFoundException e) {
            sActivity = null;
        }
        handler.onConnect(sActivity == null ? ERROR_NO_HMS_CORE : OK);
    }

    /** No newer HMS version is here. */
    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(OK);
    }

    public static void destroy() {
        Log.i(TAG, "destroy");
        sActivity = null;
    }

    private static int connectedCode() {
        return sActivity == null ? ERROR_NOT_CONNECTED : OK;
    }

    public static class Game {
        private static GameUserData sPlayer = null;
        private static LoginHandler sLoginHandler = null;
        private static boolean sHardwareRegistered = false;

        /** Puts a player (null: none) on the device; a game logged in before hears onChange. */
        public static void signIn(GameUserData player) {
            sPlayer = player;
            LoginHandler loggedIn = sLoginHandler;
            sLoginHandler = null;
            if (loggedIn != null) {
                loggedIn.onChange();
            }
        }

        public static void login(LoginHandler handler, int forceLogin) {
            if (sActivity == null || sPlayer == null) {
                handler.onResult(sActivity == null ? ERROR_NOT_CONNECTED : ERROR_NOT_SIGNED_IN, null);
                return;
            }
            sPlayer.ts = String.valueOf(System.currentTimeMillis());
            // The sign is a hex hash of player id and ts made here, not a signature issued by
            // Huawei's game service as HMS Agent gives.
            sPlayer.gameAuthSign = Integer.toHexString((sPlayer.getPlayerId() + sPlayer.ts).hashCode());
            sLoginHandler = handler;
            // The result comes back at once and no sign-in screen is shown, whereas HMS Agent's
            // login can bring up Huawei's sign-in UI.
            handler.onResult(OK, sPlayer);
        }

        /**
         * This only logs, while HMS Agent shows Huawei's floating game buoy over the activity;
         * hideFloatWindow likewise only logs instead of hiding it.
         */
        public static void showFloatWindow(Activity activity) {
            Log.i(TAG, "showFloatWindow");
        }

        public static void hideFloatWindow(Activity activity) {
            Log.i(TAG, "hideFloatWindow");
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            if (TextUtils.isEmpty(info.area) || TextUtils.isEmpty(info.rank) || TextUtils.isEmpty(info.role)) {
                handler.onResult(ERROR_PARAMETERS);
                return;
            }
            Log.i(TAG, "savePlayerInfo area=" + info.area + " rank=" + info.rank + " role=" + info.role + " sociaty=" + info.sociaty);
            handler.onResult(connectedCode());
        }

        public static void registerHardwareCapability(RegisterHardwareCapabilityHandler handler) {
            sHardwareRegistered = sActivity != null;
            handler.onResult(sHardwareRegistered ? OK : ERROR_NOT_REGISTERED);
        }

        /** The battery's temperature in degrees Celsius, as the device's sticky battery broadcast gives it. */
        public static void getTemperature(GetTemperatureHandler handler) {
            Intent battery = sActivity == null ? null : sActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int tenths = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            if (tenths < 0) {
                handler.onResult(ERROR_NO_TEMPERATURE, null);
            } else {
                handler.onResult(OK, new TemperatureResult(String.valueOf(tenths / 10f)));
            }
        }

        public static long updateGameInfo(GameInfo info) {
            if (!sHardwareRegistered) {
                return ERROR_NOT_REGISTERED;
            }
            return info.sceneId <= 0 || info.level < 0 ? ERROR_PARAMETERS : OK;
        }
    }

    public static class Hwid {
        public static void signOut(SignOutHandler handler) {
            if (Game.sPlayer == null) {
                handler.onResult(ERROR_NOT_SIGNED_IN, null);
                return;
            }
            Game.sPlayer = null;
            Game.sLoginHandler = null;
            handler.onResult(OK, new SignOutResult());
        }
    }

    public static class Pay {
        public static final int PAY_CANCELLED = 30000;
        private static final Map<String, ProductDetail> sProducts = new HashMap<String, ProductDetail>();
        private static final Payer UNPAID = new Payer() {
            @Override
            public int settle(PayResultInfo result, String requestId) {
                Log.i(TAG, "not paid: " + requestId);
                return PAY_CANCELLED;
            }
        };
        private static Payer sPayer = UNPAID;

        /** Settles a payment: fills and signs the result, or answers why not. The stand-in's own never pays. */
        public interface Payer {
            int settle(PayResultInfo result, String requestId);
        }

        /** For tests only: another payer; null puts back the one that never pays. */
        public static void setPayer(Payer payer) {
            sPayer = payer == null ? UNPAID : payer;
        }

        /** A product that getProductDetails knows. */
        public static void addProduct(ProductDetail product) {
            sProducts.put(product.getProductNo(), product);
        }

        /** The amount must be in yuan with two decimals, such as 12.00. */
        public static void pay(PayReq request, PayHandler handler) {
            if (!request.amount.matches("\\d+\\.\\d\\d")) {
                handler.onResult(ERROR_ARGUMENT, null);
                return;
            }
            PayResultInfo result = new PayResultInfo();
            result.amount = request.amount;
            result.currency = request.currency;
            int rst = sPayer.settle(result, request.requestId);
            handler.onResult(rst, rst == OK ? result : null);
        }

        public static void productPay(ProductPayRequest request, ProductPayHandler handler) {
            ProductPayResultInfo result = new ProductPayResultInfo();
            result.productNo = request.productNo;
            int rst = sPayer.settle(result, request.requestId);
            handler.onResult(rst, rst == OK ? result : null);
        }

        /** Each product number of the request ("|" between them): its details, or a place in the fail list. */
        public static void getProductDetails(ProductDetailRequest request, GetProductDetailsHandler handler) {
            if (sActivity == null) {
                handler.onResult(ERROR_NOT_CONNECTED, null);
                return;
            }
            ProductDetailResult result = new ProductDetailResult(OK, request.requestId);
            for (String productNo : request.productNos.split("\\|")) {
                ProductDetail detail = sProducts.get(productNo);
                if (detail != null) {
                    result.getProductList().add(detail);
                } else {
                    result.getFailList().add(new ProductFailObject(productNo, ERROR_ARGUMENT, "unknown product"));
                }
            }
            handler.onResult(OK, result);
        }
    }

    public static class Push {
        private static boolean sNormalMsg = true;
        private static boolean sNotifyMsg = true;

        /** Answers its code, then hands a token made for this app to the app's push receiver. */
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(connectedCode());
            if (sActivity != null) {
                Bundle extras = new Bundle();
                extras.putString("token", UUID.nameUUIDFromBytes(sActivity.getPackageName().getBytes()).toString().replace("-", ""));
                deliver(PushReceiver.ACTION_TOKEN, extras);
            }
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            handler.onResult(TextUtils.isEmpty(token) ? ERROR_ARGUMENT : connectedCode());
        }

        /** Answers its code, then hands the push state (a message channel open) to the app's push receiver. */
        public static void getPushState(GetPushStateHandler handler) {
            handler.onResult(connectedCode());
            if (sActivity != null) {
                Bundle extras = new Bundle();
                extras.putBoolean("pushState", sNormalMsg || sNotifyMsg);
                deliver(PushReceiver.ACTION_STATE, extras);
            }
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            sNormalMsg = enable;
            handler.onResult(connectedCode());
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            sNotifyMsg = enable;
            handler.onResult(connectedCode());
        }

        public static void queryAgreement(QueryAgreementHandler handler) {
            handler.onResult(connectedCode());
        }

        private static void deliver(String action, Bundle extras) {
            sActivity.sendBroadcast(new Intent(action).setPackage(sActivity.getPackageName()).putExtras(extras));
        }
    }
}
