/*
 * Builds button background drawables in code, with corners rounded to 52 pixels.
 * createRippleButton puts a colored rounded rectangle inside a gray RippleDrawable on Lollipop and
 * later, with a white rounded shape as the mask that clips the ripple. On older versions it falls
 * back to createPressedStateList.
 */
package alot.pro.alotpro.ads.cache

import alot.pro.alotpro.R
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build

private fun createRoundedDrawable(color: Int): Drawable {
    val radius = 52f
    // The eight values give the x and y radius for each of the four corners.
    val outerRadius = floatArrayOf(radius, radius, radius, radius,
            radius, radius, radius, radius)

    val shape = RoundRectShape(outerRadius, null, null)

    val shapeDrawable = ShapeDrawable(shape)
    shapeDrawable.paint.color = color

    return shapeDrawable
}

fun createPressedStateList(
        normalColor: Int,
        pressedColor: Int
): StateListDrawable {
    val result = StateListDrawable()
    result.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
    result.addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(pressedColor))
    result.addState(intArrayOf(android.R.attr.state_activated), ColorDrawable(pressedColor))
    // StateListDrawable uses the first entry whose states match, so the empty catch-all set must
    // be added after the specific states.
    result.addState(IntArray(0), ColorDrawable(normalColor))

    return result
}

fun createRippleButton(
        color: Int
): StateListDrawable {
    val result = StateListDrawable()

    val content = GradientDrawable()
    content.shape = GradientDrawable.RECTANGLE
    content.cornerRadius = 52f
    content.setColor(color)

    val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Only the mask's alpha counts, so white just marks the rounded area the ripple may cover.
        RippleDrawable(
                ColorStateList.valueOf(Color.GRAY),
                content,
                createRoundedDrawable(Color.WHITE)
        )
    } else {
        createPressedStateList(color, R.color.colorAccent)
    }

    result.addState(IntArray(0), drawable)
    result.addState(intArrayOf(android.R.attr.state_pressed), drawable)
    return result
}
