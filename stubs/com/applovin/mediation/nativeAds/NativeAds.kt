// Stand-in for the AppLovin MAX SDK: not the real SDK, only the members this adapter calls.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.fill

class MaxNativeAd(
    val title: String?,
    val body: String?,
    val callToAction: String?,
    val starRating: Double?,
    val advertiser: String?,
    val icon: Drawable?,
    val mainImage: Drawable?
)

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}

class MaxNativeAdLoader(private val adUnitId: String, context: Context) {
    private val loaded = HashSet<MaxAd>()
    private lateinit var listener: MaxNativeAdListener

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        // Every ad gets these fixed assets made from the unit id; the real loader gets its assets
        // from the ad it is served.
        val nativeAd = MaxNativeAd(
            "Ad of $adUnitId", "An ad served for $adUnitId", "Install", 4.5, "Advertiser",
            ColorDrawable(Color.BLUE), ColorDrawable(Color.LTGRAY)
        )
        val ad = fill(adUnitId, listener::onNativeAdLoadFailed, nativeAd) ?: return
        loaded += ad
        // The callback comes before loadAd returns, unlike the real loader, which calls back after
        // a network load.
        listener.onNativeAdLoaded(null, ad)
    }

    /** Fills the view's bound views from an ad this loader loaded and has not destroyed. */
    fun render(view: MaxNativeAdView, ad: MaxAd): Boolean {
        val nativeAd = ad.nativeAd
        if (ad !in loaded || nativeAd == null) return false
        view.titleTextView?.text = nativeAd.title
        view.bodyTextView?.text = nativeAd.body
        view.advertiserTextView?.text = nativeAd.advertiser
        view.callToActionButton?.text = nativeAd.callToAction
        view.iconImageView?.setImageDrawable(nativeAd.icon)
        view.setOnClickListener { listener.onNativeAdClicked(ad) }
        return true
    }

    fun destroy(ad: MaxAd) {
        loaded -= ad
    }
}

/** The binder's layout inflated into itself; the media, star rating and options views stay empty. */
class MaxNativeAdView(nativeAd: MaxNativeAd?, binder: MaxNativeAdViewBinder, context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(binder.layoutResId, this, true)
    }

    val titleTextView: TextView? = findViewById(binder.titleTextViewId)
    val bodyTextView: TextView? = findViewById(binder.bodyTextViewId)
    val advertiserTextView: TextView? = findViewById(binder.advertiserTextViewId)
    val callToActionButton: TextView? = findViewById(binder.callToActionButtonId)
    val iconImageView: ImageView? = findViewById(binder.iconImageViewId)
}

class MaxNativeAdViewBinder private constructor(
    val layoutResId: Int,
    val titleTextViewId: Int,
    val bodyTextViewId: Int,
    val advertiserTextViewId: Int,
    val iconImageViewId: Int,
    val callToActionButtonId: Int
) {
    class Builder(private val layoutResId: Int) {
        private var title = View.NO_ID
        private var body = View.NO_ID
        private var advertiser = View.NO_ID
        private var icon = View.NO_ID
        private var callToAction = View.NO_ID

        fun setTitleTextViewId(id: Int) = apply { title = id }
        fun setBodyTextViewId(id: Int) = apply { body = id }
        fun setAdvertiserTextViewId(id: Int) = apply { advertiser = id }
        fun setIconImageViewId(id: Int) = apply { icon = id }
        fun setCallToActionButtonId(id: Int) = apply { callToAction = id }

        // This stand-in renders no media, star rating or options views.
        fun setMediaContentViewGroupId(id: Int) = this
        fun setStarRatingContentViewGroupId(id: Int) = this
        fun setOptionsContentViewGroupId(id: Int) = this

        fun build() = MaxNativeAdViewBinder(layoutResId, title, body, advertiser, icon, callToAction)
    }
}
