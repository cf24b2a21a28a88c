/*
 * Tests the shop screen, which each test opens as a second screen over the started app, since the
 * superclass @Before runs first. Rows 0 and 1 are store products and row 2 is the rewarded video.
 * The store is set back to unpaid after every test.
 */
package com.beldato.likestar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PaidStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShopTest extends ScreenTest {
    @Before
    public void showShop() {
        showTab(2);
    }

    @After
    public void unpaid() {
        PaidStore.reset();
    }

    @Test
    public void listsTheConfiguredProductsThatTheStoreKnowsInConfigOrderThenTheVideo() {
        assertEquals("+100 $0.99", text(0, R.id.shop_count) + " " + text(0, R.id.shop_price));
        assertEquals("+1200 $9.99", text(1, R.id.shop_count) + " " + text(1, R.id.shop_price));
        assertEquals("+30", text(2, R.id.shop_video_count));
    }

    @Test
    public void eachWatchedVideoCreditsItsCount() {
        watchVideo();
        watchVideo();

        assertEquals(60, activity.getUser().getCoins());
    }

    @Test
    public void aPurchaseIsCreditedOnlyWhenPaidAndThenConsumed() {
        tap(R.id.shopRecyclerView, 1, R.id.shop_button);
        // The first tap finds the store unpaid, so nothing is bought and nothing is credited.
        assertEquals(0, activity.getUser().getCoins());

        PaidStore.pay();
        tap(R.id.shopRecyclerView, 1, R.id.shop_button);

        assertEquals(1200, activity.getUser().getCoins());
        assertTrue(PaidStore.holdsNone());
    }

    @Test
    public void aPendingPurchaseIsProcessedWhenTheShopStartsAndCreditedOnce() {
        PaidStore.own("token-1", "coins_100");
        showTab(2);
        // Left at the store after the server credited it.
        PaidStore.own("token-1", "coins_100");
        // The second opening reports token-1 again. The server has already credited it, so the
        // balance must stay at 100 while the store is still emptied.
        showTab(2);

        assertEquals(100, activity.getUser().getCoins());
        assertTrue(PaidStore.holdsNone());
    }

    private String text(int position, int viewId) {
        return text(R.id.shopRecyclerView, position, viewId);
    }
}
