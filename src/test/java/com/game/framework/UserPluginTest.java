/*
 * Robolectric tests of the user plugin, read through its results on userResults. They cover init
 * and the update check, login with the game-server token exchange, logout, account switching,
 * saving the role, the notch, temperature, game info and the plugin's identity. Login results use
 * codes 2 for success, 5 for failure, 7 for logout and 8 for a failed logout; device features
 * answer in the 50100 range.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.melnoto.tafangGJ.AppActivity;
import com.melnoto.tafangGJ.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserPluginTest extends GameTest {

    private UserHuawei user() {
        return PluginWrapper.getPlugin(UserHuawei.class);
    }

    @Test
    public void initReportsSuccessTheUpdateCheckAndRegistersHardware() throws Exception {
        // Startup gives three results: init success on 0, the update check on 50100, and a
        // hardware registration code of 0.
        assertEquals("init success", await(userResults, 0));
        assertEquals("0", await(userResults, 50100));
        assertEquals(0, UserHuawei.HardwareCode);
    }

    @Test
    public void initFailsWithoutHmsCore() throws Exception {
        // With the HMS core package removed, init in a freshly set up activity fails on code 1;
        // the list is cleared first so the original activity's init success cannot count.
        shadowOf(activity.getPackageManager()).removePackage(HMSAgent.HMS_CORE);
        userResults.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("init fail,code=" + HMSAgent.ERROR_NO_HMS_CORE, await(userResults, 1));
        assertFalse(userResults.contains("0 init success"));
    }

    @Test
    public void loginExchangesTheTokenWithTheGameServerAndHearsALoginChange() throws Exception {
        user().login();
        // The game server's JSON answer reaches the game unchanged, and its uid becomes the user
        // id.
        assertEquals("{\"uid\":\"hw_p1\",\"name\":\"Alice\"}", await(userResults, 2));
        assertEquals("hw_p1", user().getUserID());
        assertTrue(user().isLogined());

        HMSAgent.Game.signIn(new GameUserData("p2", "Bob", 1, 1));
        // Signing in as another player while logged in counts as a logout with a login change, and
        // leaves the plugin logged out.
        assertEquals("logout success;login onchange", await(userResults, 7));
        assertFalse(user().isLogined());
    }

    @Test
    public void loginFailsAtHmsAndAtTheGameServer() throws Exception {
        HMSAgent.Game.signIn(null);
        user().login();
        // A null sign-in makes HMS fail with its not-signed-in error; this message has a space
        // after code=.
        assertEquals("login failed,code= " + HMSAgent.ERROR_NOT_SIGNED_IN, await(userResults, 5));

        userResults.clear();
        HMSAgent.Game.signIn(new GameUserData("", "Nobody", 1, 1));
        user().login();
        // An empty player id gets past HMS, but the game server refuses it with error 400, also
        // reported on code 5.
        assertEquals("error_no=400error=missing playerId", await(userResults, 5));
        assertFalse(user().isLogined());
    }

    @Test
    public void logoutSignsOutOnceThenFails() throws Exception {
        user().login();
        await(userResults, 2);
        user().logout();
        assertEquals("logout success", await(userResults, 7));
        assertFalse(user().isLogined());
        user().logout();
        // The first logout succeeds on 7; the second, made while already logged out, fails on 8.
        assertEquals("logout fail", await(userResults, 8));
    }

    @Test
    public void accountSwitchReportsALogout() throws Exception {
        HuaweiWrapper.getInstance().onAccountSwitch();
        assertEquals("ACCOUNTSWITCH", await(userResults, 7));
    }

    @Test
    public void roleIsSavedOnlyWhenLoggedIn() throws Exception {
        JSONObject role = new JSONObject("{\"zoneId\":\"s1\",\"roleLevel\":\"10\",\"roleName\":\"Knight\"}");
        // zoneId, roleLevel and roleName become area, rank and role in the save log line, and
        // sociaty stays empty.
        String saved = "savePlayerInfo area=s1 rank=10 role=Knight sociaty=";
        user().submitLoginGameRole(role);
        await(userResults, 50100);
        assertFalse(logs("HMSAgent").contains(saved));

        user().login();
        await(userResults, 2);
        user().submitLoginGameRole(role);
        await(userResults, 2);
        assertTrue(logs("HMSAgent").contains(saved));
    }

    @Test
    public void notchFallsBackWhereTheDeviceHasNone() {
        assertFalse(user().hasNotchInScreen());
        // A device without a notch falls back to the size 44,44.
        assertEquals("44,44", user().getNotchSize());
    }

    @Test
    public void temperatureIsReadOrReportedUnsupported() throws Exception {
        await(userResults, 0);
        user().getTemperature();
        assertEquals("该设备不支持", await(userResults, 50101));

        userResults.clear();
        // BatteryManager reports tenths of a degree, so 365 becomes 36.5; without this sticky
        // broadcast the temperature is reported as unsupported.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        user().getTemperature();
        assertEquals("36.5", await(userResults, 50101));

        // A nonzero registration code such as 7011 turns the temperature request into a
        // registration error on 50102.
        UserHuawei.HardwareCode = 7011;
        user().getTemperature();
        assertEquals("系统设置错误（游戏注册失败）请联系客服", await(userResults, 50102));
    }

    @Test
    public void gameInfoIsReportedWithItsCode() throws Exception {
        await(userResults, 0);
        user().updateGameInfo(new JSONObject("{\"sceneId\":3,\"level\":5,\"t_fps\":60}"));
        assertEquals("ok", await(userResults, 50103));
        userResults.clear();
        // Without sceneId and t_fps the report is refused as a parameter error; the list was
        // cleared first because both answers use 50103.
        user().updateGameInfo(new JSONObject("{\"level\":5}"));
        assertEquals("请求参数错误", await(userResults, 50103));
    }

    @Test
    public void pluginInfoAndSupportedFunctions() {
        assertEquals("15", user().getPluginId());
        // The plugin version ends with the SDK version, after an underscore.
        assertEquals("2.4.5_2.6.3.301", user().getPluginVersion());
        assertEquals("2.6.3.301", user().getSDKVersion());
        assertTrue(user().isSupportFunction("getTemperature"));
        assertFalse(user().isSupportFunction("configDeveloperInfo"));
    }
}
