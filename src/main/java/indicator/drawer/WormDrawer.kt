/*
 * Computes a rounded rectangle that stretches toward the next dot and then shrinks back as the
 * pager scrolls. The offset stored by updateScrollPosition drives both edges in
 * calculateIndicatorRect, which rewrites and returns the same RectF on each call.
 */
package indicator.drawer

import android.graphics.RectF
import style.Shape
import style.StyleParams
import util.RangeUtils

internal class WormDrawer(private val styleParams: StyleParams): IndicatorDrawer {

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

    override fun getShape(position: Int): Shape = styleParams.getRoundedRect().getShape()

    override fun updateScrollPosition(position: Int, positionOffset: Float) {
        currentPosition = position
        this.positionOffset = positionOffset
    }

    // The right edge moves during the first half of the scroll, the left edge follows in the second half
    override fun calculateIndicatorRect(xOffset: Float, yOffset: Float): RectF? {
        indicatorRect.top = yOffset - (styleParams.getRoundedRect().getRoundHeight() / 2f)
        // Example: with spacing 20 and round width 10, offset 0.25 gives x-5 to x+15, and offset
        // 0.5 gives x-5 to x+25, the widest. Offset 0.75 gives x+5 to x+25, and offset 1 ends at
        // x+15 to x+25.
        indicatorRect.right =
            xOffset + RangeUtils.coerceAtMost(spacing * (positionOffset) * 2,
                spacing
            ) + (styleParams.getRoundedRect().getRoundWidth() / 2f)
        indicatorRect.bottom = yOffset + (styleParams.getRoundedRect().getRoundHeight() / 2f)
        indicatorRect.left =
            xOffset + RangeUtils.coerceAtLeast(spacing * (((positionOffset) - 0.5f) * 2),
                0f
            ) - (styleParams.getRoundedRect().getRoundWidth() / 2f)
        return indicatorRect
    }
}
