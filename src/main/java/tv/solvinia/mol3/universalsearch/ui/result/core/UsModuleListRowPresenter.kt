/*
 * Builds result rows whose grid sits inside a layout that also holds a progress bar and
 * empty-state text. It forwards the bind and unbind of each row to callbacks supplied by its
 * owner. The callbacks run only for a UsModuleListRow shown in a UsModuleListRowViewHolder.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

import tv.solvinia.mol3.databinding.LayoutRowLoadingBinding
import tv.solvinia.mol3.vod.core.presenter.FlexibleListRowPresenter

class UsModuleListRowPresenter(
    rowHeightPx: Int,
    private val onRowBound: (UsModuleListRowViewHolder, UsModuleListRow) -> Unit,
    private val onRowUnbound: (UsModuleListRowViewHolder, UsModuleListRow) -> Unit,
) : FlexibleListRowPresenter(
    0,
    rowHeightPx,
    0,
    true,
    false,
    true,
    false,
    false,
    false,
    false,
    false
) {
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val binding =
            LayoutRowLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The base holder is created with the loading layout as its parent. Its view is then added
        // into that layout, so the grid shares the row with the progress and empty views.
        val rootHolder = super.createRowViewHolder(binding.root) as ListRowPresenter.ViewHolder
        binding.root.addView(rootHolder.view)
        return UsModuleListRowViewHolder(
            rootView = binding.root,
            gridView = rootHolder.gridView,
            presenter = this,
            loadingView = binding.rowProgress,
            emptyView = binding.rowEmptyText
        )
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        if (vh is UsModuleListRowViewHolder && item is UsModuleListRow) {
            onRowBound.invoke(vh, item)
        }
    }

    /**
     * The callback runs before the base unbind, while the holder still refers to its row.
     */
    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder?) {
        if (vh is UsModuleListRowViewHolder) {
            vh.row?.let { row ->
                if (row is UsModuleListRow) {
                    onRowUnbound.invoke(vh, row)
                }
            }
        }
        super.onUnbindRowViewHolder(vh)
    }
}
