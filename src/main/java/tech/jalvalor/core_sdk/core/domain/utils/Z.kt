/*
 * One process-wide map, written by SSP loads and read by the host.
 */
package tech.jalvalor.core_sdk.core.domain.utils

import android.os.SystemClock
import tech.jalvalor.core_sdk.AdFormat

/**
 * The loaded ads: the newest one of each (SSP name, format), each good for the minutes it was
 * put in with.
 */
object Z {
    private val ads = HashMap<Pair<String, AdFormat>, Pair<Any, Long>>()

    fun a(ssp: String, format: AdFormat, ad: Any, minutes: Int) {
        // Minutes become an elapsedRealtime deadline: stored at 1,000 ms with 230 minutes, the ad
        // lasts while the clock is below 1,000 + 13,800,000 = 13,801,000; zero or negative minutes
        // expire it at once.
        ads[ssp to format] = ad to SystemClock.elapsedRealtime() + minutes * 60_000L
    }

    /** The ad under (ssp, format), or null when there is none or its minutes are past. */
    fun b(ssp: String, format: AdFormat): Any? =
        ads[ssp to format]?.takeIf { SystemClock.elapsedRealtime() < it.second }?.first
}
