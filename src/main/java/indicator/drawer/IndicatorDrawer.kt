/*
 * Contract for indicator drawers: callers push the current, selecting and scroll positions, then
 * ask for the indicator rectangle around given offsets, its size and its shape.
 */
package indicator.drawer

import android.graphics.RectF
import style.Shape

internal interface IndicatorDrawer {

    fun setCurrentPosition(position: Int)

    fun setSelectingPosition(position: Int)

    fun getItemSize(position: Int): Int

    fun updateScrollPosition(position: Int, positionOffset: Float)

    fun calculateIndicatorRect(xOffset: Float, yOffset: Float): RectF?

    fun getShape(position: Int): Shape
}
