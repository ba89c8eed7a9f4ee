/*
 * Inflates the attribution row layout for a row presenter. The holder only wraps the root view, so
 * nothing is bound per row.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import tv.solvinia.mol3.databinding.PresenterDashboardRowAttributionBinding
import tv.solvinia.mol3.vod.core.presenter.FlexibleRowPresenter

class AttributionRowPresenter : FlexibleRowPresenter(false) {
    /**
     * The parent supplies layout params, but the view is not attached to it; the row container
     * adds the view itself.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val viewBinding =
            PresenterDashboardRowAttributionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return ViewHolder(viewBinding)
    }

    private class ViewHolder(binding: PresenterDashboardRowAttributionBinding) :
        RowPresenter.ViewHolder(binding.root)
}
