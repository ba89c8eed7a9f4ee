/*
 * Shows each Quality as a single text row from an inflated view binding. Leanback calls
 * onCreateViewHolder once per recycled view, then onBindViewHolder to fill in the quality name and
 * onUnbindViewHolder to blank it before reuse.
 */
package tv.solvinia.mol3.vod.ui.quality

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterQualityBinding
import tv.solvinia.stream.model.Quality

class QualityPresenter : Presenter() {
    private class QualityViewHolder(
        private val binding: PresenterQualityBinding
    ) : ViewHolder(binding.root) {
        fun bind(quality: Quality) {
            binding.qualityName.text = quality.qualityName
        }

        fun clear() {
            // Blanking on unbind means a recycled view never keeps the previous quality's name
            // while it waits to be bound again.
            binding.qualityName.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = PresenterQualityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QualityViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Any?) {
        // A holder from another presenter or an item that is not a Quality is silently skipped, so
        // the view keeps whatever text it already had.
        if (holder is QualityViewHolder && item is Quality) {
            holder.bind(item)
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder) {
        if (holder is QualityViewHolder) {
            holder.clear()
        }
    }
}
