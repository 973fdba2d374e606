package com.melnoto.tafangGJ;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.game.framework.IAPWrapper;
import com.game.framework.UserWrapper;
import com.game.framework.Wrapper;
import com.game.server.GameServer;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as the device does and keeps what the game hears from the plugins. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    /** "code message" of each user (and push) result, and of each pay result. */
    protected final List<String> userResults = new ArrayList<String>();
    protected final List<String> payResults = new ArrayList<String>();

    @Before
    public void launch() throws IOException {
        installHmsCore();
        HMSAgent.Game.signIn(new GameUserData("p1", "Alice", 3, 1));
        UserWrapper.setListener((plugin, code, msg) -> userResults.add(code + " " + msg));
        IAPWrapper.setListener((plugin, code, msg) -> payResults.add(code + " " + msg));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        try {
            GameServer.start(new URL(Wrapper.getChannelInfo().get("order_url")).getPort());
        } catch (BindException started) {
            // Started by an earlier test.
        }
    }

    /** Puts HMS Core on the device, as a Huawei phone has it. */
    public static void installHmsCore() {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = HMSAgent.HMS_CORE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hmsCore);
    }

    /** The messages logged under the tag in this test. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper until a result with the code arrives; its message. */
    public static String await(List<String> results, int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String result : results) {
                if (result.startsWith(code + " ")) {
                    return result.substring(result.indexOf(' ') + 1);
                }
            }
            assertTrue("no " + code + " in " + results, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
