/*
 * Shows a list of Searchable crumbs using the search-prepare row layout, and reports a tapped
 * crumb through the callback given at construction. The adapter hands that callback to each
 * ViewHolder, which sets a new click listener for its current item on every bind.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import tv.solvinia.mol3.databinding.PresenterSearchPrepareBinding
import tv.solvinia.mol3.universalsearch.model.Searchable

class UsPrepareWordCrumbsHorizontalAdapter(
    private var wordCrumbs: List<Searchable>,
    private val onWordClicked: (word: Searchable) -> Unit
) : RecyclerView.Adapter<UsPrepareWordCrumbsHorizontalAdapter.ViewHolder>() {

    class ViewHolder(
        private val binding: PresenterSearchPrepareBinding,
        private val onWordClicked: (word: Searchable) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per inflated row: it hides the icon and removes the text padding that the
         * shared layout carries.
         */
        init {
            binding.iconImageView.visibility = View.GONE
            binding.wordTextView.setPadding(0, 0, 0, 0)
        }

        fun bind(wordCrumb: Searchable) {
            // Set again on each bind so a recycled row reports the crumb it now shows, not one it
            // showed before.
            itemView.setOnClickListener { onWordClicked(wordCrumb) }
            binding.wordTextView.text = wordCrumb.query
        }

        fun unbind() {
            binding.wordTextView.text = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            PresenterSearchPrepareBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ), onWordClicked
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(wordCrumbs[position])
    }

    override fun getItemCount(): Int = wordCrumbs.size

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }
}
