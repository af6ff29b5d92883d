/*
 * Receives the reward a rewarded ad grants its user.
 */
package tech.jalvalor.core_sdk.listener

import tech.jalvalor.core_sdk.CrackleReward

interface CrackleUserRewardListener {
    fun onUserRewarded(reward: CrackleReward)
}
