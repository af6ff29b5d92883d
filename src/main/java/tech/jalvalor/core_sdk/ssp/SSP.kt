/*
 * Defines the contract every ad network meets: capability flags, then a load per format and a show
 * for full-screen and native ads. Shows take the ad as Any, so the types do not keep another
 * network's ad out.
 */
package tech.jalvalor.core_sdk.ssp

import android.app.Activity
import android.content.Context
import android.view.View
import tech.jalvalor.core_sdk.AdFormat
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * An ad network as the host sees it. Each load puts the loaded ad in Z under getName(); the host
 * takes it back from there and hands it to the matching show call.
 */
interface SSP {
    fun getName(): String
    fun isAppOpenSupported(): Boolean
    fun isNativeAdSupported(): Boolean
    /**
     * MaxImplTest expects a format that is not a banner, such as INTERSTITIAL, to fail here with
     * code -1.
     */
    fun loadBannerAd(activity: Activity, adUnitId: String, adFormat: List<AdFormat>, crackleAdViewAdListener: CrackleAdViewAdListener)
    fun loadInterstitialAd(activity: Activity, adUnitId: String, crackleAdListener: CrackleAdListener)
    /**
     * loadAd is the host's reload hook; MaxImplTest expects it to run even when the ad handed in
     * is not MAX's.
     */
    fun showInterstitialAd(activity: Activity, ad: Any, loadAd: () -> Unit)
    fun loadRewardedAd(
        activity: Activity,
        adUnitId: String,
        crackleAdListener: CrackleAdListener,
        crackleUserRewardListener: CrackleUserRewardListener
    )
    /**
     * MaxImplTest expects the reward on the listener given to loadRewardedAd, not on this one.
     */
    fun showRewardedAd(activity: Activity, ad: Any, loadAd: () -> Unit, crackleUserRewardListener: CrackleUserRewardListener)
    fun loadAppOpenAd(context: Context, adUnitId: String, crackleAdListener: CrackleAdListener)
    fun showAppOpenAd(activity: Activity, ad: Any, loadAd: () -> Unit)
    fun loadNativeAd(activity: Activity, adUnitId: String, crackleAdViewAdListener: CrackleAdViewAdListener)
    fun showNativeAd(activity: Activity, ad: CrackleNativeAd, crackleNativeAdViewBinder: CrackleNativeAdViewBinder): View
    fun destroyNativeAd(ad: CrackleNativeAd)
    fun loadUnifiedAd(activity: Activity, adUnitId: String, adFormat: List<AdFormat>, crackleAdViewAdListener: CrackleAdViewAdListener)
}
