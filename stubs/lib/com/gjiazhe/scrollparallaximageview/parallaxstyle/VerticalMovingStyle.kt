// Stand-in for ScrollParallaxImageView's VerticalMovingStyle (not served): the image is scaled up a little and
// shifted up or down with the view's place on the screen, so it moves slower than the list.
package com.gjiazhe.scrollparallaximageview.parallaxstyle

import android.graphics.Canvas
import com.gjiazhe.scrollparallaximageview.ScrollParallaxImageView

class VerticalMovingStyle : ScrollParallaxImageView.ParallaxStyle {

    override fun transform(view: ScrollParallaxImageView, canvas: Canvas, x: Int, y: Int) {
        val screenHeight = view.resources.displayMetrics.heightPixels
        if (view.height == 0 || screenHeight + view.height == 0) return
        // -1 when the view enters at the bottom of the screen, 1 when it leaves at the top.
        val progress = (screenHeight - view.height - 2f * y) / (screenHeight + view.height)
        val scale = 1f + EXTRA
        canvas.scale(scale, scale, view.width / 2f, view.height / 2f)
        canvas.translate(0f, progress.coerceIn(-1f, 1f) * view.height * EXTRA / 2f)
    }

    private companion object {
        const val EXTRA = 0.2f
    }
}
