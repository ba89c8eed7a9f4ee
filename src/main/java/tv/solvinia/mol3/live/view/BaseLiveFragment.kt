/*
 * Base for live-TV fragments that starts playback on the hosting LiveActivity when shown and
 * manages one dialog at a time plus lock and favorite toggles for channels. onStart checks LiveMgr
 * for a live channel. Without one it stops playback and clears the back stack; otherwise it asks
 * subclasses for video and error-UI sizes and then hands them the live group and channel. Dialogs
 * go through showDialog and hideDialog, which track at most one in mDialog. Lock changes need a
 * parental PIN when the channel is locked, and favorite changes branch on how many favorite groups
 * exist.
 */
package tv.solvinia.mol3.live.view

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.dialog.list.CheckBoxListDialog
import tv.solvinia.mol3.common.dialog.list.CheckBoxListDialogItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.ChannelOption
import tv.solvinia.mol3.live.R
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr

abstract class BaseLiveFragment : Fragment() {

    companion object {
        const val TAG = "BaseLiveFragment"
    }

    /**
     * Position and size of the live video area, reported by a subclass and passed to startLive.
     */
    data class LiveViewSize(val x: Float, val y: Float, val width: Int, val height: Int)

    var mDialog: BaseDialog? = null

    /**
     * Snapshot of LiveMgr's favorite timestamp taken when the fragment is created;
     * isFavItemUpdated compares against it.
     */
    private var mLastUpdatedTimeMsFav = LiveMgr.get().lastUpdatedTimeMsFav

    override fun onStart() {
        super.onStart()

        val channel = LiveMgr.get().liveChannel
        if (channel == null) {
            Clog.r(TAG, "onStart - invalid live channel")
            getLiveActivity().stopLive()
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, clearing the whole back
            // stack.
            parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            return
        }
        // Playback starts with the subclass-reported sizes before the group and channel reach the
        // subclass hook.
        getLiveActivity().startLive(getLiveViewSize(), getErrorUiSize())

        val group = LiveMgr.get().liveGroup
        onStart(group, channel)
    }

    abstract fun onStart(group: Group, channel: Channel)

    /**
     * May return null; the value goes to startLive unchanged.
     */
    abstract fun getLiveViewSize(): LiveViewSize?

    open fun onShutterEnabled(enabled: Boolean) {}

    abstract fun getErrorUiSize(): Int

    open fun onStreamTypeChanged(streamType: StreamType) {}

    open fun onMainChannelStartRequested(channel: Channel, group: Group, liveChannel: Channel?) {}

    open fun onMainChannelStopRequested() {}

    open fun onCodecRestricted(mimeType: String) {}

    /**
     * Reports each change only once: on a mismatch the stored timestamp is updated, so a second
     * call with no new update returns false.
     */
    fun isFavItemUpdated(): Boolean {
        if (mLastUpdatedTimeMsFav != LiveMgr.get().lastUpdatedTimeMsFav) {
            mLastUpdatedTimeMsFav = LiveMgr.get().lastUpdatedTimeMsFav
            return true
        }
        return false
    }

    fun getLiveActivity(): LiveActivity {
        // Throws if the fragment is detached or hosted by any other activity.
        return requireActivity() as LiveActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dismisses any open dialog so it does not outlive the fragment's view.
        hideDialog()
    }

    protected fun showDialog(dialog: BaseDialog, tag: String) {
        // Dismissing the previous dialog first keeps at most one dialog tracked in mDialog.
        hideDialog()

        mDialog = dialog
        dialog.show(parentFragmentManager, tag)
    }

    protected fun hideDialog() {
        if (mDialog != null) {
            // The dismiss listener is cleared before dismissing, and dismissAllowingStateLoss lets
            // this run even after state is saved.
            mDialog!!.setOnDismissListener(null)
            mDialog!!.dismissAllowingStateLoss()
        }
        mDialog = null
    }

    fun showEpgSingleDialog(channel: Channel) {
        val dialog = EpgSingleDialog(channel)
        showDialog(dialog, "EpgSingleDialog")
    }

