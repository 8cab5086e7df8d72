/*
 * A LinearLayoutManager whose smooth scrolls replace the default time per pixel with speed divided
 * by the screen density in dpi. speed is fixed at 0f, so this gives zero milliseconds per pixel at
 * any density.
 */
package alot.pro.alotpro.ui

import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager protected constructor() :
    LinearLayoutManager(null) {
    val speed = 0f

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // The result is in milliseconds per pixel; for example, a speed of 50 at 420
                    // dpi would give about 0.12 ms.
                    return speed / displayMetrics.densityDpi
                }

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
                    super.computeScrollVectorForPosition(targetPosition)
            }
        // The target has to be set before the scroller starts so that it knows where to stop.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }


}
