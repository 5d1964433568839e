/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): told when the user has earned the reward. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
