package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.TemperatureResult;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface GetTemperatureHandler {
    void onResult(int rst, TemperatureResult result);
}
