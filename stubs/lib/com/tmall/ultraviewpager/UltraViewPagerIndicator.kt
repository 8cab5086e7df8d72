// Stand-in for UltraViewPager: the dot indicator, set up through its builder calls.
package com.tmall.ultraviewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

class UltraViewPagerIndicator internal constructor(context: Context, private val pager: UltraViewPager) : View(context) {

    private var orientation = UltraViewPager.Orientation.HORIZONTAL
    private var focusColor = 0xFFFFFFFF.toInt()
    private var normalColor = 0x80FFFFFF.toInt()
    private var radius = 8
    private var gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    private val margins = IntArray(4)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOrientation(orientation: UltraViewPager.Orientation) = apply { this.orientation = orientation }

    fun setFocusColor(color: Int) = apply { focusColor = color }

    fun setNormalColor(color: Int) = apply { normalColor = color }

    fun setRadius(radius: Int) = apply { this.radius = radius }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setMargin(left: Int, top: Int, right: Int, bottom: Int) = apply {
        margins[0] = left
        margins[1] = top
        margins[2] = right
        margins[3] = bottom
    }

    fun build() {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(margins[0], margins[1], margins[2], margins[3])
        params.addRule(if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Always centered across; the library's indicator also honors left and right gravity, and
        // this stub puts every vertical gravity other than TOP at the bottom.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        pager.attachIndicator(this, params)
    }

    private val count get() = pager.viewPager.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val along = count * radius * 4
        val across = radius * 2
        if (orientation == UltraViewPager.Orientation.HORIZONTAL) setMeasuredDimension(along, across)
        else setMeasuredDimension(across, along)
    }

    override fun onDraw(canvas: Canvas) {
        val current = pager.viewPager.currentItem
        for (i in 0 until count) {
            paint.color = if (i == current) focusColor else normalColor
            val along = (radius * 2 + i * radius * 4).toFloat()
            if (orientation == UltraViewPager.Orientation.HORIZONTAL) canvas.drawCircle(along, radius.toFloat(), radius.toFloat(), paint)
            else canvas.drawCircle(radius.toFloat(), along, radius.toFloat(), paint)
        }
    }
}
