/*
 * Builds the programme-guide section of search results: one row per day, from a number of days
 * back that depends on a storage setting to three days ahead, plus a "now playing" row, each
 * filled with a paged list of matching programmes. onCreateRows gives each row an id: "0" for now,
 * "1" for today, and the day start in millis for every other day. onCreateColumns uses that id to
 * choose a time search or a date search, then filters each page and wraps each programme into an
 * item payload. All rows and filters share one reference time, which is fixed when the fragment is
 * created. A click on an item opens the preview, opens an alarm dialog, or starts catch-up
 * playback.
 */
package tv.solvinia.mol3.universalsearch.ui.result.epg

import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import androidx.paging.PagingData
import androidx.paging.flatMap
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.cloudts.CloudTsActivity
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.PagingUsModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleListRow
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.SupportPreview
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.epg.WrapperEpg
import tv.solvinia.stream.R
import tv.solvinia.stream.core.parseTextToDiacritical

/**
 * Integer division by this turns epoch millis into a UTC day number, and multiplying by it turns a
 * day number back into that day's UTC midnight; its value is 86,400,000.
 */
private const val MILLIS_IN_DAY = 24 * 60 * 60 * 1000L

class EpgModuleFragment : PagingUsModuleFragment(), SupportPreview {

    /**
     * Taken once per fragment instance, so row labels, searches and the "is playing" checks all
     * agree even while the screen stays open.
     */
    private val currentTimeMs = System.currentTimeMillis()

    override val rowHeightPx: Int
        get() = resources.getDimensionPixelSize(tv.solvinia.mol3.real.R.dimen.global_search_live_row_height)

    override val containsEmptyRow: Boolean = true
    override val module = Module.EPG

    override suspend fun onCreateRows(searchable: Searchable): List<VerticalRowPayload> {
        // For example, with a storage index of 7 the range starts eight days before today and ends
        // three days after it, which gives 12 UTC midnights.
        val startDay = currentTimeMs / MILLIS_IN_DAY - Wrapper.settings.getEpgStorageDaysIndex() - 1
        val endDay = (currentTimeMs / MILLIS_IN_DAY) + 3
        val dayStarts = mutableListOf<Long>()

        for (day in startDay..endDay) {
            ensureActive()
            dayStarts.add(day * MILLIS_IN_DAY)
        }

        val rows = mutableListOf<VerticalRowPayload>()
        val scheduleFormatter = DatePattern.buildScheduleDatePattern(requireContext())
        val nowFormattedTime = scheduleFormatter.format(currentTimeMs)
        val todayFormattedTime = scheduleFormatter.format(currentTimeMs)

        for (dayStartTimeMs in dayStarts) {
            ensureActive()
            // Subtracting the zone offset turns UTC midnight into local midnight of the same date:
            // with +9h, 00:00 UTC on day D minus 9h is 15:00 UTC on day D-1, which is 00:00 local
            // time on D.
            val formattedTime = scheduleFormatter.format(dayStartTimeMs - TimeZone.getDefault().getOffset(currentTimeMs))
            // Both compared labels come from the same instant, so the day whose label matches
            // today's label gets row "0" followed straight after by row "1".
            if (formattedTime == nowFormattedTime) {
                rows.add(VerticalRowPayload("0", getString(R.string.now_playing), currentTimeMs))
            }
            if (formattedTime == todayFormattedTime) {
                rows.add(VerticalRowPayload("1", formattedTime, dayStartTimeMs))
            } else {
                // Other days are keyed by their start millis as text. Their payload is the same
                // Long that onCreateColumns later casts back.
                rows.add(VerticalRowPayload(dayStartTimeMs.toString(), formattedTime, dayStartTimeMs))
            }
        }
        return rows
    }

    override suspend fun onCreateColumns(
        searchable: Searchable,
        payload: VerticalRowPayload
    ): Flow<PagingData<HorizontalColumnPayload>> {
        val keyword = parseTextToDiacritical(searchable.query)
        // Only row "0" is searched by the reference instant. Every other row, including "1",
        // carries a Long day start and is searched by date.
        val pagingData = if (payload.rowId == "0") {
            WrapperEpg.searchByTime(keyword, currentTimeMs)
        } else {
            val dayStartTimeMs = payload.payload as Long
            // day start shifted to GMT, truncated to whole minutes
            val gmtDayStartTimeMs = (dayStartTimeMs - TimeZone.getDefault().getOffset(currentTimeMs)) / 60000 * 60000
            // With +9h, the day D row spans 15:00 UTC on D-1 to 15:00 UTC on D, which is one full
            // local day.
            val gmtDayEndTimeMs = gmtDayStartTimeMs + MILLIS_IN_DAY
            Clog.r(TAG, "onCreateColumns -" +
                    " dayStartTimeMs:" + Epg.toDetailTimeString(dayStartTimeMs, false) +
                    ", offset:" + TimeZone.getDefault().getOffset(currentTimeMs) +
                    ", gmt one day::" + Epg.toDetailTimeString(gmtDayStartTimeMs, false) + " ~ " + Epg.toDetailTimeString(gmtDayEndTimeMs, false))
            WrapperEpg.searchByDate(keyword, dayStartTimeMs, gmtDayStartTimeMs, gmtDayEndTimeMs)
        }

        // The parental lock is read once per emitted PagingData, so a change to the lock only
        // takes effect on the next emission.
        return pagingData.map { pagingData ->
            val isAdultLocked = PrefMgr.Settings.Parental.isParentalLocked
            pagingData.flatMap { chunk ->
                withContext(Dispatchers.IO) {
                    val items = mutableListOf<HorizontalColumnPayload>()
                    val currentChannel = LiveMgr.get().getLiveChannel()
                    this@EpgModuleFragment.ensureActive()
                    chunk.forEach { epg ->
                        if (filterEpg(payload, epg, isAdultLocked)) {
                            // Only row "0" passes the live channel, so only its items can become
                            // now-playing items. If there is no live channel, they stay plain
                            // programme items.
                            val item = epgToColumnPayload(epg, if (payload.rowId == "0") currentChannel else null)
                            items.add(item)
                        }
                    }
                    // A chunk whose programmes are all filtered out adds nothing to the page.
                    items
                }
            }
        }
    }

