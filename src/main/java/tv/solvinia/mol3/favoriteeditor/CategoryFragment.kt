/*
 * Shows the favorite-group grid of the favorite editor and handles adding, renaming, deleting and
 * reordering groups. onCreateView builds a GroupGridLayout whose first item is the add-group
 * entry, followed by the groups from LiveMgr, and wires its click, long-click and focus listeners.
 * Long-clicking a group opens a menu whose choices start move mode, rename the group or confirm
 * its deletion; each change is written to LiveMgr first and then reflected in the grid.
 * moveModeView holds move-mode state that is shared by the click, focus, back and key handlers,
 * and while it is set, D-pad up/down moves the group one place. The host gets click, focus and
 * rename events through CategoryListener and forwards back presses and key events here.
 */
package tv.solvinia.mol3.favoriteeditor

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.dialog.EditTextDialog
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.dialog.MenuDialog
import tv.solvinia.mol3.favoriteeditor.group.FavGroupItemView
import tv.solvinia.mol3.favoriteeditor.group.FavoriteGroupItem
import tv.solvinia.mol3.favoriteeditor.group.GroupGridLayout
import tv.solvinia.mol3.favoriteeditor.group.TitleView
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.stream.R

/**
 * The helper is shared with the host editor, which uses it to hold the delete AnimatorSet;
 * customTitleView, when given, replaces the default title.
 */
class CategoryFragment(private val helper: FavoriteEditHelper, private val customTitleView: TitleView? = null) : Fragment(), BackPressFragment, IDispatchKeyEvent {
    /**
     * Must be assigned before the grid receives clicks or focus, because the handlers call it
     * without checking.
     */
    lateinit var listener: CategoryListener

    /**
     * Casts the fragment's root view, so it is valid only after onCreateView has returned; earlier
     * access fails because the view is still null.
     */
    private val gridLayout by lazy {
        view as GroupGridLayout
    }

