package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignOutResult;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface SignOutHandler {
    void onResult(int rst, SignOutResult result);
}
