package com.ellatix.quotescreator

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.ellatix.quotescreator.utils.Functions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/** What the app's newer screens share: the window's colours, the banner ad and the rewarded video. */
open class BaseActivity : AppCompatActivity() {
    fun prepareScreen() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.header)
    }

    /** The screen's width in px, which sizes the save screen's preview. */
    fun getQuoteStyleIndex(): Int = resources.displayMetrics.widthPixels

    /** The banner ad at the foot of a Compose screen. */
    @Composable
    fun BottomBar(modifier: Modifier) {
        AndroidView(factory = { FrameLayout(it).also(::loadBannerAd) }, modifier = modifier)
    }

    /** Puts a banner in [container]; offline the banner stays hidden. */
    fun loadBannerAd(container: FrameLayout) {
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = getString(R.string.admob_banner_ad_id)
        container.addView(adView)
        Functions.showBannerAd(this, adView)
    }

    /**
     * Shows a rewarded video; [onReward] runs once it is earned. As in the older store, when no video
     * can be loaded the reward is granted.
     */
    fun showRewardedAd(onReward: () -> Unit) {
        val ad = RewardedAd(this, getString(R.string.admob_rewarded_video_ad_id))
        ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() = ad.show(this@BaseActivity, object : RewardedAdCallback() {
                override fun onUserEarnedReward(reward: RewardItem) = onReward()
            })

            override fun onRewardedAdFailedToLoad(errorCode: Int) = onReward()
        })
    }
}
