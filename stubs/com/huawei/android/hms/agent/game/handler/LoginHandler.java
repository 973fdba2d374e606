package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface LoginHandler {
    void onResult(int rst, GameUserData userData);

    /** The player signed in on the device changed after this login. */
    void onChange();
}
