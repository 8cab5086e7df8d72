package app.util

import android.content.res.Resources
import android.util.DisplayMetrics
import kotlin.math.roundToInt

/**
 * Read once at first use, so later density or font-scale changes are missed. At density 2.625, 10
 * dp rounds to 26 px.
 */
private val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

/**
 * Converts dp unit to equivalent pixels, depending on device density.
 */
fun dpToPixels(value: Int): Int = (value * displayMetrics.density).roundToInt()

/**
 * Converts dp unit to equivalent pixels, depending on device density.
 */
fun dpToPixels(value: Float): Float = value * displayMetrics.density

/**
 * Converts dp unit to equivalent pixels, depending on device density.
 */
fun dpToPx(value: Int): Int = (value * displayMetrics.density).roundToInt()

/**
 * Converts sp unit to equivalent pixels, depending on device density and font scale.
 */
fun spToPixels(value: Float): Float = value * displayMetrics.scaledDensity
