/*
 * Shows the schedule part of a universal search: alarms and watchlist entries whose names contain
 * the query become rows of columns, one row per category. On each query, onCreateRows refills the
 * shared columnMap through initItems and emits a row only for categories that got items.
 * onCreateColumns then hands each row its list from that same map. A click opens a live preview
 * for a now-playing watchlist entry, or the schedule item dialog otherwise; after an alarm change
 * or a watchlist deletion from that dialog, the module refreshes.
 */
package tv.solvinia.mol3.universalsearch.ui.result.schedule

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.alarm.OnAlarmEditListener
import tv.solvinia.mol3.alarm.schedule.ScheduleFragment
import tv.solvinia.mol3.alarm.schedule.ScheduleItem
import tv.solvinia.mol3.alarm.watchlist.OnWatchlistListener
import tv.solvinia.mol3.alarm.watchlist.Watchlist
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr
import tv.solvinia.mol3.alarm.watchlist.WatchlistNowPlaying
import tv.solvinia.mol3.common.util.Clog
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
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.SupportPreview
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleFragment

class ScheduleModuleFragment : CollectionUsModuleFragment(), SupportPreview {

    // The view model is shared with the hosting UsResultFragment (or the topmost parent fragment).
    private val scheduleViewModel by viewModels<ScheduleModuleViewModel>(ownerProducer = {
        var parent: Fragment? = parentFragment
        while (parent !is UsResultFragment && parent != null) {
            // A parent with no parent of its own is the topmost fragment and becomes the owner;
            // for example, with this fragment inside A, and A inside UsResultFragment, the first
            // pass finds UsResultFragment as grandparent and returns it. Only a missing
            // parentFragment reaches the throw below.
            val grandParent = parent.parentFragment ?: return@viewModels parent
            if (grandParent is UsResultFragment) {
                return@viewModels grandParent
            }
            parent = grandParent
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })
    /**
     * Per instance, so the help toast for now-playing items shows at most once for each fragment
     * instance.
     */
    private var mIsFirstTime = true

    override val childViewModel: UsModuleViewModel
        get() = scheduleViewModel

    override val module: Module
        get() = Module.SCHEDULE

    /**
     * Reuses the live module's row height dimension.
     */
    override val rowHeightPx: Int
        get() = resources.getDimensionPixelSize(R.dimen.global_search_live_row_height)

    /**
     * initItems must run first, since the rows are chosen from what it leaves in columnMap. Rows
     * follow the map's insertion order (recordings, reminders, now, upcoming, past); for example,
     * a query matching only one upcoming watchlist entry yields a single WATCHLIST_UPCOMING row.
     */
    override suspend fun onCreateRows(searchable: Searchable): List<VerticalRowPayload> {
        initItems(searchable.query)

        return buildList {
            val it: Iterator<Map.Entry<ScheduleType, ArrayList<HorizontalColumnPayload>>> =
                columnMap.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val scheduleType: ScheduleType = entry.key
                val items: ArrayList<HorizontalColumnPayload> = entry.value
                if (!items.isEmpty()) {
                    add(getRowPayload(scheduleType))
                }
            }
        }
    }

    override suspend fun onCreateColumns(
        searchable: Searchable,
        payload: VerticalRowPayload
    ): List<HorizontalColumnPayload> {
        // The row payload is the ScheduleType set by getRowPayload. The map has a key for all five
        // types, so the lookup is not null. The list returned is the map's own list, which the
        // next initItems call clears.
        return columnMap[payload.payload as ScheduleType]!!
    }

    override fun createColumnPresenter(): UsModulePresenter {
        return ScheduleModulePresenter(
            columnLongClickListener,
            columnItemFocusChangeListener
        )
    }

