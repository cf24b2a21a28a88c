/*
 * Stand-in for the billing library: its store sells the CATALOGUE and answers unpaid, on the main
 * thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class BillingClient {
    /** The products that the store sells, in its own order. */
    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("coins_1200", "$9.99", 9990000),
            new SkuDetails("coins_100", "$0.99", 990000),
            new SkuDetails("coins_9000", "$49.99", 49990000));

    /** The account's purchases that are not consumed yet. */
    static final List<Purchase> owned = new ArrayList<>();
    /** Takes the payment for a product id; null, unpaid, here. */
    static Function<String, Purchase> payment = productId -> null;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Consumer<Purchase> listener;

    public BillingClient(Consumer<Purchase> listener) {
        this.listener = listener;
    }

    /**
     * Always connects here, unlike the billing library, whose setup reports a result that can be a
     * failure.
     */
    public void startConnection(Runnable onConnected) {
        main.post(onConnected);
    }

    public void endConnection() {
        listener = null;
    }

    public void querySkuDetailsAsync(List<String> productIds, Consumer<List<SkuDetails>> response) {
        List<SkuDetails> details = new ArrayList<>();

        for (SkuDetails item : CATALOGUE) {
            if (productIds.contains(item.getSku())) {
                details.add(item);
            }
        }

        main.post(() -> response.accept(details));
    }

    /**
     * An unpaid flow gives no callback here, whereas the library tells the purchases listener of a
     * cancelled or failed flow.
     */
    public void launchBillingFlow(Activity activity, String productId) {
        Purchase purchase = payment.apply(productId);

        if (purchase != null) {
            owned.add(purchase);
            main.post(() -> {
                if (listener != null) {
                    listener.accept(purchase);
                }
            });
        }
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(owned);
    }

    public void consumeAsync(String purchaseToken) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }
}
