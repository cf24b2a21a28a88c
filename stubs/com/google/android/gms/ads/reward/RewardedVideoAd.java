/*
 * Stand-in for the ads SDK's rewarded video: loaded by loadAd; b() shows it, which rewards and
 * closes it at once. b(context) resumes, a(context) pauses, c(context) destroys it.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void b() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onRewarded(new RewardItem());
            listener.t_();
        }
    }

    public void b(Context context) {
    }

    public void a(Context context) {
    }

    public void c(Context context) {
        listener = null;
    }
}
