package com.huawei.hms.support.api.pay;

/** Stand-in for the HMS pay service: a payment's result. PaySignUtil signs and checks its public fields. */
public class PayResultInfo {
    public String returnCode;
    public String orderID;
    public String requestId;
    public String amount;
    public String currency;
    public String time;
    public String sign;
}
