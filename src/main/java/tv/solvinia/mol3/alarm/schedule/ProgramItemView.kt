/*
 * Defines an abstract grid tile that inflates one program layout into itself and binds an item
 * that is both a channel and an event. onItemSet casts the item to ChannelItem and EventItem. It
 * fills the channel row (name, group, status icons, logo) before the event row (title, time range,
 * day offset, progress, description). initEventViews is open and several views are protected, so
 * subclasses call it first and then adjust what it bound. Focus changes drive a delayed selection
 * of the channel name through the view's handler.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.Locale

import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.live.adapter.EpgProgressView
import tv.solvinia.mol3.live.epg.DAY_MS
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.player.ExoPlayerView
import tv.solvinia.mol3.real.R

/**
 * Abstract base for program tiles; every child view is looked up once in init and kept in a
 * non-null field, so binding never searches the layout again.
 */
abstract class ProgramItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGridItemView(context, attrs, defStyleAttr) {
    /**
     * Kept as a single instance so removeCallbacks can cancel exactly the pending selection posted
     * on an earlier focus gain.
     */
    private val channelNameSelectRunnable = Runnable {
        channelNameView.isSelected = true
    }

    /**
     * Protected so subclasses can dim the whole content, for example to alpha 0.3 for disabled
     * items.
     */
    protected val container: View
    private val liveIconView: ImageView
    private val channelNameView: TextView
    private val groupNameView: TextView

    private val alarmNameView: TextView
    /**
     * Protected because subclasses append to the text that initEventViews has already written
     * here.
     */
    protected val alarmDateView: TextView

    private val alarmDatePlusView: TextView

    private val epgDescView: TextView

    protected val channelIconContainer: View
    private val catchupView: ImageView
    private val favoriteView: ImageView
    private val lockView: ImageView

    /**
     * Public so code outside the view can reach the delete-mode check box directly.
     */
    val checkBox: AppCompatCheckBox
    protected val editedEpgImageView: ImageView
    protected val editedDateImageView: ImageView
    protected val seriesImageView: ImageView
    protected val epgProgressView: EpgProgressView

    private val channelLogoView: ImageView
    /**
     * Public and not touched by the binding methods here.
     */
    val exoPlayerView: ExoPlayerView
    protected val disabledView: View

    init {
        // Inflating with this view as root attaches the layout's children to it, and the returned
        // view is this view itself, so the focus listener below is set on the tile.
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_live_program, this)

        container = view.findViewById(R.id.container_program_item_view)
        liveIconView = view.findViewById(R.id.live_icon_program_item_view_channel)
        channelNameView = view.findViewById(R.id.text_view_program_item_view_channel_name)
        groupNameView = view.findViewById(R.id.text_view_program_item_view_group_name)
        alarmNameView = view.findViewById(R.id.text_view_program_item_view_epg_name)
        alarmDateView = view.findViewById(R.id.text_view_program_item_view_alarm_date)
        alarmDatePlusView = view.findViewById(R.id.text_view_program_item_view_alarm_date_plus)
        epgDescView = view.findViewById(R.id.text_view_program_item_view_epg_desc)

        channelIconContainer = view.findViewById(R.id.container_program_item_view_channel_icons)
        catchupView = view.findViewById(R.id.image_view_program_item_view_catch_up)
        favoriteView = view.findViewById(R.id.image_view_program_item_view_favorite)
        lockView = view.findViewById(R.id.image_view_program_item_view_lock)

        checkBox = view.findViewById(R.id.check_box_program_item_view_icon)
        editedEpgImageView = view.findViewById(R.id.image_view_program_item_view_epg_name_edited)
        editedDateImageView = view.findViewById(R.id.image_view_program_item_view_date_edited)
        seriesImageView = view.findViewById(R.id.image_view_program_item_view_date_series)
        epgProgressView = view.findViewById(R.id.container_program_item_view_progress)

        channelLogoView = view.findViewById(R.id.image_view_program_item_view_channel_logo)
        exoPlayerView = view.findViewById(R.id.live_tv_view_program_item_view)
        disabledView = view.findViewById(R.id.image_view_program_item_view_disabled)

        // set selection only if focused for a moment
        view.setOnFocusChangeListener { _, hasFocused ->
            handler.removeCallbacks(channelNameSelectRunnable)
            // Pending selection is removed first, so focusing, leaving and refocusing within a
            // second never stacks two posts.
            if (hasFocused) {
                // Focus held 1000 ms selects the name; if focus is lost after 600 ms,
                // removeCallbacks cancels the post and the name is never selected.
                handler.postDelayed(channelNameSelectRunnable, 1000)
            } else {
                // Deselects at once on focus loss instead of waiting for any delay.
                channelNameView.isSelected = false
            }
        }

