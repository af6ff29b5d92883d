/*
 * One listener covers a full-screen ad from load to close, with its failures split into load and
 * show.
 */
package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.AdsError

/** Callbacks of a full-screen ad: interstitial, rewarded or app open. */
interface CrackleAdListener {
    fun onAdLoaded()
    fun onAdDisplayed()
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdFailedToLoad(error: AdsError)
    fun onAdFailedToShow(error: AdsError)
}
