package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.social.auth.ActionListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Button that the user can drag around inside its parent, using its own onTouch, which init
 * registers. A press records the finger's offset and tints the background, each move places the
 * view under the finger within the parent's bounds less the margins, and the release either counts
 * as a click or ends a drag. After a drag, the last position is stored in
 * Prefs.insertTemplateButtonX and Y, and the ActionListener hears onNegative for a click and
 * onPositive for a drag. Cancel clears the tint without calling the listener.
 */
class InsertTemplateButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnTouchListener {

    val viewCache: Map<Int, View> = mutableMapOf()

    /**
     * The last clamped position from ACTION_MOVE, which is saved when a drag ends.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var downRawX: Float = 0f
    private var downRawY: Float = 0f
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    private var listener: ActionListener? = null

    var onMovableViewEventsListener
        get() = listener
        set(value) {
            listener = value
        }

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        // The view must use margin layout params, because the drag limits are read from its
        // margins.
        val params = view!!.layoutParams as ViewGroup.MarginLayoutParams
        when (motionEvent.action) {
            // The offset between the view's position and the finger keeps the grabbed point under
            // the finger while dragging.
            MotionEvent.ACTION_DOWN -> {
                downRawX = motionEvent.rawX
                downRawY = motionEvent.rawY
                offsetX = view.x - downRawX
                offsetY = view.y - downRawY

                // The accent tint marks the press and is cleared on ACTION_UP or ACTION_CANCEL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.background.setColorFilter(
                        ContextCompat.getColor(view.context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP
                    )
                    view.invalidate()
                }

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val viewWidth = view.width
                val viewHeight = view.height
                val viewParent = view.parent as View

                val parentWidth = viewParent.width
                val parentHeight = viewParent.height

                // The position is clamped inside the parent, less the margins; with a parent width
                // of 1000, a view width of 200 and margins of 16, x stays between 16 and 784.
                var newX = motionEvent.rawX + offsetX
                newX = max(params.leftMargin.toFloat(), newX)
                newX = min((parentWidth - viewWidth - params.rightMargin).toFloat(), newX)
                lastX = newX

                var newY = motionEvent.rawY + offsetY
                newY = max(params.topMargin.toFloat(), newY)
                newY = min((parentHeight - viewHeight - params.bottomMargin).toFloat(), newY)
                lastY = newY

                view.animate().x(newX).y(newY).setDuration(0).start()

                return true
            }
            MotionEvent.ACTION_UP -> {
                val upRawX = motionEvent.rawX
                val upRawY = motionEvent.rawY

                val upDX = upRawX - downRawX
                val upDY = upRawY - downRawY

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.background.clearColorFilter()

                    view.invalidate()
                }

                // A release close to the press point counts as a click
                return if (abs(upDX) < 10 && abs(upDY) < 10) {
                    if (listener != null) listener!!.onNegative()
                    performClick()
                } else {
                    Prefs.insertTemplateButtonX = lastX
                    Prefs.insertTemplateButtonY = lastY

                    if (listener != null) listener!!.onPositive()

                    true
                }
            }
            // A cancelled gesture saves no position and calls neither listener method.
            MotionEvent.ACTION_CANCEL -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.background.clearColorFilter()
                    view.invalidate()
                }
                return super.onTouchEvent(motionEvent)
            }
            else -> return super.onTouchEvent(motionEvent)
        }
    }

    init {
        setOnTouchListener(this)
    }
}
