/*
 * Runs the app through one scripted session and prints each result the user and pay plugins hand
 * to the game. The listeners are set, HMS Core is installed and a player signed in before the
 * activity is built, so results from the launch are heard too. Each step then waits on the shared
 * result lists through GameTest.await, which fails after ten seconds without the expected code.
 */
package example;

import static com.melnoto.tafangGJ.GameTest.await;
import static com.melnoto.tafangGJ.GameTest.installHmsCore;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.game.framework.IAPOnlineHuawei;
import com.game.framework.IAPWrapper;
import com.game.framework.PluginWrapper;
import com.game.framework.UserHuawei;
import com.game.framework.UserWrapper;
import com.game.framework.Wrapper;
import com.game.server.GameServer;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.melnoto.tafangGJ.AppActivity;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's scripts: starts the app as the device does, then calls a few jobs as the
 * game's scripts would and prints what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScripts {
    private final List<String> user = new ArrayList<String>();
    private final List<String> pay = new ArrayList<String>();

    @Test
    public void play() throws Exception {
        // Listeners go in before the activity is built, or results sent during its setup would be
        // lost.
        UserWrapper.setListener((plugin, code, msg) -> heard(user, "user plugin", code, msg));
        IAPWrapper.setListener((plugin, code, msg) -> heard(pay, "pay plugin", code, msg));
        installHmsCore();
        HMSAgent.Game.signIn(new GameUserData("10086", "Player One", 12, 1));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The server port is read from the channel's order_url, so the plugins and the server
        // agree on one port.
        GameServer.start(new URL(Wrapper.getChannelInfo().get("order_url")).getPort());
        // Waits until the launch has reported code 50100 to the user listener.
        await(user, 50100);

        AppActivity.addStringToPasteboard("GIFT-2026");
        await(user, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        AppActivity.initTeaAgent("tafangGJ", "huawei", 1234);
        AppActivity.onTTCustomEvent2("shop", "item", "sword", false, "count", "2", true);
        // Only the newest AppLog line is printed, the one the custom event just logged.
        List<ShadowLog.LogItem> appLog = ShadowLog.getLogsForTag("AppLog");
        System.out.println("TeaAgent: " + appLog.get(appLog.size() - 1).msg);

        AppActivity.savePic("player01", "secret99");
        System.out.println("account picture: " + Arrays.toString(new File(Environment.getExternalStorageDirectory(), "dearxy").list()));

        PluginWrapper.getPlugin(UserHuawei.class).login();
        await(user, 2);
        System.out.println("user id: " + PluginWrapper.getPlugin(UserHuawei.class).getUserID());

        // Map.of is copied into a Hashtable because payForProduct takes one.
        PluginWrapper.getPlugin(IAPOnlineHuawei.class).payForProduct(new Hashtable<String, String>(Map.of(
                "Product_Id", "gem60", "Product_Name", "60 gems", "Product_Price", "6", "Product_Count", "1")));
        await(pay, 1);
    }

    /**
     * Results are kept as "code msg" for await to match; code 2 with message "ok" is stored as "2
     * ok", and await(user, 2) returns "ok".
     */
    private static void heard(List<String> results, String plugin, int code, String msg) {
        System.out.println(plugin + " -> game: " + code + " " + msg);
        results.add(code + " " + msg);
    }
}
