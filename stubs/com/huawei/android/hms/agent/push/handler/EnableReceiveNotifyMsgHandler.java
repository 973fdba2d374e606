package com.huawei.android.hms.agent.push.handler;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