    override fun onColumnClicked(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload
    ) {
        val payload = columnPayload.payload
        // Now-playing entries get a live preview of their channel, looked up by uid, inside that
        // channel's group.
        if (payload is WatchlistNowPlaying) {
            val liveChannel = LiveMgr.get().getChannel((payload as Watchlist).channelData.uid)
            clickPreviewItem(
                requireActivity() as BaseActivity,
                itemViewHolder.view as PreviewItemView,
                LiveMgr.get().getGroup(liveChannel.groupUid),
                liveChannel
            )
        } else {
            // Other items open the schedule dialog; both listeners call refresh so the rows are
            // rebuilt after the alarm or watchlist changes.
            ScheduleFragment.onItemClick(
                payload as ScheduleItem,
                object : OnAlarmEditListener {
                    override fun onAlarmChanged(item: AlarmItem?) {
                        Clog.r("ScheduleModuleFragment", "onAlarmChanged - $item")
                        refresh()
                    }
                },
                object : OnWatchlistListener {
                    override fun onWatchlistDeleted(watchlist: Watchlist) {
                        Clog.r("ScheduleModuleFragment", "onWatchlistDeleted - $watchlist")
                        refresh()
                    }
                },
                getParentFragmentManager()
            )
        }
    }

    private suspend fun initItems(query: String) {
        // Lists are cleared, not replaced, so the map keeps the same list objects from one search
        // to the next.
        columnMap.forEach { it.value.clear() }

        // Read once so every item is sorted against the same instant.
        val now = System.currentTimeMillis()

        // alarms
        AlarmMgr.get().alarmList
            .filter {
                // Cancellation check between items, so a search that is no longer wanted stops
                // part way.
                ensureActive()
                with(it) {
                    // An alarm matches on its event name, or on its EPG name when it has one;
                    // without an EPG only the event name counts.
                    LiveModuleFragment.containsIncludeDiacritical(alarm.eventName, query)
                            || epg_?.name?.let { name -> LiveModuleFragment.containsIncludeDiacritical(name, query) }
                        ?: false
                }
            }.forEach { alarmItem ->
                ScheduleFragment.generateContentItems(alarmItem, now).forEach { item ->
                    ensureActive()

                    // alarm type 1 is a recording
                    val list = if (alarmItem.alarm.type == AlarmItem.TYPE_REC) {
                        // One alarm can yield several content items, and all of them share the
                        // alarm id as their columnId.
                        columnMap[ScheduleType.ALARM_REC]
                    } else {
                        columnMap[ScheduleType.ALARM_PLAY]
                    }!!
                    list.add(
                        HorizontalColumnPayload(
                            columnId = alarmItem.id.toString(),
                            payload = item
                        )
                    )
                }
            }

        // watchlist
        val liveChannel = LiveMgr.get().liveChannel
        // The live channel is read once above and paired with every now-playing entry.
        WatchlistMgr.get()
            .getAll()
            .filter {
                ensureActive()
                // Watchlist entries match only on their EPG name.
                LiveModuleFragment.containsIncludeDiacritical(it.epg_.name, query)
            }.map { watchlist ->
                ensureActive()

                // Order matters: an entry is checked for playing first, then upcoming, then past.
                // For example, an entry whose start is 1000 ms, checked at 500 ms and not playing,
                // goes to upcoming.
                when {
                    watchlist.isPlaying(now) -> {
                        // columnId comes from the EPG hash, so two entries with equal EPG data get
                        // the same id.
                        columnMap[ScheduleType.WATCHLIST_NOW]!!.add(
                            HorizontalColumnPayload(
                                columnId = watchlist.epg_.hashCode().toString(),
                                payload = WatchlistNowPlaying(
                                    watchlist = watchlist,
                                    liveChannel = liveChannel
                                )
                            )
                        )
                    }

                    watchlist.epg_.startTimeMs > now -> {
                        columnMap[ScheduleType.WATCHLIST_UPCOMING]!!.add(
                            HorizontalColumnPayload(
                                columnId = watchlist.epg_.hashCode().toString(),
                                payload = watchlist
                            )
                        )
                    }

                    watchlist.epg_.endTimeMs < now -> {
                        columnMap[ScheduleType.WATCHLIST_PAST]!!.add(
                            HorizontalColumnPayload(
                                columnId = watchlist.epg_.hashCode().toString(),
                                payload = watchlist
                            )
                        )
                    }

                    else -> {
                        // Reached only by an entry that is not playing, has not started later than
                        // now and did not end before now.
                        throw IllegalArgumentException()
                    }
                }
            }
    }

