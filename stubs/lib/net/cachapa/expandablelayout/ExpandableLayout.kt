// Stand-in for ExpandableLayout (net.cachapa.expandablelayout, not served): a FrameLayout that opens and closes
// vertically, shown at a fraction of its measured height; starts collapsed.
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var expansion = 0f
    private var animator: ValueAnimator? = null

    /** The state it is in or moving to. */
    private var animatingTo = 0f

    val isExpanded: Boolean
        get() = animatingTo == 1f

    init {
        // This layout always starts collapsed, because unlike the library it does not read the
        // el_expanded and el_duration layout attributes.
        visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * expansion))
    }

    @JvmOverloads
    fun expand(animate: Boolean = true) = setExpanded(1f, animate)

    @JvmOverloads
    fun collapse(animate: Boolean = true) = setExpanded(0f, animate)

    fun toggle() = if (isExpanded) collapse() else expand()

    private fun setExpanded(target: Float, animate: Boolean) {
        animator?.cancel()
        animatingTo = target
        if (!animate || expansion == target) {
            applyExpansion(target)
            return
        }
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = DURATION_MS
            addUpdateListener { applyExpansion(it.animatedValue as Float) }
            start()
        }
    }

    private fun applyExpansion(value: Float) {
        expansion = value
        visibility = if (value == 0f) GONE else VISIBLE
        requestLayout()
    }

    private companion object {
        const val DURATION_MS = 300L
    }
}
