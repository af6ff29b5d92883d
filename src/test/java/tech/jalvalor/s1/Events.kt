/*
 * Doubles as the host's three listeners and as the list of what they heard, so a test passes one
 * object to the SSP and compares it whole with assertEquals. Errors and rewards are logged through
 * their data classes' toString, as in failed to load AdsError(code=204, message=No fill).
 */
package tech.jalvalor.s1

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/** The host's listeners: every callback they get, in order. */
class Events : ArrayList<String>(), CrackleAdListener, CrackleAdViewAdListener, CrackleUserRewardListener {
    override fun onAdLoaded() { add("loaded") }
    override fun onAdDisplayed() { add("displayed") }
    override fun onAdDismissed() { add("dismissed") }
    override fun onAdClicked() { add("clicked") }
    override fun onAdFailedToLoad(error: AdsError) { add("failed to load $error") }
    override fun onAdFailedToShow(error: AdsError) { add("failed to show $error") }
    override fun onUserRewarded(reward: CrackleReward) { add("rewarded $reward") }
}
