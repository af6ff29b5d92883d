// Stand-in for the AppLovin MAX SDK: not the real SDK, only the members this adapter calls.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.fill
import com.applovin.sdk.AppLovinSdkUtils

/** A banner slot. Once loaded it loads itself again every 30 s until stopAutoRefresh(). */
class MaxAdView(private val adUnitId: String, val adFormat: MaxAdFormat, context: Context) : FrameLayout(context) {
    constructor(adUnitId: String, context: Context) : this(adUnitId, MaxAdFormat.BANNER, context)

    private val extras = HashMap<String, String?>()
    private val localExtras = HashMap<String, Any?>()
    private val main = Handler(Looper.getMainLooper())
    private val refresh = Runnable { loadAd() }
    private var autoRefresh = true
    private var ad: MaxAd? = null
    private lateinit var listener: MaxAdViewAdListener

    fun setExtraParameter(key: String, value: String?) {
        extras[key] = value
    }

    fun setLocalExtraParameter(key: String, value: Any?) {
        localExtras[key] = value
    }

    fun setListener(listener: MaxAdViewAdListener) {
        this.listener = listener
        setOnClickListener { ad?.let(listener::onAdClicked) }
    }

    fun loadAd() {
        // Here the listener hears the result before loadAd returns; the real MaxAdView loads over
        // the network and calls back later.
        val loaded = fill(adUnitId, listener::onAdLoadFailed) ?: return
        ad = loaded
        if (extras["adaptive_banner"] == "true") {
            val widthDp = localExtras["adaptive_banner_width"] as Int
            layoutParams = layoutParams.also {
                it.height = AppLovinSdkUtils.dpToPx(context, adFormat.getAdaptiveSize(widthDp, context).height)
            }
        }
        listener.onAdLoaded(loaded)
        main.removeCallbacks(refresh)
        if (autoRefresh) main.postDelayed(refresh, 30_000)
    }

    fun stopAutoRefresh() {
        autoRefresh = false
        main.removeCallbacks(refresh)
    }
}

/** What the full-screen ads share: one load at a time, used up by a show. */
open class MaxFullscreenAd(private val adUnitId: String) {
    protected open val reward: MaxReward? = null
    private var ad: MaxAd? = null
    private lateinit var listener: MaxAdListener

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        ad = fill(adUnitId, listener::onAdLoadFailed)
        ad?.let(listener::onAdLoaded)
    }

    fun showAd() {
        val shown = ad ?: return listener.onAdDisplayFailed(MaxAd(adUnitId), MaxError(-23, "Ad is not ready"))
        ad = null
        // The real showAd opens a full-screen ad and calls onAdHidden only when the user closes
        // it; here displayed, any reward and hidden all run inside this call.
        listener.onAdDisplayed(shown)
        reward?.let { (listener as MaxRewardedAdListener).onUserRewarded(shown, it) }
        listener.onAdHidden(shown)
    }
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId)

class MaxAppOpenAd(adUnitId: String, context: Context) : MaxFullscreenAd(adUnitId)

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd(adUnitId) {
    /** The reward every rewarded unit grants, as set once on a dashboard. */
    override val reward = MaxReward(10, "coins")

    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        fun getInstance(adUnitId: String, activity: Activity) = instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
