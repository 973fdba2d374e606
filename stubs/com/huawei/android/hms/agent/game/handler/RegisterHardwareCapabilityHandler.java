package com.huawei.android.hms.agent.game.handler;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface RegisterHardwareCapabilityHandler {
    void onResult(int rst);
}
