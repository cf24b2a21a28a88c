/* Stand-in for the billing library's purchase, known by its token until it is consumed. */
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    private final String sku;

    /**
     * The library's Purchase is built from purchase JSON and a signature instead.
     */
    Purchase(String purchaseToken, String sku) {
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }
}
