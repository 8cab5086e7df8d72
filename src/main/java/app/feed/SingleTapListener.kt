/*
 * A gesture listener that returns true for every single tap-up, so each such tap counts as
 * consumed.
 */
package app.feed

import android.view.GestureDetector
import android.view.MotionEvent

class SingleTapListener: GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