    // The view model is owned by the enclosing UsResultFragment, or by the topmost parent if there is none.
    override val childViewModel: UsModuleViewModel by viewModels<EpgModuleViewModel>(ownerProducer = {
        var parent = parentFragment
        while (parent !is UsResultFragment && parent != null) {
            // A parent with no parent of its own is returned as the owner. The loop ends with null
            // only when this fragment has no parent fragment at all, which leads to the exception
            // below.
            val grandParent = parent.parentFragment ?: return@viewModels parent
            if (grandParent is UsResultFragment) {
                return@viewModels grandParent
            }
            parent = grandParent
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    companion object {
        private const val TAG = "EpgModuleFragment"
    }

    /**
     * Row "0" is added before row "1", so the now-playing row is picked when it is present. The
     * result is -1 when neither row exists.
     */
    override fun getStartRowPosition(rows: List<UsModuleListRow>): Int {
        rows.forEachIndexed { index, row ->
            if (row.verticalRowPayload.rowId == "0" || row.verticalRowPayload.rowId == "1") return index
        }
        return -1
    }

    /**
     * Drops a programme whose channel is unknown, adult while the parental lock is on, or in a
     * hidden group; each dropped programme is logged.
     */
    private fun filterEpg(rowPayload: VerticalRowPayload, epg: Epg, isAdultLocked: Boolean): Boolean {
        val channel = LiveMgr.get().getChannel(epg.channelUid)
        if (channel == null) {
            Clog.w(TAG, "filterEpg - invalid channel - $epg")
            return false
        }
        if (isAdultLocked && channel.isAdult) {
            Clog.d(TAG, "filterEpg - skip adult channel epg - $channel")
            return false
        }
        if (!LiveMgr.get().isOttGroupShown(channel.groupUid)) {
            Clog.d(TAG, "filterEpg - skip hidden group epg - $epg, $channel")
            return false
        }
        // The today row leaves out programmes playing at the reference time, since the now row
        // already shows them. Other day rows keep such programmes.
        if (rowPayload.rowId != "0") {
            if (rowPayload.rowId == "1" && epg.isPlaying(currentTimeMs)) return false
        }
        return true
    }

    private fun epgToColumnPayload(epg: Epg, liveChannel: Channel?): HorizontalColumnPayload {
        // The channel was already found by filterEpg. A channel with no group throws, and the
        // message lists the server's TV groups.
        val channel = LiveMgr.get().getChannel(epg.channelUid)
        val group = LiveMgr.get().getGroup(channel.groupUid)
            ?: throw IllegalArgumentException("invalid group - ${channel.toFullString()}, groups:${LiveMgr.get().getServer(channel.uid.serverId).getGroupList(StreamType.TV)}")

        val id = epg.hashCode().toString()

        // 로고 URL 획득
        val logoUrl = LiveMgr.get().getLogoUrl(channel)

        // The plain item is wrapped, not replaced, so the now-playing item still holds the
        // programme, channel, group and logo.
        var payload: Any = EpgItemView.EpgItem(epg, channel, group, logoUrl)
        if (liveChannel != null) {
            payload = EpgItemView.EpgItemNowPlaying(payload as EpgItemView.EpgItem, liveChannel)
        }
        return HorizontalColumnPayload(id, payload)
    }

    override fun createColumnPresenter(): UsModulePresenter = EpgModulePresenter()

    override fun onColumnClicked(itemViewHolder: Presenter.ViewHolder, rowPayload: VerticalRowPayload, columnPayload: HorizontalColumnPayload) {
        // Now-playing items open the preview for their own group and channel.
        if (columnPayload.payload is EpgItemView.EpgItemNowPlaying) {
            val activity = requireActivity() as BaseActivity

            clickPreviewItem(
                activity,
                itemViewHolder.view as PreviewItemView,
                (columnPayload.payload as EpgItemView.EpgItemNowPlaying).group,
                (columnPayload.payload as EpgItemView.EpgItemNowPlaying).channel
            )
        } else {
            val epgItem = (columnPayload.payload as EpgItemView.EpgItem)
            // A programme starting later, or less than one minute ago, opens the alarm dialog, as
            // scheduling stays offered up to one minute past a start. For example, a 20:00:00
            // start clicked at 20:00:30 opens it. Otherwise catch-up plays only if the channel
            // supports it, and nothing happens if it doesn't.
            if (epgItem.epg.startTimeMs + 1000 * 60 > System.currentTimeMillis()) {
                // Here activity is the fragment's own activity property, because the local value
                // above exists only in the other branch. A null dialog shows nothing. Unlike the
                // rows, the start check above uses the clock at click time, not the reference
                // time.
                val dialog = (activity as BaseActivity).getAlarmSettingDialog(
                    100,
                    AlarmMgr.get().createAlarmItem(-1, epgItem.channel, epgItem.epg),
                    null,
                    null
                )
                dialog?.show(parentFragmentManager, "AlarmSettingDialog")
            } else {
                if(epgItem.channel.isCatchup) {
                    CloudTsActivity.startCatchupPlay(requireActivity(), epgItem.channel, epgItem.epg)
                }
            }
        }
    }
}
