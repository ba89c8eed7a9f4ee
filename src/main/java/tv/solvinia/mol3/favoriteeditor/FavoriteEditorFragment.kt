/*
 * Hosts the favorite editor: a category pane and a channel list pane, both given one
 * FavoriteEditHelper so that they edit the same working channel list. Listeners wire the panes
 * together by passing focus between them, sending the focused group to the list, and sending group
 * clicks to the add-channels button. While a ChannelEditFragment is started on the parent fragment
 * manager, both panes are hidden. When it stops, the list is refreshed and the panes are shown
 * again. The focus listener and the lifecycle callbacks are attached in onStart and detached in
 * onStop, so they act only while this fragment is started.
 */
package tv.solvinia.mol3.favoriteeditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tv.solvinia.mol3.favoriteeditor.channels.MoveChannelItemView
import tv.solvinia.mol3.favoriteeditor.group.FavGroupItemView
import tv.solvinia.mol3.favoriteeditor.group.FavoriteGroupItem
import tv.solvinia.mol3.favoriteeditor.group.TitleView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment

class FavoriteEditorFragment(
    private val customTitleView: TitleView? = null
): Fragment(), BackPressFragment {

    companion object {
        const val TAG = "FavoriteEditorFragment"

        const val MAX_GROUP_SIZE = 10

        /**
         * In milliseconds; used for both the slide and the fade of a deleted channel row.
         */
        const val DURATION_DELETE_ANI_CHANNEL = 200
        const val DURATION_DELETE_ANI_DELETE_AREA = 90
    }

    /**
     * Keeps the group that was left visibly highlighted. Moving from a group cell to the channel
     * side marks that cell selected, and coming back from the channel side clears it. Null views
     * and other view types change nothing.
     */
    private val mOnGlobalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus: View?, newFocus: View? ->
        if (oldFocus != null && newFocus != null) {
            if (newFocus is MoveChannelItemView || newFocus is FavoriteEditorButton) {
                if (oldFocus is FavGroupItemView) {
                    oldFocus.isSelected = true
                }
            } else if (newFocus is FavGroupItemView) {
                if (oldFocus is MoveChannelItemView || oldFocus is FavoriteEditorButton) {
                    newFocus.isSelected = false
                }
            }
        }
    }

    private val mHelper: FavoriteEditHelper = FavoriteEditHelper()

    var categoryFragment: CategoryFragment? = null
    var channelListFragment: ChannelListFragment? = null

    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            // Hides both panes so the edit screen has the area to itself.
            if (f is ChannelEditFragment) {
                categoryFragment?.view?.visibility = View.GONE
                channelListFragment?.view?.visibility = View.GONE
            }
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            if (f is ChannelEditFragment) {
                channelListFragment?.refreshChannelList()
                categoryFragment?.view?.visibility = View.VISIBLE
                channelListFragment?.view?.visibility = View.VISIBLE
                // After editing, the add-channels button takes focus so the user lands where the
                // edit started.
                channelListFragment?.requestFocusAddChannelsButton()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_favorite_editor, container, false)

        // The category pane is added before the list pane. Both transactions go through the parent
        // fragment manager, whose callbacks registered in onStart therefore see their siblings
        // such as ChannelEditFragment.
        initCategory(
            parentFragmentManager,
            R.id.container_category_fav_editor,
            customTitleView
        )

        initChannel(
            parentFragmentManager,
            R.id.fragment_container,
            R.id.container_channel_list_fav_editor
        )

        return rootView
    }

    override fun onStart() {
        super.onStart()
        requireView().viewTreeObserver.addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener)
        // Registering with recursive set to true also reports fragments nested under the parent
        // manager's fragments.
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
    }

    override fun onStop() {
        super.onStop()
        requireView().viewTreeObserver.removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener)
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }

    private fun initChannel(fragmentManager: FragmentManager, containerViewId: Int, channelListParentContainer: Int) {
        // The lambda looks up the group grid each time it is called, so it reflects the current
        // categoryFragment.
        val fragment = ChannelListFragment(mHelper, containerViewId) {
            categoryFragment?.groupGridLayout?.gridView
        }.apply {
            listener = object : ChannelListFragment.ChannelListListener {
                override fun onFocusLeft(): View? {
                    return categoryFragment?.groupGridLayout?.gridView
                }
            }
        }
        fragmentManager
            .beginTransaction()
            .replace(channelListParentContainer, fragment, "ChannelListFragment")
            .commit()
        channelListFragment = fragment
    }

    private fun initCategory(fragmentManager: FragmentManager, containerViewId: Int, customTitleView: TitleView?) {
        val fragment = CategoryFragment(mHelper, customTitleView).apply {
            listener = object : CategoryFragment.CategoryListener {
                override fun onFocusRight(): View? {
                    // Focus may move right only while the add-channels button is shown. These
                    // callbacks assume channelListFragment has already been assigned by
                    // initChannel.
                    return if (channelListFragment!!.channelListLayout.addChannelsButton.isShown) {
                        channelListFragment!!.onFocusRight()
                    } else null
                }

                override fun getChannelListLayout(): ViewGroup {
                    return channelListFragment!!.channelListLayout
                }

                override fun onSelectedGroupNameChanged(name: String) {
                    channelListFragment!!.channelListLayout.setGroupName(name)
                }

                override fun onGroupItemFocused(item: FavoriteGroupItem) {
                    val listFragment = channelListFragment
                    // Skips focus events that arrive before the list fragment is added, since
                    // commit does not attach it at once.
                    if (listFragment != null && listFragment.isAdded) {
                        listFragment.refreshChannelList(item)
                    }
                }

                override fun onGroupItemClick() {
                    // focus add channel btn
                    channelListFragment!!.channelListLayout.addChannelsButton.requestFocus()
                }
            }
        }

        fragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, "CategoryFragment")
            .commit()
        categoryFragment = fragment
    }

    override fun onBackPressed(): Boolean {
        // Back while the channel list holds focus moves focus to the group grid. It counts as
        // handled whenever the grid exists, whether or not requestFocus succeeds. Otherwise false
        // leaves the back press to the caller.
        val canShowFocus = channelListFragment?.view?.hasFocus() ?: false
        return if (canShowFocus) {
            categoryFragment?.groupGridLayout?.gridView?.apply {
                requestFocus()
            } != null
        } else {
            false
        }
    }
}
