// Stand-in for FinestWebView's ShadowLayout: a FrameLayout that draws a soft shadow around its child.
package com.thefinestartist.finestwebview.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var shadowColor = 0x1A000000
    private var shadowSize = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
        invalidate()
    }

    fun setShadowSize(size: Float) {
        shadowSize = size
        val padding = size.toInt()
        setPadding(padding, padding, padding, padding)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (shadowSize > 0f && childCount > 0) {
            val child = getChildAt(0)
            paint.color = shadowColor
            paint.setShadowLayer(shadowSize, 0f, 0f, shadowColor)
            canvas.drawRect(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
        }
        super.onDraw(canvas)
    }
}
