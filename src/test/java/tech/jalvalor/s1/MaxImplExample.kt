/*
 * Walks MaxImpl through each format the way a host would: load, take the ad from Z by the SSP's
 * name and format, show it, then print the callback log. Loads complete before their call returns,
 * so the ad is in Z at once; every step shares one activity and the same Z.
 */
package tech.jalvalor.s1

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.jalvalor.core_sdk.AdFormat
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.domain.utils.Z
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * The host's part, played once for every job: run it with `mvn -q test -Dtest=MaxImplExample`.
 * It prints what comes back and asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MaxImplExample {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val ssp: SSP = MaxImpl()

    /**
     * Reads the layout params for printing: a width of -1 is MATCH_PARENT, and with no density
     * qualifier Robolectric runs at mdpi, so px equal dp here.
     */
    private fun size(view: View) = view.layoutParams.run {
        "${if (width == -1) "full width" else "${width}px"} x ${height}px"
    }

    @Test
    fun run() {
        println("${ssp.getName()}: app open ${ssp.isAppOpenSupported()}, native ${ssp.isNativeAdSupported()}")

        for (format in listOf(AdFormat.BANNER, AdFormat.ADAPTIVE_BANNER(728))) {
            val events = Events()
            ssp.loadBannerAd(activity, "banner-unit", listOf(format), events)
            // Banners sit in Z as the view itself; the cast needs the load to have succeeded.
            val view = Z.b(ssp.getName(), format) as View
            view.performClick()
            println("$format: $events, ${size(view)}")
        }

        val interstitial = Events()
        ssp.loadInterstitialAd(activity, "interstitial-unit", interstitial)
        ssp.showInterstitialAd(activity, Z.b(ssp.getName(), AdFormat.INTERSTITIAL)!!) { println("reload") }
        println("interstitial: $interstitial")

        val rewarded = Events()
        // One Events object is both listeners, so the reward shows up in the same log, between
        // displayed and dismissed as MaxImplTest expects.
        ssp.loadRewardedAd(activity, "rewarded-unit", rewarded, rewarded)
        ssp.showRewardedAd(activity, Z.b(ssp.getName(), AdFormat.REWARDED)!!, { println("reload") }, rewarded)
        println("rewarded: $rewarded")

        val appOpen = Events()
        ssp.loadAppOpenAd(activity.applicationContext, "app-open-unit", appOpen)
        ssp.showAppOpenAd(activity, Z.b(ssp.getName(), AdFormat.APP_OPEN)!!) { println("reload") }
        println("app open: $appOpen")

        val native = Events()
        ssp.loadNativeAd(activity, "native-unit", native)
        val nativeAd = Z.b(ssp.getName(), AdFormat.NATIVE) as CrackleNativeAd
        // activity_list_item binds text1 as the headline and icon as the icon; View.NO_ID leaves
        // the other slots unbound.
        val binder = CrackleNativeAdViewBinder(
            android.R.layout.activity_list_item, android.R.id.text1, View.NO_ID, View.NO_ID, android.R.id.icon,
            View.NO_ID, View.NO_ID, View.NO_ID, View.NO_ID
        )
        val nativeView = ssp.showNativeAd(activity, nativeAd, binder)
        nativeView.performClick()
        println("native: $native, headline \"${nativeView.findViewById<TextView>(android.R.id.text1)?.text}\"")
        ssp.destroyNativeAd(nativeAd)
        // After destroy, MaxNativeAdLoader no longer knows the ad, so render fills nothing and
        // MaxImplTest expects an empty headline.
        val destroyed = ssp.showNativeAd(activity, nativeAd, binder).findViewById<TextView>(android.R.id.text1)
        println("native after destroy: headline \"${destroyed?.text}\"")

        val unified = Events()
        ssp.loadUnifiedAd(activity, "unified-unit", listOf(AdFormat.RECTANGLE_UNIFIED), unified)
        println("unified: $unified, ${size(Z.b(ssp.getName(), AdFormat.RECTANGLE_UNIFIED) as View)}")

        val unsupported = Events()
        // INTERSTITIAL is not a banner format, so this load is expected to fail with code -1.
        ssp.loadBannerAd(activity, "banner-unit", listOf(AdFormat.INTERSTITIAL), unsupported)
        println("INTERSTITIAL as a banner: $unsupported")
    }
}
