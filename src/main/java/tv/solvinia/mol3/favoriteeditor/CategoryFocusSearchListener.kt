package tv.solvinia.mol3.favoriteeditor

import android.view.View
import tv.solvinia.mol3.favoriteeditor.group.GroupGridLayout

/**
 * Focus leaving the group grid: right goes to what the fragment's listener names (the channel
 * list), up goes to the title's button; any other direction keeps focus in place.
 */
class CategoryFocusSearchListener(
    private val gridLayout: GroupGridLayout,
    private val fragment: CategoryFragment
) : BaseVerticalGridView.OnFocusSearchListener {
    override fun onFocusSearch(direction: Int, searchedBySuper: View?): View? = when (direction) {
        View.FOCUS_RIGHT -> fragment.listener.onFocusRight()
        View.FOCUS_UP -> gridLayout.titleView.getFocusableView()
        else -> null
    }
}
