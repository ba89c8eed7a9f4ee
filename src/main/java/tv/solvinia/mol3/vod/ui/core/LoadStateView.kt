/*
 * Shows the result of a paging LoadState: a shimmer placeholder while loading, and an error
 * message plus an optional retry button on error. The shimmer layout comes from an XML attribute
 * and is added as a child once, in the constructor.
 */
package tv.solvinia.mol3.vod.ui.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.paging.LoadState

import tv.solvinia.mol3.R.styleable
import tv.solvinia.mol3.databinding.LayoutLoadStateBinding

class LoadStateView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val binding: LayoutLoadStateBinding = LayoutLoadStateBinding.inflate(LayoutInflater.from(context), this)
    private val shimmer: View

    private val isRetryUsed: Boolean

    /**
     * Attribute index 1 must name the shimmer layout, and construction throws without it; index 0
     * turns on the retry button and defaults to false.
     */
    init {
        with(context.obtainStyledAttributes(attrs, styleable.LoadStateView)) {
            val id = getResourceId(1, -1)
            isRetryUsed = getBoolean(0, false)

            recycle()

            if (id == -1) {
                throw IllegalArgumentException("must be shimmer layout Id on xml (app:shimmerLayout)")
            }

            shimmer = LayoutInflater.from(context).inflate(id, this@LoadStateView, false)
            addView(shimmer)
        }
    }

    /**
     * For NotLoading, the message, shimmer and retry button are all hidden. The message text is
     * replaced only on error. The click listener is replaced on every call, so only the most
     * recent onClick runs.
     */
    fun onLoadStateChanged(loadState: LoadState, onClick: () -> Unit) {
        val isError = loadState is LoadState.Error
        if (loadState is LoadState.Error) {
            binding.loadStateMessageView.text = loadState.error.localizedMessage
        }
        binding.loadStateMessageView.isVisible = isError

        shimmer.isVisible = loadState is LoadState.Loading

        binding.loadStateRetryButton.apply {
            isVisible = isRetryUsed && isError

            setOnClickListener { onClick() }
        }
    }
}
