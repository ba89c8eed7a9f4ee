// Stand-in for androidx.leanback:leanback-tab's LeanbackViewPager (the artifact is not served): a
// ViewPager whose pages are switched by its LeanbackTabLayout, not by swipes or D-pad keys, so
// the D-pad moves focus inside the page as on a TV.
package androidx.leanback.tab

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LeanbackViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    var isTouchEnabled = false
    var isKeyEventsEnabled = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = isTouchEnabled && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchEnabled && super.onInterceptTouchEvent(ev)

    override fun executeKeyEvent(event: KeyEvent): Boolean = isKeyEventsEnabled && super.executeKeyEvent(event)
}
