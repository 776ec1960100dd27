package com.ellatix.quotescreator

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ellatix.quotescreator.utils.Functions
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** What the app's newer screens share: the window's colours and the banner ad. */
open class BaseActivity : AppCompatActivity() {
    fun prepareScreen() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.header)
    }

    /** Puts a banner in [container]; offline the banner stays hidden. */
    fun loadBannerAd(container: FrameLayout) {
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = getString(R.string.admob_banner_ad_id)
        container.addView(adView)
        Functions.showBannerAd(this, adView)
    }
}
