/*
 * Tests the lucky wheel screen, which the app shows at start. Coins come only from rewarded
 * videos, 30 each as the sums here assume. spinAfterVideos earns them first, then records each
 * start_spin_response and end_spin_response while a spin runs. rewardOf finds a spin's prize in
 * the config by the index the server picked.
 */
package com.beldato.likestar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldato.likestar2.shop.ShopFragment;
import com.beldato.likestar2.wheel.LuckyWheelFragment;
import com.server.ServerEvents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WheelTest extends ScreenTest {
    private final List<JSONObject> starts = new ArrayList<>();
    private final List<JSONObject> ends = new ArrayList<>();
    private final ServerEvents.Listener spinAnswers = (event, data) -> {
        // Both answers end in spin_response, and the end prefix sorts them. An answer to
        // has_spin_request, also named start_spin_response, therefore lands in starts.
        if (event.endsWith("spin_response")) {
            (event.startsWith("end") ? ends : starts).add(data);
        }
    };

    @After
    public void stopRecording() {
        // ServerEvents is static and outlives the test, so the recorder must be removed or it
        // would keep collecting answers in later tests.
        ServerEvents.removeListener(spinAnswers);
    }

    @Test
    public void startShowsTheWheelWithItsButtonRows() {
        assertTrue(screen() instanceof LuckyWheelFragment);
        assertEquals("3", text(R.id.lucky_wheel_recycler, 1, R.id.lucky_wheel_attempt));
        assertEquals("50", text(R.id.lucky_wheel_recycler, 1, R.id.lucky_wheel_price));
    }

    @Test
    public void tooFewCoinsOpenTheShop() {
        tap(R.id.lucky_wheel_recycler, 0, R.id.lucky_wheel_button);

        assertTrue(screen() instanceof ShopFragment);
    }

    @Test
    public void eachSpinOfAButtonStopsOnTheServersItemAndCreditsIt() throws Exception {
        spinAfterVideos(2, 1);
        tap(R.id.lucky_wheel_recycler, 1, R.id.lucky_wheel_button);

        assertEquals(3, starts.size());
        assertEquals(3, ends.size());
        // Two videos give 60 coins and row 1 costs 50 for 3 attempts, so 10 remain before the
        // three prizes are added.
        int coins = 60 - 50;
        for (int i = 0; i < 3; i++) {
            assertEquals("ok", starts.get(i).getString("status"));
            assertEquals(i < 2, ends.get(i).getBoolean("hasSpin"));
            coins += rewardOf(starts.get(i));
        }
        assertEquals(coins, activity.getUser().getCoins());
        assertEquals(ends.get(2).getString("message"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpinCutOffByLeavingTheScreenCompletesOnReturn() throws Exception {
        spinAfterVideos(1, 0);
        controller.pause();
        idle();
        assertEquals(0, ends.size());

        controller.resume();
        idle();

        assertEquals(1, ends.size());
        // One video gives 30 and row 0 costs 20, so the balance is 10 plus the one prize.
        assertEquals(30 - 20 + rewardOf(starts.get(0)), activity.getUser().getCoins());
    }

    /** Earns coins with videos, then taps a spin button and records the spin answers. */
    private void spinAfterVideos(int videos, int button) {
        showTab(2);
        for (int i = 0; i < videos; i++) {
            watchVideo();
        }
        showTab(1);
        ServerEvents.addListener(spinAnswers);

        // Clicks without idling, so the spin's answers are still queued and a test can pause the
        // activity before they run.
        row(R.id.lucky_wheel_recycler, button).findViewById(R.id.lucky_wheel_button).performClick();
    }

    private int rewardOf(JSONObject start) throws Exception {
        return activity.getConfig().getJSONObject("luckyWheel").getJSONArray("items")
                .getJSONObject(start.getInt("index")).getInt("reward");
    }
}
