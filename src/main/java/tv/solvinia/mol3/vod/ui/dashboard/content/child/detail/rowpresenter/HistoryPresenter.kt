/*
 * Shows watch history for a row. A State.Enabled item fills a progress bar, a season and episode
 * label and a remaining-time label, while State.Disabled hides all three. Unbinding goes through
 * the same path as Disabled, so a recycled view starts hidden and empty until the next Enabled
 * bind.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import tv.solvinia.mol3.databinding.PresenterDashboardRowHistoryBinding
import tv.solvinia.mol3.vod.core.formatRelativeTime
import tv.solvinia.stream.R
import tv.solvinia.stream.model.History

class HistoryPresenter : Presenter() {
    /**
     * Callers pick one of these two cases; onBindViewHolder ignores items of any other type.
     */
    sealed class State {
        data class Enabled(val history: History) : State()

        object Disabled : State()
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val viewBinding =
            PresenterDashboardRowHistoryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any?) {
        if (item is State && holder is ViewHolder) {
            holder.bind(item)
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {
        if (holder is ViewHolder) {
            holder.unbind()
        }
    }

    private class ViewHolder(private val binding: PresenterDashboardRowHistoryBinding) :
        RowPresenter.ViewHolder(binding.root) {

        fun bind(state: State) {
            when (state) {
                is State.Enabled -> handleEnabled(state.history)
                is State.Disabled -> handleDisabled()
            }
        }

        fun unbind() {
            handleDisabled()
        }

        private fun handleEnabled(history: History) = with(binding) {
            // max is set before progress because ProgressBar clamps progress to the current max.
            // Duration and position are narrowed to Int.
            historyProgressbar.apply {
                max = history.duration.toInt()
                progress = history.position.toInt()
                visibility = View.VISIBLE
            }

            historySeries.apply {
                val sb = StringBuilder()
                // A season or episode number of -1 leaves that part out. Season 2 with episode 5
                // gives the short season string, 2, a colon, the short episode string and 5.
                // Season -1 with episode 5 gives only the episode part. Both -1 give an empty,
                // hidden label.
                if (history.seasonNumber != -1) {
                    sb.append(context.getString(R.string.short_season))
                    sb.append(history.seasonNumber)
                }
                if (history.episodeNumber != -1) {
                    if (history.seasonNumber != -1) {
                        sb.append(":")
                    }
                    sb.append(context.getString(R.string.short_episode))
                    sb.append(history.episodeNumber)
                }
                val seasonEpisodes = sb.toString()
                text = seasonEpisodes
                isVisible = !TextUtils.isEmpty(seasonEpisodes)
            }

            historyRemain.apply {
                // The remaining time comes from history.remainTimeMs, formatted by
                // formatRelativeTime and followed by a space and the remaining string.
                val remainTime = formatRelativeTime(resources, history.remainTimeMs())
                val remainString = "$remainTime ${resources.getString(R.string.remaining)}"
                text = remainString
                visibility = View.VISIBLE
            }

            historyRemain
        }

        /**
         * Resets max and progress to 0 and clears the texts, so no value from the previous binding
         * survives recycling.
         */
        private fun handleDisabled() = with(binding) {
            historyProgressbar.apply {
                max = 0
                progress = 0
                visibility = View.GONE
            }

            historySeries.apply {
                text = null
                visibility = View.GONE
            }

            historyRemain.apply {
                text = null
                visibility = View.GONE
            }

            historyRemain
        }
    }
}