        // container
        val padding = resources.getDimensionPixelSize(R.dimen.program_item_view_padding)
        setPadding(padding, padding, padding, padding)
        // Fixed pixel size from dimens, so every tile in the grid has the same width and height
        // regardless of its text.
        layoutParams = FrameLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.program_item_view_width),
            resources.getDimensionPixelSize(R.dimen.program_item_view_height)
        )
        background = context.getDrawable(R.drawable.selectable_common_content_item_view_bg_stroke_only)
    }

    /**
     * Precondition: the item must implement both ChannelItem and EventItem, otherwise a cast
     * throws ClassCastException; ScheduleItem satisfies both. Channel views are bound before event
     * views.
     */
    override fun onItemSet(item: Any) {
        val channelItem = item as ChannelItem
        val eventItem = item as EventItem

        initChannelViews(channelItem)
        initEventViews(eventItem)
    }

    private fun initChannelViews(item: ChannelItem) {
        // channel
        channelNameView.text = item.channelName
        // Each flag maps to VISIBLE or GONE, so an absent icon takes no space in the icon row.
        catchupView.setVisibility(
            if (item.isCatchUp) View.VISIBLE
            else View.GONE
        )
        favoriteView.setVisibility(
            if (item.isFav) View.VISIBLE
            else View.GONE
        )
        lockView.setVisibility(
            if (item.isLock) View.VISIBLE
            else View.GONE
        )

        // group
        groupNameView.setText(item.groupName)

        // channel logo
        val logoUrl = item.channelLogoUrl
        // Glide is started only for a non-empty URL; the same drawable serves as placeholder and
        // error image, and dontAnimate shows it without a fade.
        if ((logoUrl.isNullOrEmpty()).not()) {
            Glide.with(getContext())
                .load(logoUrl)
                .placeholder(R.drawable.selectable_ic_live_channel_logo)
                .error(R.drawable.selectable_ic_live_channel_logo)
                .dontAnimate()
                .into(channelLogoView)
        }
    }

    /**
     * Picks one of three date texts: with both times it is "start - end" plus a day offset and
     * possibly progress; with only a name it is the no-information string; otherwise it is empty.
     */
    protected open fun initEventViews(item: EventItem) {
        val name = item.eventName
        val startTimeMs = item.startTimeMs
        val endTimeMs = item.endTimeMs

        // The clock is read once so the playing check and the progress bar use the same instant.
        val currentTimeMillis = System.currentTimeMillis()
        var plusDays = 0L
        var showProgress = false

        // Example: an event from 23:30 on one day to 00:30 on the next gives the start with month,
        // day and time, then " - 00:30", and plusDays becomes 1.
        val timePeriod = if (startTimeMs != null && endTimeMs != null) {
            val timePeriodBuilder = DatePattern.Builder(context)
                .appendMonth(DatePattern.Builder.Month.MIDDLE)
                .appendDay(DatePattern.Builder.Day.SHORT)
                .appendHour()
                .appendMinute()
            val timeStr = timePeriodBuilder.build().format(startTimeMs)

            val epgEndPatternBuilder = DatePattern.Builder(context)
                .appendHour()
                .appendMinute()
            val dateEndStr = epgEndPatternBuilder.build().format(endTimeMs)

            // number of calendar days between start and end
            val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            // Formatting to yyyyMMdd and parsing back truncates each time to local midnight, so
            // the difference counts calendar-day boundaries rather than 24-hour spans; 23:30 to
            // 00:30 is one hour but yields 1.
            val endDay = dayFormat.parse(dayFormat.format(endTimeMs))!!.time
            val startDay = dayFormat.parse(dayFormat.format(startTimeMs))!!.time
            // Integer division by DAY_MS, so any remainder is dropped.
            plusDays = (endDay - startDay) / DAY_MS
            showProgress = Epg.isPlaying(startTimeMs, endTimeMs, currentTimeMillis)
            // String.format uses the default locale.
            String.format("%s - %s", timeStr, dateEndStr)
        } else if (name != null) {
            resources.getString(tv.solvinia.stream.R.string.no_information)
        } else {
            ""
        }

        // A missing name shows the no-information string, so a nameless event with times still has
        // a title.
        alarmNameView.text = if (name == null) {
            resources.getString(tv.solvinia.stream.R.string.no_information)
        } else {
            name
        }

        alarmDateView.text = timePeriod
        // The "+N" badge appears only when the end falls on a later calendar day; zero gives an
        // empty text.
        alarmDatePlusView.text = if(plusDays > 0) "+$plusDays" else ""

        if (showProgress) {
            // The !! operators hold because showProgress is set true only in the branch where both
            // times are non-null; arguments are duration, start and the sampled now.
            epgProgressView.setProgress(endTimeMs!!-startTimeMs!!, startTimeMs, currentTimeMillis)
        } else {
            epgProgressView.visibility = View.GONE
        }

        // A null description, for example when no Epg is attached, becomes an empty text.
        val epgDesc = item.getEpgDesc()
        epgDescView.text = epgDesc ?: ""
    }

    companion object

    /**
     * Data contract read only by initChannelViews; groupName is the only non-null text.
     */
    interface ChannelItem {
        val channelName: String?
        val groupName: String
        val channelLogoUrl: String?
        val isCatchUp: Boolean
        val isFav: Boolean
        val isLock: Boolean
    }

    /**
     * Both times must be non-null for a time range, day offset or progress to be shown.
     */
    interface EventItem {
        val eventName: String?
        val startTimeMs: Long?
        val endTimeMs: Long?
        fun getEpgDesc(): String?
    }
}
