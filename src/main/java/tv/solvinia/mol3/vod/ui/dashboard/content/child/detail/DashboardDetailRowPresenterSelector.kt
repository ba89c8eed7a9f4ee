/*
 * Maps each row of the detail screen to its presenter by reading the Row's id. Eight presenters
 * are built once, when the selector is created, and the action and history rows take their spacing
 * and padding from resources. The same instances are reused for every row with the matching id.
 * getPresenter casts the item to Row and hands its id to getPresenterById. A null item, an item
 * that isn't a Row, or an id outside the companion constants fails with IllegalArgumentException.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import android.content.res.Resources
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.AttributionRowPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.DetailListRowPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ShimmerRowPresenter

class DashboardDetailRowPresenterSelector(resources: Resources) : PresenterSelector() {
    /**
     * Action row: the horizontal spacing and bottom padding come from dimensions, it has no
     * shadow, and both the top padding and the expanded-selected top padding are zero.
     */
    private val actionRowPresenter = DetailListRowPresenter(
        horizontalSpacing = resources.getDimensionPixelSize(R.dimen.detail_action_horizontal_spacing),
        shadowEnabled = false,
        verticalPaddings = Pair(
            0,
            resources.getDimensionPixelSize(R.dimen.stream_detail_action_row_bottom_padding)
        ),
        expandedSelectedRowTopPadding = 0,
        resources = resources
    )

    /**
     * History row: it has no shadow, no dimming and is not focusable, and only its bottom padding
     * comes from a dimension.
     */
    private val historyRowPresenter = DetailListRowPresenter(
        shadowEnabled = false,
        dimEnabled = false,
        focusable = false,
        verticalPaddings = Pair(
            0,
            resources.getDimensionPixelSize(R.dimen.stream_detail_history_row_bottom_padding)
        ),
        resources = resources
    )

    /**
     * The trailer, cast, media and recommendation rows use the default settings, but each gets its
     * own presenter instance.
     */
    private val trailerRowPresenter = DetailListRowPresenter(resources)

    private val castRowPresenter = DetailListRowPresenter(resources)

    private val mediaRowPresenter = DetailListRowPresenter(resources)

    private val recommendationRowPresenter = DetailListRowPresenter(resources)

    private val attributionRowPresenter = AttributionRowPresenter()

    private val shimmerRowPresenter = ShimmerRowPresenter()

    override fun getPresenter(item: Any?): Presenter {
        val row = item as? Row ?: throw IllegalArgumentException("")
        return getPresenterById(row.id)
    }

    /**
     * Lists every presenter that getPresenterById can return, one per row id.
     */
    override fun getPresenters(): Array<Presenter> {
        return arrayOf(
            actionRowPresenter,
            historyRowPresenter,
            trailerRowPresenter,
            castRowPresenter,
            mediaRowPresenter,
            recommendationRowPresenter,
            attributionRowPresenter,
            shimmerRowPresenter,
        )
    }

    private fun getPresenterById(rowId: Long): Presenter {
        return when (rowId) {
            ID_ACTION_ROW -> actionRowPresenter
            ID_HISTORY_ROW -> historyRowPresenter
            ID_TRAILER_ROW -> trailerRowPresenter
            ID_CAST_ROW -> castRowPresenter
            ID_MEDIA_ROW -> mediaRowPresenter
            ID_RECOMMENDATION_ROW -> recommendationRowPresenter
            ID_ATTRIBUTION_ROW -> attributionRowPresenter
            ID_SHIMMER_ROW -> shimmerRowPresenter
            else -> throw IllegalArgumentException("")
        }
    }

    companion object {
        // Row ids used to pick the presenter of each detail row
        const val ID_ACTION_ROW = 923L
        const val ID_HISTORY_ROW = 924L
        const val ID_TRAILER_ROW = 925L
        const val ID_CAST_ROW = 926L
        const val ID_MEDIA_ROW = 927L
        const val ID_RECOMMENDATION_ROW = 928L
        const val ID_ATTRIBUTION_ROW = 1923L
        const val ID_SHIMMER_ROW = 1924L
    }
}
