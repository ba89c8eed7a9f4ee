/*
 * Shows a list of three data sync categories and, when focus lands on one, puts the matching panel
 * into the content container owned by the parent fragment manager. The item focus listener starts
 * each replacement. A click on an item moves focus into whichever panel is shown. A global focus
 * listener, active from onStart to onStop, keeps the last category highlighted while focus is
 * outside the list. Back presses either pull focus back to the list or, if the list already has
 * focus, ask the activity to pop back, after which this fragment ignores further back presses.
 */
package tv.solvinia.mol3.register.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.CategoryItemData
import tv.solvinia.mol3.register.CategoryItemView
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.register.ContentManagerActivity

class DataCategoryFragment : Fragment(), BackPressFragment {

    companion object {
        const val TAG = "DataCategoryFragment"
    }

    private lateinit var categoryLayout: CategoryLayout

    /**
     * Set after popBackUntil is called; from then on onBackPressed returns false on every call for
     * this instance.
     */
    private var backKeyBlock = false

    /**
     * When focus moves from an item to a view that is not an item, the old item is marked selected
     * so it stays highlighted. When focus lands on an item, its selected flag is cleared so only
     * focus shows.
     */
    private val globalFocusChangeListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (newFocus is CategoryItemView) {
                newFocus.isSelected = false
            } else if (oldFocus is CategoryItemView) {
                oldFocus.isSelected = true
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Clog.r(TAG, "onCreateView")

        // categoryLayout is lateinit and assigned only here, so onBackPressed before onCreateView
        // would throw.
        categoryLayout = CategoryLayout(requireContext()).apply {
            setBackKeyListener {
                onBackPressed()
            }

            adapter.apply {
                addItems(getCategoryItems())

                // This is captured by the listener below, so focusing the same item again does not
                // replace the panel. For example, moving from item 1 into its panel and back to
                // item 1 keeps the existing EPG panel.
                var lastSelectedFocusView: View? = null
                setOnItemFocusChangeListener { view, hasFocus ->
                    if (hasFocus && view != lastSelectedFocusView) {
                        // These casts assume every item view is a CategoryItemView holding
                        // CategoryItemData; anything else throws ClassCastException.
                        val castingView = view as CategoryItemView
                        val data = castingView.item as CategoryItemData
                        // Item ids: 0 content, 1 EPG, 2 auto update settings
                        when (data.id) {
                            0 -> {
                                replaceFragment(
                                    DataSyncContentFragment(),
                                    DataSyncContentFragment.TAG
                                )
                            }

                            1 -> {
                                replaceFragment(
                                    DataSyncEpgFragment(),
                                    DataSyncEpgFragment.TAG
                                )
                            }

                            2 -> {
                                val fragment = DataSyncSettingsFragment()
                                // Set before the commit so that a right move from this item goes
                                // to the settings panel's first view. The !! throws if the
                                // override returns null, as the base implementation does.
                                castingView.nextFocusRightId = fragment.getFirstFocusedViewId()!!
                                replaceFragment(fragment, "DataSyncSettingsFragment")
                            }

                            else -> {
                                // An id with no branch throws here, so lastSelectedFocusView is
                                // not updated for it.
                                throw Exception()
                            }
                        }
                        lastSelectedFocusView = view
                    }
                }

                // Looks up whatever fragment is in the content container and focuses its root
                // view; nothing happens if there is no fragment or view yet.
                setOnItemClickListener {
                    val fragment =
                        parentFragmentManager.findFragmentById(R.id.container_fragment_data_sync_content)
                    fragment?.view?.requestFocus()
                }
            }
        }
        return categoryLayout
    }

    override fun onStart() {
        super.onStart()
        requireView().viewTreeObserver?.let {
            it.addOnGlobalFocusChangeListener(globalFocusChangeListener)
        }
    }

    /**
     * Removes the listener added in onStart so that it is not left on the view tree while the
     * fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        requireView().viewTreeObserver?.let {
            it.removeOnGlobalFocusChangeListener(globalFocusChangeListener)
        }
    }

    /**
     * The ids 0, 1 and 2 must match the branches of the focus listener, or focusing an item
     * throws.
     */
    private fun getCategoryItems(): ArrayList<CategoryItemData> {
        return ArrayList<CategoryItemData>().apply {
            add(
                CategoryItemData(
                    0,
                    R.drawable.selectable_ic_content_data,
                    tv.solvinia.stream.R.string.contents_data
                )
            )
            add(
                CategoryItemData(
                    1,
                    R.drawable.selectable_ic_epg,
                    tv.solvinia.stream.R.string.epg_data
                )
            )
            add(
                CategoryItemData(
                    2,
                    R.drawable.selectable_ic_auto_update,
                    tv.solvinia.stream.R.string.auto_update_settings
                )
            )
        }
    }

    override fun onBackPressed(): Boolean {
        if (backKeyBlock) {
            return false
        }

        // hasFocus is true when any descendant of the layout holds focus. Only in that case does
        // the back press go to the activity; otherwise it just returns focus to the grid.
        if (categoryLayout.hasFocus()) {
            val activity = requireActivity() as ContentManagerActivity
            activity.popBackUntil()
            backKeyBlock = true
        } else {
            categoryLayout.gridView.requestFocus()
        }
        // True is returned in both cases, so the caller treats the press as handled.
        return true
    }

    /**
     * replace removes whatever panel is in the container, and commit is asynchronous, so the new
     * panel's view does not exist right after this call.
     */
    private fun replaceFragment(fragment: BaseDataSyncFragment, tag: String) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.container_fragment_data_sync_content, fragment, tag)
            .commit()
    }

    /**
     * Panels may override getFirstFocusedViewId to give the id of the view that should receive
     * focus first. The default of null is only valid for panels that are not item 2.
     */
    abstract class BaseDataSyncFragment : Fragment() {
        open fun getFirstFocusedViewId(): Int? {
            return null
        }
    }
}
