/*
 * Leanback presenter for vertical stream cards. It inflates one card binding per holder and
 * forwards binding of matching holder and item pairs to the caller's onBind callback, then clears
 * each holder on unbind. The ViewHolder fills titles, poster, dimming and badges in bind. Its
 * userHandle field links a handled long key press to the matching key release, so that release is
 * swallowed. clear resets all of this per-holder state, including the key listener, so a recycled
 * card starts empty.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.leanback.graphics.ColorFilterDimmer
import androidx.leanback.widget.Presenter
import java.util.Locale
import timber.log.Timber
import tv.solvinia.mol3.databinding.PresenterVerticalCardviewBinding
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.FlexibleOutlineProvider
import tv.solvinia.mol3.vod.core.clearImage
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.fadeOut
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.mol3.vod.core.presenter.FlexibleBrowseContentPresenter
import tv.solvinia.stream.R
import tv.solvinia.stream.model.Stream

class DashboardContentPresenter(
    private val onBind: (ViewHolder, Stream) -> Unit,
    private val onLongPress: (ViewHolder, Stream, keycode: Int) -> Boolean
) : FlexibleBrowseContentPresenter() {

    companion object {
        /**
         * Compared against the lowercased year and genre; any match is shown as an empty string.
         */
        private val IGNORE_STRINGS = arrayOf("null", "n/a")
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return ViewHolder(
            PresenterVerticalCardviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onLongPress
        )
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Other holder or item types are skipped silently, which leaves the view as it was
        // created.
        if (viewHolder is ViewHolder && item is Stream) {
            // The presenter never calls bind itself, so the callback decides when bind runs and
            // which active flag it gets.
            onBind(viewHolder, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is ViewHolder) {
            viewHolder.clear()
        }
    }

    class ViewHolder(
        private val binding: PresenterVerticalCardviewBinding,
        private val onLongPress: (ViewHolder, Stream, keycode: Int) -> Boolean
    ) : Presenter.ViewHolder(binding.root) {

        /**
         * Key code of the last long press, paired with whether onLongPress handled it; null when
         * no release is pending.
         */
        private var userHandle: Pair<Int, Boolean>? = null
        /**
         * Created once per holder and reused on every bind.
         */
        private val dimmer = ColorFilterDimmer.createDefault(view.context)

        init {
            with(binding) {
                presenterVerticalPrimaryNotification.text =
                    presenterVerticalPrimaryNotification.context.getString(R.string.new_non_translate)
                presenterVerticalPrimaryNotification.isGone = true

                // The icon is set once here; later binds only toggle its visibility.
                presenterVerticalSecondaryNotification.setImageResource(tv.solvinia.mol3.real.R.drawable.ic_vod_favorite)
                presenterVerticalSecondaryNotification.isGone = true

                shadowFrame.outlineProvider = FlexibleOutlineProvider()
            }
        }

        suspend fun bind(stream: Stream, active: Boolean = true) {
            with(binding) {
                // A handled long press also swallows the matching ACTION_UP of the same key
                presenterVerticalContainer.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN && event.isLongPress) {
                        // Stored even when the press is not handled; with second false, the later
                        // ACTION_UP is not swallowed and falls through to false.
                        userHandle = keyCode to onLongPress(this@ViewHolder, stream, keyCode)
                        userHandle?.second == true
                    } else if (event.action == KeyEvent.ACTION_UP && userHandle?.first == keyCode && userHandle?.second == true) {
                        // Reset here so only the first matching release is swallowed.
                        userHandle = null
                        Timber.d("ignore FAVORITE ACTION_UP event. cause by this event already run")
                        true
                    } else {
                        false
                    }
                }

                presenterVerticalPrimaryTitle.text = stream.streamName
                presenterVerticalSecondaryTitle.text = buildSecondaryTitle(stream)

                // The info container fades in when loading starts and fades out on failure or
                // cancel.
                presenterVerticalImage.loadImage(
                    imageUrl = stream.poster,
                    placeHolderPocket = DrawablePocket(),
                    onStart = { presenterVerticalInfoContainer.fadeIn() },
                    onFailureOrCanceled = { presenterVerticalInfoContainer.fadeOut() }
                )

                // When active is true the dim level is 0, leaving the card undimmed; when false
                // the level is 1, applying full dimming to the whole card view.
                setDimmerEnabled(active)

                presenterVerticalPrimaryNotification.isVisible = stream.isNewlyAdded()

                setFavoriteEnabled(stream.isFavorite())
            }
        }

        fun clear() {
            with(binding) {
                presenterVerticalPrimaryTitle.text = null
                presenterVerticalSecondaryTitle.text = null
                presenterVerticalImage.clearImage()
                // Drops the listener that captured the previous stream, so key presses on a
                // recycled card cannot act on the old item.
                presenterVerticalContainer.setOnKeyListener(null)

                presenterVerticalInfoContainer.isGone = true
                presenterVerticalPrimaryNotification.isGone = true
                presenterVerticalSecondaryNotification.isGone = true
            }
            // Cleared so that a pending swallowed release does not carry over to the next bound
            // item.
            userHandle = null
        }

        private fun setDimmerEnabled(enabled: Boolean) {
            dimmer.setActiveLevel(if (enabled) 0f else 1f)
            dimmer.applyFilterToView(view)
        }

        fun setFavoriteEnabled(enabled: Boolean) {
            binding.presenterVerticalSecondaryNotification.isVisible = enabled
        }

        /**
         * For example, "2019-05" with "Drama" gives "2019, Drama"; "N/A" with "Drama" gives
         * "Drama"; both empty give "".
         */
        private fun buildSecondaryTitle(stream: Stream): String {
            val year = buildYear(stream.year ?: "")
            val genre = buildGenre(stream.genre ?: "")

            return StringBuilder().apply {
                if (year.isNotEmpty()) append(year)
                if (year.isNotEmpty() && genre.isNotEmpty()) append(", ")
                if (genre.isNotEmpty()) append(genre)
            }.toString()
        }

        // Returns the first run of four consecutive digits, or the input unchanged if there is none
        private fun buildYear(year: String): String {
            if (TextUtils.isEmpty(year)) return year
            // "null" or "n/a" in any letter case becomes empty.
            if (IGNORE_STRINGS.contains(year.lowercase(Locale.getDefault()))) return ""

            var buffer = StringBuffer()
            val chars = year.toCharArray()
            for (char in chars) {
                // Only ASCII digits extend the run, and any other char restarts it. For example,
                // "19a2001" resets at 'a' and returns "2001". Because the return happens once the
                // length reaches four, "20190" returns "2019".
                if (char.code in '0'.code..'9'.code) {
                    buffer.append(char)
                } else {
                    buffer = StringBuffer()
                }
                if (buffer.length == 4)
                    return buffer.toString()
            }
            return year
        }

        private fun buildGenre(genre: String): String {
            if (TextUtils.isEmpty(genre)) return genre
            // Values not in IGNORE_STRINGS pass through unchanged, including whitespace-only text.
            return if (IGNORE_STRINGS.contains(genre.lowercase(Locale.getDefault()))) "" else genre
        }
    }
}
