package com.huawei.hms.support.api.entity.pay;

/** Stand-in for the HMS pay service: asks for the details of product numbers separated by "|". */
public class ProductDetailRequest {
    public String applicationID;
    public String requestId;
    public String merchantId;
    public String productNos;
}