    fun interface OnOptionChangedListener {
        fun onOptionChanged(option: ChannelOption, channel: Channel)
    }

    fun changeChannelOptionLock(channel: Channel, listener: OnOptionChangedListener) {
        // Unlocking a locked channel requires the parental PIN; locking an unlocked one does not.
        if (channel.isLocked) {
            val activity = getLiveActivity()
            activity.showPinDialog(activity.getResumedFragmentTop().view, { success ->
                if (success) {
                    changeChannelOption(channel, ChannelOption.LOCK, listener)

                    // If the unlocked channel is the one playing, it is retuned in the current
                    // live group.
                    if (LiveMgr.get().isLive(channel)) {
                        activity.changeChannel(channel, LiveMgr.get().liveGroup)
                    }
                }
            }, null, PinDialogFragment.PinType.PARENTAL)
        } else {
            changeChannelOption(channel, ChannelOption.LOCK, listener)
        }
    }

    fun changeChannelOptionFavorite(channel: Channel, listener: OnOptionChangedListener) {
        changeChannelOption(channel, ChannelOption.FAV, listener)
    }

    private fun changeChannelOption(
        channel: Channel,
        option: ChannelOption,
        listener: OnOptionChangedListener
    ) {
        // Adult channels are never changed here, for either option.
        if (channel.isAdult) {
            Clog.d(
                TAG,
                "changeChannelOption - skip $option - $channel"
            )
            return
        }

        var changed = false

        when (option) {
            ChannelOption.LOCK -> if (channel.isLockAvailable) {
                // Sets the lock to the opposite of its current state; changed is whatever LiveMgr
                // returns.
                changed = LiveMgr.get().setLockChannel(channel, !channel.isLocked)
            } else {
                Clog.d(
                    TAG,
                    "changeChannelOption - skip lock - $channel"
                )
            }
            ChannelOption.FAV -> if (channel.isFavAvailable) {
                val favGroups = LiveMgr.get().favoriteGroupList
                // With several favorite groups the user picks them in a dialog, and changed stays
                // false because that dialog notifies through its own dismiss listener.
                if (favGroups.size > 1) {
                    showFavGroupSelectDialog(channel, listener)
                } else {  // when only 1 fav group is available
                    // With one group the channel is added or removed there; a false result is
                    // shown as the list being full, with the limit text fixed at 500.
                    changed = LiveMgr.get().setFavoriteChannel(
                        favGroups[0], channel, !channel.isFav()
                    )
                    if (!changed) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.msg_add_channel_failed_max_size, "500"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            } else {
                Clog.d(
                    TAG,
                    "changeChannelOption - skip fav - $channel"
                )
            }
            else -> {}
        }

        Clog.d(
            TAG,
            "changeChannelOption - changed : $changed"
        )

        // The listener fires only for a direct change; the group dialog path notifies on dismissal
        // instead.
        if (changed) {
            listener.onOptionChanged(option, channel)
        }
    }

    private fun showFavGroupSelectDialog(
        channel: Channel,
        listener: OnOptionChangedListener
    ) {
        val list = ArrayList<CheckBoxListDialogItem>()
        // Each favorite group becomes a row, checked when the channel already belongs to it.
        for (group in LiveMgr.get().favoriteGroupList) {
            list.add(
                CheckBoxListDialogItem(
                    group.id, group.name, channel.containsFavGroup(group.id)
                )
            )
        }

        val dialog = CheckBoxListDialog(getString(R.string.select_group_for_channel), list)
        // Each click applies the row's checked state to its group at once, looking the group up by
        // id and the channel's stream type.
        dialog.setOnItemClickListener { _, item ->
            LiveMgr.get().setFavoriteChannel(
                LiveMgr.get().getFavGroup(item.getId(), channel.streamType),
                channel,
                (item as CheckBoxListDialogItem).isChecked
            )
        }
        // Notifies once with FAV when the dialog closes, however many rows were toggled.
        dialog.setOnDismissListener {
            listener.onOptionChanged(
                ChannelOption.FAV,
                channel
            )
        }

        showDialog(dialog, "ListDialogCheckBox")
    }
}
