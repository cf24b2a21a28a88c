/* Stand-in for the billing library's product details: a() id, b() price text, c() micros. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;
    private final String price;
    private final long priceMicros;

    SkuDetails(String productId, String price, long priceMicros) {
        this.productId = productId;
        this.price = price;
        this.priceMicros = priceMicros;
    }

    public String a() {
        return productId;
    }

    public String b() {
        return price;
    }

    public long c() {
        return priceMicros;
    }
}
