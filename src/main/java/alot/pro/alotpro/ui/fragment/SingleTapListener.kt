/*
 * Marks every completed single tap as handled so the gesture detector consumes it.
 */
package alot.pro.alotpro.ui.fragment

import android.view.GestureDetector
import android.view.MotionEvent

class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
