/*
 * Checks MaxImpl against the MAX classes under Robolectric: each test loads, takes the ad from Z
 * under "max", shows it where needed and compares the whole Events log. The xxhdpi qualifier sets
 * density 3, so dp sizes appear tripled as pixels.
 */
package tech.jalvalor.s1

import android.app.Activity
import android.view.View
import android.widget.FrameLayout.LayoutParams.MATCH_PARENT
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.jalvalor.core_sdk.AdFormat
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.native_.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.domain.utils.Z
import java.time.Duration
import android.os.Looper.getMainLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class MaxImplTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val max = MaxImpl()
    /**
     * JUnit makes a new instance per test, so every test starts with an empty log.
     */
    private val events = Events()
    private val binder = CrackleNativeAdViewBinder(
        android.R.layout.activity_list_item, android.R.id.text1, View.NO_ID, View.NO_ID, android.R.id.icon,
        View.NO_ID, View.NO_ID, View.NO_ID, View.NO_ID
    )

    /**
     * Advances the paused main looper's clock, which moves both SystemClock.elapsedRealtime, read
     * by Z, and delayed posts such as MaxAdView's 30 s refresh.
     */
    private fun wait(duration: Duration) = shadowOf(getMainLooper()).idleFor(duration)

    /**
     * A blank adUnitId gets No fill from fill; null comes back when Z has nothing under the
     * format.
     */
    private fun loadBanner(format: AdFormat, adUnitId: String = "banner-unit"): View? {
        max.loadBannerAd(activity, adUnitId, listOf(format), events)
        return Z.b("max", format) as View?
    }

    private fun loadInterstitial(): Any {
        max.loadInterstitialAd(activity, "interstitial-unit", events)
        return Z.b("max", AdFormat.INTERSTITIAL)!!
    }

    private fun headline(view: View) = view.findViewById<TextView>(android.R.id.text1)!!.text.toString()

    @Test
    fun identity() {
        assertEquals("max", max.getName())
        assertTrue(max.isAppOpenSupported() && max.isNativeAdSupported())
    }

    @Test
    fun bannerLoadsFullWidthBy50dpForwardsClicksAndDoesNotRefresh() {
        val view = loadBanner(AdFormat.BANNER)!!
        // The banner is 50dp high, and at density 3 that is 50 x 3 = 150 px.
        assertEquals(MATCH_PARENT to 150, view.layoutParams.width to view.layoutParams.height)
        view.performClick()
        // 31 s passes MaxAdView's 30 s refresh; if the refresh were still on, a second loaded
        // would appear in the log.
        wait(Duration.ofSeconds(31))
        assertEquals(listOf("loaded", "clicked"), events)
    }

    @Test
    fun interstitialShowsOnceThenFailsToShow() {
        val ad = loadInterstitial()
        max.showInterstitialAd(activity, ad) {}
        // The first show used up the ad, so MaxFullscreenAd answers MaxError -23, which is
        // expected with the same code and message.
        max.showInterstitialAd(activity, ad) {}
        assertEquals(
            listOf("loaded", "displayed", "dismissed", "failed to show AdsError(code=-23, message=Ad is not ready)"),
            events
        )
    }

    @Test
    fun rewardReachesTheLoadsRewardListener() {
        max.loadRewardedAd(activity, "rewarded-unit", events, events)
        val showListener = Events()
        // A separate show listener must stay empty: the fixed 10 coins of MaxRewardedAd are
        // expected on the load's listener.
        max.showRewardedAd(activity, Z.b("max", AdFormat.REWARDED)!!, {}, showListener)
        assertEquals(
            listOf("loaded", "displayed", "rewarded CrackleReward(amount=10, label=coins)", "dismissed"),
            events
        )
        assertEquals(emptyList<String>(), showListener)
    }

    @Test
    fun appOpenLoadsFromAContextAndShows() {
        max.loadAppOpenAd(activity.applicationContext, "app-open-unit", events)
        max.showAppOpenAd(activity, Z.b("max", AdFormat.APP_OPEN)!!) {}
        assertEquals(listOf("loaded", "displayed", "dismissed"), events)
    }

    @Test
    fun nativeAdIsCopiedRenderedAndDestroyed() {
        max.loadNativeAd(activity, "native-unit", events)
        val ad = Z.b("max", AdFormat.NATIVE) as CrackleNativeAd
        val nativeAd = (ad.ad as MaxAd).nativeAd!!
        assertEquals("max", ad.ssp)
        assertTrue(ad.adLoader is MaxNativeAdLoader)
        assertEquals(nativeAd.title to nativeAd.body, ad.headline to ad.body)
        assertEquals(nativeAd.title, headline(max.showNativeAd(activity, ad, binder)))
        max.destroyNativeAd(ad)
        // Destroyed ads are dropped from the loader's set, so render fills nothing and text1 keeps
        // the layout's empty text.
        assertEquals("", headline(max.showNativeAd(activity, ad, binder)))
        assertEquals(listOf("loaded"), events)
    }

    @Test
    fun rectangleUnifiedIs300By250dp() {
        max.loadUnifiedAd(activity, "unified-unit", listOf(AdFormat.RECTANGLE_UNIFIED), events)
        val view = Z.b("max", AdFormat.RECTANGLE_UNIFIED) as View
        // 300 x 250 dp at density 3 is 900 x 750 px.
        assertEquals(900 to 750, view.layoutParams.width to view.layoutParams.height)
        assertEquals(listOf("loaded"), events)
    }

    @Test
    fun unservedFormatsFailWithoutLoading() {
        // Seeds Z with 230-minute entries so the test can see that the failed loads leave them in
        // place.
        Z.a("max", AdFormat.INTERSTITIAL, "earlier", 230)
        Z.a("max", AdFormat.BANNER, "earlier", 230)
        max.loadBannerAd(activity, "banner-unit", listOf(AdFormat.INTERSTITIAL), events)
        max.loadUnifiedAd(activity, "unified-unit", listOf(AdFormat.BANNER), events)
        assertEquals(List(2) { "failed to load AdsError(code=-1, message=Internal Error)" }, events)
        assertEquals("earlier" to "earlier", Z.b("max", AdFormat.INTERSTITIAL) to Z.b("max", AdFormat.BANNER))
    }

    @Test
    fun noFillReachesTheListener() {
        loadBanner(AdFormat.LEADERBOARD_BANNER, " ")
        assertEquals(listOf("failed to load AdsError(code=204, message=No fill)"), events)
    }

    @Test
    fun adaptiveBannerTakesTheHeightOfItsOwnWidth() {
        // The format's own 728dp gets 90dp, since only widths under 728 get 50; 90 x 3 = 270 px.
        assertEquals(270, loadBanner(AdFormat.ADAPTIVE_BANNER(728))!!.layoutParams.height)
    }

    @Test
    fun otherNetworksObjectsAreNotShown() {
        var reloads = 0
        max.showInterstitialAd(activity, "other") { reloads++ }
        max.showRewardedAd(activity, "other", { reloads++ }, events)
        max.showAppOpenAd(activity, "other") { reloads++ }
        // The ad, ssp and loader here are plain strings, not MAX objects, so a bare View is
        // expected back with no ad rendered.
        val other = CrackleNativeAd("other", "other", "loader", "h", null, null, null, null, null, null, null)
        assertEquals(View::class.java, max.showNativeAd(activity, other, binder).javaClass)
        max.destroyNativeAd(other)
        // Each of the three full-screen shows runs its reload hook once; the native calls take no
        // hook.
        assertEquals(3, reloads)
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun loadedAdsStayForTheirMinutesAndTheNewestWins() {
        val first = loadInterstitial()
        val second = loadInterstitial()
        assertNotSame(first, second)
        // No time passed between the two loads, so the newer ad holds the key; it is present at
        // 229 minutes and gone at 231, so the interstitial's minutes are 230 or 231.
        wait(Duration.ofMinutes(229))
        assertSame(second, Z.b("max", AdFormat.INTERSTITIAL))
        wait(Duration.ofMinutes(2))
        assertNull(Z.b("max", AdFormat.INTERSTITIAL))
        // The banner is loaded at 231 minutes and is gone 56 minutes later, so it is kept for at
        // most 56 minutes.
        loadBanner(AdFormat.BANNER)
        wait(Duration.ofMinutes(56))
        assertNull(Z.b("max", AdFormat.BANNER))
    }
}
