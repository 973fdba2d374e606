package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface PayHandler {
    void onResult(int rst, PayResultInfo result);
}
