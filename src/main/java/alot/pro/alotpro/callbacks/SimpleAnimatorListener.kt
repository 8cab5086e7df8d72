/*
 * Gives empty start, repeat and cancel handlers, so subclasses need only implement onAnimationEnd.
 */
package alot.pro.alotpro.callbacks

import android.animation.Animator

abstract class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }
}
