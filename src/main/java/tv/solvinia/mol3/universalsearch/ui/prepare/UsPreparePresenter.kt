/*
 * Leanback presenter that shows each Word as an inflated search-prepare row holding its query
 * text. onCreateViewHolder inflates the row, bind fills the text and unbind clears it, so a reused
 * row shows no stale word.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterSearchPrepareBinding
import tv.solvinia.mol3.universalsearch.model.Word

class UsPreparePresenter : Presenter() {

    class ViewHolder(private val binding: PresenterSearchPrepareBinding) :
        Presenter.ViewHolder(binding.root) {
        fun bind(word: Word) {
            binding.wordTextView.text = word.query
        }

        fun unbind() {
            binding.wordTextView.text = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            PresenterSearchPrepareBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * A holder of another type, or an item that isn't a Word, is ignored and leaves the row as it
     * was.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        (viewHolder as? ViewHolder)?.let { holder ->
            (item as? Word)?.let { word ->
                holder.bind(word)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        (viewHolder as? ViewHolder)?.unbind()
    }
}