    /**
     * Set when the add-group item loses focus and cleared on the next focus gain, so the help
     * toast appears only when focus moves straight from add-group to position 1.
     */
    private var addGroupUnfocused = false
    /**
     * Non-null means move mode is active; it holds the view currently being moved.
     */
    private var moveModeView: FavGroupItemView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return GroupGridLayout(requireContext()).apply {
            customTitleView?.let {
                initCustomTitle(it)
            } ?: run {
                initCommonTitleView()
            }
            titleView.setOnButtonClickListener { requireActivity().onBackPressed() }
            setAdapter(CategoryAdapter())
            // A click during move mode only ends move mode and refocuses the moved view; it does
            // not open a dialog or notify the listener.
            setOnItemClickListener { groupView ->
                moveModeView?.let {
                    stopGroupMoveMode(it)
                    moveModeView = null
                    return@setOnItemClickListener
                }

                val item = (groupView as FavGroupItemView).item as FavoriteGroupItem
                // type 0 is the "add group" item
                if (item.mType == FavoriteGroupItem.TYPE_ADD) {
                    // at most 10 user groups, plus the "add group" item in the grid
                    if (itemCount < 11 &&
                        LiveMgr.get().favoriteGroupList.size < FavoriteEditorFragment.MAX_GROUP_SIZE
                    ) {
                        showAddGroupDialog()
                    } else {
                        showGroupMaxToast(requireContext())
                    }
                } else {
                    listener.onGroupItemClick()
                }
            }
            // Registered before the focus-search listener; both receive this grid as the layout
            // they work on.
            addOnLayoutChangeListener(CategoryLayoutChangeListener(this))
            // Long clicks are consumed during move mode so the menu cannot open, and for the
            // add-group item they are consumed without any action.
            setOnItemLongClickListener { groupView ->
                moveModeView?.let {
                    return@setOnItemLongClickListener true
                }

                groupView as FavGroupItemView
                val item = groupView.item as FavoriteGroupItem
                if (item.mType == FavoriteGroupItem.TYPE_GROUP) {
                    showMenuDialog(groupView)
                }

                true
            }
            setOnItemFocusChangeListener { groupView, hasFocus ->
                groupView as FavGroupItemView
                val item = groupView.item as FavoriteGroupItem
                if (hasFocus) {
                    // Position 0 is the add-group item, so this case means focus has just left it
                    // for the first real group.
                    if (addGroupUnfocused && selectedPosition == 1) {
                        BaseActivity.showHelpToast(context)
                    }

                    // In move mode the moved item follows focus: moveModeView switches to the
                    // newly focused view, that item is flagged and redrawn, and a second redraw is
                    // posted to run after the current layout pass.
                    moveModeView?.let { previousView ->
                        moveModeView = groupView
                        previousView.enableMoveMode()
                        item.isMoveMode = true
                        changeItem(item)
                        previousView.post {
                            notifyItem(item)
                        }
                    }
                    groupView.isSelected = false
                    listener.onGroupItemFocused(item)
                    addGroupUnfocused = false
                } else {
                    if (item.mType == FavoriteGroupItem.TYPE_ADD) {
                        addGroupUnfocused = true
                    }
                }
            }
            setOnFocusSearchListener(CategoryFocusSearchListener(this, this@CategoryFragment))
            // Builds the initial items from LiveMgr each time the view is created.
            setGroupList(getFavoriteGroupList())
        }
    }

    val groupGridLayout: GroupGridLayout get() = gridLayout

    /**
     * The add-group item is always at index 0 and uses a placeholder FavGroup with id -1 and
     * position 0; the real groups follow in LiveMgr list order, so grid index n is list index n-1.
     */
    private fun getFavoriteGroupList(): ArrayList<FavoriteGroupItem> {
        val resultList = ArrayList<FavoriteGroupItem>()
        val groupList = LiveMgr.get().favoriteGroupList
        val type = LiveMgr.get().liveStreamType
        val name = resources.getString(R.string.add_group)
        val addGroup = FavGroup(-1, type, name, 0)
        resultList.add(FavoriteGroupItem(FavoriteGroupItem.TYPE_ADD, addGroup))
        if (groupList == null || groupList.isEmpty()) return resultList

        groupList.forEach {
            resultList.add(FavoriteGroupItem(FavoriteGroupItem.TYPE_GROUP, it))
        }
        return resultList
    }

    private fun startGroupMoveMode(view: FavGroupItemView) {
        view.setMoveMode(true)
    }

    /**
     * Reverses startGroupMoveMode and also clears the item flag that was set when move mode began,
     * then returns focus to the view so D-pad navigation continues from it.
     */
    private fun stopGroupMoveMode(view: FavGroupItemView) {
        view.setMoveMode(false)
        view.requestFocus()
        val item = view.item as FavoriteGroupItem
        item.isMoveMode = false
        gridLayout.changeItem(item)
    }

    private fun startDeleteAnimationGroupList(targetView: FavGroupItemView) {
        val animators = ArrayList(FavoriteEditHelper.getDeleteItemAnimators(
                targetView,
                tv.solvinia.mol3.real.R.dimen.fav_edit_ch_list_item_del_ani_x_short
            )
        )

        // A new AnimatorSet is stored in the shared helper so dispatchKeyEvent can block all keys
        // while the delete animation runs.
        helper.deleteAnimatorSet = AnimatorSet()
        helper.deleteAnimatorSet.apply {
            playTogether(animators)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    gridLayout.removeItemView(targetView)

                    // If only the add-group item is left, the replacement group created in the
                    // delete dialog (list index 0) is added back. The removed view's alpha and x
                    // are reset to undo the slide-out.
                    if (gridLayout.itemCount <= 1) {
                        targetView.apply {
                            alpha = 1f
                            x = 0f
                        }
                        gridLayout.addGroup(FavoriteGroupItem(FavoriteGroupItem.TYPE_GROUP, LiveMgr.get().favoriteGroupList[0]))
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    private fun showAddGroupDialog() {
        val dialog = EditTextDialog(getString(R.string.group_name), null, getString(R.string.add_group), getString(R.string.ok))
        dialog.show(parentFragmentManager, "EditTextDialog")
        dialog.setOnButtonClickListener {
            val typedText = dialog.getEditTextString()
            if (typedText.isEmpty()) {
                showGroupNameInvalidToast(requireContext())
                return@setOnButtonClickListener
            }

            if (LiveMgr.get().isExistGroupName(typedText)) {
                showGroupNameExistToast(requireContext())
            } else {
                // The new group takes the largest id plus one and the largest position plus one;
                // for example, ids {0, 3} with positions {0, 1} give id 4 and position 2. On an
                // empty list both values become 0.
                var maxId = -1
                var maxPosition = -1
                LiveMgr.get().favoriteGroupList.forEach {
                    if (it.id > maxId) {
                        maxId = it.id
                    }

                    if (it.position > maxPosition) {
                        maxPosition = it.position
                    }
                }

                val type = LiveMgr.get().liveStreamType
                val favGroup = FavGroup(maxId + 1, type, typedText, maxPosition + 1)
                // The group is stored in LiveMgr before it is added to the grid, so the count
                // check on the next click already includes it.
                LiveMgr.get().addFavoriteGroup(favGroup)
                dialog.forceRemoveBlurView()
                gridLayout.addGroup(FavoriteGroupItem(FavoriteGroupItem.TYPE_GROUP, favGroup))
                dialog.dismiss()
            }
        }
    }

    private fun showGroupDeleteConfirmDialog(view: FavGroupItemView) {
        val title = getString(R.string.delete_group_title, view.getName())
        val message = getString(R.string.msg_delete_confirm)
        val twoButtonDialog =
            TwoButtonDialog(title, message, null, getString(R.string.ok), getString(R.string.cancel), tv.solvinia.mol3.real.R.drawable.ic_round_border_delete, 1)
        twoButtonDialog.setHoldLastSelectMode(true)
        // Button 0 is OK; any other button only closes the dialog.
        twoButtonDialog.setOnButtonClickListener { btn ->
            twoButtonDialog.dismiss()
            if (btn == 0) {
                val group = (view.item as FavoriteGroupItem).mGroup
                // The group is removed from LiveMgr right away, and its view is removed from the
                // grid only when the animation ends.
                LiveMgr.get().removeFavoriteGroup(group)
                view.showDeleteImage()

                // Deleting the last group adds a new favorite group with the deleted id plus one
                // at position 0, so LiveMgr never ends up with an empty group list.
                if (LiveMgr.get().favoriteGroupList.isEmpty()) {
                    LiveMgr.get().addFavoriteGroup(
                        FavGroup(
                            group.id + 1,
                            LiveMgr.get().liveStreamType,
                            twoButtonDialog.requireContext().resources.getString(R.string.favorite),
                            0
                        )
                    )
                }
                startDeleteAnimationGroupList(view)
            }
        }

        twoButtonDialog.show(parentFragmentManager, "TwoButtonDialog")
    }

    private fun showMenuDialog(view: FavGroupItemView) {
        val location = IntArray(2)
        gridLayout.getLocationInWindow(location)
        // The menu's anchor is the right edge of the grid in window coordinates, vertically
        // aligned with the bottom of the grid's item area.
        val startX: Int = location[0] + gridLayout.width
        val startY: Int = gridLayout.gridViewBottomY
        val dialog = MenuDialog(view, startX, startY, listener.getChannelListLayout(), requireActivity().window.decorView as ViewGroup, 1f)
        dialog.setOnItemClickListener { _, _, itemIndex, _ ->
            when (itemIndex) {
                0 -> {
                    val item = view.item as FavoriteGroupItem
                    // Move mode begins by setting moveModeView and the item flag, redrawing the
                    // item and then switching the view's visual state.
                    if (item.mType == FavoriteGroupItem.TYPE_GROUP) {
                        moveModeView = view
                        item.isMoveMode = true
                        gridLayout.changeItem(item)
                        startGroupMoveMode(view)
                    }
                }
                1 -> showRenameGroupDialog(view)
                2 -> showGroupDeleteConfirmDialog(view)
            }
            dialog.dismiss()
        }

        dialog.show(parentFragmentManager, "MenuDialog")
    }

    private fun showRenameGroupDialog(view: FavGroupItemView) {
        val dialog = EditTextDialog(getString(R.string.group_name), view.getName(), getString(R.string.rename_group), getString(R.string.ok))
        dialog.setOnButtonClickListener {
            val typedText = dialog.getEditTextString()
            if (typedText.isEmpty()) {
                showGroupNameInvalidToast(requireContext())
                return@setOnButtonClickListener
            }

            val group = (view.item as FavoriteGroupItem).mGroup
            // Keeping the same name just closes the dialog without writing to LiveMgr or calling
            // the listener.
            if (typedText != group.name) {
                var isFound = false
                // A match against any existing group name counts as a duplicate and keeps the
                // dialog open with a toast.
                LiveMgr.get().favoriteGroupList.forEach {
                    if (it.name == typedText) {
                        isFound = true
                        return@forEach
                    }
                }

                if (isFound) {
                    showGroupNameExistToast(requireContext())
                    return@setOnButtonClickListener
                }

                // LiveMgr is updated before the local FavGroup name changes; the grid and the
                // listener are notified only after both have the new name.
                LiveMgr.get().updateFavGroupName(group, typedText)
                dialog.forceRemoveBlurView()
                group.name = typedText
                gridLayout.notifyItem(view.item as FavoriteGroupItem)
                listener.onSelectedGroupNameChanged(typedText)
                dialog.dismiss()
            } else {
                dialog.forceRemoveBlurView()
                dialog.dismiss()
            }
        }
        dialog.show(parentFragmentManager, "EditTextDialog")
    }

    /**
     * Back ends move mode and consumes the event; otherwise false lets the host do its normal back
     * handling.
     */
    override fun onBackPressed(): Boolean {
        moveModeView?.let {
            stopGroupMoveMode(it)
            moveModeView = null
            return true
        }

        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // All keys are swallowed while a delete animation runs, so the grid cannot change during
        // the removal.
        if (helper.deleteAnimatorSet.isRunning) return true

        // In move mode both the down and up actions of D-pad up/down are consumed so focus does
        // not move; only ACTION_DOWN moves the item.
        if (moveModeView != null) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    handleUpDownGroupMoveMode(event)
                }
                return true
            }
        }

        return false
    }

    private fun handleUpDownGroupMoveMode(event: KeyEvent) {
        moveModeView?.let {
            val moveIndex = gridLayout.getViewPosition(it)
            // Up stops at index 1 because index 0 is the add-group item, and down stops at the
            // last index. With 5 items: index 3 up gives 2, index 1 up gives -1 (no move), and
            // index 4 down gives -1.
            val targetIndex = if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (moveIndex > 1) moveIndex - 1 else -1
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (moveIndex < gridLayout.getItemCount() - 1) moveIndex + 1 else -1
            } else {
                -1
            }

            // LiveMgr is reordered before the grid so both keep the same order.
            if (targetIndex >= 0) {
                val fromGroup = (it.item as FavoriteGroupItem).mGroup
                val toGroup = (gridLayout.getItem(targetIndex) as FavoriteGroupItem).mGroup
                Clog.r(TAG, "handleUpDownGroupMoveMode - move item - " +
                        "from position: $moveIndex, to position: $targetIndex, from group: $fromGroup, to group: $toGroup")

                // grid positions are shifted by one for the "add group" item
                LiveMgr.get().updateFavGroupPosition(moveIndex - 1, targetIndex - 1)
                gridLayout.moveItem(moveIndex, targetIndex)
            }
        }
    }

    companion object {
        const val TAG = "CategoryFragment"

        /**
         * Kept in the companion so showing a new max-group toast cancels the previous one, even
         * one shown by another instance.
         */
        private var groupMaxToast: Toast? = null

        private fun showGroupMaxToast(context: Context) {
            groupMaxToast?.cancel()
            groupMaxToast =
                Toast.makeText(context, context.getString(R.string.msg_create_group_failed, "10"), Toast.LENGTH_SHORT)
            groupMaxToast?.show()
        }

        /**
         * Shared by the invalid-name and duplicate-name toasts, so either one replaces the other
         * one if it is still on screen.
         */
        private var groupNameExistToast: Toast? = null

        private fun showGroupNameInvalidToast(context: Context) {
            groupNameExistToast?.cancel()
            groupNameExistToast = Toast.makeText(context, R.string.invalid_group_name, Toast.LENGTH_SHORT)
            groupNameExistToast?.show()
        }

        private fun showGroupNameExistToast(context: Context) {
            groupNameExistToast?.cancel()
            groupNameExistToast = Toast.makeText(context, R.string.group_name_already_exist, Toast.LENGTH_SHORT)
            groupNameExistToast?.show()
        }
    }

    /**
     * Callbacks the host editor implements to react to grid events and to provide views this
     * fragment needs.
     */
    interface CategoryListener {

        /*
          return channel list layout for dialog parent view
         */
        fun getChannelListLayout(): ViewGroup

        fun onGroupItemClick()
        fun onGroupItemFocused(item: FavoriteGroupItem)
        fun onSelectedGroupNameChanged(name: String)
        /**
         * Not called in this class; the focus-search listener receives this fragment and can use
         * it.
         */
        fun onFocusRight(): View?
    }
}
