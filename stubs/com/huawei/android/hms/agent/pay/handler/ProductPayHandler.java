package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductPayResultInfo;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface ProductPayHandler {
    void onResult(int rst, ProductPayResultInfo result);
}
