package com.huawei.android.hms.agent.common.handler;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface CheckUpdateHandler {
    void onResult(int rst);
}
