/*
 * Gives empty start and repeat callbacks, so subclasses implement only onAnimationEnd.
 */
package tv.solvinia.mol3.player

import android.view.animation.Animation

abstract class AnimationEndListener : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationStart(animation: Animation?) {}

}
