/*
 * Keeps the working list of channels for the favorite group being edited, and provides the toast
 * and animation helpers the editor screens share. refreshFavoriteChannelItems loads that list from
 * a FavGroup's user order, and the add, remove and move calls then edit the same list in place.
 * The add methods cap the list at 500 entries and report the outcome as an ADD_RESULT_ code.
 * groupChannelsToChannelItems builds rows for a source group and marks as checked those already in
 * the working list.
 */
package tv.solvinia.mol3.favoriteeditor

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Toast
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.channels.ChannelItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.stream.R

class FavoriteEditHelper {
    companion object {
        const val TAG = "FavoriteEditHelper"

        const val ADD_RESULT_OK = 0
        const val ADD_RESULT_FAIL_MAX_SIZE = -1
        const val ADD_RESULT_FAIL_DUPLICATED = -2

        @Retention(AnnotationRetention.RUNTIME)
        annotation class AddResult

        private var maxChannelToast: Toast? = null

        @JvmStatic
        fun showChannelMaxToast(context: Context) {
            // Cancels the previous toast so that repeated failures replace the message instead of
            // queueing behind it. The text shows the same 500 cap that the add methods enforce.
            maxChannelToast?.cancel()
            val toast = Toast.makeText(
                context,
                context.getString(
                    R.string.msg_add_channel_failed_max_size,
                    "500"
                ),
                Toast.LENGTH_SHORT
            )
            toast.show()
            maxChannelToast = toast
        }

        /**
         * Requires groupItems to be non-empty, since an empty list makes this index throw.
         */
        @JvmStatic
        val firstGroupItem: Group get() = groupItems[0]

        /**
         * Queried from LiveMgr on every access, using the current stream type.
         */
        @JvmStatic
        val groupItems: ArrayList<Group>
            get() = LiveMgr.get().getGroupListWithoutCustomAndAdult(LiveMgr.get().liveStreamType)

        @JvmStatic
        fun getDeleteItemAnimators(itemView: View, marginResId: Int): ArrayList<Animator> {
            // Returns the animators unstarted so the caller can combine them. The row slides right
            // by the dimension's pixel offset while it fades out, both over
            // DURATION_DELETE_ANI_CHANNEL ms.
            val animators = ArrayList<Animator>()
            animators.add(ObjectAnimator.ofFloat(itemView, "translationX", itemView.context.resources.getDimensionPixelOffset(marginResId).toFloat()).apply { duration = FavoriteEditorFragment.DURATION_DELETE_ANI_CHANNEL.toLong() })
            animators.add(ObjectAnimator.ofFloat(itemView, "alpha", 0.0f).apply { duration = FavoriteEditorFragment.DURATION_DELETE_ANI_CHANNEL.toLong() })
            return animators
        }
    }

    private val mCachedChannelItem = ArrayList<ChannelItem>()
    /**
     * Public and reassignable; nothing in this class starts or reads it.
     */
    var deleteAnimatorSet: AnimatorSet = AnimatorSet()

    /**
     * Exposes the working list itself, read-only, not a copy.
     */
    val cachedChannelItems: List<ChannelItem>
        get() = mCachedChannelItem

    val cachedChannels: ArrayList<Channel>
        get() {
            val channels = ArrayList<Channel>()
            for (item in mCachedChannelItem) {
                channels.add(item.channel)
            }
            return channels
        }

    /**
     * Returns the internal list, so later add, remove and move calls show through to the caller.
     */
    fun refreshFavoriteChannelItems(group: FavGroup): List<ChannelItem> {
        mCachedChannelItem.clear()
        val userSortedChannels = group.getUserSortedChannels()
        for (channel in userSortedChannels) {
            mCachedChannelItem.add(ChannelItem(channel))
        }
        Clog.d(TAG, "refreshFavoriteChannelItems - mCachedChannelItem: " + mCachedChannelItem)
        return mCachedChannelItem
    }

    fun moveCheckedChannelItem(fromPos: Int, toPos: Int) {
        // toPos is an index after the removal: in [A,B,C,D], moving 0 to 2 gives [B,C,D] and then
        // [B,C,A,D].
        mCachedChannelItem.add(toPos, mCachedChannelItem.removeAt(fromPos))
    }

    @AddResult
    fun addCheckedChannelItem(item: ChannelItem): Int {
        // The cap is checked before duplicates, so a full list reports FAIL_MAX_SIZE even for an
        // item that is already present.
        return if (mCachedChannelItem.size < 500) {
            var duplicated = false
            for (i in mCachedChannelItem.indices) {
                if (item == mCachedChannelItem[i]) {
                    duplicated = true
                }
            }
            if (!duplicated) {
                mCachedChannelItem.add(item)
                ADD_RESULT_OK
            } else {
                ADD_RESULT_FAIL_DUPLICATED
            }
        } else {
            ADD_RESULT_FAIL_MAX_SIZE
        }
    }

    @AddResult
    fun addCheckedChannelItems(items: ArrayList<ChannelItem>): Int {
        // The cap counts every incoming item, duplicates included. With 498 cached, adding 3 items
        // fails even if two of them are duplicates. Per-item results are dropped, so duplicates
        // are skipped silently and the call still returns ADD_RESULT_OK.
        return if (mCachedChannelItem.size + items.size <= 500) {
            for (item in items) {
                addCheckedChannelItem(item)
            }
            ADD_RESULT_OK
        } else {
            ADD_RESULT_FAIL_MAX_SIZE
        }
    }

    fun removeCheckedChannelItem(channelItem: ChannelItem) {
        // Removes only the first equal entry and does nothing when none matches.
        for (i in mCachedChannelItem.indices) {
            if (channelItem == mCachedChannelItem[i]) {
                mCachedChannelItem.removeAt(i)
                return
            }
        }
    }

    fun removeCheckedChannelItems(items: ArrayList<ChannelItem>) {
        for (item in items) {
            removeCheckedChannelItem(item)
        }
    }

    /**
     * Null input yields null, and dummy channels get no row.
     */
    fun groupChannelsToChannelItems(channels: List<Channel>?): ArrayList<ChannelItem>? {
        return channels?.let {
            val items: ArrayList<ChannelItem> = ArrayList()
            for (channel in it) {
                if (!LiveMgr.isDummyChannel(channel)) {
                    val item = ChannelItem(channel)
                    for (cachedChannelItem in mCachedChannelItem) {
                        val cachedChannel = cachedChannelItem.channel
                        // A channel counts as already chosen when its id, tpId, tsId and netId all
                        // match a cached channel's.
                        if (channel.id == cachedChannel.id && channel.tpId == cachedChannel.tpId && channel.tsId == cachedChannel.tsId && channel.netId == cachedChannel.netId) {
                            item.isChecked = true
                            break
                        }
                    }
                    items.add(item)
                }
            }
            items
        }
    }

    fun startScaleAnimation(target: View, scale: Float) {
        val animatorList = ArrayList<Animator>().apply {
            // Single-value animators start from the view's current scale, so a later call
            // retargets smoothly from wherever the view is.
            add(ObjectAnimator.ofFloat(target, "scaleX", scale))
            add(ObjectAnimator.ofFloat(target, "scaleY", scale))
        }
        AnimatorSet().let {
            it.playTogether(animatorList)
            it.start()
        }
    }
}
