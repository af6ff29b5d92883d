/*
 * Unlike CrackleAdListener, it hears no display, dismissal or show failure.
 */
package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.AdsError

/** Callbacks of a banner, unified or native ad. */
interface CrackleAdViewAdListener {
    fun onAdLoaded()
    fun onAdClicked()
    fun onAdFailedToLoad(error: AdsError)
}
