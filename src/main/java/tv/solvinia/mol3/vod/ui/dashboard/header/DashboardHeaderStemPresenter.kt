/*
 * Renders CategoryState entries for the dashboard header list. Custom and Payload entries become
 * focusable rows that show a title, while Header entries become non-focusable section labels.
 * Focus changes on a row select or deselect its direct children, and clear resets the title and
 * that selection when the row is unbound.
 */
package tv.solvinia.mol3.vod.ui.dashboard.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterDashboardHeaderBinding
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class DashboardHeaderStemPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val binding = PresenterDashboardHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Items that are not a CategoryState are ignored and the holder keeps its previous
        // content.
        if (viewHolder is ViewHolder && item is DashboardHostViewModel.CategoryState) {
            viewHolder.bind(item)
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {
        if (holder is ViewHolder) {
            holder.clear()
        }
    }

    private class ViewHolder(
        private val binding: PresenterDashboardHeaderBinding,
    ) : Presenter.ViewHolder(binding.root) {

        init {
            // Focus toggles isSelected on the row's children, so children that react to selection
            // only do so while the row is focused.
            binding.root.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (v is ViewGroup) {
                    marquee(v, hasFocus)
                }
            }
        }

        fun bind(uiState: DashboardHostViewModel.CategoryState) {
            // True only for Custom and Payload; Header and any other variant give a non-focusable
            // row.
            val selectable =
                uiState is DashboardHostViewModel.CategoryState.Custom ||
                uiState is DashboardHostViewModel.CategoryState.Payload
            // Only one of the two text views gets text; the visibility lines below hide the unused
            // one.
            if (uiState is DashboardHostViewModel.CategoryState.Custom) {
                binding.title.text = view.resources.getString(uiState.titleResId)
            } else if (uiState is DashboardHostViewModel.CategoryState.Payload) {
                binding.title.text = uiState.payload.category.categoryName
            } else if (uiState is DashboardHostViewModel.CategoryState.Header) {
                binding.header.text =
                    if (uiState.titleResId != -1) {
                        view.resources.getString(uiState.titleResId)
                    } else {
                        uiState.title
                    }
            }
            view.isFocusable = selectable
            binding.header.isVisible = uiState is DashboardHostViewModel.CategoryState.Header
            binding.infoContainer.isVisible = uiState !is DashboardHostViewModel.CategoryState.Header
            // The icon view is hidden for -1, and the image is set only when a real resource id is
            // given.
            binding.icon.isVisible = uiState.iconResId != -1
            if (uiState.iconResId != -1) {
                binding.icon.setImageResource(uiState.iconResId)
            }
        }

        fun clear() {
            // Resets the title and deselects the children so a recycled row doesn't keep the
            // previous text or selected state.
            binding.title.text = null
            marquee(binding.root, selected = false)
        }

        private fun marquee(viewGroup: ViewGroup, selected: Boolean) {
            // Only direct children are changed, not deeper descendants.
            for (i in 0 until viewGroup.childCount) {
                viewGroup.getChildAt(i).isSelected = selected
            }
        }
    }
}
