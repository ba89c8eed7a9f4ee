/*
 * Shows the channels of one selected favorite group and lets the user reorder or remove them with
 * remote keys. A long-press puts a channel into move mode, which is held in moveModeView. Up/down
 * keys then swap it with its neighbour, page keys jump it by up to 11 rows, and right removes it
 * from favorites and plays a delete animation. Every change is written to LiveMgr first, then to
 * the helper's checked items, then to the list layout. refreshChannelList(item) must set the
 * selected group before the add button, moves or deletes are used, because those paths
 * force-unwrap it.
 */
package tv.solvinia.mol3.favoriteeditor

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.favoriteeditor.channels.ChannelItem
import tv.solvinia.mol3.favoriteeditor.channels.ChannelListLayout
import tv.solvinia.mol3.favoriteeditor.channels.MoveChannelItemView
import tv.solvinia.mol3.favoriteeditor.group.FavoriteGroupItem
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment

/**
 * helper is handed on to ChannelEditFragment, and its deleteAnimatorSet is what blocks key input
 * while a delete runs. rootContainerId is the container that the edit fragment is added into.
 * nextFocusLeftAddChannelsButton receives the default focus candidate when focus leaves the add
 * button to the left, and returns the view to focus instead.
 */
class ChannelListFragment(
    private val helper: FavoriteEditHelper,
    private val rootContainerId: Int,
    private val nextFocusLeftAddChannelsButton: (View?) -> View?
) : Fragment(), IDispatchKeyEvent, BackPressFragment {

    companion object {
        const val TAG = "ChannelListFragment"

        /**
         * The message with this code is only a throttle marker: the Handler has no callback, so
         * while it is queued hasMessages reports true and further moves are ignored, for 500 ms
         * after a page move or 200 ms after a one-step move.
         */
        const val INTERVAL_PAGE_MOVE_ITEM_CHATTERING = 500L
        const val INTERVAL_MOVE_ITEM_CHATTERING = 200L
        private const val MSG_CHATTERING_MOVE_ITEM = 1 shl 12
    }

    lateinit var listener: ChannelListListener
    /**
     * The cast runs on first access and is then cached, so this is only usable after onCreateView
     * has returned a view.
     */
    val channelListLayout: ChannelListLayout by lazy {
        view as ChannelListLayout
    }

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * A non-null value means move mode is on, and it points at the item view currently carrying
     * the moving channel; key dispatch, focus search and back handling all branch on it.
     */
    internal var moveModeView: MoveChannelItemView? = null
    private var selectedFavGroupItem: FavoriteGroupItem? = null

    interface ChannelListListener {
        fun onFocusLeft(): View?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_fav_editor_channel_list, container, false)
        val channelListLayout = v as ChannelListLayout

        channelListLayout.also {
            it.setAddChannelsButtonClickListener {
                // Force-unwraps the selected group, so the button must not be clicked before
                // refreshChannelList(item) has run.
                val favGroup = selectedFavGroupItem!!.mGroup
                showChannelEditView(favGroup)
            }

            // In move mode, clicking any item ends move mode rather than acting on the item.
            it.setOnItemClickListener {
                if (moveModeView != null) {
                    stopChannelMoveMode()
                }
            }
            // Only MoveChannelItemView items can enter move mode; returning true consumes the
            // long-press either way.
            it.setOnItemLongClickListener {
                if (it is MoveChannelItemView) {
                    moveModeView = it

                    channelListLayout.setMoveMode(true)

                    it.showMoveImage(true)
                    it.setChannelNameEllipsize(TextUtils.TruncateAt.END)
                }
                true
            }

            // While in move mode, whichever item view gains focus becomes the move view, and its
            // item data is flagged too. That way the move image survives when the layout rebinds
            // the row. The notify is posted so it runs after the current focus change finishes.
            it.setOnItemFocusChangeListener { v, hasFocus ->
                if (moveModeView != null && hasFocus) {
                    val anotherItemView = v as MoveChannelItemView
                    moveModeView = anotherItemView
                    anotherItemView.enableMoveMode()

                    // label and data linked
                    val item = anotherItemView.item as ChannelItem
                    item.showMoveImage = true
                    channelListLayout.replaceItem(item)

                    anotherItemView.post { channelListLayout.notifyItem(item) }
                }
            }

            // Up always goes to the add-channels button. Left hands focus to the listener only
            // outside move mode; in move mode, as for other directions, null is returned.
            it.setOnFocusSearchListener(object : BaseVerticalGridView.OnFocusSearchListener {
                override fun onFocusSearch(direction: Int, searchedBySuper: View?): View? {
                    when(direction) {
                        View.FOCUS_LEFT -> {
                            if (moveModeView == null) {
                                return listener.onFocusLeft()
                            }
                        }
                        View.FOCUS_UP -> {
                            return channelListLayout.getAddChannelsButton()
                        }
                    }

                    return null
                }
            })

            // Only a left move from the add-channels button is redirected; every other search
            // keeps the default result.
            it.setFocusListener(object : ChannelListLayout.FocusListener {
                override fun focusSearch(focused: View, direction: Int, superFocus: View?): View? {
                    val isAddChannelsButton = (focused.id == channelListLayout.getAddChannelsButton().id)
                    if (isAddChannelsButton && direction == View.FOCUS_LEFT) {
                        return nextFocusLeftAddChannelsButton(superFocus)
                    }

                    return superFocus
                }
            })
        }

        return channelListLayout
    }

    /**
     * Only a TYPE_GROUP entry has channels to list. An empty group shows the no-channel help, and
     * any other type shows the no-group help.
     */
    fun refreshChannelList() {
        val favoriteGroupItem = selectedFavGroupItem!!
        if (favoriteGroupItem.mType == FavoriteGroupItem.TYPE_GROUP) {
            channelListLayout.setGroupName(selectedFavGroupItem!!.mGroup.name)

            val items = helper.refreshFavoriteChannelItems(selectedFavGroupItem!!.mGroup)
            if (items.isEmpty()) {
                channelListLayout.showNoChannelHelpView()
            } else {
                channelListLayout.showChannelListView()
                channelListLayout.setItems(items)
            }

        } else {
            channelListLayout.showNoGroupHelpView()
        }
    }

    fun refreshChannelList(favoriteGroupItem: FavoriteGroupItem) {
        selectedFavGroupItem = favoriteGroupItem
        refreshChannelList()
    }

    /**
     * Gives the entry point for focus coming from the left: the grid when it is visible, otherwise
     * the add button.
     */
    fun onFocusRight() : View {
        return if (channelListLayout.getChannelGridView().isShown) {
            channelListLayout.getChannelGridView()
        } else {
            channelListLayout.getAddChannelsButton()
        }
    }

    fun requestFocusAddChannelsButton() {
        channelListLayout.getAddChannelsButton().requestFocus()
    }

    /**
     * Shows a toast when the current stream type has no non-custom, non-adult groups. Otherwise
     * the edit fragment is added on top of this one, not in place of it, and pushed on the back
     * stack, so Back removes it.
     */
    private fun showChannelEditView(group : FavGroup) {
        val existGroups = LiveMgr.get().getGroupListWithoutCustomAndAdult(LiveMgr.get().getLiveStreamType())
        if (existGroups.isEmpty()) {
            MolUtils.showToast(requireContext(), tv.solvinia.stream.R.string.no_groups, Toast.LENGTH_SHORT)
        } else {
            val channelEditFragment = ChannelEditFragment(helper, group)
            parentFragmentManager.beginTransaction()
                .add(rootContainerId , channelEditFragment, "ChannelEditFragment")
                .addToBackStack("ChannelEditFragment")
                .commit()
        }
    }

    /**
     * Undoes what the long-press set up: the move image is cleared on both the view and its item,
     * the marquee is restored and focus goes back to the item before the marker is cleared.
     */
    private fun stopChannelMoveMode() {
        channelListLayout.setMoveMode(false)

        if (moveModeView != null) {
            moveModeView!!.showMoveImage(false)
            val moveModeItem = moveModeView!!.item as ChannelItem
            moveModeItem.showMoveImage = false
            channelListLayout.replaceItem(moveModeItem)
            moveModeView!!.setChannelNameEllipsize(TextUtils.TruncateAt.MARQUEE)
            moveModeView!!.requestFocus()
            moveModeView = null
        }
    }

    /**
     * The animator set is stored on the helper so dispatchKeyEvent can swallow keys while it runs.
     * When it ends, the item leaves the helper's checked list and the layout. Move mode stays on
     * while other items remain. Only when the list becomes empty is move mode torn down and the
     * no-channel help shown.
     */
    private fun startDeleteAnimationChannelList() {
        val deleteAnimators = FavoriteEditHelper.getDeleteItemAnimators(moveModeView!!,
            R.dimen.fav_edit_ch_list_item_del_ani_x_long)
        val animators = ArrayList(deleteAnimators)

        helper.deleteAnimatorSet = AnimatorSet()
        helper.deleteAnimatorSet.playTogether(animators)
        helper.deleteAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (moveModeView != null) {
                    val moveModeView = moveModeView!!

                    val moveModeItem = moveModeView.item as ChannelItem
                    helper.removeCheckedChannelItem(moveModeItem)
                    channelListLayout.removeItem(moveModeView)

                    if (channelListLayout.itemCount <= 0) {
                        channelListLayout.setMoveMode(false)
                        moveModeView.showMoveImage(false)
                        moveModeView.setChannelNameEllipsize(TextUtils.TruncateAt.MARQUEE)
                        this@ChannelListFragment.moveModeView = null

                        channelListLayout.showNoChannelHelpView()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        helper.deleteAnimatorSet.start()
    }

    /**
     * Scales the area to 1.5 wide over the delete duration, then, once that ends, starts a second
     * animator that scales it back to 1 over the same duration.
     */
    private fun getDeleteAreaAnimation(deleteLayout: RelativeLayout): ObjectAnimator {
        val scaleUpAni = ObjectAnimator.ofFloat(deleteLayout, "scaleX", 1.5f)
        scaleUpAni.duration = FavoriteEditorFragment.DURATION_DELETE_ANI_DELETE_AREA.toLong()
        scaleUpAni.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val scaleDownAni = ObjectAnimator.ofFloat(deleteLayout, "scaleX", 1f)
                scaleDownAni.duration = FavoriteEditorFragment.DURATION_DELETE_ANI_DELETE_AREA.toLong()
                scaleDownAni.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        return scaleUpAni
    }

    /**
     * A negative from position means the moving item is no longer in the layout, so it is logged
     * and ignored; a negative target means the move would pass an end of the list. The passed
     * function persists the change for the group before the helper and layout are updated with the
     * same two positions.
     */
    private fun handleUpDownChannelMoveMode(event: KeyEvent, function : (FavGroup, Int, Int) -> Unit) {
        val fromPosition = channelListLayout.getItemPosition(requireNotNull(moveModeView).item as ChannelItem)
        if (fromPosition < 0) {
            Clog.r(TAG, "handleUpDownChannelMoveMode - invalid fromPosition")
            return
        }

        val toPosition = getToPosition(fromPosition, event.keyCode)
        if (toPosition < 0) {
            return
        }

        val fromChannel =
            (moveModeView!!.item as ChannelItem).channel
        val toChannelItem =
            channelListLayout.getItem(toPosition) as ChannelItem

        Clog.r(TAG, "handleUpDownChannelMoveMode - move item - "
                + fromPosition + "-" + fromChannel.uid
                + " <-> " + toPosition + "-" + toChannelItem.channel.uid
        )

        val favGroup = selectedFavGroupItem!!.mGroup
        function(favGroup, fromPosition, toPosition)

        helper.moveCheckedChannelItem(fromPosition, toPosition)
        channelListLayout.moveItem(fromPosition, toPosition)
    }

    /**
     * Returns -1 when no move is possible. With 20 items: PAGE_DOWN from 15 gives 26, clamped to
     * 19, and from 19 gives -1. PAGE_UP from 5 gives -6, clamped to 0, and from 0 gives -1.
     * DPAD_DOWN from 19 gives -1.
     */
    private fun getToPosition(position: Int, keyCode: Int): Int {
        var toPosition = -1
        when (keyCode) {
            KeyEvent.KEYCODE_PAGE_DOWN -> {
                if (position < channelListLayout.itemCount - 1) {
                    val nextPosition = position + 11

                    toPosition = if (nextPosition > channelListLayout.itemCount - 1) {
                        channelListLayout.itemCount - 1
                    } else nextPosition
                }
                return toPosition
            }
            KeyEvent.KEYCODE_PAGE_UP -> {
                if (position > 0) {
                    val nextPosition = position - 11

                    toPosition = if (nextPosition < 0) {
                        0
                    } else nextPosition
                }
                return toPosition
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (position < channelListLayout.itemCount - 1) {
                    return position + 1
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (position > 0) {
                    return position - 1
                }
            }
        }

        return -1
    }

    private fun deleteFavorite(item: ChannelItem) {
        val liveMgr = LiveMgr.get()
        liveMgr.setFavoriteChannel(selectedFavGroupItem!!.mGroup, item.channel, false)
    }

    /**
     * While a delete animation runs, every key is consumed so move state cannot change under it.
     * Keys not handled below return false and reach default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (helper.deleteAnimatorSet.isRunning) {
            return true
        }

        when (event.keyCode) {
            // Page keys count only while the grid has focus, and only key-down is consumed. In
            // move mode the item jumps with updateFavChannelPosition and the layout animator off.
            // Otherwise the list just scrolls a page.
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_PAGE_UP -> {
                if (channelListLayout.hasFocusGridView()) {
                    val keyPageUp = event.keyCode == KeyEvent.KEYCODE_PAGE_UP

                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (moveModeView != null) {
                            if (!handler.hasMessages(MSG_CHATTERING_MOVE_ITEM)) {
                                channelListLayout.enableAnimator(false)

                                handleUpDownChannelMoveMode(event) { favGroup, fromPosition, toPosition ->
                                    LiveMgr.get().updateFavChannelPosition(favGroup, fromPosition, toPosition)
                                }

                                handler.sendEmptyMessageDelayed(MSG_CHATTERING_MOVE_ITEM, INTERVAL_PAGE_MOVE_ITEM_CHATTERING)
                            }
                        } else {
                            channelListLayout.pageUpDown(keyPageUp)
                        }

                        return true
                    }
                }
            }

            // Outside move mode these keys are not consumed, so normal focus movement happens. In
            // move mode, key-down swaps with the neighbour with the animator on, and repeated
            // presses inside the throttle window are consumed but ignored.
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP -> {
                if (moveModeView != null) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (!handler.hasMessages(MSG_CHATTERING_MOVE_ITEM)) {
                            channelListLayout.enableAnimator(true)
                            handleUpDownChannelMoveMode(event) { favGroup, fromPosition, toPosition ->
                                LiveMgr.get().swapFavChannelPosition(favGroup, fromPosition, toPosition)
                            }
                            handler.sendEmptyMessageDelayed(MSG_CHATTERING_MOVE_ITEM, INTERVAL_MOVE_ITEM_CHATTERING)
                        }
                        return true
                    }
                }
            }

            // Acts on key-up, so one press deletes at most once. The favorite is removed in
            // LiveMgr at once, and the list row is removed only when the animation ends.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (moveModeView != null) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        val item = moveModeView!!.item as ChannelItem
                        deleteFavorite(item)

                        startDeleteAnimationChannelList()
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Back first leaves move mode and consumes the press; only outside move mode does it return
     * false.
     */
    override fun onBackPressed(): Boolean {
        if (moveModeView != null) {
            stopChannelMoveMode()
            return true
        }

        return false
    }
}
