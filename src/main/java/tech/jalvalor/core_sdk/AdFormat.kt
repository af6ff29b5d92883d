/*
 * Names every ad kind in one sealed set, so each value can key Z's map together with an SSP name.
 */
package tech.jalvalor.core_sdk

/** The ad formats the host asks its SSPs for. The adaptive ones carry the slot width in dp. */
sealed class AdFormat {
    data object BANNER : AdFormat()
    data object LARGE_BANNER : AdFormat()
    data object RECTANGLE_BANNER : AdFormat()
    data object LEADERBOARD_BANNER : AdFormat()
    /**
     * Equal widths make equal values, so a fresh ADAPTIVE_BANNER(728) finds what Z holds under
     * another one.
     */
    data class ADAPTIVE_BANNER(val width: Int) : AdFormat()
    data object INTERSTITIAL : AdFormat()
    data object REWARDED : AdFormat()
    data object APP_OPEN : AdFormat()
    data object NATIVE : AdFormat()
    data object UNIFIED : AdFormat()
    data object LARGE_UNIFIED : AdFormat()
    data object RECTANGLE_UNIFIED : AdFormat()
    data object LEADERBOARD_UNIFIED : AdFormat()
    data class ADAPTIVE_UNIFIED(val width: Int) : AdFormat()
}
