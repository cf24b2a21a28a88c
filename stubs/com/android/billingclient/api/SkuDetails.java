/* Stand-in for the billing library's product details. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;
    private final String price;
    private final long priceMicros;

    /**
     * The library builds these details from a JSON string instead.
     */
    SkuDetails(String productId, String price, long priceMicros) {
        this.productId = productId;
        this.price = price;
        this.priceMicros = priceMicros;
    }

    public String getSku() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceMicros;
    }
}
