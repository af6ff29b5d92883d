// Stand-in for the AppLovin MAX SDK: not the real SDK, only the members this adapter calls.
package com.applovin.sdk

import android.content.Context
import kotlin.math.roundToInt

object AppLovinSdkUtils {
    /** A width and height in dp. */
    class Size(val width: Int, val height: Int)

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
