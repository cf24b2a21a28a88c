/*
 * Keeps one static listener list for the whole process. post queues a single delivery on the main
 * looper, which calls every listener registered at the time the delivery runs, in the order they
 * were added.
 */
package com.server;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands the server's answers to every registered listener on the main thread, after the request
 * that caused them has returned, as an answer from the network would arrive.
 */
public final class ServerEvents {
    private static final List<Listener> listeners = new ArrayList<>();

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static void post(String event, JSONObject data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // called without breaking the loop.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onResponse(event, data);
            }
        });
    }

    public interface Listener {
        void onResponse(String event, JSONObject data);
    }
}
