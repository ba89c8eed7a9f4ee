/*
 * Fills a dialog with every field of a Detail passed through its arguments and loads the first
 * backdrop behind it. create() stores the Detail under a private key, and onCreateView reads it
 * back. onCreateView then formats the ratings, runtime and date added, and shows or hides each row
 * through showText so that absent values leave no gap.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import kotlin.math.floor
import kotlin.math.roundToInt
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewReadMoreBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.stream.model.Detail

/**
 * The whole description of a film or series over its backdrop, opened from the folded
 * description of the overview; the exit button closes it.
 */
class ReadMoreDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_DETAIL = "tv.solvinia.mol3.extra.EXTRA_READ_MORE_DETAIL"

        /**
         * Fragment arguments survive recreation, so the Detail comes back even when the system
         * rebuilds the dialog.
         */
        fun create(detail: Detail): ReadMoreDialogFragment =
            ReadMoreDialogFragment().apply { arguments = bundleOf(EXTRA_DETAIL to detail) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LayoutDashboardOverviewReadMoreBinding.inflate(inflater, container, false)
        // requireArguments() throws when no arguments were set. A missing Detail under the key
        // falls back to EMPTY_DETAIL.
        val detail = requireArguments().getParcelable<Detail>(EXTRA_DETAIL) ?: Detail.EMPTY_DETAIL

        with(binding.descriptionContainer) {
            textTitle.text = detail.streamName
            description.text = detail.description
            releaseDate.showText(detail.releaseDate)
            genre.showText(detail.genre)
            dividerBetweenReleaseDateToGenre.visibility =
                if (!detail.releaseDate.isNullOrEmpty() && !detail.genre.isNullOrEmpty()) View.VISIBLE else View.GONE
            age.showText(detail.age)
            // A value of -1 marks a missing rating. Otherwise the value is rounded to one decimal:
            // 7.46 gives 74.6, then 75, then "7.5", and 8 gives "8.0".
            ratingImdb.showText(
                if (detail.imdbRating != -1f) ((detail.imdbRating * 10).roundToInt() / 10.0).toString() else null
            )
            // Tenths are floored and shown as a percent: 7.46 gives 74.6, floored to 74, so the
            // row shows "74%".
            ratingTmdb.showText(
                if (detail.tmdbRating != -1f) "${floor((detail.tmdbRating * 10).toDouble()).roundToInt()}%" else null
            )
            // Runtime is read as milliseconds and truncated to whole minutes: 5,430,000 gives 90.
            runtime.showText(if (detail.runtime != -1L) "${detail.runtime / 60_000} ${getString(R.string.min)}" else null)
            dateAdded.showText(
                if (!detail.dateAdded.isNullOrEmpty()) getString(R.string.date_added) + ": " + detail.dateAdded else null
            )
        }

        // When backdrops is null or empty, nothing is loaded and the frame keeps its layout
        // appearance.
        detail.backdrops?.firstOrNull()?.let { image ->
            Glide.with(this).load(image.uri).into(binding.readMoreBackdropFrame)
        }
        binding.exit.setOnClickListener { dismiss() }
        return binding.root
    }

    /**
     * Null and empty values both hide the view, and a null value is stored as an empty string.
     */
    private fun android.widget.TextView.showText(value: String?) {
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        text = value ?: ""
    }
}
