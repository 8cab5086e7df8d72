/*
 * Computes a rounded rectangle of fixed size that slides from one dot to the next as the pager
 * scrolls. updateScrollPosition stores the offset, and calculateIndicatorRect reads it to place
 * one reused RectF, which it rewrites and returns on each call.
 */
package indicator.drawer

import android.graphics.RectF
import style.Shape
import style.StyleParams
import util.RangeUtils

internal class SliderDrawer(private val styleParams: StyleParams): IndicatorDrawer {

    private var currentPosition = 0
    private var positionOffset = 0f
    private var selectingPosition = 0
    private val indicatorRect = RectF()
    private val spacing: Float = styleParams.getSpacing()

    override fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun setSelectingPosition(position: Int) {
        selectingPosition = position
    }

    override fun getItemSize(position: Int): Int = styleParams.getRadius()

    override fun getShape(position: Int): Shape =
        styleParams.getRoundedRect().getShape()

    override fun updateScrollPosition(position: Int, positionOffset: Float) {
        currentPosition = position
        this.positionOffset = positionOffset
    }

    override fun calculateIndicatorRect(xOffset: Float, yOffset: Float): RectF? {
        // Example: with spacing 20, round width 10 and offset 0.5, left is x+5 and right is x+15.
        // The width stays 10, and the clamps keep the shift between 0 and spacing.
        indicatorRect.left = xOffset + RangeUtils.coerceAtLeast(spacing * (positionOffset), 0f) - (styleParams.getRoundedRect().getRoundWidth() / 2f)
        indicatorRect.top = yOffset - (styleParams.getRoundedRect().getRoundHeight() / 2f)

        indicatorRect.right = xOffset + RangeUtils.coerceAtMost(spacing * (positionOffset),
            spacing
        ) + (styleParams.getRoundedRect().getRoundWidth() / 2f)
        indicatorRect.bottom = yOffset + (styleParams.getRoundedRect().getRoundHeight() / 2f)
        return indicatorRect
    }
}
