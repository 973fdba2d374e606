/*
 * Receives HMS push broadcasts, first handing each raw intent to callbacks held in a static list
 * and then letting the base receiver dispatch it. The token, pass-through message, notification
 * event and connection state handlers each forward one value to the user object from
 * HuaweiWrapper, with codes 50001 to 50004.
 */
package com.game.framework;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的广播接收器
 *
 **/
public class MyPushRevicer extends PushReceiver {

    public static final String ACTION_UPDATEUI = "action.updateUI";

    public static final String ACTION_TOKEN = "action.updateToken";

    public static final String TAG = "FLQG_LOG";

    /**
     * 推送回调接口
     */
    public interface IPushCallback {
        void onReceive(Intent intent);
    }

    /**
     * Static so a callback registered once is seen by whichever receiver instance handles a
     * broadcast. All access goes through CALLBACK_LOCK.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();


    private static final Object CALLBACK_LOCK = new Object();

    public MyPushRevicer() {
        super();
    }

    /**
     * 注册监听器
     *
     * @param callback
     */
    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            // Duplicates are not checked, so a callback added twice is called twice per broadcast,
            // and one unregister removes only one entry.
            pushCallbacks.add(callback);
        }
    }

    /**
     * 删除监听器
     *
     * @param callback
     */
    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }


    /**
     * 把收到的推送交给每个注册的回调，再按类型分发
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        List<IPushCallback> callbacks;
        synchronized (CALLBACK_LOCK) {
            // Copying under the lock lets callbacks register or unregister during dispatch, and
            // the lock is not held while they run.
            callbacks = new ArrayList<IPushCallback>(pushCallbacks);
        }
        for (IPushCallback callback : callbacks) {
            callback.onReceive(intent);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        Log.d(TAG, "belongId:" + belongId);
        Log.d(TAG, "Token:" + token);
        HuaweiWrapper.getInstance().getUserHuawei().actionResult(50001, token);
    }

    /**
     * 透传消息，消息体存在onPushMsg中的msg参数中，对msg进行utf-8 的解码，可以获得消息内容
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding failure is only printed, and the method returns false in every case.
            String content = new String(msg, "UTF-8");
            Log.d(TAG,"Receive a push pass message with the message:"+content);
            HuaweiWrapper.getInstance().getUserHuawei().actionResult(50002, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, final Event event, Bundle extras) {
        int notifyId=0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Zero is the default when the extra is absent, and then no notification is cancelled.
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                // 清除通知栏中的推送消息
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // Read for every event type, so it may be null when the extra is absent.
        String title = extras.getString("pushMsg");
        Log.d(TAG,"Received event,notifyId:" + notifyId +" msg:" + title);
        HuaweiWrapper.getInstance().getUserHuawei().actionResult(50003, title);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.d(TAG,"The Push connection status is:" + pushState);
        // The state is sent as the text "true" or "false".
        HuaweiWrapper.getInstance().getUserHuawei().actionResult(50004,""+pushState);
    }
}
