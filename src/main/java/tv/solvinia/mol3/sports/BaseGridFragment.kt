/*
 * Base for sports grid screens that switch between a loading view, a failure or empty view, and
 * the grid. They also pass the title and upward focus to the host, and every cast here assumes
 * that host is a SportsActivity. Subclasses must assign rootGridView, loadingView and loadFailView
 * before any show method, focus search or unhide runs, because all three are lateinit. The
 * SportsViewModel is scoped to the activity, so sibling fragments share one instance. mainScope
 * lives until onDestroy cancels it.
 */
package tv.solvinia.mol3.sports

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BaseGridView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.solvinia.mol3.sports.league.SportsLoadFailView

abstract class BaseGridFragment : Fragment() {

    private var title = ""
    val vm: SportsViewModel by viewModels({requireActivity()})
    val mainScope = CoroutineScope(Dispatchers.Main)

    lateinit var rootGridView: BaseGridView
        protected set
    lateinit var loadingView: View
        protected set
    protected lateinit var loadFailView: SportsLoadFailView

    /**
     * Handed to a grid that calls back during focus search, such as CustomVerticalGridView, so the
     * grid's result passes through the overridable handleFocusSearch.
     */
    protected val focusSearchListener: OnFocusSearch.Listener =
        object : OnFocusSearch.Listener {
            override fun focusSearch(focused: View?, focusDirection: Int, next: View?)
                    : View? = handleFocusSearch(focused, focusDirection, next)
        }

    // Moving up from the first row hands focus over to the activity
    open fun handleFocusSearch(focused: View?, focusDirection: Int, next: View?): View? {
        var returnView = next
        // The grid returning the focused view itself means it found no target. With the selection
        // at 0, or -1 when nothing is selected, pressing up asks the activity for a view above the
        // grid.
        if (focused == next &&
            focusDirection == View.FOCUS_UP &&
            rootGridView.selectedPosition <= 0) {
            returnView = (requireActivity() as SportsActivity).focusSearchUp()
        }
        return returnView
    }

    open fun showLoading() {
        loadingView.visibility = View.VISIBLE
        loadFailView.visibility = View.GONE
        rootGridView.visibility = View.GONE
    }

    open fun showEmptyView(iconImageResId: Int, messageResId: Int, extraStringResId: Int? = null) {
        loadFailView.setItem(iconImageResId, messageResId, extraStringResId)
        loadingView.visibility = View.GONE
        loadFailView.visibility = View.VISIBLE
    }

    open fun showLoadFailView() {
        // Launching on the main dispatcher lets a background load callback call this while the
        // views are still touched only on the main thread.
        mainScope.launch {
            loadFailView.setItem(
                tv.solvinia.mol3.real.R.drawable.ic_info_gray_small,
                tv.solvinia.stream.R.string.failed_to_load_data
            )
            loadingView.visibility = View.GONE
            loadFailView.visibility = View.VISIBLE
        }
    }

    open fun loadSuccess() {
        loadingView.visibility = View.GONE
        loadFailView.visibility = View.GONE
        rootGridView.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or bundle gives an empty title.
        title = arguments?.getString("TITLE_BUNDLE_KEY").orEmpty()
        (requireActivity() as SportsActivity).changeTitle(title)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            (requireActivity() as SportsActivity).changeTitle(title)
            // Request focus only once the pending layout has completed
            if(rootGridView.isLayoutRequested) {
                // The listener detaches itself on its first call, so focus is requested once per
                // unhide and not on every later layout.
                rootGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        rootGridView.removeOnLayoutChangeListener(this)
                        rootGridView.requestFocus()
                    }
                })
            } else {
                rootGridView.requestFocus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps pending failure-view updates from running after the fragment is
        // destroyed.
        mainScope.cancel()
    }
}
