/* Stand-in for the ads SDK's reward; its callers read nothing of it. */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
