package tech.jalvalor.core_sdk.ads.native_

/** A native ad of any SSP: the network's own ad and loader, and the assets copied from it. */
data class CrackleNativeAd(
    val ad: Any,
    val ssp: String,
    val adLoader: Any?,
    val headline: String?,
    val body: String?,
    val callToAction: String?,
    val starRating: Double?,
    val advertiser: String?,
    val store: String?,
    val icon: Any?,
    val mediaContent: Any?
)
