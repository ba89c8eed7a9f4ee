/*
 * Shows a tutorial overlay that highlights a view chosen by the caller. setPivotView must be
 * called before the view is created, because onCreateView hands pivotView to CustomDimView. It
 * then places the label, arrow and dotted box from the position and size that the dim view
 * reports. On each resume, a progress bar fills over two seconds after a one-second delay. Only
 * when it ends does the description appear and the OK button become focusable. OK clears
 * PrefMgr.isShowSportsTutorialDialog and closes the dialog; Back also closes it but leaves that
 * preference unchanged.
 */
package tv.solvinia.mol3.sports

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R

class SportsTutorialDialog : DialogFragment() {

    private lateinit var btnContainer: View
    private lateinit var desc: View
    private lateinit var progress: ProgressBar
    private lateinit var okBtn: TextView
    /**
     * This must be set through setPivotView before onCreateView runs; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pivotView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.sports_tutorial, container, false)

        dialog?.run {
            window?.attributes?.windowAnimations = R.style.SportsDialogFadeInAnimation
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    this.dismiss()
                    true
                } else {
                    false
                }
            }
        }

        view.findViewById<View>(R.id.btn_container).run {
            // Clipping to the outline keeps the children inside the container's background shape.
            clipToOutline = true
            btnContainer = this
        }

        view.findViewById<View>(R.id.btn_desc).run {
            desc = this
        }

        view.findViewById<ProgressBar>(R.id.progress_bar).run {
            this@SportsTutorialDialog.progress = this
        }

        view.findViewById<TextView>(R.id.btn_ok).run {
            setOnClickListener {
                PrefMgr.isShowSportsTutorialDialog = false
                this@SportsTutorialDialog.dismiss()
            }
            // OK cannot take focus until the progress animation ends, so it cannot be chosen while
            // the bar is filling.
            isFocusable = false
            okBtn = this
        }

        val dimView = view.findViewById<CustomDimView>(R.id.sports_custom_dim_view).apply {
            setPivotView(pivotView)
        }

        // This puts the label and arrow 170 units above the pivot's vertical centre, using integer
        // halving; for example, pivotViewY 400 and pivotHeight 101 give 400 + 50 - 170 = 280.
        val moveY = dimView.pivotViewY + dimView.pivotHeight / 2 - 170
        view.findViewById<View>(R.id.new_feature_container).run {
            // The label starts 10 units left of the pivot's right edge and the arrow 10 units
            // right of it; for example, x 200 and width 300 give 490 and 510.
            x = dimView.pivotViewX + dimView.pivotWidth - 10.toFloat()
            y = moveY.toFloat()
        }

        view.findViewById<View>(R.id.sports_arrow).run {
            x = dimView.pivotViewX + dimView.pivotWidth + 10.toFloat()
            y = moveY.toFloat()
        }

        view.findViewById<ImageView>(R.id.dot_box).run {
            // The box takes the pivot's size and position, so it outlines the highlighted view
            // exactly.
            layoutParams = layoutParams.apply {
                width = dimView.pivotWidth
                height = dimView.pivotHeight
            }
            x = dimView.pivotViewX.toFloat()
            y = dimView.pivotViewY.toFloat()
        }

        return view
    }

    fun setPivotView(view: View) {
        pivotView = view
    }

    override fun onResume() {
        super.onResume()

        // A new animator starts on every resume and fills the bar from 0 to 100.
        ValueAnimator.ofInt(0, 100).apply {
            duration = 2000
            addUpdateListener {
                val value = it.animatedValue as Int
                progress.progress = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    super.onAnimationStart(animation, isReverse)
                }

                // The end-of-animation work is done only in this isReverse overload, which the
                // framework calls from API level 26; the single-argument overloads below are
                // empty.
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    super.onAnimationEnd(animation, isReverse)
                    desc.visibility = View.VISIBLE
                    okBtn.isFocusable = true
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            // With this delay, the description and a focusable OK appear about three seconds after
            // resume.
            startDelay = 1000
            start()
        }
    }
}
