/*
 * Lets the user edit the channel list of one favorite group. Channels of a selectable source group
 * appear with checkboxes, and the favorite grid shows the working list kept in helper's cache.
 * Checkbox changes, search results and the delete animation all update helper's cache first and
 * then mirror the change in channelEditLayout. Saving writes helper.cachedChannels into favGroup
 * through LiveMgr and pops the back stack. Back presses compare the cache with a hash taken on the
 * first onStart, and key events are blocked while a delete animation runs.
 */
package tv.solvinia.mol3.favoriteeditor

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.constant.CommonStrings
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.favoriteeditor.channels.ChannelEditLayout
import tv.solvinia.mol3.favoriteeditor.channels.ChannelItem
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView
import tv.solvinia.mol3.favoriteeditor.channels.DeleteChannelItemView
import tv.solvinia.mol3.favoriteeditor.dialog.SearchDialog
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment

/**
 * The helper holds the shared edit cache and the delete animator, and favGroup is the group whose
 * channels are replaced on save.
 */
class ChannelEditFragment(
    private val helper: FavoriteEditHelper,
    private val favGroup: FavGroup
) :
    Fragment(),
    BackPressFragment,
    IDispatchKeyEvent {

    companion object {
        const val TAG = "ChannelEditFragment"
    }

    private lateinit var groupButtonLayout: GroupButtonsLayout
    private lateinit var channelEditLayout: ChannelEditLayout

    /**
     * Starts at the helper's first group item and changes only through the group dialog, where its
     * uid decides whether the group grid must be reloaded.
     */
    private var selectedGroup: Group = FavoriteEditHelper.firstGroupItem

    /**
     * Hash of cachedChannelItems compared in onBackPressed; an equal hash is treated as no unsaved
     * change.
     */
    private var lastChannelItemsHashCode: Int = 0
    /**
     * Guards the baseline so it is taken once per fragment instance.
     */
    private var isBaselineTaken = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_fav_editor_channel_edit, container, false)

        //setup button
        groupButtonLayout = view.findViewById<GroupButtonsLayout>(R.id.add_channels_button_layout)
            .apply {
                // The title acts like the back key, so it reaches the same unsaved-change check as
                // a hardware back press.
                setTitleEventListener {
                    requireActivity().onBackPressed()
                }
                setOnClickListenerButtonOne { _ ->
                    showGroupSelectDialog()
                }
                setOnClickListenerButtonTwo { _ ->
                    showSearchDialog()
                }
                // Saves directly and leaves without the warning dialog, because the cache is
                // written to favGroup before popping.
                setOnClickListenerButtonThree { _ ->
                    LiveMgr.get().replaceFavChannels(favGroup, helper.cachedChannels)
                    parentFragmentManager.popBackStack()
                }
                // Only a right move is redirected, into editChannelGrid; every other direction
                // returns the focused view, so focus stays in place.
                setOnFocusSearchListener { direction, focused ->
                    if (direction == View.FOCUS_RIGHT) {
                        channelEditLayout.editChannelGrid
                    } else {
                        focused
                    }
                }
            }

        //setup list
        channelEditLayout = view.findViewById<ChannelEditLayout>(R.id.channels_channel_edit_layout)
            .apply {
                // One listener serves both grids. Left from the favorite grid goes to
                // editChannelGrid, left from the group grid goes to the first button, right from
                // the group grid goes to favEditGrid, and every other case returns null.
                val focusSearchListener = BaseVerticalGridView.OnFocusSearchListener { direction, _ ->
                    when {
                        direction == View.FOCUS_LEFT -> {
                            when {
                                channelEditLayout.hasFocusFavorite() -> {
                                    channelEditLayout.editChannelGrid
                                }
                                channelEditLayout.hasFocusGroup() -> {
                                    groupButtonLayout.firstFocusableView
                                }
                                else -> {
                                    null
                                }
                            }
                        }
                        direction == View.FOCUS_RIGHT -> {
                            when {
                                channelEditLayout.hasFocusGroup() -> {
                                    channelEditLayout.favEditGrid
                                }
                                else -> {
                                    null
                                }
                            }
                        }
                        else -> {
                            null
                        }
                    }
                }
                setFocusSearchListenerFavorite(focusSearchListener)
                setFocusSearchListenerGroup(focusSearchListener)

                // Result codes follow the inline comment. For example, a result of -1 unchecks the
                // box again and shows the channel-limit toast, leaving both the cache and the
                // favorite grid unchanged.
                setOnItemCheckedListenerGroup { isChecked, itemView ->
                    val checkBoxView = itemView as CheckBoxChannelItemView
                    val channelItem = checkBoxView.item as ChannelItem
                    if (isChecked) {
                        // add to cached; 0: added, -1: channel limit reached, -2: not added
                        when (helper.addCheckedChannelItem(channelItem)) {
                            // Only on success is the item added to the favorite grid and its check
                            // state synced.
                            0 -> {
                                addFavoriteChannel(channelItem)
                                setItemChecked(true, channelItem)
                            }
                            -2 -> {
                                checkBoxView.setChecked(false)
                            }
                            -1 -> {
                                // set as unchecked and exit
                                checkBoxView.setChecked(false)
                                FavoriteEditHelper.showChannelMaxToast(requireContext())
                            }
                        }
                    } else {
                        // remove from cached
                        helper.removeCheckedChannelItem(channelItem)
                        // Unchecking drops the item from the favorite grid as well as from the
                        // cache.
                        removeItemView(channelItem)
                        setItemChecked(false, channelItem)
                    }
                }

                // Deletion starts only when the favorite grid holds focus and is not empty, so
                // focusedItem refers to a favorite row.
                setOnItemClickListenerFavorite { _ ->
                    if (hasFocusFavorite() && favoriteItemCount > 0) {
                        startDeleteAnimationChannelEdit(focusedItem)
                    }
                }
            }

        // Runs after both layouts are assigned, because setGroupName writes to each of them.
        setGroupName(selectedGroup.name)
        channelEditLayout.apply {
            setChannelListTitle(favGroup.name)
        }

        groupButtonLayout.firstFocusableView.requestFocus()

        // The group grid is built from the selected group's channels through the helper, and the
        // favorite grid is built from the current cache.
        channelEditLayout.setGroupChannels(helper.groupChannelsToChannelItems(selectedGroup.channels))
        channelEditLayout.setFavoriteChannels(helper.cachedChannelItems)
        return view
    }

    override fun onStart() {
        super.onStart()

        // Taken on the first start only, so the baseline is the cache as it stood when the
        // fragment first became visible, and later edits still count after a return.
        if (!isBaselineTaken) {
            lastChannelItemsHashCode = helper.cachedChannelItems.hashCode()
            isBaselineTaken = true
        }
    }

    override fun onBackPressed(): Boolean {
        // When the hash differs, the warning dialog is shown and true consumes the back press;
        // false lets the normal back handling go on.
        return if (lastChannelItemsHashCode != helper.cachedChannelItems.hashCode()) {
            showChannelEditWarningDialog()
            true
        } else {
            false
        }
    }

    private fun setGroupName(groupName: String) {
        channelEditLayout.setGroupListTitle(groupName)

        val group = getString(tv.solvinia.stream.R.string.group)
        // Button one shows the localized group label joined to the group name by
        // CommonStrings.plusColon.
        val groupPlus = CommonStrings.plusColon(group, groupName)
        groupButtonLayout.setButtonOneText(groupPlus)
    }

    private fun startDeleteAnimationChannelEdit(deleteChannelItemView: DeleteChannelItemView) {
        // The set is stored on the helper so dispatchKeyEvent can see whether it is running. Its
        // animators come from getDeleteItemAnimators with the short x offset dimension.
        helper.deleteAnimatorSet = AnimatorSet().apply {
            playTogether(
                ArrayList(
                    FavoriteEditHelper.getDeleteItemAnimators(
                        deleteChannelItemView,
                        R.dimen.fav_edit_ch_list_item_del_ani_x_short
                    )
                )
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // When the animation ends, the same three updates as unchecking are applied:
                // cache, favorite grid, then the checkbox in the group grid.
                override fun onAnimationEnd(animation: Animator) {
                    val channelItem = deleteChannelItemView.item as ChannelItem

                    helper.removeCheckedChannelItem(channelItem) // remove cached
                    channelEditLayout.removeItemView(channelItem) // remove favorite
                    channelEditLayout.setItemChecked(false, channelItem) // set group list checked
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        // Starts the set just built and stored on the helper.
        helper.deleteAnimatorSet.start()
    }

    private fun showChannelEditWarningDialog() {
        TwoButtonDialog(
            getString(tv.solvinia.stream.R.string.warning),
            getString(tv.solvinia.stream.R.string.msg_warning_dialog_channel_edited),
            null,
            getString(tv.solvinia.stream.R.string.ok),
            getString(tv.solvinia.stream.R.string.cancel),
            R.drawable.ic_round_border_error,
            0,
            null
        ).apply {
            // Button 0 saves before leaving, and any other button leaves without saving; in both
            // cases the dialog is dismissed and the back stack popped.
            setOnButtonClickListener { which ->
                forceRemoveBlurView()
                if (which == 0) {
                    LiveMgr.get().replaceFavChannels(favGroup, helper.cachedChannels)
                }
                dismiss()
                this@ChannelEditFragment.parentFragmentManager.popBackStack()
            }
            setHoldLastSelectMode(true)
        }.show(parentFragmentManager, "TwoButtonDialog")
    }

    private fun showGroupSelectDialog() {
        // Each item's id is its index in groups, which lets the click handler map item.id straight
        // back with groups[item.id].
        val listItems = arrayListOf<ListDialogItem>()
        val groups = FavoriteEditHelper.groupItems
        // Stays -1 when no group in the list matches the current group's uid.
        var selectedIndex = -1
        groups.forEachIndexed { i, group ->
            listItems.add(ListDialogItem(i, group.name))
            if (group.uid == selectedGroup.uid) {
                selectedIndex = i
            }
        }
        ListDialog(getString(tv.solvinia.stream.R.string.group), listItems, selectedIndex).apply {
            setOnItemClickListener { _, item ->
                val selectGroup = groups[item.id]
                // Choosing the group that is already selected only closes the dialog.
                if (selectGroup.uid != selectedGroup.uid) {
                    selectedGroup = selectGroup
                    setGroupName(selectGroup.name)
                    channelEditLayout.setGroupChannels(helper.groupChannelsToChannelItems(selectGroup.channels))
                }
                this.dismiss()
            }
        }.show(parentFragmentManager, "ListDialog")
    }

    private fun showSearchDialog() {
        // The dialog receives the helper, the current group and the number of channels in the
        // cache.
        val searchDialog =
            SearchDialog(helper, selectedGroup, helper.cachedChannelItems.size).also {
                it.show(parentFragmentManager, "SearchDialog")
            }

        searchDialog.setOnConfirmListener { searchChannelList ->
            searchDialog.forceRemoveBlurView()

            // Checked results go through addCheckedChannelItem one by one. Code 0 collects the
            // item into favItems, code -1 marks that the limit was hit, and any other code is
            // ignored. Unchecked results are removed from the cache and collected into group.
            var isAllAdded = true
            val favItems = arrayListOf<ChannelItem>()
            val group = arrayListOf<ChannelItem>()
            searchChannelList.forEach {
                if (it.isChecked) {
                    // 0: added, -1: channel limit reached
                    when (helper.addCheckedChannelItem(it)) {
                        0 -> {
                            favItems.add(it)
                        }
                        -1 -> {
                            isAllAdded = false
                        }
                    }
                } else {
                    // remove from cached
                    helper.removeCheckedChannelItem(it)
                    group.add(it)
                }
            }
            // show Toast
            if (!isAllAdded) {
                // At most one toast is shown, however many items hit the limit.
                FavoriteEditHelper.showChannelMaxToast(searchDialog.requireContext())
            }

            // The collected lists are then passed to the helper's bulk methods.
            helper.addCheckedChannelItems(favItems)
            helper.removeCheckedChannelItems(group)

            // add -> favorite
            channelEditLayout.addFavoriteChannels(favItems)
            // remove -> favorite
            channelEditLayout.removeFavoriteChannels(group)
            // refresh group channel list
            channelEditLayout.setGroupChannels(helper.groupChannelsToChannelItems(selectedGroup.channels))
            searchDialog.dismiss()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key is consumed while a delete animation runs, so no second delete or focus move
        // can start mid-animation.
        if (helper.deleteAnimatorSet.isRunning) return true
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN
                -> {
                    // Channel keys are swallowed when neither grid has focus, so they do nothing
                    // on the buttons.
                    if (!channelEditLayout.hasFocusFavorite() && !channelEditLayout.hasFocusGroup()) {
                        return true
                    }
                    // CHANNEL_UP pages up, and CHANNEL_DOWN pages down.
                    val up = event.keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                    channelEditLayout.pageUpDown(up)
                    return true
                }
            }
        }
        // Keys not handled here are left to the caller.
        return false
    }
}
