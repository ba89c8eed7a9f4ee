/*
 * Renders each Subtitle search result as one card. onCreateViewHolder inflates the card binding
 * and wraps it in the nested ViewHolder, and onBindViewHolder fills it with the rating and name. A
 * holder of another type, or an item that is not a Subtitle, is left untouched.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import java.io.File
import tv.solvinia.mol3.databinding.PresenterOnlineSubtitleSearchResultBinding
import tv.solvinia.onlinesubtitles.Subtitle

class SearchResultPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            PresenterOnlineSubtitleSearchResultBinding.inflate(
                layoutInflater,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any?) {
        if (holder is ViewHolder && item is Subtitle) {
            holder.bind(item)
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {
        if (holder is ViewHolder) {
            holder.unbind()
        }
    }

    class ViewHolder(val binding: PresenterOnlineSubtitleSearchResultBinding) :
        Presenter.ViewHolder(binding.root) {

        fun bind(subtitle: Subtitle) {
            binding.apply {
                // The rating is shown out of 10, joined with File.separator. A rating of 7.5 gives
                // "7.5/10", because that separator is "/" on Android.
                rating.text = "${subtitle.rating}${File.separator}10"
                contents.text = "${subtitle.fillName} "
            }
        }

        fun unbind() {

        }
    }
}