    /**
     * Each row gets a fixed id, a localized title and its ScheduleType as payload; onCreateColumns
     * and both listeners cast that payload back.
     */
    private fun getRowPayload(type: ScheduleType): VerticalRowPayload {
        return when (type) {
            ScheduleType.ALARM_REC ->
                VerticalRowPayload(
                    "ALARM_REC",
                    getString(tv.solvinia.stream.R.string.recordings),
                    type
                )

            ScheduleType.ALARM_PLAY ->
                VerticalRowPayload(
                    "ALARM_PLAY",
                    getString(tv.solvinia.stream.R.string.reminders),
                    type
                )

            ScheduleType.WATCHLIST_NOW ->
                VerticalRowPayload(
                    "WATCHLIST_NOW",
                    getString(tv.solvinia.stream.R.string.watchlist_now_playing),
                    type
                )

            ScheduleType.WATCHLIST_UPCOMING ->
                VerticalRowPayload(
                    "WATCHLIST_UPCOMING",
                    getString(tv.solvinia.stream.R.string.watchlist_upcoming),
                    type
                )

            ScheduleType.WATCHLIST_PAST ->
                VerticalRowPayload(
                    "WATCHLIST_PAST",
                    getString(tv.solvinia.stream.R.string.watchlist_past),
                    type
                )
        }
    }

    /**
     * Long click acts only on now-playing columns.
     */
    private val columnLongClickListener =
        object : ScheduleModulePresenter.OnColumnLongClickListener {
            override fun onColumnLongClick(
                holder: Presenter.ViewHolder,
                rowPayload: VerticalRowPayload,
                columnPayload: HorizontalColumnPayload
            ) {
                when (rowPayload.payload as ScheduleType) {
                    ScheduleType.WATCHLIST_NOW -> {
                        // No edit or watchlist listener is passed, so changes made from this
                        // dialog do not refresh the module.
                        ScheduleFragment.onItemClick(
                            columnPayload.payload as ScheduleItem,
                            null,
                            null,
                            getParentFragmentManager()
                        )
                    }

                    ScheduleType.WATCHLIST_UPCOMING,
                    ScheduleType.WATCHLIST_PAST,
                    ScheduleType.ALARM_REC,
                    ScheduleType.ALARM_PLAY -> {
                        // nop
                    }
                }
            }
        }

    private val columnItemFocusChangeListener =
        object : ScheduleModulePresenter.OnColumnItemFocusChangeListener {
            override fun onColumnItemFocusChanged(
                holder: Presenter.ViewHolder,
                rowPayload: VerticalRowPayload,
                columnPayload: HorizontalColumnPayload,
                hasFocus: Boolean
            ) {
                // Losing focus does nothing.
                if (hasFocus) {
                    when (rowPayload.payload as ScheduleType) {
                        ScheduleType.WATCHLIST_NOW -> {
                            if (mIsFirstTime) {
                                // Shows only on the first focus of a now-playing item;
                                // mIsFirstTime then stays false for this instance.
                                BaseActivity.showHelpToast(context)
                                mIsFirstTime = false
                            }
                        }

                        ScheduleType.WATCHLIST_UPCOMING,
                        ScheduleType.WATCHLIST_PAST,
                        ScheduleType.ALARM_REC,
                        ScheduleType.ALARM_PLAY -> {
                            // nop
                        }
                    }
                } else {
                    // nop
                }
            }
        }

    companion object {

        /**
         * A single map in the companion, shared by all instances of this fragment; each
         * onCreateRows clears and refills it, and the columns of the rows point at these same
         * lists.
         */
        private val columnMap =
            mapOf(
                ScheduleType.ALARM_REC to arrayListOf<HorizontalColumnPayload>(),
                ScheduleType.ALARM_PLAY to arrayListOf<HorizontalColumnPayload>(),
                ScheduleType.WATCHLIST_NOW to arrayListOf<HorizontalColumnPayload>(),
                ScheduleType.WATCHLIST_UPCOMING to arrayListOf<HorizontalColumnPayload>(),
                ScheduleType.WATCHLIST_PAST to arrayListOf<HorizontalColumnPayload>(),
            )
    }
}
