/*
 * The constructor connects to the store, and the listed products' details reach the listener only
 * after that connection is up. Each purchase the store reports, from a new payment or from
 * processPendingPurchases, is stored by token and sent to the server as purchase_exists_request.
 * confirmPurchase later resends it as purchase_consumed_request, and consumePurchase drops it and
 * consumes it at the store.
 */
package com.beldato.likestar2.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.beldato.likestar2.shop.ShopFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the shop to the store. It loads the products' details and starts purchases, and reports
 * every purchase that the store holds to the server, whose answers lead to confirmPurchase or
 * consumePurchase.
 */
public class BillingManager {
    private final Activity activity;
    private final ShopFragment.MessageSender sender;
    private final BillingClient client;
    /**
     * Holds purchases that were reported and are not yet consumed, keyed by token, so that
     * confirmPurchase can send the product id the server needs.
     */
    private final Map<String, Purchase> purchasesByToken = new HashMap<>();

    public BillingManager(Activity activity, List<String> productIds, DetailsListener listener,
                          ShopFragment.MessageSender sender) {
        this.activity = activity;
        this.sender = sender;

        client = new BillingClient(this::report);
        client.startConnection(() -> client.querySkuDetailsAsync(productIds, listener::onDetails));
    }

    public void purchase(String productId) {
        client.launchBillingFlow(activity, productId);
    }

    public void processPendingPurchases() {
        for (Purchase purchase : client.queryPurchases()) {
            report(purchase);
        }
    }

    /**
     * Asks the server to credit a purchase that it has not credited yet.
     */
    public void confirmPurchase(String purchaseToken) {
        // The token must have been reported by this manager and not yet consumed, since send reads
        // the purchase's token and product id.
        send("purchase_consumed_request", purchasesByToken.get(purchaseToken));
    }

    public void consumePurchase(String purchaseToken) {
        purchasesByToken.remove(purchaseToken);
        client.consumeAsync(purchaseToken);
    }

    public void release() {
        client.endConnection();
    }

    private void report(Purchase purchase) {
        purchasesByToken.put(purchase.getPurchaseToken(), purchase);
        send("purchase_exists_request", purchase);
    }

    private void send(String type, Purchase purchase) {
        // For example {"purchaseToken":"t1","productId":"coins_100"}.
        String data = String.format("{\"purchaseToken\":\"%s\",\"productId\":\"%s\"}",
                purchase.getPurchaseToken(), purchase.getSku());
        sender.sendRequest(type, data);
    }

    public interface DetailsListener {
        void onDetails(List<SkuDetails> details);
    }
}
