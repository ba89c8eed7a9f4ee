/*
 * Renders a loaded stream's detail into the description layout. Each field's view is shown only
 * when that field holds a value and is hidden otherwise. The description also gets a click handler
 * that opens a read-more dialog. A stream that is not a payload is rendered from
 * Detail.EMPTY_DETAIL, so the same path resets the layout.
 */
package tv.solvinia.mol3.vod.ui.search

import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewDescriptionBinding
import tv.solvinia.mol3.vod.core.formatRelativeTime
import tv.solvinia.mol3.vod.core.parseDateStringToFormatString
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.ReadMoreDialogFragment
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.R

internal suspend fun collectDescriptionDetails(
    loadedFlow: Flow<StreamSearchHostViewModel.LoadedStream>,
    binding: LayoutDashboardOverviewDescriptionBinding,
    fragment: StreamSearchOverviewFragment,
) {
    loadedFlow.collectLatest {
        // Any LoadedStream other than Payload falls back to Detail.EMPTY_DETAIL, and the views
        // hide according to that object's fields.
        val detail = if (it is StreamSearchHostViewModel.LoadedStream.Payload) it.loadedDetail else Detail.EMPTY_DETAIL
        with(binding.releaseDate) {
            visibility = if (!detail.releaseDate.isNullOrEmpty()) View.VISIBLE else View.GONE
            val formatted = parseDateStringToFormatString(fragment.requireContext(), detail.releaseDate.orEmpty())
            text = formatted
        }
        with(binding.dividerBetweenReleaseDateToGenre) {
            // The divider appears only when release date and genre both have text.
            visibility = if (!detail.releaseDate.isNullOrEmpty() and !detail.genre.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        with(binding.genre) {
            visibility = if (detail.genre.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = detail.genre
        }
        with(binding.age) {
            visibility = if (TextUtils.isEmpty(detail.age)) View.GONE else View.VISIBLE
            text = detail.age
        }
        with(binding.ratingImdb) {
            visibility = if (detail.imdbRating == -1f) View.GONE else View.VISIBLE
            // Rounds to one decimal place: 7.46 becomes 74.6, rounds to 75, and is shown as 7.5.
            // Text is still set when -1 hides the view.
            text = ((detail.imdbRating * 10).roundToInt() / 10.0).toString()
        }
        with(binding.ratingTmdb) {
            visibility = if (detail.tmdbRating == -1f) View.GONE else View.VISIBLE
            // Floors the tenfold rating instead of rounding it: 7.46 becomes 74.6, floors to 74.0,
            // and is shown as 74%.
            val loadedString = "${floor(detail.tmdbRating * 10).roundToInt()}%"
            text = loadedString
        }
        with(binding.runtime) {
            visibility = if (detail.runtime == -1L) View.GONE else View.VISIBLE
            text = formatRelativeTime(resources, detail.runtime)
        }
        with(binding.dateAdded) {
            // Only an exactly empty dateAdded hides this line.
            visibility = if (detail.dateAdded == "") View.GONE else View.VISIBLE
            text = fragment.getString(R.string.date_added) + ": " + detail.dateAdded
        }
        with(binding.description) {
            // oneMoreFold follows the same test that shows the date-added line.
            oneMoreFold = detail.dateAdded != ""
            val hasDescription = !detail.description.isNullOrEmpty()
            if (hasDescription) {
                text = detail.description ?: ""
                setOnClickListener { _ ->
                    val dialog = ReadMoreDialogFragment.create(detail)
                    dialog.show(fragment.childFragmentManager, "")
                }
                // refresh() runs at once only when the view has been laid out and no new layout is
                // pending. Otherwise it waits for the next layout pass.
                if (isLaidOut && !isLayoutRequested) {
                    refresh()
                } else {
                    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                        refresh()
                    } else {
                        // Refresh once, after the next layout pass.
                        addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int,
                                ) {
                                    // Removing the listener before refreshing makes it fire only
                                    // once. Without this, every later layout change would call
                                    // refresh(), and each emission that defers would add another
                                    // listener.
                                    view.removeOnLayoutChangeListener(this)
                                    refresh()
                                }
                            },
                        )
                    }
                }
            }
            // Without a description, the earlier text and click listener stay on the view but are
            // hidden.
            visibility = if (hasDescription) View.VISIBLE else View.GONE
        }
    }
}
