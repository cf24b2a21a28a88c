/* Stand-in for the ads SDK's rewarded video listener; t_() tells that the ad closed. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void b();

    void u_();

    void c();

    void e();

    void t_();

    void f();
}
