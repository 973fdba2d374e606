package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductDetailResult;

/** Stand-in for the HMS agent (the Huawei services are not here): a result callback. */
public interface GetProductDetailsHandler {
    void onResult(int rst, ProductDetailResult result);
}
