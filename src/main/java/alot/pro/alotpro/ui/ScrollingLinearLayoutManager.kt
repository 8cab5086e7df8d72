/*
 * A LinearLayoutManager whose smooth scrolls to a position take a set duration once the estimated
 * pixel distance is long enough. smoothScrollToPosition estimates that distance from the first
 * attached child and hands it to an inner LinearSmoothScroller. That scroller gives each step of
 * dx pixels its share of the total duration. Distances under 1000 px use the default speed per
 * pixel instead.
 */
package alot.pro.alotpro.ui

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ScrollingLinearLayoutManager
    (
        private val duration: Int,
        context: Context
    ) : LinearLayoutManager(context) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            // With no attached children there is nothing to measure, so the default smooth scroll
            // is used.
            val topView = recyclerView.getChildAt(0)
                ?: return super.smoothScrollToPosition(recyclerView, state, position)
            val itemHeight = topView.height
            // The estimate assumes every item has the height of this child: first position 2,
            // target 10 and height 120 give 8 × 120 = 960 px.
            var distanceInPixels =
                abs((recyclerView.getChildPosition(topView) - position) * itemHeight)
            if (distanceInPixels == 0) {
                // When the target is this child itself, the distance is how far its top sits from
                // the list's top edge.
                distanceInPixels = abs(topView.y).toInt()
            }
            val smoothScroller = PixelDistanceScroller(
                recyclerView.context,
                distanceInPixels,
                duration
            )
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        private inner class PixelDistanceScroller(
            context: Context,
            distanceInPixels: Int,
            duration: Int
        ) : LinearSmoothScroller(context) {
            private val distanceInPixels: Float
            private val duration: Float
            override fun calculateTimeForScrolling(dx: Int): Int {
                val proportion = dx / distanceInPixels
                // For example, with a distance of 2000 px and a duration of 500, a step of dx =
                // 400 gives 0.2 × 500 = 100 ms.
                return (duration * proportion).toInt()
            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                // Direction comes from the outer layout manager, so it follows that manager's
                // orientation and layout direction.
                return this@ScrollingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            init {
                this.distanceInPixels = distanceInPixels.toFloat()
                val millisecondPerInch =
                    calculateSpeedPerPixel(context.resources.displayMetrics)
                // Short distances scroll at the default speed, longer ones take the given duration
                if (distanceInPixels < TARGET_SEEK_SCROLL_DISTANCE_PX) {
                    // The time is truncated to whole milliseconds: 800 px at 420 dpi gives 800 ×
                    // 25 / 420 ≈ 47.6, which becomes 47.
                    this.duration = (abs(distanceInPixels) * millisecondPerInch).toInt().toFloat()
                } else {
                    this@PixelDistanceScroller.duration = duration.toFloat()
                }
            }
        }

        companion object {
            private const val TARGET_SEEK_SCROLL_DISTANCE_PX = 1000
        }

}
