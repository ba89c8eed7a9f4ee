/*
 * Draws a placeholder row whose shimmer animation runs only while the row is bound. The header
 * presenter is removed, so the row has no title area. Each bind calls the base class first and
 * then starts the shimmer. Each unbind calls the base class first and then stops the shimmer.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import tv.solvinia.mol3.databinding.PresenterDashboardRowShimmerBinding
import tv.solvinia.mol3.vod.core.presenter.FlexibleRowPresenter

internal class ShimmerRowPresenter : FlexibleRowPresenter(false) {

    init {
        // With no header presenter, the base row presenter has no header view to create or bind
        // for this row.
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        return ViewHolder(
            PresenterDashboardRowShimmerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        // The base class does its generic row binding before the shimmer starts. Skipping the
        // super call would bypass that bookkeeping.
        super.onBindRowViewHolder(holder, item)
        (holder as? ViewHolder)?.bind()
    }

    override fun onUnbindRowViewHolder(holder: RowPresenter.ViewHolder?) {
        // Stopping the shimmer on unbind keeps the animation from running on a holder that is
        // waiting to be reused.
        super.onUnbindRowViewHolder(holder)
        (holder as? ViewHolder)?.unbind()
    }

    private class ViewHolder(
        private val binding: PresenterDashboardRowShimmerBinding,
    ) : RowPresenter.ViewHolder(binding.root) {

        fun bind() {
            binding.shimmerContainer.showShimmer(true)
        }

        fun unbind() {
            binding.shimmerContainer.showShimmer(false)
        }
    }
}
