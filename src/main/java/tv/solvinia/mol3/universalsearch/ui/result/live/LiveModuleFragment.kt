/*
 * Searches live TV channels by name and lays out the hits as one row per channel group, with one
 * column per matching channel. onCreateRows keeps the displayed TV groups that contain at least
 * one matching channel and skips watchlist groups. onCreateColumns then re-filters the given
 * group's channels into LiveItem payloads. Adult channels are excluded while the parental lock is
 * on. Clicking a column passes the view, group and channel to clickPreviewItem.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import java.text.Collator
import kotlinx.coroutines.delay
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.CollectionUsModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

/**
 * Slides a window of target's length across the receiver and compares each window using the
 * default-locale Collator. NO_DECOMPOSITION has the same numeric value as PRIMARY, so this sets
 * primary strength. For a receiver of length 5 and a target of length 3, lastIndex is 3 and the
 * windows start at 0, 1 and 2. An empty target matches at index 0.
 */
fun String.containsIncludeDiacritical(target: String): Boolean {
    // A target longer than the receiver can never match, and this check also keeps lastIndex above
    // zero.
    if (target.length > length) {
        return false
    }

    val collator = Collator.getInstance().apply {
        strength = Collator.NO_DECOMPOSITION
    }

    var index = 0
    val lastIndex = length - target.length + 1
    while (index < lastIndex) {
        val sub = substring(index, index + target.length)
        if (collator.compare(sub, target) == 0) {
            return true
        }
        index++
    }

    return false
}

class LiveModuleFragment : CollectionUsModuleFragment(), SupportPreview {

    override val module: Module
        get() = Module.LIVE

    // The view model is scoped to the enclosing UsResultFragment, or to the topmost parent if there is none
    override val childViewModel: UsModuleViewModel by viewModels<LiveModuleViewModel>({
        // Covers the case the comment above omits: with no parent fragment at all, the loop is
        // skipped and first access to the view model throws.
        var parent = parentFragment
        while (parent !is UsResultFragment && parent != null) {
            val grandParent = parent.parentFragment ?: return@viewModels parent
            if (grandParent is UsResultFragment) {
                return@viewModels grandParent
            }
            parent = grandParent
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    override val rowHeightPx: Int
        get() = resources.getDimensionPixelSize(
            R.dimen.global_search_live_row_height,
        )

    override fun createColumnPresenter(): UsModulePresenter {
        return LiveModulePresenter()
    }

    /**
     * Counts channels checked since the last pause. It is a field so the count carries across
     * groups within one onCreateRows call.
     */
    private var loopCount = 0

    override suspend fun onCreateRows(
        searchable: Searchable,
    ): List<VerticalRowPayload> {
        loopCount = 0

        val startTime = System.currentTimeMillis()
        val rows = mutableListOf<VerticalRowPayload>()

        // Read once so the whole scan uses a single parental lock value.
        val isParentalLocked = PrefMgr.Settings.Parental.isParentalLocked
        val groupList = LiveMgr.get().getGroupListDisplayed(StreamType.TV).filter { group ->
            ensureActive()
            when (group) {
                is WatchlistGroup -> return@filter false
                else -> return@filter group.channels.any { channel ->
                    ensureActive()
                    // Pause briefly after every 50 channels
                    if (loopCount >= 50) {
                        // After a reset, the first 50 channels raise loopCount to 50, and the 51st
                        // sees 50, suspends for 10 ms and resets to 0. A pause therefore falls on
                        // every 51st channel checked, giving other coroutines time and giving
                        // cancellation a chance to land during long lists.
                        delay(10)
                        loopCount = 0
                    } else {
                        loopCount++
                    }
                    // With the lock on, adult channels never count as hits, so a group whose only
                    // matches are adult channels gets no row.
                    if (isParentalLocked && channel.isAdult) {
                        return@any false
                    }
                    // any stops at the first hit, so the remaining channels of that group are
                    // neither compared nor counted toward the pause.
                    channel.name.containsIncludeDiacritical(searchable.query)
                }
            }
        }

        groupList.forEach { group ->
            ensureActive()
            // The Group itself becomes the row payload; onCreateColumns and onColumnClicked cast
            // it back to Group.
            rows.add(
                VerticalRowPayload(
                    rowId = group.uid.toString(),
                    title = group.name,
                    payload = group,
                ),
            )
        }

        Clog.r(
            "LiveModuleFragment",
            "onCreateRows - during ${System.currentTimeMillis() - startTime}ms",
        )
        return rows
    }

    override suspend fun onCreateColumns(
        searchable: Searchable,
        rowPayload: VerticalRowPayload,
    ): List<HorizontalColumnPayload> = buildList {
        val isParentalLocked = PrefMgr.Settings.Parental.isParentalLocked
        // Read once and stored in every LiveItem of this row, where it takes part in LiveItem
        // equality.
        val liveChannel = LiveMgr.get().getLiveChannel()

        val group = (rowPayload.payload as Group)

        // Applies the same adult and name tests as onCreateRows. If the parental flag changes
        // between the two calls, a row can end up with no columns.
        group.channels.filter { channel ->
            ensureActive()
            when {
                isParentalLocked && channel.isAdult -> return@filter false
                channel.name.containsIncludeDiacritical(searchable.query) -> true
                else -> false
            }
        }.forEach { channel ->
            ensureActive()
            add(
                HorizontalColumnPayload(
                    columnId = channel.uid.toString(),
                    payload = ChannelItemView.LiveItem(
                        liveChannel = liveChannel,
                        channel = channel,
                        groupName = group.name,
                        logoUrl = LiveMgr.get().getLogoUrl(channel),
                    ),
                ),
            )
        }
    }

    override fun onColumnClicked(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) {
        // Each cast throws if the host, view or payload types differ from those this fragment and
        // LiveModulePresenter create.
        val activity = requireActivity() as BaseActivity
        val previewItemView = itemViewHolder.view as PreviewItemView
        val group = rowPayload.payload as Group
        val channel = (columnPayload.payload as ChannelItemView.LiveItem).channel

        clickPreviewItem(activity, previewItemView, group, channel)
    }

    companion object {
        // Substring match that ignores accents and case
        @JvmStatic
        fun containsIncludeDiacritical(target: String, query: String): Boolean {
            // Applies the same sliding-window test as the extension function, with the arguments
            // in (target, query) order and primary strength set explicitly.
            if (query.length > target.length) {
                return false
            }
            val collator = Collator.getInstance()
            collator.strength = Collator.PRIMARY
            // For a target of length 6 and a query of length 4, windows start at 0, 1 and 2. At
            // primary strength a window like "Télé" equals the query "tele".
            for (start in 0 until target.length - query.length + 1) {
                val part = target.substring(start, start + query.length)
                if (collator.compare(part, query) == 0) {
                    return true
                }
            }
            return false
        }
    }
}
