// Stand-in for ScrollParallaxImageView (com.gjiazhe.scrollparallaximageview, not served): an ImageView that,
// while its window scrolls, lets its parallax style move the drawn image according to where the view sits.
package com.gjiazhe.scrollparallaximageview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView

class ScrollParallaxImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs), ViewTreeObserver.OnScrollChangedListener {

    /** Moves the canvas of a [ScrollParallaxImageView] before the image is drawn. */
    interface ParallaxStyle {
        fun transform(view: ScrollParallaxImageView, canvas: Canvas, x: Int, y: Int)
    }

    private var parallaxStyle: ParallaxStyle? = null
    private val location = IntArray(2)

    fun setParallaxStyles(style: ParallaxStyle?) {
        parallaxStyle = style
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(this)
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged() = invalidate()

    override fun onDraw(canvas: Canvas) {
        val style = parallaxStyle
        if (style == null || drawable == null) {
            super.onDraw(canvas)
            return
        }
        getLocationInWindow(location)
        canvas.save()
        style.transform(this, canvas, location[0], location[1])
        super.onDraw(canvas)
        canvas.restore()
    }
}
