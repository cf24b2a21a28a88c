/*
 * The tests reach the billing client's package-private static state through this class, which sits
 * in the same package. Because that state is static and outlives each activity, reset has to run
 * after every test that changes it.
 */
package com.android.billingclient.api;

import java.util.UUID;

/**
 * Tests only: makes the billing stand-in's store take payments, and puts purchases into it.
 */
public class PaidStore {
    public static void pay() {
        BillingClient.payment = productId -> new Purchase(UUID.randomUUID().toString(), productId);
    }

    public static void own(String purchaseToken, String productId) {
        BillingClient.owned.add(new Purchase(purchaseToken, productId));
    }

    public static boolean holdsNone() {
        return BillingClient.owned.isEmpty();
    }

    public static void reset() {
        BillingClient.payment = productId -> null;
        BillingClient.owned.clear();
    }
}
