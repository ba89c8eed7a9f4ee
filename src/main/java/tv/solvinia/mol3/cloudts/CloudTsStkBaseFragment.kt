/*
 * Drives a strip of program cards for one channel, built from a server list of available days and
 * a per-day program guide fetched for each day. The week-date listener stores the days and asks
 * for guides for the centre day and its two neighbours. Each guide reply is wrapped, merged with
 * every other loaded day into one flat list in week-list order, and filtered to programs that have
 * started (plus the current one) before it reaches the card adapter. Two maps keyed by the dashed
 * date track pending requests, so a day is fetched once at a time and the reply knows whether to
 * rebuild cards. Reaching the first card loads the day before, so the strip grows backwards on
 * demand.
 */
package tv.solvinia.mol3.cloudts

import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.util.MClog

/**
 * Constructor arguments go unchanged to the parent; this layer adds day and guide bookkeeping, the
 * card list and its adapter.
 */
abstract class CloudTsStkBaseFragment(
    type: Int,
    channelEntity: LiveChannelEntity,
    channelUid: Channel.Uid
) : CloudTsBaseFragment(type, channelEntity, channelUid) {

    companion object {
        private const val TAG = "CloudTsStkBaseFragment"
        /**
         * All day boundaries here are parsed and formatted in UTC, so adding this to a UTC
         * midnight gives the next UTC midnight with no daylight-saving shift.
         */
        private const val ONE_DAY = DateUtils.DAY_IN_MILLIS
    }

    /**
     * Pairs one program with the day it was fetched for; timeMs is that day's UTC midnight, not
     * the program's start.
     */
    class CloudTSStkEpg(
        private val date: String,
        val timeMs: Long,
        val epg: EpgEntity
    ) {
        override fun toString(): String {
            return "date: $date, timeMs: $timeMs, epg: $epg"
        }

        override fun equals(other: Any?): Boolean {
            // Equality looks only at epgKey; date and timeMs are ignored, so selectedCardEpg
            // comparisons treat wrappers of the same key as one card.
            return (other as CloudTSStkEpg).epg.epgKey == epg.epgKey
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }
    }

    /**
     * One day offered by the server; index is its position in that server list. epgList stays null
     * until a guide for the day is stored, and the card selection logic treats a stored empty list
     * as the start of available data.
     */
    class CloudTSStkEpgWeekDate(
        val index: Int,
        val date: String,
    ) {
        /**
         * Derived once from date; an unparseable date yields 0, the epoch.
         */
        val timeMs: Long = convertTimeMs(date)
        /**
         * Compact form without dashes; here it only appears in toString, while requests and map
         * keys use the dashed date.
         */
        private val requestEpgDate: String = convertRequestEpgDate(timeMs)

        var epgList: List<CloudTSStkEpg>? = null

        companion object {
            /**
             * A new formatter per call means no SimpleDateFormat instance, which is not
             * thread-safe, is shared. Parse failure or a null parse result both give 0.
             */
            fun convertTimeMs(date: String): Long {
                var convertTimeMs = 0L
                try {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    convertTimeMs = dateFormat.parse(date)?.time ?: 0L
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return convertTimeMs
            }

            /**
             * Any time within a UTC day formats to that day's dashed string, so callers can pass
             * any moment of the day and still find it with getCloudTSDate. Returns an empty string
             * if formatting throws.
             */
            fun convertDate(timeMs: Long): String {
                var convertDate = ""
                try {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    convertDate = dateFormat.format(timeMs)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return convertDate
            }

            fun convertRequestEpgDate(timeMs: Long): String {
                var convertDate = ""
                try {
                    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    convertDate = dateFormat.format(timeMs)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return convertDate
            }
        }

        override fun toString(): String {
            return "[date: $date - time: $timeMs - rDate: $requestEpgDate]"
        }
    }

    /**
     * Null until the first non-empty card list is shown; updateCardList uses null to choose
     * between creating the list view and refreshing it.
     */
    protected var epgCardAdapter: CloudTsStkEpgAdapter? = null
        private set
    /**
     * Loaded from a dimension when the card list is set up, then moved between the list's left and
     * right margins as selection nears either end.
     */
    protected var epgGridViewLeftRightMargin = 0
        private set
    /**
     * Must be set before the week-date reply arrives: that reply centres its first three guide
     * requests on this day, and setupEpgUI shows it when there is no program.
     */
    var currentLocaleDateStartTimeMs = 0L

    /**
     * Replaced whole on each week-date reply; stkAllEpgList is concatenated in this list's order,
     * so card order follows it.
     */
    protected var cloudTSStkEpgWeekDateList: List<CloudTSStkEpgWeekDate> = listOf()

    protected var liveEpg: CloudTSStkEpg? = null
    /**
     * Card selected last; compared when the first card is reached and used to restore selection
     * after the card list is rebuilt.
     */
    protected var selectedCardEpg: CloudTSStkEpg? = null
    protected var pastPlayTimeMin = 0L

    /**
     * Every loaded program across all days, rebuilt from scratch each time any day's guide is
     * stored.
     */
    protected var stkAllEpgList = ArrayList<CloudTSStkEpg>()
        private set
    /**
     * The filtered subset shown as cards; the adapter gets this instance at creation and a new
     * instance after each updateCardList.
     */
    protected var stkCardEpgList = ArrayList<CloudTSStkEpg>()
        private set
    /**
     * Pending requests keyed by dashed date. An entry is added when a request is sent and removed
     * on a reply with data or on failure, which is how duplicate requests for a day are refused.
     */
    var requestEpgDateMap = HashMap<String, CloudTSStkEpgWeekDate>()
    var requestCardEpgDateMap = HashMap<String, CloudTSStkEpgWeekDate>()
    /**
     * Set in updateNowPlaying before its delayed view update, so showPlayerUi sees the new program
     * at once.
     */
    private var nowPlayingEpg: EpgEntity? = null

    /**
     * With a program, the description is its start time in epgDateFormat; without one, it is the
     * current day in month/day/year.
     */
    override fun setupEpgUI(epg: EpgEntity?) {
        if (epg != null) {
            playbackInfoLayout.setDesc(epgDateFormat.format(epg.startTimeMs))
            playbackInfoLayout.setTitle(epg.epgName)
        } else {
            playbackInfoLayout.setTitle(noInfoStr)
            playbackInfoLayout.setDesc(convertNoEpgDate(currentLocaleDateStartTimeMs))
        }
    }

    /**
     * Formats in UTC to match how day starts are built; returns an empty string if formatting
     * throws.
     */
    private fun convertNoEpgDate(timeMs: Long): String {
        var convertDate = ""
        try {
            val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            convertDate = dateFormat.format(timeMs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return convertDate
    }

    /**
     * Only when the UI is about to appear does selection jump to the now-playing card; if that
     * program is not among the cards the index is -1 and the selection is left as it was.
     */
    override fun showPlayerUi(): Boolean {
        if (isPlayerUiShown.not()) {
            nowPlayingEpg?.let {
                val epgIndex = findCardEpgIndex(it)
                if (epgIndex != -1) {
                    contentListView?.selectedPosition = epgIndex
                }
            }
        }
        return super.showPlayerUi()
    }

    /* ################################
     * #.Stk
     * ################################*/

    val epgDateListener = object : StkEpgWeekDateListener {

        // Builds the day list from the server reply, then requests guides around the current day;
        // nothing is cleared from requestEpgDateMap or the card map here.
        override fun onSuccess(server: StkServer, epgWeekDateList: List<StkEpgWeekDate>) {
            Clog.r(TAG, "epgDateListener onSuccess epgDate")

            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val cloudTSEpgWeekDateList = ArrayList<CloudTSStkEpgWeekDate>()

            epgWeekDateList.forEachIndexed { index, epgDate ->
                Clog.r(TAG, "epgDateListener onSuccess item yyyy_mm_dd:${epgDate.yyyy_mm_dd}")
                // index records the day's position in the server reply, used only in logs here.
                val tsStkEpgDate = CloudTSStkEpgWeekDate(index, epgDate.yyyy_mm_dd)
                cloudTSEpgWeekDateList.add(tsStkEpgDate)
            }

            Clog.r(
                TAG,
                "epgDateListener currentLocaleDateStartTimeMs: $currentLocaleDateStartTimeMs" +
                        ", currentLocaleDateStartTime: ${CloudTSStkEpgWeekDate.Companion.convertDate(currentLocaleDateStartTimeMs)}"
            )

            // Stored before the requests below, because requestCardSimpleEpg looks each day up in
            // this list and sends nothing for a day it cannot find.
            cloudTSStkEpgWeekDateList = cloudTSEpgWeekDateList

            // Current day, next day, previous day; a neighbour not in the server list is skipped
            // inside requestCardSimpleEpg with an error log. All three are card requests, so each
            // reply rebuilds the cards.
            requestCardSimpleEpg(currentLocaleDateStartTimeMs)
            requestCardSimpleEpg(currentLocaleDateStartTimeMs + ONE_DAY)
            requestCardSimpleEpg(currentLocaleDateStartTimeMs - ONE_DAY)
        }

        // Only logs; the previous day list stays in place.
        override fun onFail(server: StkServer, err: ApiErr) {
            Clog.r(TAG, "epgDateListener onFail")
        }
    }

    val simpleEpgUpdateListener = object : SimpleEpgListener {
        override fun onSuccess(
            server: PortalServer,
            channel: LiveChannelEntity,
            date: String,
            saveDb: Boolean,
            useRawData: Boolean,
            useRawDataFilter: Boolean,
            result: List<EpgEntity>?
        ) {
            Clog.r(TAG, "simpleEpgUpdateListener onSuccess date: $date")

            // Null or empty results return here before either map entry is removed, so the date
            // still counts as requested.
            if (result == null) {
                Clog.r(TAG, "simpleEpgUpdateListener onSuccess epgList is null")
                return
            }

            if (result.isEmpty()) {
                Clog.r(TAG, "simpleEpgUpdateListener onSuccess epgList is empty")
                return
            }

            Clog.r(TAG, "simpleEpgUpdateListener onSuccess epgList: $result")

            // request update card epg
            if (requestCardEpgDateMap.containsKey(date)) {
                updateDateEpgList(date, result, true)
                requestCardEpgDateMap.remove(date)
            } else if (requestEpgDateMap.containsKey(date)) {
                updateDateEpgList(date, result)
                requestEpgDateMap.remove(date)
            }
        }

        override fun onFail(
            server: PortalServer,
            channel: LiveChannelEntity?,
            date: String?,
            saveDb: Boolean,
            useRawData: Boolean,
            useRawDataFilter: Boolean,
            error: ApiErr
        ) {
            // Failure clears the pending marker so the day can be requested again; a null date
            // clears nothing.
            Clog.r(TAG, "simpleEpgUpdateListener onSuccess date: $date")
            date?.let {
                if (requestCardEpgDateMap.containsKey(date)) {
                    requestCardEpgDateMap.remove(date)
                } else if (requestEpgDateMap.containsKey(date)) {
                    requestEpgDateMap.remove(date)
                }
            }
        }

        override fun onParseEnd(
            server: PortalServer,
            channel: LiveChannelEntity,
            date: String,
            saveDb: Boolean,
            useRawData: Boolean,
            useRawDataFilter: Boolean,
            result: List<EpgEntity>?
        ) {
            // nothing to do
        }
    }

    /**
     * Returns null for any index outside the list, including -1 and any index in an empty list.
     */
    fun getEpg(index: Int, epgList: List<CloudTSStkEpg>): CloudTSStkEpg? {
        return if (index in epgList.indices) {
            epgList[index]
        } else {
            null
        }
    }

    /**
     * Half-open interval: a time equal to a program's end matches the next program. The first
     * match in list order wins.
     */
    fun getEpg(timeMs: Long, epgList: List<CloudTSStkEpg>): CloudTSStkEpg? {
        epgList.forEach {
            if (timeMs >= it.epg.startTimeMs && timeMs < it.epg.endTimeMs) {
                return it
            }
        }
        return null
    }

    /**
     * Exact string match on the dashed date; returns null for any day the server did not offer.
     */
    protected fun getCloudTSDate(date: String): CloudTSStkEpgWeekDate? {
        cloudTSStkEpgWeekDateList.forEach {
            if (it.date == date) {
                return it
            }
        }
        return null
    }

    /**
     * Wraps each program with the target day's date and UTC midnight, stores it on that day, then
     * rebuilds the flat list from every day whose list is non-null and non-empty. An unknown date
     * only logs. The flat list is assigned before updateEpgUI and updateCardList because both read
     * it.
     */
    protected fun updateDateEpgList(epgDate: String, epgList: List<EpgEntity>, isCardUpdate: Boolean = false) {
        Clog.r(TAG, "updateDateEpgList isCardUpdate:$isCardUpdate")
        getCloudTSDate(epgDate)?.let { targetEpgDate ->
            val tsStkEpgList = ArrayList<CloudTSStkEpg>()
            epgList.forEach {
                tsStkEpgList.add(CloudTSStkEpg(targetEpgDate.date, targetEpgDate.timeMs, it))
            }
            targetEpgDate.epgList = tsStkEpgList

            val stkAllEpgList = ArrayList<CloudTSStkEpg>()
            cloudTSStkEpgWeekDateList.forEach {
                it.epgList?.let { epg ->
                    if (epg.isNotEmpty()) {
                        stkAllEpgList.addAll(epg)
                    }
                }
            }

            this.stkAllEpgList = stkAllEpgList
            updateEpgUI()
            if (isCardUpdate) {
                updateCardList()
            }
        } ?: Clog.r(TAG, "updateDateEpgList has no epgDate: $epgDate")
    }

    /**
     * Called after every guide merge; needRefresh defaults to false on that path.
     */
    abstract fun updateEpgUI(needRefresh: Boolean = false)

    /**
     * Called from a card click after the player UI is hidden.
     */
    abstract fun epgClick(epg: EpgEntity)

    // for UI
    fun buildstkCardEpgList(srcList: List<CloudTSStkEpg>): ArrayList<CloudTSStkEpg> {
        val cloudTSEpgList = ArrayList<CloudTSStkEpg>()
        if (srcList.isEmpty()) return cloudTSEpgList
        val today = now
        Clog.r(TAG, "buildstkCardEpgList today time:$today")
        srcList.forEach { epg ->
            if (today > epg.epg.startTimeMs && today < epg.epg.endTimeMs) {
                Clog.r(TAG, "buildstkCardEpgList live epg - $epg")
            }

            if (currentEpg?.startTimeMs == epg.epg.startTimeMs && currentEpg?.endTimeMs == epg.epg.endTimeMs) {
                Clog.r(TAG, "buildstkCardEpgList nowplaying epg - $epg")
                cloudTSEpgList.add(epg)
                // Skips the start-time test so the current program is not added twice.
                return@forEach
            }
            if (epg.epg.startTimeMs < today) {
                cloudTSEpgList.add(epg)
            }
        }
        return cloudTSEpgList
    }

    /**
     * Does nothing when no guide is loaded. Otherwise it always replaces the card list; the size
     * comparison below only logs.
     */
    protected fun updateCardList() {
        if (stkAllEpgList.isEmpty()) {
            Clog.r(TAG, "updateCardList stkAllEpgList empty")
            return
        }

        val tempCardList = buildstkCardEpgList(stkAllEpgList)

        if (tempCardList.size == stkCardEpgList.size) {
            Clog.r(TAG, "updateCardList not changed item size: ${tempCardList.size}")
        }
        stkCardEpgList = tempCardList

        // The card list is already replaced before this block; if the fragment has no activity,
        // the view update is skipped.
        activity?.runOnUiThread {
            if (epgCardAdapter == null) {
                addStkCardEpgListView()
            } else {
                updateEpgListView()
            }
        }
        Clog.r(TAG, "updateCardList end")
    }

    /**
     * Same half-open test as getEpg by time, but returns the bare program.
     */
    protected fun searchEpg(list: List<CloudTSStkEpg>, timeMs: Long): EpgEntity? {
        list.forEach { epg ->
            if (epg.epg.startTimeMs <= timeMs && epg.epg.endTimeMs > timeMs) {
                return epg.epg
            }
        }
        return null
    }

    /**
     * Focus state is mirrored onto the title's selected state; rows find their holder through the
     * view tag set in onCreateViewHolder.
     */
    val epgItemFocusChangeListener =
        View.OnFocusChangeListener { v, hasFocus ->
            v?.tag?.let { tag ->
                if (tag is EpgViewHolder) {
                    tag.titleView.isSelected = hasFocus
                }
            }
        }


    val epgItemClickListener = View.OnClickListener {
        // The list's selected position is used, not the clicked view's; -1 when there is no list
        // or no selection.
        val position = contentListView?.selectedPosition ?: -1
        Clog.r(TAG, "epg item click - position:$position")
        if (position == -1) {
            return@OnClickListener
        }
        val epg = epgCardAdapter!!.itemList[position]

        // A card whose start and end match currentEpg is ignored, so clicking the playing program
        // does nothing.
        if (currentEpg?.startTimeMs == epg.epg.startTimeMs && currentEpg?.endTimeMs == epg.epg.endTimeMs) {
            Clog.r(TAG, "epg item click - same epg")
            return@OnClickListener
        }

        // UI is hidden before epgClick runs.
        hidePlayerUi(true)
        epgClick(epg.epg)
    }

    /**
     * Runs once, when the first non-empty card list arrives; an empty list returns early and
     * leaves the adapter null so a later update tries again.
     */
    private fun addStkCardEpgListView() {
        Clog.r(TAG, "addStkCardEpgListView")
        if (stkCardEpgList.isEmpty()) {
            Clog.r(TAG, "addStkCardEpgListView card list empty")
            return
        }

        epgGridViewLeftRightMargin =
            resources.getDimensionPixelSize(R.dimen.vod_player_episode_list_margin_left)
        contentListView?.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)

                // move the side margin to the edge being reached
                if (stkCardEpgList.size > 3) {
                    val layoutParams = contentListView?.layoutParams as LinearLayout.LayoutParams
                    var leftMargin = layoutParams.leftMargin
                    var rightMargin = layoutParams.rightMargin
                    if ((position == 0 || position == 1) && leftMargin == 0) {
                        layoutParams.leftMargin = epgGridViewLeftRightMargin
                        layoutParams.rightMargin = 0

                        activity?.runOnUiThread {
                            contentListView?.layoutParams = layoutParams
                        }

                    } else if (position >= stkCardEpgList.size - 2) {
                        layoutParams.leftMargin = 0
                        layoutParams.rightMargin = epgGridViewLeftRightMargin
                        activity?.runOnUiThread {
                            contentListView?.layoutParams = layoutParams
                        }

                    } else if (position > 1 && (rightMargin != 0 || leftMargin != 0)) {
                        layoutParams.leftMargin = 0
                        layoutParams.rightMargin = 0
                        activity?.runOnUiThread {
                            contentListView?.layoutParams = layoutParams
                        }
                    }
                }

                // At position 0, the previous day is loaded. The first selection uses that card;
                // later ones skip when the card is null or equal by epgKey to the last selection.
                val positionEpg = getEpg(position, epgCardAdapter!!.itemList)
                if (position == 0) {
                    if (selectedCardEpg == null) {
                        selectedCardEpg = positionEpg
                    } else {
                        if (positionEpg == null) {
                            Clog.r(TAG, "onChildViewHolderSelected positionEpg is null")
                            return
                        }
                        if (selectedCardEpg == positionEpg) {
                            Clog.r(TAG, "onChildViewHolderSelected selectedCardEpg is same")
                            return
                        }
                    }
                    // selectedCardEpg still holds the card selected before this one, except on
                    // first selection. Example: if that card's day starts at UTC midnight T, the
                    // day looked up is T − 86,400,000 ms.
                    val previousDay = selectedCardEpg!!.timeMs - ONE_DAY
                    val previousDate = CloudTSStkEpgWeekDate.convertDate(previousDay)
                    Clog.r(TAG, "onChildViewHolderSelected previousDate:$previousDate")

                    val cloudTSStkEpgWeekDate = getCloudTSDate(previousDate)
                    if (cloudTSStkEpgWeekDate == null) {
                        MClog.r(
                            TAG,
                            "onChildViewHolderSelected not support date: $previousDate"
                        )
                    } else {
                        val epgList = cloudTSStkEpgWeekDate.epgList
                        if (epgList == null) {
                            // Unloaded day: request it only if no card request is pending; the
                            // reply rebuilds the cards.
                            if (requestCardEpgDateMap.containsKey(previousDate).not()) {
                                requestCardSimpleEpg(cloudTSStkEpgWeekDate.timeMs)
                            } else {
                                MClog.r(
                                    TAG,
                                    "onChildViewHolderSelected already request date: $previousDate"
                                )
                            }
                        } else {
                            if (epgList.isEmpty()) {
                                Clog.r(TAG, "onChildViewHolderSelected previousDate:$previousDate epg empty - reached first epg")
                            } else {
                                // Already loaded but possibly not yet shown, so the cards are
                                // rebuilt from the current flat list.
                                updateCardList()
                            }
                        }
                    }

                    // keep cur
                    selectedCardEpg = positionEpg
                } else {
                    selectedCardEpg = positionEpg
                }
            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
            }
        })

        // The adapter holds the same list instance as stkCardEpgList until updateCardList assigns
        // a new one.
        epgCardAdapter = CloudTsStkEpgAdapter(stkCardEpgList)
        contentListView?.adapter = epgCardAdapter
        enableContentList(epgCardAdapter!!)

        // select cur epg card
        currentEpg?.let {
            val epgIndex = findCardEpgIndex(it)
            contentListView?.selectedPosition = epgIndex
        } ?: if (stkCardEpgList.size <= 1) {
            contentListView?.selectedPosition = 0
        } else {
            contentListView?.selectedPosition = stkCardEpgList.size - 1
        }
    }

    /**
     * Only notifies the adapter; its itemList must already contain the inserted items. Past items
     * are reported at the start, others from the last index, then the selected card is reselected
     * by times.
     */
    fun updateEpgListView(isPast: Boolean, newEpgList: List<CloudTSStkEpg>) {
        Clog.r(TAG, "updateEpgListView")
        if (stkCardEpgList.isEmpty()) {
            Clog.r(TAG, "updateEpgListView card list empty")
            return
        }
        newEpgList.forEachIndexed { index, element ->
            Clog.r(TAG, "updateEpgListView newEpgList ($index) - $element")
        }
        Handler(Looper.getMainLooper()).post {
            if (isPast) {
                epgCardAdapter?.notifyItemRangeInserted(0, newEpgList.size)
            } else {
                epgCardAdapter?.let {
                    epgCardAdapter?.notifyItemRangeInserted(
                        it.itemList.lastIndex,
                        newEpgList.size
                    )
                }
            }

            selectedCardEpg?.let { selectedEpg ->
                val i = findCardEpgIndex(selectedEpg.epg)
                if (i != -1) {
                    contentListView?.selectedPosition = i
                }
            }
        }
    }

    /**
     * This swaps in the rebuilt card list, whose size may differ, notifies a full data change, and
     * then reselects the previously selected program by its times.
     */
    fun updateEpgListView() {
        Clog.r(TAG, "updateEpgListView stkCardEpgList size: ${stkCardEpgList.size}")
        // Posted to the main looper so it can be called from any thread; selection is restored
        // after notifyDataSetChanged in the same posted block.
        Handler(Looper.getMainLooper()).post {
            epgCardAdapter?.let {
                it.itemList = stkCardEpgList
                it.notifyDataSetChanged()
            }

            selectedCardEpg?.let { selectedEpg ->
                val i = findCardEpgIndex(selectedEpg.epg)
                if (i != -1) {
                    contentListView?.selectedPosition = i
                }
            }
        }
    }

    /**
     * Matches on start and end times, not epgKey; returns the first match, or -1 when the list is
     * empty or nothing matches.
     */
    fun findCardEpgIndex(searchEpg: EpgEntity): Int {
        if (stkCardEpgList.isEmpty()) {
            return -1
        }

        stkCardEpgList.forEachIndexed { index, it ->
            if (searchEpg.startTimeMs == it.epg.startTimeMs && searchEpg.endTimeMs == it.epg.endTimeMs) {
                Clog.r(TAG, "findCardEpgIndex epg name:${it.epg.epgName}")
                return index
            }
        }
        return -1
    }

    /**
     * Same time-based match as findCardEpgIndex, over the full loaded list.
     */
    fun findAllEpgIndex(searchEpg: CloudTSStkEpg): Int {
        if (stkAllEpgList.isEmpty()) {
            return -1
        }

        stkAllEpgList.forEachIndexed { index, it ->
            if (searchEpg.epg.startTimeMs == it.epg.startTimeMs && searchEpg.epg.endTimeMs == it.epg.endTimeMs) {
                Clog.r(TAG, "findAllEpgIndex epg name:${it.epg.epgName}")
                return index
            }
        }
        return -1
    }

    /**
     * nowPlayingEpg changes at once; the row updates run one second later, so indices are looked
     * up in the card list as it stands then.
     */
    protected fun updateNowPlaying(epg: EpgEntity) {
        val oldNowPlaying = nowPlayingEpg
        nowPlayingEpg = epg

        scope.launch {
            delay(1000)
            requireActivity().runOnUiThread {
                val oldEpgIndex = oldNowPlaying?.let {
                    findCardEpgIndex(oldNowPlaying)
                } ?: -1
                val newEpgIndex = findCardEpgIndex(epg)
                epgCardAdapter?.nowPlayingPosition = newEpgIndex
                contentListView?.adapter?.notifyItemChanged(oldEpgIndex)

                // Example: old at 3, new at 4 gives nowPlayingPosition 4 and rebinds rows 3 and 4,
                // moving the marker.
                if (oldEpgIndex != -1 && newEpgIndex != oldEpgIndex) {
                    contentListView?.adapter?.notifyItemChanged(oldEpgIndex)
                }
                if (newEpgIndex != -1) {
                    contentListView?.adapter?.notifyItemChanged(newEpgIndex)
                }
            }
        }
    }

    /**
     * Any time within a UTC day maps to that day. Returns true only when a new request is
     * recorded; false when the day is unknown or already pending.
     */
    fun requestCardSimpleEpg(timeMs: Long): Boolean {
        var isRequestStarted = false
        val requestDate = CloudTSStkEpgWeekDate.convertDate(timeMs)
        getCloudTSDate(requestDate)?.let { cloudTSDate ->

            if (requestCardEpgDateMap.containsKey(cloudTSDate.date)) {
                Clog.r(TAG, "requestCardSimpleEpg already request cloudTSDate:$cloudTSDate")
                return isRequestStarted
            } else {
                // The marker is set before the server lookup, so if no server is found
                // serverError() runs and the marker stays.
                requestCardEpgDateMap[cloudTSDate.date] = cloudTSDate
                Clog.r(TAG, "requestCardSimpleEpg cloudTSDate:$cloudTSDate, index: ${cloudTSDate.index}")
                isRequestStarted = true
            }

            // simpleEpgUpdateListener matches replies by this same dashed date.
            val requestEpgDate = cloudTSDate.date
            MolProvider.serverMgr().getServer(serverId)?.let { server ->
                MolProvider.apiReq().epgSimple(
                    server as StkServer, channelEntity.groupId, channelEntity.streamId, requestEpgDate,
                    server.useSimpleEpg() == 1,
                    useRawData = true,
                    useRawDataFilter = false
                )
            } ?: run {
                Clog.r(TAG, "requestCardSimpleEpg serverError")
                serverError()
            }
        } ?: MClog.e(TAG, "requestCardSimpleEpg error - date: $requestDate")

        return isRequestStarted
    }

    /**
     * Same as requestCardSimpleEpg but tracked in requestEpgDateMap, so its reply updates the flat
     * list without rebuilding the cards.
     */
    fun requestSimpleEpg(timeMs: Long): Boolean {
        var isRequestStarted = false
        val requestDate = CloudTSStkEpgWeekDate.convertDate(timeMs)
        getCloudTSDate(requestDate)?.let { cloudTSDate ->

            if (requestEpgDateMap.containsKey(cloudTSDate.date)) {
                Clog.r(TAG, "requestSimpleEpg already request cloudTSDate:$cloudTSDate")
                return isRequestStarted
            } else {
                requestEpgDateMap[cloudTSDate.date] = cloudTSDate
                Clog.r(TAG, "requestSimpleEpg cloudTSDate:$cloudTSDate, index: ${cloudTSDate.index}")
                isRequestStarted = true
            }

            val requestEpgDate = cloudTSDate.date

            MolProvider.serverMgr().getServer(serverId)?.let { server ->
                MolProvider.apiReq().epgSimple(
                    server as StkServer, channelEntity.groupId, channelEntity.streamId, requestEpgDate,
                    server.useSimpleEpg() == 1,
                    useRawData = true,
                    useRawDataFilter = false
                )
            } ?: run {
                Clog.r(TAG, "requestSimpleEpg serverError")
                serverError()
            }
        } ?: MClog.e(TAG, "requestSimpleEpg error - date: $requestDate")

        return isRequestStarted
    }

    /**
     * Inner so rows can use the fragment's listeners, formats and strings; itemList is replaced
     * from outside by updateEpgListView.
     */
    inner class CloudTsStkEpgAdapter(
        var itemList: ArrayList<CloudTSStkEpg>
    ) : RecyclerView.Adapter<EpgViewHolder>() {

        /**
         * -1 means no row shows the now-playing marker; otherwise an index into itemList set by
         * updateNowPlaying.
         */
        var nowPlayingPosition = -1

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): EpgViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.presenter_playback_media_queue, parent, false)
            // Rows are focusable for remote navigation; the holder goes in the tag so the shared
            // focus listener can reach its title.
            layout.isFocusable = true
            layout.isFocusableInTouchMode = true
            val vh = EpgViewHolder(layout)
            layout.onFocusChangeListener = epgItemFocusChangeListener
            layout.setOnClickListener(epgItemClickListener)
            layout.tag = vh
            return vh
        }

        override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
            val epg = itemList[position]
            var title = epg.epg.epgName

            // Only the exact position shows the marker; a changed position takes effect only for
            // rows rebound afterwards, which updateNowPlaying triggers.
            if (nowPlayingPosition != -1) {
                if (nowPlayingPosition == position) {
                    holder.nowPlayingView.visibility = View.VISIBLE
                } else {
                    holder.nowPlayingView.visibility = View.GONE
                }
            } else {
                holder.nowPlayingView.visibility = View.GONE
            }

            holder.titleView.text = title
            val dateStr: CharSequence = epgDateFormat.format(epg.epg.startTimeMs)
            if (dateStr.isEmpty()) {
                holder.dateView.text = ""
            } else {
                holder.dateView.text = dateStr
            }
            // Duration is whole minutes with truncation: a 30-minute program gives 1,800,000 /
            // 60000 = 30, and 90 seconds gives 1.
            holder.timeView.text = String.format(
                Locale.US, "%s - %s (%s)",
                epgListItemTimeFormat.format(epg.epg.startTimeMs),
                epgListItemTimeFormat.format(epg.epg.endTimeMs),
                "${(epg.epg.endTimeMs - epg.epg.startTimeMs) / 60000}${getString(tv.solvinia.stream.R.string.min)}"
            )
        }

        override fun getItemCount(): Int {
            return itemList.size
        }
    }
}
