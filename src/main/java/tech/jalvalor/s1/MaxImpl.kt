/*
 * Adapts the AppLovin MAX SDK to the core SDK's SSP interface and reports itself under the name
 * "max". Each load method builds the matching MAX object and installs a listener that turns MAX
 * callbacks into CrackleAdListener, CrackleAdViewAdListener or CrackleUserRewardListener calls.
 * Then it starts the load. On a successful load, the MAX object is passed to Z.a with the SSP name
 * and format before the caller's onAdLoaded fires; for native ads, that object is a
 * CrackleNativeAd wrapping the ad and its loader. The show methods take the ad as Any and show it
 * only when it has the expected MAX type; otherwise they invoke the supplied loadAd callback.
 * Banner and unified views share the same sizing rules and stop auto refresh right after their
 * load starts.
 */
package tech.jalvalor.s1

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdkUtils
import tech.jalvalor.core_sdk.AdFormat
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.domain.utils.Z
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Declares no fields, so each load call is independent and its MAX object lives only in the
 * listener closure and in what is handed to Z.a.
 */
class MaxImpl : SSP {
    /**
     * This name is passed to Z.a on every successful load and stored as ssp in each
     * CrackleNativeAd, so changing it changes the value both receive.
     */
    override fun getName(): String {
        return "max"
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun loadBannerAd(
        activity: Activity,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleAdViewAdListener: CrackleAdViewAdListener
    ) {
        // Only the first entry of adFormat is read, so an empty list throws
        // IndexOutOfBoundsException here before any listener is called. Heights are given in dp
        // and converted to pixels; for example, 50 dp on a screen with density 2.0 becomes 100 px.
        val adView: MaxAdView = when (adFormat[0]) {
            is AdFormat.BANNER, is AdFormat.LARGE_BANNER -> {
                // BANNER and LARGE_BANNER get the same standard banner, full parent width and 50
                // dp high.
                MaxAdView(adUnitId, activity).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(activity, 50)
                        )
                }
            }

            is AdFormat.RECTANGLE_BANNER -> {
                // MREC uses a fixed 300 by 250 dp box instead of matching the parent width.
                MaxAdView(adUnitId, MaxAdFormat.MREC, activity).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            AppLovinSdkUtils.dpToPx(activity, 300),
                            AppLovinSdkUtils.dpToPx(activity, 250)
                        )
                }
            }

            is AdFormat.LEADERBOARD_BANNER -> {
                // Uses the same default-format constructor as the banner case and differs only in
                // its 90 dp height.
                MaxAdView(adUnitId, activity).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(activity, 90)
                        )
                }
            }

            is AdFormat.ADAPTIVE_BANNER -> {
                MaxAdView(adUnitId, activity).apply {
                    // getAdaptiveSize gives a height in dp for this activity, which is converted
                    // to pixels so the layout height follows the adaptive size.
                    val heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            heightPx
                        )
                    // The adaptive flag and the width carried by the AdFormat instance go to MAX
                    // as parameters; the cast on the next line cannot fail because this branch
                    // only runs for ADAPTIVE_BANNER.
                    setExtraParameter("adaptive_banner", "true")
                    setLocalExtraParameter("adaptive_banner_width", (adFormat[0] as AdFormat.ADAPTIVE_BANNER).width)
                }
            }

            else -> {
                // Any other format ends the call with a synchronous failure, code -1, before a
                // view is created or a load is started.
                crackleAdViewAdListener.onAdFailedToLoad(AdsError(-1, "Internal Error"))
                return
            }
        }

        // Only load, load failure and click reach the caller; expand, collapse, display, hide and
        // display failure are ignored for banners.
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdLoaded(ad: MaxAd) {
                // Z.a receives the view before the caller's onAdLoaded runs, so it already holds
                // the view when the caller reacts.
                Z.a(getName(), adFormat[0], adView, 55)
                crackleAdViewAdListener.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {
                crackleAdViewAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // MAX's error code and message are carried unchanged into AdsError.
                crackleAdViewAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            }
        })

        // setListener above runs before loadAd, so the callbacks of this load reach that listener.
        adView.loadAd()
        // Auto refresh is paused right after the load is started
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        // Called after the extra parameter is set, so the pause can take effect while the first
        // load is still in flight; after this, the view fetches no new ads on its own timer.
        adView.stopAutoRefresh()
    }

    override fun loadInterstitialAd(activity: Activity, adUnitId: String, crackleAdListener: CrackleAdListener) {
        // A new MaxInterstitialAd is built on every call, so each load gets its own object and
        // listener.
        val interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Z.a(getName(), AdFormat.INTERSTITIAL, interstitialAd, 230)
                crackleAdListener.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                crackleAdListener.onAdDisplayed()
            }

            // onAdHidden is reported as onAdDismissed, marking the end of the full-screen display.
            override fun onAdHidden(ad: MaxAd) {
                crackleAdListener.onAdDismissed()
            }

            override fun onAdClicked(ad: MaxAd) {
                crackleAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                crackleAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // A display failure is reported through onAdFailedToShow, kept apart from load
                // failures.
                crackleAdListener.onAdFailedToShow(AdsError(error.code, error.message))
            }
        })

        interstitialAd.loadAd()
    }

    /**
     * The ad arrives untyped. Only a MaxInterstitialAd is shown, and anything else calls loadAd
     * instead, including null or an object from another SSP. For example, passing a MaxRewardedAd
     * here calls loadAd rather than showing it.
     */
    override fun showInterstitialAd(activity: Activity, ad: Any, loadAd: () -> Unit) {
        if (ad is MaxInterstitialAd) {
            ad.showAd()
        } else {
            loadAd()
        }
    }

    override fun loadRewardedAd(
        activity: Activity,
        adUnitId: String,
        crackleAdListener: CrackleAdListener,
        crackleUserRewardListener: CrackleUserRewardListener
    ) {
        // Obtained through getInstance keyed by the ad unit id, unlike the other full-screen
        // formats here, which call a constructor.
        val rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)

        rewardedAd.setListener(object : MaxRewardedAdListener {
            // Both deprecated callbacks stay empty; reward delivery goes through onUserRewarded
            // instead.
            @Deprecated("Deprecated by Max")
            override fun onRewardedVideoStarted(ad: MaxAd) {
            }

            @Deprecated("Deprecated by Max")
            override fun onRewardedVideoCompleted(ad: MaxAd) {
            }

            // The reward goes to the reward listener given at load time, with MAX's amount and
            // label placed into a new CrackleReward.
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                crackleUserRewardListener.onUserRewarded(CrackleReward(reward.amount, reward.label))
            }

            override fun onAdLoaded(ad: MaxAd) {
                // The rewarded object is handed to Z.a with the same trailing number as the
                // interstitial and app-open paths.
                Z.a(getName(), AdFormat.REWARDED, rewardedAd, 230)
                crackleAdListener.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                crackleAdListener.onAdDisplayed()
            }

            override fun onAdHidden(ad: MaxAd) {
                crackleAdListener.onAdDismissed()
            }

            override fun onAdClicked(ad: MaxAd) {
                crackleAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                crackleAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                crackleAdListener.onAdFailedToShow(AdsError(error.code, error.message))
            }

        })
        rewardedAd.loadAd()
    }

    /**
     * crackleUserRewardListener is not used here; rewards arrive through the listener registered
     * in loadRewardedAd.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        loadAd: () -> Unit,
        crackleUserRewardListener: CrackleUserRewardListener
    ) {
        // Same type check as showInterstitialAd: only a MaxRewardedAd is shown, and every other
        // value triggers loadAd.
        if (ad is MaxRewardedAd) {
            ad.showAd()
        } else {
            loadAd()
        }
    }

    /**
     * Takes a Context rather than an Activity, which is all MaxAppOpenAd needs here.
     */
    override fun loadAppOpenAd(context: Context, adUnitId: String, crackleAdListener: CrackleAdListener) {
        val appOpenAd = MaxAppOpenAd(adUnitId, context)
        appOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Z.a(getName(), AdFormat.APP_OPEN, appOpenAd, 230)
                crackleAdListener.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                crackleAdListener.onAdDisplayed()
            }

            override fun onAdHidden(ad: MaxAd) {
                crackleAdListener.onAdDismissed()
            }

            override fun onAdClicked(ad: MaxAd) {
                crackleAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                crackleAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                crackleAdListener.onAdFailedToShow(AdsError(error.code, error.message))
            }
        })

        appOpenAd.loadAd()
    }

    override fun showAppOpenAd(activity: Activity, ad: Any, loadAd: () -> Unit) {
        // Only a MaxAppOpenAd is shown; any other value, including null, calls loadAd.
        if (ad is MaxAppOpenAd) {
            ad.showAd()
        } else {
            loadAd()
        }
    }

    override fun loadNativeAd(
        activity: Activity,
        adUnitId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener
    ) {
        // The loader must stay reachable after the load, because createNativeAd stores it so
        // showNativeAd can render with it and destroyNativeAd can release the ad through it.
        val loader = MaxNativeAdLoader(adUnitId, activity)
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            // The nativeAdView argument is ignored; the view is built later in showNativeAd from
            // the caller's binder, and Z.a receives the wrapper rather than the bare MaxAd.
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                Z.a(getName(), AdFormat.NATIVE, createNativeAd(ad, loader), 230)
                crackleAdViewAdListener.onAdLoaded()
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                crackleAdViewAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

            // Native clicks are forwarded, but there is no display callback, so only load, failure
            // and click reach the caller.
            override fun onNativeAdClicked(ad: MaxAd) {
                crackleAdViewAdListener.onAdClicked()
            }
        })

        loader.loadAd()
    }

    override fun showNativeAd(
        activity: Activity,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): View {
        // ad.ad holds the MaxAd that createNativeAd stored on load.
        val nativeAd = ad.ad
        if (nativeAd is MaxAd) {
            // Each view id from the core binder maps onto the matching MAX slot, with headline
            // going to MAX's title view.
            val binder = MaxNativeAdViewBinder.Builder(crackleNativeAdViewBinder.layoutResourceId)
                .setTitleTextViewId(crackleNativeAdViewBinder.headlineTextViewId)
                .setBodyTextViewId(crackleNativeAdViewBinder.bodyTextViewId)
                .setAdvertiserTextViewId(crackleNativeAdViewBinder.advertiserTextViewId)
                .setIconImageViewId(crackleNativeAdViewBinder.iconImageViewId)
                .setMediaContentViewGroupId(crackleNativeAdViewBinder.mediaContentViewGroupId)
                .setStarRatingContentViewGroupId(crackleNativeAdViewBinder.starRatingContentViewGroupId)
                .setOptionsContentViewGroupId(crackleNativeAdViewBinder.optionsContentViewGroupId)
                .setCallToActionButtonId(crackleNativeAdViewBinder.callToActionButtonId)
                .build()

            // Built from the MaxAd's nativeAd and the binder, then filled by render on the same
            // loader that loaded the ad.
            val maxNativeAdView = MaxNativeAdView(nativeAd.nativeAd, binder, activity)

            (ad.adLoader as MaxNativeAdLoader).render(maxNativeAdView, nativeAd)

            // The returned view is already populated, so the caller only has to attach it.
            return maxNativeAdView
        } else {
            // When the wrapped object is not a MaxAd, an empty View is returned, so callers always
            // get a non-null view.
            return View(activity)
        }
    }

    override fun destroyNativeAd(ad: CrackleNativeAd) {
        val adLoader = ad.adLoader
        val adMax = ad.ad
        // Does nothing unless both the ad and the loader are MAX types, so a wrapper from another
        // SSP passes through untouched.
        if (adMax is MaxAd && adLoader is MaxNativeAdLoader) {
            adLoader.destroy(adMax)
        }
    }

    /**
     * Follows loadBannerAd step for step for the UNIFIED format family: same sizes, same listener
     * wiring, and the same refresh pause after loading.
     */
    override fun loadUnifiedAd(
        activity: Activity,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleAdViewAdListener: CrackleAdViewAdListener
    ) {
        // As in loadBannerAd, only adFormat[0] is read, and an empty list throws before any
        // callback.
        val adView: MaxAdView = when (adFormat[0]) {
            is AdFormat.UNIFIED, is AdFormat.LARGE_UNIFIED -> {
                // UNIFIED and LARGE_UNIFIED share the 50 dp, full-width banner layout.
                MaxAdView(adUnitId, activity).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(activity, 50)
                        )
                }
            }

            is AdFormat.RECTANGLE_UNIFIED -> {
                // RECTANGLE_UNIFIED uses MREC at a fixed 300 by 250 dp.
                MaxAdView(adUnitId, MaxAdFormat.MREC, activity).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            AppLovinSdkUtils.dpToPx(activity, 300),
                            AppLovinSdkUtils.dpToPx(activity, 250)
                        )
                }
            }

            is AdFormat.LEADERBOARD_UNIFIED -> {
                MaxAdView(adUnitId, activity).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(activity, 90)
                        )
                }
            }

            is AdFormat.ADAPTIVE_UNIFIED -> {
                // The adaptive height is computed from the banner format's adaptive size for this
                // activity, and the width comes from the ADAPTIVE_UNIFIED instance matched in this
                // branch.
                MaxAdView(adUnitId, activity).apply {
                    val heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            heightPx
                        )
                    setExtraParameter("adaptive_banner", "true")
                    setLocalExtraParameter("adaptive_banner_width", (adFormat[0] as AdFormat.ADAPTIVE_UNIFIED).width)
                }
            }

            else -> {
                // Unsupported formats fail synchronously with code -1 and return before any view
                // or load exists.
                crackleAdViewAdListener.onAdFailedToLoad(AdsError(-1, "Internal Error"))
                return
            }
        }

        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdLoaded(ad: MaxAd) {
                // As with banners, Z.a gets the view before the caller's onAdLoaded.
                Z.a(getName(), adFormat[0], adView, 55)
                crackleAdViewAdListener.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {
                crackleAdViewAdListener.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                crackleAdViewAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                crackleAdViewAdListener.onAdFailedToLoad(AdsError(error.code, error.message))
            }

        })

        adView.loadAd()
        // Auto refresh is paused right after the load is started
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        // The extra parameter is set first so the pause applies even though the load has only just
        // started.
        adView.stopAutoRefresh()
    }

    /**
     * Every asset field reads through the nullable nativeAd, so an ad without native assets yields
     * a wrapper whose asset fields are all null. The ad, ssp and adLoader fields are always set,
     * and showNativeAd and destroyNativeAd rely on them.
     */
    fun createNativeAd(ad: MaxAd, adLoader: MaxNativeAdLoader) = CrackleNativeAd(
        ad = ad,
        ssp = getName(),
        adLoader = adLoader,
        headline = ad.nativeAd?.title,
        body = ad.nativeAd?.body,
        callToAction = ad.nativeAd?.callToAction,
        starRating = ad.nativeAd?.starRating,
        advertiser = ad.nativeAd?.advertiser,
        store = ad.nativeAd?.advertiser,
        icon = ad.nativeAd?.icon,
        mediaContent = ad.nativeAd?.mainImage
    )
}
