package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HMS pay service: the answer to a product details request. */
public class ProductDetailResult {
    private final int status;
    private final String requestId;
    private final List<ProductDetail> productList = new ArrayList<ProductDetail>();
    private final List<ProductFailObject> failList = new ArrayList<ProductFailObject>();

    public ProductDetailResult(int status, String requestId) {
        this.status = status;
        this.requestId = requestId;
    }

    public int getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<ProductDetail> getProductList() {
        return productList;
    }

    public List<ProductFailObject> getFailList() {
        return failList;
    }
}
