/*
 * The amount and label of a reward, passed to onUserRewarded.
 */
package tech.jalvalor.core_sdk

data class CrackleReward(val amount: Int, val label: String)
