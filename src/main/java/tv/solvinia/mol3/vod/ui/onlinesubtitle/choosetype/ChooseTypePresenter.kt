/*
 * Renders each SearchType in the choose-type grid as a single text row showing its titleRes
 * string. Unbinding clears the title so a recycled row shows no stale text.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterOnlineSubtitleChooseTypeBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchType

class ChooseTypePresenter : Presenter() {
    class ViewHolder(val binding: PresenterOnlineSubtitleChooseTypeBinding) :
        Presenter.ViewHolder(binding.root) {
        fun bind(searchType: SearchType) {
            binding.title.text = binding.root.context.getText(searchType.titleRes)
        }

        fun unbind() {
            binding.title.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = PresenterOnlineSubtitleChooseTypeBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Items of any other type, or foreign view holders, are ignored and leave the row
        // unchanged.
        if (viewHolder is ViewHolder && item is SearchType) {
            viewHolder.bind(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is ViewHolder) {
            viewHolder.unbind()
        }
    }

    /**
     * Returns the same dimension resource that ChooseTypeFragment.setArrangement multiplies by the
     * row count to size the grid.
     */
    fun getItemViewHeightResId() = R.dimen.browse_header_presenter_height
}
