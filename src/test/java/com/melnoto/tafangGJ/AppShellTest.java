/*
 * Robolectric tests of the game's launch activity and its static helpers. They cover crash
 * reporting and engine view setup, plugin loading, lifecycle forwarding, the clipboard, logging,
 * two analytics wrappers, the stored local push, restarting and reading the channel. The analytics
 * calls are checked through the log lines each wrapper writes.
 */
package com.melnoto.tafangGJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.game.framework.IAPOnlineHuawei;
import com.game.framework.PluginWrapper;
import com.game.framework.UserHuawei;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class AppShellTest extends GameTest {

    @Test
    public void startsBuglyTheEngineViewAndThePlugins() {
        // The application class comes from com.melnoto, not the empty one in com.game.framework.
        assertTrue(activity.getApplication() instanceof com.melnoto.MyApplication);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        assertSame(activity, view.getContext());
        // The engine view is the first child of the content view, and it is bound to this
        // activity.
        assertSame(view, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertNotNull(PluginWrapper.getPlugin(UserHuawei.class));
        assertNotNull(PluginWrapper.getPlugin(IAPOnlineHuawei.class));
    }

    @Test
    public void lifecycleReachesThePluginsActivityCallback() {
        // The plugin's float window is shown after resume, hidden on pause and torn down on
        // destroy, so these lifecycle steps reach the activity callback.
        assertTrue(logs("HMSAgent").contains("showFloatWindow"));
        controller.pause();
        assertTrue(logs("HMSAgent").contains("hideFloatWindow"));
        controller.stop().destroy();
        assertTrue(logs("HMSAgent").contains("destroy"));
    }

    @Test
    public void copiesTextToTheClipboard() {
        AppActivity.addStringToPasteboard("gift-code-42");
        // The copy runs through the main looper, so the queued work is drained before the
        // clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logsForTheGame() {
        AppActivity.android_log("wave 3 started");
        assertTrue(logs("android_log:").contains("wave 3 started"));
    }

    @Test
    public void tapDbTracksResumeAndStopOnceInitialised() {
        controller.pause().stop();
        // Stopping is not tracked before initTapDB; after init, both resume and stop are.
        assertFalse(logs("TapDB").contains("onStop AppActivity"));
        AppActivity.initTapDB("acc1", "huawei", "tafang", false);
        assertTrue(logs("TapDB").contains("init acc1 huawei tafang debug=false"));
        controller.restart().resume();
        controller.pause().stop();
        assertTrue(logs("TapDB").contains("onResume AppActivity"));
        assertTrue(logs("TapDB").contains("onStop AppActivity"));
    }

    @Test
    public void teaAgentSendsTypedEventsOnlyAfterInit() {
        AppActivity.onTTCustomEvent1("early", "k", "1", true);
        AppActivity.setTTRegister("phone", true);
        // Events and register calls made before initTeaAgent write nothing at all.
        assertTrue(logs("AppLog").isEmpty());

        AppActivity.initTeaAgent("tafang", "", 1234);
        AppActivity.onTTCustomEvent1("level_up", "level", "7", true);
        AppActivity.onTTCustomEvent2("shop", "item", "sword", false, "count", "2", true);
        AppActivity.onTTCustomEvent3("battle", "map", "9", false, "wave", "3", true, "hero", "mage", false);
        AppActivity.setTTRegister("phone", true);
        AppActivity.setTTLogin("phone", false);
        AppActivity.setTTUpdateLevel(8);
        AppActivity.setTTPurchase("gem", "coin", "6", 1, "CNY", "huawei", true, 0);
        // An empty channel is logged as android, and init logs a resume at once. The boolean after
        // each value says whether it is sent as a number: level 7 and count 2 are numbers, while
        // sword, map 9 and mage stay strings.
        assertEquals(List.of("init appName=tafang channel=android aid=1234", "onResume AppActivity",
                "event level_up {\"level\":7}", "event shop {\"item\":\"sword\",\"count\":2}",
                "event battle {\"map\":\"9\",\"wave\":3,\"hero\":\"mage\"}", "register phone true", "login phone false",
                "update_level 8", "purchase gem coin 6 1 CNY huawei true 0"), logs("AppLog"));
    }

    @Test
    public void showsTheStoredLocalPushOnceOnTheMinuteTick() {
        AppActivity.sendLocalPush("Your towers miss you");
        // Two ticks give one notification: the receiver deletes the stored text before showing it,
        // so the second tick finds none.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your towers miss you", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void recreateAppStartsTheLaunchActivityAgain() {
        AppActivity.recreateApp();
        // recreateApp finishes the current activity and starts the launch activity again.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void readsTheChannelIdFromTheManifest() {
        // The channel id is read from the manifest's meta-data.
        assertEquals("huawei", AppActivity.getMetaValue());
    }
}
