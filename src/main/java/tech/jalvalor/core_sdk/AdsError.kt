/*
 * Carries a failed load's or show's code and message to a listener.
 */
package tech.jalvalor.core_sdk

data class AdsError(val code: Int, val message: String)
