/*
 * Lists the search modules, each with a stable integer id, an icon, an optional animated icon and
 * a title string. The companion maps ids back to entries, exposes every id, names LIVE as the
 * default and builds a new result fragment for a module. This lets ids carried in intents be
 * turned back into entries and screens.
 */
package tv.solvinia.mol3.universalsearch.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleFragment

enum class Module(val moduleId: Int,
                  @DrawableRes val iconRes: Int,
                  @DrawableRes val animatableRes: Int = -1,
                  @StringRes val titleRes: Int) {
    LIVE(0, R.drawable.selector_ic_live_tv, titleRes = tv.solvinia.stream.R.string.tv_channels),
    EPG(1, R.drawable.selectable_ic_tab_epg, R.drawable.selectable_ic_epg_loading, tv.solvinia.stream.R.string.tv_program),
    MOVIE(2, R.drawable.selector_ic_vod, titleRes = tv.solvinia.stream.R.string.vod),
    TV(3, R.drawable.selector_ic_tv_series, titleRes = tv.solvinia.stream.R.string.tv_series),
    RADIO(4, R.drawable.selectable_ic_radio, titleRes = tv.solvinia.stream.R.string.radio),
    RECORD(5, R.drawable.selectable_ic_rec_white, titleRes = tv.solvinia.stream.R.string.recordings),
    SCHEDULE(6, R.drawable.selector_ic_schedule, titleRes = tv.solvinia.stream.R.string.schedule)
    ;

    /**
     * Returns the same text as name for every entry.
     */
    override fun toString(): String {
        return when (this) {
            LIVE -> "LIVE"
            EPG -> "EPG"
            MOVIE -> "MOVIE"
            TV -> "TV"
            RADIO -> "RADIO"
            RECORD -> "RECORD"
            SCHEDULE -> "SCHEDULE"
        }
    }

    companion object {
        /**
         * Rebuilt from values() on every read, in declaration order, so each caller gets its own
         * new array.
         */
        val moduleIds: IntArray
            get() = values().map { it.moduleId }.toIntArray()

        val default: Module
            get() = LIVE

        /**
         * Matches on moduleId, not ordinal. For example, 4 gives RADIO, while any id outside 0 to
         * 6 throws IllegalArgumentException.
         */
        fun findModuleById(moduleId: Int) = when (moduleId) {
            LIVE.moduleId -> LIVE
            EPG.moduleId -> EPG
            MOVIE.moduleId -> MOVIE
            TV.moduleId -> TV
            RADIO.moduleId -> RADIO
            RECORD.moduleId -> RECORD
            SCHEDULE.moduleId -> SCHEDULE
            else -> throw IllegalArgumentException("moduleId($moduleId) not supported")
        }

        /**
         * Creates a new fragment on each call. The when is exhaustive, so adding an entry requires
         * a new branch here.
         */
        fun getFragmentByModule(module: Module): Fragment = when (module) {
            LIVE -> LiveModuleFragment()
            EPG -> EpgModuleFragment()
            MOVIE -> MovieModuleFragment()
            TV -> TvModuleFragment()
            RADIO -> RadioModuleFragment()
            RECORD -> RecordModuleFragment()
            SCHEDULE -> ScheduleModuleFragment()
        }
    }
}
