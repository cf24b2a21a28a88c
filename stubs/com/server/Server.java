/*
 * Stand-in for the game server: it keeps one user's coins (none at first), spins and credited
 * purchases in memory, answers from them and the config, and tells each balance in user_response.
 */
package com.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server {
    private final JSONObject config;
    private final ServerEvents.Listener client;
    private final Random random = new Random();
    private final List<String> loadedVideoIds = new ArrayList<>();
    private final Set<String> creditedTokens = new HashSet<>();
    private int coins;
    private int spinsLeft;
    /** The item that the open spin stops on, or -1 while none is open. */
    private int picked = -1;

    public Server(JSONObject config, ServerEvents.Listener client) {
        this.config = config;
        this.client = client;
    }

    public void request(String type, String data) {
        try {
            handle(type, new JSONObject(data));
        } catch (JSONException e) {
            throw new IllegalArgumentException(type + " " + data, e);
        }
    }

    private void handle(String type, JSONObject body) throws JSONException {
        JSONObject wheel = config.optJSONObject("luckyWheel");
        String token = body.optString("purchaseToken");

        switch (type) {
            case "start_spin_request":
                JSONObject button = wheel.optJSONArray("buttons").optJSONObject(body.optInt("position"));

                if (coins < button.optInt("price")) {
                    answer("start_spin_response", "status", "error", "message", "Not enough coins");
                } else {
                    spinsLeft = button.optInt("attempt");
                    addCoins(-button.optInt("price"));
                    pick();
                }
                break;
            case "end_spin_request":
                if (picked >= 0) {
                    int reward = wheel.optJSONArray("items").optJSONObject(picked).optInt("reward");
                    boolean hasSpin = --spinsLeft > 0;

                    picked = -1;
                    addCoins(reward);
                    answer("end_spin_response", "hasSpin", hasSpin, "message", "You won " + reward + " coins");
                    if (hasSpin) {
                        pick();
                    }
                }
                break;
            case "has_spin_request":
                if (picked >= 0) {
                    answer("start_spin_response", "status", "ok", "index", picked);
                }
                break;
            case "rewarded_video_load_request":
                loadedVideoIds.add(body.optString("videoId"));
                break;
            case "rewarded_video_request":
                if (!loadedVideoIds.isEmpty()) {
                    JSONObject videos = config.optJSONObject("rewardedVideo");
                    addCoins(count(videos.toJSONArray(videos.names()), "video_id", loadedVideoIds.remove(0)));
                }
                break;
            case "purchase_exists_request":
                answer("purchase_exists_response", "purchaseToken", token,
                        "purchaseExists", !creditedTokens.contains(token));
                break;
            case "purchase_consumed_request":
                boolean credited = creditedTokens.add(token);

                if (credited) {
                    addCoins(count(config.optJSONObject("prices").optJSONArray("coins"),
                            "product_id", body.optString("productId")));
                }
                answer("purchase_consumed_response", "purchaseToken", token, "purchaseConsumed", credited);
                break;
        }
    }

    private void pick() {
        picked = random.nextInt(config.optJSONObject("luckyWheel").optJSONArray("items").length());
        answer("start_spin_response", "status", "ok", "index", picked);
    }

    /** The "count" of the entry whose key has the given value, or 0. */
    private static int count(JSONArray entries, String key, String value) {
        for (int i = 0; i < entries.length(); i++) {
            if (entries.optJSONObject(i).optString(key).equals(value)) {
                return entries.optJSONObject(i).optInt("count");
            }
        }
        return 0;
    }

    private void addCoins(int amount) {
        coins += amount;
        answer("user_response", "coins", coins);
    }

    private void answer(String event, Object... namesAndValues) {
        Map<String, Object> data = new HashMap<>();

        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        client.onResponse(event, new JSONObject(data));
    }
}
