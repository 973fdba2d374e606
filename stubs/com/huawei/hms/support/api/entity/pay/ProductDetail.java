package com.huawei.hms.support.api.entity.pay;

/** Stand-in for the HMS pay service: a product's details. */
public class ProductDetail {
    private final String productNo;
    private final String productName;
    private final String productDesc;
    private final long microsPrice;
    private final String currency;
    private final String country;

    public ProductDetail(String productNo, String productName, String productDesc, long microsPrice, String currency, String country) {
        this.productNo = productNo;
        this.productName = productName;
        this.productDesc = productDesc;
        this.microsPrice = microsPrice;
        this.currency = currency;
        this.country = country;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    /** The price for display, worked out from the micro units. */
    public String getPrice() {
        // Computed from micros here, e.g. 6990000 gives 6.99; the HMS class returns the price text
        // the service sends.
        return String.format(java.util.Locale.ROOT, "%.2f", microsPrice / 1000000.0);
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }
}
