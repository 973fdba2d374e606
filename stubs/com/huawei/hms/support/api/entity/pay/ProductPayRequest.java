package com.huawei.hms.support.api.entity.pay;

/** Stand-in for the HMS pay service: a payment request for a product number. PaySignUtil signs its public fields. */
public class ProductPayRequest {
    public String productNo;
    public String applicationID;
    public String requestId;
    public String merchantId;
    public String serviceCatalog;
    public String merchantName;
    public int sdkChannel;
    public String url;
    public String urlVer;
    public String sign;
}
