package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the HMS push service's receiver: turns the stand-in's push broadcasts into
 * onToken, onPushMsg, onEvent and onPushState.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.hms.stub.push.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.stub.push.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.hms.stub.push.EVENT";
    public static final String ACTION_STATE = "com.huawei.hms.stub.push.STATE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        // This stub acts only on its own four actions and ignores the broadcasts the HMS push
        // service sends, so a test has to send these intents itself to reach the callbacks.
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString("token"), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray("msg"), extras);
        } else if (ACTION_EVENT.equals(action)) {
            onEvent(context, Event.valueOf(extras.getString("event")), extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean("pushState"));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
