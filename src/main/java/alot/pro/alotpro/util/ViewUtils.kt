/*
 * Helpers for Android views: finding the content and decor views, iterating and hiding children,
 * measuring on-screen bounds, styling marked text, and animating a view's height open or shut. The
 * expand and collapse paths first post to the view. They then drive a ValueAnimator whose update
 * listener writes each animated height into layoutParams and requests layout.
 */
package alot.pro.alotpro.util

import alot.pro.alotpro.callbacks.SimpleAnimatorListener
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ViewUtils {
  fun getContentView(activity: Activity): View = getDecorView2(activity).findViewById<View>(android.R.id.content)!!

  fun forEachChild(viewGroup: ViewGroup, forEachDo: (Int, View)-> Unit){
    for(i in 0 until viewGroup.childCount){
      // The loop range is fixed when the loop starts, but childCount is read again on each step. A
      // callback that removes children therefore ends the loop instead of reading past the end.
      if(viewGroup.childCount == 0){
        return
      }
      if(i > viewGroup.childCount - 1){
        return
      }
      val child = viewGroup.getChildAt(i)
      forEachDo(i, child)
    }
  }
  fun getScreenBounds(view: View): Rect {
    val bounds = Rect()
    val xyOnScreen = intArrayOf(0, 0)

    view.getLocationOnScreen(xyOnScreen)
    bounds.left = xyOnScreen[0]
    bounds.top = xyOnScreen[1]
    // Example: a view at (10, 20) of size 100x50 gives left 10, top 20, right 110, bottom 70.
    bounds.right = bounds.left + view.width
    bounds.bottom = bounds.top + view.height
    return bounds
  }
  fun getDisplayMetrics(activity: Activity): DisplayMetrics {
    val displayMetrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics
  }
  fun getDecorView2(activity: Activity): View {
    return activity.window.decorView
  }
  fun removeFromParent(view: View){
    val parent = view.parent
    if(parent is ViewGroup) parent.removeView(view)
  }
  inline fun onNextLayout(view: View, crossinline doAfter: () -> Unit) {
    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        doAfter()
        // The listener removes itself, so doAfter runs on the first global layout only.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
    })
  }
  fun setTextWithColoredParts(textView: TextView, text: String, color: Int){
    applySpanToParts(ForegroundColorSpan(color), textView, text)
  }

  // Splits the text on "_" and applies the span to every odd-indexed part
  fun applySpanToParts(span: Any, textView: TextView, text: String){
    val sb = SpannableStringBuilder();
    for((i, part) in text.split("_").withIndex()){
      sb.append(part)
      if(i % 2 == 1){
        // CharacterStyle.wrap gives each part its own span object, because one object set a second
        // time would move to the new range instead of marking both. For example, "a_b_c_d" styles
        // "b" and "d".
        val partSpan = if(span is CharacterStyle) CharacterStyle.wrap(span) else span
        sb.setSpan(partSpan, sb.length - part.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      // This runs after every part, and the last call shows the full text.
      textView.setText(sb, TextView.BufferType.SPANNABLE)
    }
  }
  fun expand(view: View, duration: Long){
    // Posting delays the read of v.height until the view's queue reaches this task. The animation
    // then grows from 0 to that height.
    view.post{
      startExpandAnimation(view, duration)
    }
  }
  private fun startExpandAnimation(v: View, duration: Long){
    val valueAnimator = ValueAnimator.ofInt(0, v.height);

    valueAnimator.addUpdateListener { valueAnimator ->
      applyExpandedHeight(v, valueAnimator)
    }
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }
  private fun applyExpandedHeight(v: View, valueAnimator: ValueAnimator){
    val mInt = valueAnimator.animatedValue as Int
    val layoutParams = v.layoutParams;
    layoutParams.height = mInt;
    v.layoutParams = layoutParams;
    v.requestLayout();
  }
  fun collapse(view: View, duration: Long, endAction: () -> Unit){
    view.post{
      startCollapseAnimation(view, duration, endAction)
    }
  }
  private fun startCollapseAnimation(v: View, duration: Long, afterDoAction: ()-> Unit){
    val valueAnimator = ValueAnimator.ofInt(v.height, 0);

    valueAnimator.addUpdateListener { valueAnimator ->
      applyAnimatedHeight(v, valueAnimator)
    }
    valueAnimator.addListener(object: SimpleAnimatorListener(){
      override fun onAnimationEnd(animator: Animator?) {
        // endAction runs once the height reaches 0, or when the animator is cancelled.
        afterDoAction()
      }
    })
    valueAnimator.setDuration(duration)
    valueAnimator.start()
  }
  private fun applyAnimatedHeight(v: View, valueAnimator: ValueAnimator){
    val mInt = valueAnimator.animatedValue as Int
    val layoutParams = v.layoutParams;
    layoutParams.height = mInt;
    v.layoutParams = layoutParams;
    v.requestLayout();
  }
  fun forceRippleAnimation(view: View){
    val bg = view.background
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bg is RippleDrawable){
      // Only a RippleDrawable background is affected. It shows the pressed ripple for 200 ms, and
      // then a coroutine on the main thread clears the state to end it.
      val states = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
      bg.setState(states)
      GlobalScope.launch(Dispatchers.Main) {
        delay(200)
        bg.state = intArrayOf()
      }
    }
  }
  fun showExclusive(viewToShow: View){
    val group = viewToShow.parent as? ViewGroup
    if(group != null){
      // Every sibling except the one at viewToShow's index is set to GONE. A view without a
      // ViewGroup parent is left unchanged.
      val pos = group.indexOfChild(viewToShow)
      forEachChild(group){ i, child ->
        child.visibility = if(i == pos) View.VISIBLE else View.GONE
      }
    }
  }
}
