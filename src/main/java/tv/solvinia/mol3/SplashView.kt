/*
 * Inflates the splash_view layout into this frame and keeps its Lottie intro animation and its
 * progress bar. Callers attach an animator listener, start the animation and reveal the progress
 * bar. Any attached listeners are dropped when the view leaves the window.
 */
package tv.solvinia.mol3

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import tv.solvinia.mol3.real.R

class SplashView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val lottieIntro: LottieAnimationView
    private val progress: ProgressBar

    init {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.splash_view, this)
        lottieIntro = rootView.findViewById(R.id.lottie_animation_view_intro_splash_view)
        progress = rootView.findViewById(R.id.progress_bar_splash_view)
    }

    fun setLottieAnimatorListener(l: Animator.AnimatorListener) {
        lottieIntro.addAnimatorListener(l)
    }

    fun showProgress() {
        progress.visibility = VISIBLE
    }

    fun playLottieAnimation() {
        lottieIntro.playAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every listener added through setLottieAnimatorListener, so none of them is
        // called after the view is detached.
        lottieIntro.removeAllAnimatorListeners()
    }
}
