package tech.jalvalor.core_sdk.ads.native_

/** The caller's native layout and the ids of the views an SSP fills in it. */
data class CrackleNativeAdViewBinder(
    val layoutResourceId: Int,
    val headlineTextViewId: Int,
    val bodyTextViewId: Int,
    val advertiserTextViewId: Int,
    val iconImageViewId: Int,
    val mediaContentViewGroupId: Int,
    val starRatingContentViewGroupId: Int,
    val optionsContentViewGroupId: Int,
    val callToActionButtonId: Int
)
