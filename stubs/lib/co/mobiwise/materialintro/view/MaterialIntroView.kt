// Stand-in for MaterialIntroView (co.mobiwise.materialintro, not served): a full-screen overlay that dims the
// screen except a circle around a target view; dismissed by a tap.
package co.mobiwise.materialintro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.widget.FrameLayout

class MaterialIntroView(context: Context) : FrameLayout(context) {

    private var target: View? = null
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private val dimPaint = Paint().apply { color = Color.argb(0xB0, 0, 0, 0) }
    private val hole = Path()

    init {
        setWillNotDraw(false)
        setOnClickListener { (parent as? android.view.ViewGroup)?.removeView(this) }
    }

    fun setTarget(view: View) {
        target = view
        updateFocus()
    }

    /** Measures the target again, for example after the screen was laid out anew. */
    fun updateFocus() {
        val view = target ?: return
        val own = IntArray(2).also { getLocationInWindow(it) }
        val other = IntArray(2).also { view.getLocationInWindow(it) }
        centerX = (other[0] - own[0] + view.width / 2).toFloat()
        centerY = (other[1] - own[1] + view.height / 2).toFloat()
        radius = maxOf(view.width, view.height) * 0.6f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        hole.reset()
        hole.fillType = Path.FillType.EVEN_ODD
        hole.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (target != null) hole.addCircle(centerX, centerY, radius, Path.Direction.CW)
        canvas.drawPath(hole, dimPaint)
    }
}
