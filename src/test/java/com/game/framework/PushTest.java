/*
 * Robolectric tests of the user plugin's push features. Push events arrive as broadcasts with the
 * HMS push receiver's actions, limited to this app's package. Their results reach the game on
 * userResults under codes 50001 to 50004. Other push calls are checked only through the end codes
 * they write to the log.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.api.push.PushReceiver;
import com.melnoto.tafangGJ.GameTest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class PushTest extends GameTest {

    private UserHuawei user() {
        return PluginWrapper.getPlugin(UserHuawei.class);
    }

    private Intent push(String action) {
        // setPackage limits the broadcast to receivers inside this app.
        return new Intent(action).setPackage(activity.getPackageName());
    }

    @Test
    public void tokenReachesTheGame() throws Exception {
        await(userResults, 0);
        user().getToken();
        // The expected token is the name-based MD5 UUID of the package name with its hyphens
        // removed, which leaves 32 hex characters.
        String token = UUID.nameUUIDFromBytes(activity.getPackageName().getBytes()).toString().replace("-", "");
        assertEquals(token, await(userResults, 50001));
    }

    @Test
    public void passThroughMessageReachesTheGameAsText() throws Exception {
        // The message arrives as UTF-8 bytes and must reach the game decoded to the same non-ASCII
        // text.
        activity.sendBroadcast(push(PushReceiver.ACTION_MESSAGE).putExtra("msg", "今晚双倍金币".getBytes(StandardCharsets.UTF_8)));
        assertEquals("今晚双倍金币", await(userResults, 50002));
    }

    @Test
    public void openedNotificationIsClearedAndReported() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(42, new Notification());
        activity.sendBroadcast(push(PushReceiver.ACTION_EVENT).putExtra("event", "NOTIFICATION_OPENED")
                .putExtra("pushNotifyId", 42).putExtra("pushMsg", "Double gold"));
        assertEquals("Double gold", await(userResults, 50003));
        // The notification named by pushNotifyId (42) is cancelled, so none is left shown, and
        // pushMsg reaches the game on 50003.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void pushStateReachesTheGame() throws Exception {
        await(userResults, 0);
        user().getPushState();
        assertEquals("true", await(userResults, 50004));
    }

    @Test
    public void registeredCallbacksGetEachPushUntilRemoved() throws Exception {
        List<Intent> received = new ArrayList<Intent>();
        // A registered callback gets the raw intent of every push, in addition to the game's
        // result.
        MyPushRevicer.IPushCallback callback = received::add;
        MyPushRevicer.registerPushCallback(callback);
        activity.sendBroadcast(push(PushReceiver.ACTION_STATE).putExtra("pushState", false));
        assertEquals("false", await(userResults, 50004));
        assertEquals(1, received.size());

        MyPushRevicer.unRegisterPushCallback(callback);
        // Cleared because both states use code 50004; after unregistering, the game still hears
        // the state while the callback count stays at 1.
        userResults.clear();
        activity.sendBroadcast(push(PushReceiver.ACTION_STATE).putExtra("pushState", true));
        assertEquals("true", await(userResults, 50004));
        assertEquals(1, received.size());
    }

    @Test
    public void otherPushCallsAnswerTheirCodes() throws Exception {
        await(userResults, 0);
        user().deleteToken("");
        user().deleteToken("abc");
        user().enableReceiveNormalMsg(false);
        user().enableReceiveNotifyMsg(true);
        user().queryAgreement();
        List<String> codes = new ArrayList<String>(logs("UserHuawei"));
        // Keeps only the end-code log lines, in call order: an empty token is refused with -2, and
        // every other call ends with 0.
        codes.removeIf(msg -> !msg.contains(":end code="));
        assertEquals(List.of("deleteToken:end code=-2", "deleteToken:end code=0", "enableReceiveNormalMsg:end code=0",
                "enableReceiveNotifyMsg:end code=0", "queryAgreement:end code=0"), codes);
    }
}
