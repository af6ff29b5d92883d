// Stand-in for the AppLovin MAX SDK: not the real SDK, only the members this adapter calls. Its
// ad server is fill() below, which answers at once on the calling thread.
package com.applovin.mediation

import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdkUtils

class MaxAd(val adUnitId: String, val nativeAd: MaxNativeAd? = null)

class MaxError(val code: Int, val message: String)

class MaxReward(val amount: Int, val label: String)

enum class MaxAdFormat {
    BANNER, MREC;

    fun getAdaptiveSize(context: Context) = getAdaptiveSize(context.resources.configuration.screenWidthDp, context)

    /** Sizes in dp: a banner slot under 728dp wide is 50dp high, a wider one 90dp. */
    fun getAdaptiveSize(widthDp: Int, context: Context) = AppLovinSdkUtils.Size(widthDp, if (widthDp < 728) 50 else 90)
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onRewardedVideoStarted(ad: MaxAd)
    fun onRewardedVideoCompleted(ad: MaxAd)
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}

/** A blank ad unit id gets no fill, reported to failed; any other gets an ad for its unit. */
internal fun fill(adUnitId: String, failed: (String, MaxError) -> Unit, nativeAd: MaxNativeAd? = null): MaxAd? {
    if (adUnitId.isBlank()) {
        failed(adUnitId, MaxError(204, "No fill"))
        return null
    }
    return MaxAd(adUnitId, nativeAd)
}
