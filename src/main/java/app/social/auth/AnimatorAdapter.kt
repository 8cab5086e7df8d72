/*
 * Base animator listener that stubs start, cancel and repeat, leaving only onAnimationEnd to
 * subclasses.
 */
package app.social.auth

import android.animation.Animator

abstract class AnimatorAdapter : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
