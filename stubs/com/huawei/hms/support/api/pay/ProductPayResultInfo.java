package com.huawei.hms.support.api.pay;

/** Stand-in for the HMS pay service: a product payment's result, also carrying the product number. */
public class ProductPayResultInfo extends PayResultInfo {
    public String productNo;
}
