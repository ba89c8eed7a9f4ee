// Stand-in for androidx.leanback:leanback-tab's LeanbackTabLayout (the artifact is not served): a
// row of focusable tabs, one per page of a ViewPager; a tab that takes focus selects its page,
// and a page selected elsewhere marks its tab.
package androidx.leanback.tab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class LeanbackTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = markSelected(position)
    }

    init {
        orientation = HORIZONTAL
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    val tabCount: Int
        get() = childCount

    val selectedTabPosition: Int
        get() = viewPager?.currentItem ?: -1

    fun getTabAt(index: Int): TextView? = getChildAt(index) as? TextView

    /**
     * Builds one tab per page from the adapter's page titles and keeps tabs and pages in step.
     */
    fun setupWithViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        removeAllViews()
        val adapter = pager?.adapter ?: return
        for (position in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(position)
                gravity = Gravity.CENTER
                isFocusable = true
                isClickable = true
                setOnFocusChangeListener { _, hasFocus -> if (hasFocus) pager.currentItem = position }
                setOnClickListener { pager.currentItem = position }
            })
        }
        pager.addOnPageChangeListener(pageListener)
        markSelected(pager.currentItem)
    }

    private fun markSelected(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }

    /**
     * Focus entering the row lands on the selected tab.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean {
        val selected = getChildAt(selectedTabPosition)
        return selected?.requestFocus() ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
