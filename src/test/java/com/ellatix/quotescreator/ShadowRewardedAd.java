package com.ellatix.quotescreator;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The ad service, which can't be had here: a rewarded video either has no fill, or loads and is watched
 * to the end, as [filled] says, at once instead of after the ads library's network and timeouts.
 */
@Implements(RewardedAd.class)
public class ShadowRewardedAd {
    static boolean filled;

    @Implementation
    protected void __constructor__(Context context, String adUnitId) {
    }

    @Implementation
    protected void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (filled) {
            callback.onRewardedAdLoaded();
        } else {
            callback.onRewardedAdFailedToLoad(3);
        }
    }

    @Implementation
    protected void show(Activity activity, RewardedAdCallback callback) {
        callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
    }
}
