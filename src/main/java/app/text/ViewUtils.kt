/*
 * Helpers for views, covering height animation, segment highlighting, child visibility, screen
 * geometry, a forced ripple and a one-shot layout callback. Collapse and expand post to the view's
 * queue, so the height they read is the measured one. Each animation frame then writes a fixed
 * pixel height into layoutParams and requests a new layout.
 */
package app.text

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import app.social.auth.AnimatorAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ViewUtils {
    /**
     * Animates from the current height down to 0, then runs endAction. The view keeps height 0 in
     * its layoutParams afterwards.
     */
    private fun runCollapse(
        view: View, duration: Long,
        endAction: () -> Unit
    ) {
        val animator = ValueAnimator.ofInt(view.height, 0)
        animator.addUpdateListener {
            applyCollapseHeight(view, it)
        }
        animator.addListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endAction()
            }
        })
        animator.duration = duration
        animator.start()
    }

    /**
     * layoutParams must be non-null, which means the view already has a parent. A fixed height
     * replaces WRAP_CONTENT or MATCH_PARENT from then on.
     */
    private fun applyCollapseHeight(view: View, valueAnimator: ValueAnimator) {
        val intValue = valueAnimator.animatedValue as Int
        val layoutParams = view.layoutParams
        layoutParams.height = intValue
        view.layoutParams = layoutParams
        view.requestLayout()
    }

    private fun runExpand(view: View, duration: Long) {
        // The target is the height the view has when the posted runnable runs. For a view already
        // at 0, this animates from 0 to 0.
        val animator = ValueAnimator.ofInt(0, view.height)
        animator.addUpdateListener {
            applyExpandHeight(view, it)
        }
        animator.duration = duration
        animator.start()
    }

    private fun applyExpandHeight(view: View, valueAnimator: ValueAnimator) {
        val intValue = valueAnimator.animatedValue as Int
        val layoutParams = view.layoutParams
        layoutParams.height = intValue
        view.layoutParams = layoutParams
        view.requestLayout()
    }

    fun collapse(view: View, duration: Long, endAction: () -> Unit) {
        // Posting defers the read of view.height until after any pending layout pass.
        view.post {
            runCollapse(view,duration, endAction)
        }
    }

    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun getContentView(activity: Activity): View {
        // The !! turns a missing content frame into a NullPointerException.
        return getDecorView2(activity).findViewById<View>(android.R.id.content)!!
    }

    fun getDecorView2(activity: Activity): View {
        return activity.window.decorView
    }

    fun forEachChild(viewGroup: ViewGroup, forEachDo: (index: Int, child: View) -> Unit) {
        for (index in 0 until viewGroup.childCount) {
            // childCount is read again on each pass, so iteration stops early if the callback
            // removes children. For example, with 3 children where index 0 removes one, index 2
            // exceeds childCount - 1 = 1 and the loop returns.
            if (viewGroup.childCount == 0) return
            if (index > viewGroup.childCount - 1) return
            forEachDo.invoke(index, viewGroup.getChildAt(index))
        }
    }

    fun forceRippleAnimation(view: View) {
        val bkg = view.background
        // RippleDrawable exists only from LOLLIPOP on, so other backgrounds are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bkg is RippleDrawable) {
            bkg.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
            // The pressed state is held for 200 ms and then cleared on the main thread. The
            // coroutine is not tied to the view's lifetime.
            GlobalScope.launch(Dispatchers.Main) {
                delay(200)
                bkg.state = intArrayOf()
            }
        }
    }

    fun getDisplayMetrics(activity: Activity): DisplayMetrics {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm
    }

    /**
     * The rectangle is in screen pixels, anchored at the view's top-left corner; before layout its
     * width and height are 0.
     */
    fun getRectOnScreen(view: View): Rect {
        val rect = Rect()
        val array = intArrayOf(0, 0)
        view.getLocationOnScreen(array)
        rect.left = array[0]
        rect.top = array[1]
        rect.right = rect.left + view.width
        rect.bottom = rect.top + view.height
        return rect
    }

    fun showOnlyChild(viewToShow: View) {
        // A view without a parent changes nothing.
        val group: ViewGroup = viewToShow.parent as? ViewGroup ?: return
        val childIndex = group.indexOfChild(viewToShow)
        // Children are matched by index, so only the given view stays VISIBLE and every sibling
        // becomes GONE.
        forEachChild(group) { i, child ->
            child.visibility = if (i == childIndex) View.VISIBLE else View.GONE
        }
    }

    fun expand(view: View, duration: Long) {
        view.post {
            runExpand(view,duration)
        }
    }

    fun setHighlightedText(textView: TextView, text: String,  color: Int) {
        val colorSpan: Any = ForegroundColorSpan(color)

        applySpans(colorSpan, textView, text)
    }

    fun applySpans(span: Any, textView: TextView, text: String) {
        val builder = SpannableStringBuilder()
        // For example, "a_b_c" splits into ["a","b","c"], and only "b" (index 1) gets the span.
        // The underscores are dropped, and text without one gets no span.
        text.split("_").forEachIndexed { index, part ->
            builder.append(part)
            // every odd-numbered position is a match
            if (index % 2 == 1) {
                // A span object attached twice is moved rather than copied, so wrap gives each
                // segment its own instance.
                builder.setSpan(
                    if (span is CharacterStyle) CharacterStyle.wrap(span) else span,
                    builder.length - part.length,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // setText runs after every part; the last call shows the complete text.
            textView.setText(builder, TextView.BufferType.SPANNABLE)

        }
    }

    /**
     * Runs doAfter once, at the next global layout, and then unregisters itself.
     */
    fun doOnGlobalLayout(view: View, doAfter: () -> Unit) {
        val listener = object:ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                doAfter.invoke()
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // A view removed before its first layout takes the listener off the window's observer,
        // which a detached view no longer hands out.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                // The attach listener also removes itself, so a later reattach does not remove
                // anything again.
                v.removeOnAttachStateChangeListener(this)
            }
        })
    }
}
