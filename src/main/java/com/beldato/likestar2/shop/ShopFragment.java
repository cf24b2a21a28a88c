/*
 * Shows a list of coin packs followed by one rewarded-video row, and routes purchases and ad
 * rewards through the game server. The pack IDs and coin counts come from the config's
 * "prices.coins" array, and the prices come from the billing system. onViewCreated loads the
 * packs, creates the billing helper with a callback into showProducts, and starts loading a
 * rewarded ad. Server responses about each purchase token decide whether billing confirms or
 * consumes it. Server-event registration and the ad's pause/resume follow onResume and onPause,
 * and the ad and billing are released in onDestroy.
 */
package com.beldato.likestar2.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.beldato.likestar2.R;
import com.beldato.likestar2.ShopBaseFragment;
import com.beldato.likestar2.SpacingDecoration;
import com.beldato.likestar2.billing.BillingManager;
import com.server.ServerEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFragment extends ShopBaseFragment implements ServerEvents.Listener,
        RewardedVideoAdListener {
    /**
     * View-type codes shared with ShopAdapter: every product row uses shopViewType, and the single
     * row after the last product uses videoViewType.
     */
    private final int shopViewType = 0;
    private final int videoViewType = 1;

    private BillingManager billing;
    private RewardedVideoAd rewardedAd;

    /**
     * productIds keeps config order and is what BillingManager receives; products is the filtered
     * list the adapter reads, and it stays null until showProducts runs.
     */
    private List<String> productIds = new ArrayList<>();
    private Map<String, Product> productsById = new HashMap<>();
    private List<Product> products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_fragment, container, false);
    }

    /**
     * Appends to productIds on every call, while productsById keeps only the last product seen for
     * each ID.
     */
    private void loadPrices() {
        // The products
        JSONObject object = getConfig().optJSONObject("prices");
        JSONArray coins = object.optJSONArray("coins");

        // Keep the product IDs in their configured order and index the products by ID.
        for (int i = 0; i < coins.length(); i++) {
            Product product = new Product(coins.optJSONObject(i));

            productIds.add(product.productId);
            productsById.put(product.productId, product);
        }
    }

    /**
     * Each returned SKU is looked up by ID and its product is dereferenced directly, so every SKU
     * must match a configured product ID.
     */
    private void applyBillingDetails(List<SkuDetails> products) {
        // Augment the products with the details we get from the billing system.
        for (SkuDetails item : products) {
            Product product = productsById.get(item.getSku());
            product.priceText = item.getPrice();
            product.priceMicros = item.getPriceAmountMicros();
        }
    }

    /**
     * Runs from the billing callback. For example, with configured IDs [a, b, c] and details only
     * for c and a, the list becomes [a, c] in config order, and b is dropped because its priceText
     * stays null.
     */
    private void showProducts(View view, List<SkuDetails> products) {
        // Returns without building the list when the view is null or the fragment is not added.
        if (view != null && isAdded()) {
            applyBillingDetails(products);

            // Keep the configured order and only the products that have billing details.
            this.products = Stream.of(productIds).map(productsById::get)
                    .filter(product -> product != null && product.priceText != null)
                    .collect(Collectors.toList());

            RecyclerView itemsRecyclerView = view.findViewById(R.id.shopRecyclerView);
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // The rewarded video data
            JSONObject rewardedVideo = getConfig().optJSONObject("rewardedVideo")
                    .optJSONObject(getString(R.string.app_name));

            // The adapter
            ShopAdapter adapter = new ShopAdapter(rewardedVideo);

            itemsRecyclerView.setAdapter(adapter);

            int topSpacing = getResources().getDimensionPixelSize(R.dimen.shop_vertical_spacing);
            int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.shop_horizontal_spacing);

            itemsRecyclerView.addItemDecoration(new SpacingDecoration(topSpacing, bottomSpacing));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadPrices();

        // Adapter that lets BillingManager send server messages through this fragment's
        // sendRequest.
        MessageSender sender = new MessageSender() {
            @Override
            public void sendRequest(String type, String data) {
                ShopFragment.this.sendRequest(type, data);
            }
        };

        // The billing helper hands the loaded product details back to showProducts.
        billing = new BillingManager(getMainActivity(),
                productIds, details -> showProducts(view, details), sender);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(getMainActivity());

        // The listener is set before the first load so that load and reward callbacks reach this
        // fragment.
        rewardedAd.setRewardedVideoAdListener(this);

        loadRewardedVideo();
    }

    /**
     * Reads video_id from the same config path as showProducts, loads an ad for it and tells the
     * server about the load. It runs on view creation and again after each close, so a fresh ad is
     * prepared for the next show.
     */
    private void loadRewardedVideo() {
        String videoId = getMainActivity().getConfig().optJSONObject("rewardedVideo")
                .optJSONObject(getString(R.string.app_name))
                .optString("video_id");

        // Request a rewarded ad.
        AdRequest request = new AdRequest.Builder().build();
        rewardedAd.loadAd(videoId, request);

        // The ID is inserted without escaping, e.g. X becomes {"videoId":"X"}.
        String data = String.format("{\"videoId\":\"%s\"}", videoId);
        sendRequest("rewarded_video_load_request", data);
    }

    @Override
    public void onResume() {
        // Paired with the pause and removeListener calls in onPause, so server events arrive only
        // while the fragment is resumed.
        rewardedAd.resume(getMainActivity());

        ServerEvents.addListener(this);

        super.onResume();

        setHasOptionsMenu(false);
        setMenuVisibility(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard covers a start before onViewCreated has created the billing helper; otherwise
        // pending purchases are handed to it on every start.
        if (billing != null) {
            billing.processPendingPurchases();
        }

        setBusy(false);
    }

    @Override
    public void onPause() {
        rewardedAd.pause(getMainActivity());

        ServerEvents.removeListener(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both are null-checked, since they are only created in onViewCreated.
        if (rewardedAd != null) {
            rewardedAd.destroy(getMainActivity());
        }

        if (billing != null) {
            billing.release();
        }

        super.onDestroy();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is only reported to the server; nothing is granted locally.
        sendRequest("rewarded_video_request", "{}");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next ad as soon as the shown one closes.
        loadRewardedVideo();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResponse(String event, JSONObject data) {
        // The server says whether a purchase token is already known: if it exists the purchase is
        // confirmed, otherwise it is consumed.
        if (event.equals("purchase_exists_response")) {
            String purchaseToken = data.optString("purchaseToken");

            if (data.optBoolean("purchaseExists")) {
                billing.confirmPurchase(purchaseToken);
            } else {
                billing.consumePurchase(purchaseToken);
            }
        } else if (event.equals("purchase_consumed_response")) {
            // Consumes only when the server reports success; any other event is ignored.
            String purchaseToken = data.optString("purchaseToken");

            if (data.optBoolean("purchaseConsumed")) {
                billing.consumePurchase(purchaseToken);
            }
        }
    }

    /**
     * productId and count come from the config, while priceText and priceMicros are filled in from
     * billing details; a null priceText keeps the product out of the list.
     */
    private static class Product {
        public String productId;
        public String priceText;
        public long priceMicros;
        public int count;

        Product(JSONObject data) {
            productId = data.optString("product_id");
            count = data.optInt("count");
        }
    }

    /**
     * Lists one row per product plus a trailing video row. For example, 3 products give 4 rows:
     * positions 0 to 2 are shop rows and position 3 is the video row.
     */
    public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final JSONObject videoData;

        ShopAdapter(JSONObject videoData) {
            this.videoData = videoData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            if (viewType == shopViewType) {
                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);

                itemView = inflater.inflate(R.layout.shop_button, parent, false);

                return new ShopHolder(itemView);
            } else {
                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);

                itemView = inflater.inflate(R.layout.video_button, parent, false);

                return new VideoHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            // Binding is skipped when the holder is null or the fragment is not added.
            if (rawHolder == null || !ShopFragment.this.isAdded()) {
                return;
            }

            if (rawHolder.getItemViewType() == shopViewType) {
                final ShopHolder holder = ((ShopHolder) rawHolder);
                // Indexing is in range because the shop view type is only returned for positions
                // below products.size().
                Product item = products.get(position);

                holder.productId = item.productId;
                holder.priceText.setText(item.priceText);

                // For example, a count of 100 is shown as "+100".
                String count = String.format(Locale.getDefault(), "+%d", item.count);

                holder.countText.setText(count);
                // holder.productId is read at click time, so a recycled holder buys the product it
                // currently shows.
                holder.button.setOnClickListener(view -> billing.purchase(holder.productId));
            } else {
                final VideoHolder holder = (VideoHolder) rawHolder;
                int count = videoData.optInt("count");

                String countLabel = String.format(Locale.getDefault(), "+%d", count);

                holder.videoCount.setText(countLabel);
                holder.videoButton.setOnClickListener(view -> {
                    // Clicks before an ad has loaded do nothing.
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return products.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= products.size()) {
                return videoViewType;
            } else {
                return shopViewType;
            }
        }
    }

    /**
     * Caches the row's views, plus the product ID bound to the row.
     */
    private class ShopHolder extends RecyclerView.ViewHolder {
        public String productId;
        public View button;
        public TextView countText;
        public TextView priceText;

        private ShopHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.shop_button);
            countText = itemView.findViewById(R.id.shop_count);
            priceText = itemView.findViewById(R.id.shop_price);
        }
    }

    private class VideoHolder extends RecyclerView.ViewHolder {
        public View videoButton;
        public TextView videoCount;

        private VideoHolder(View itemView) {
            super(itemView);

            videoButton = itemView.findViewById(R.id.shop_video_button);
            videoCount = itemView.findViewById(R.id.shop_video_count);
        }
    }

    /**
     * Lets the billing helper reach the server without a reference to the fragment.
     */
    public interface MessageSender {
        void sendRequest(String type, String data);
    }
}
