package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.view.View
import android.text.TextUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.math.floor
import kotlin.math.roundToInt
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewDescriptionBinding
import tv.solvinia.mol3.vod.core.formatRelativeTime
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.core.parseDateStringToFormatString
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.R
import tv.solvinia.stream.model.Detail

class DashboardOverviewFragment : Fragment() {

    /**
     * Starts three collectors on the view lifecycle scope, so they stop when the view is destroyed
     * and start again with a new view.
     */
    private fun LayoutDashboardOverviewDescriptionBinding.bindDescription(
        loadedFlow: Flow<DashboardHostViewModel.LoadedStream>,
        loadState: Flow<Boolean>,
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The real backdrop shows only when a Payload has arrived and loading has finished.
            // Any other mix falls back to DEFAULT_BACKDROP, so a stale image is not left up during
            // a reload.
            combine(loadedFlow, loadState) { loadedStream, loadState ->
                if (loadedStream is DashboardHostViewModel.LoadedStream.Payload && !loadState) {
                    loadedStream.image
                } else {
                    DEFAULT_BACKDROP
                }
            }
                .collectLatest { image ->
                    contentHostViewModel.action(DashboardContentHostViewModel.UiAction.Backdrop(image = image))
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            loadState.collectLatest { loading ->
                // Hide the first frame and show the second
                handover(
                    if (loading) payloadDescriptionFrame else shimmerDescriptionFrame,
                    if (loading) shimmerDescriptionFrame else payloadDescriptionFrame
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            loadedFlow.collectLatest { stream ->
                val detail = if (stream is DashboardHostViewModel.LoadedStream.Payload) {
                    stream.loadedDetail
                } else {
                    // A non-payload stream rebinds every field from EMPTY_DETAIL, so the previous
                    // stream's values do not stay on screen.
                    Detail.EMPTY_DETAIL
                }

                with(releaseDate) {
                    visibility = if (!detail.releaseDate.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // A null release date is passed as an empty string. The text is set even when
                    // the view is hidden.
                    text = parseDateStringToFormatString(requireContext(), detail.releaseDate ?: "")
                }

                // The divider shows only when both neighbours are visible, so it never hangs at
                // either end.
                dividerBetweenReleaseDateToGenre.visibility =
                    if (detail.releaseDate.isNullOrEmpty().not() && detail.genre.isNullOrEmpty()
                            .not()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                with(genre) {
                    visibility = if (!detail.genre.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    text = detail.genre
                }

                with(age) {
                    visibility = if (!TextUtils.isEmpty(detail.age)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    text = detail.age
                }

                with(ratingImdb) {
                    // -1f marks a missing rating. Otherwise one decimal is kept by rounding, e.g.
                    // 7.46 → 74.6 → 75 → "7.5".
                    visibility = if (detail.imdbRating != -1f) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    text =
                        ((detail.imdbRating * 10).roundToInt() / 10.0).toString()
                }

                with(ratingTmdb) {
                    visibility = if (detail.tmdbRating != -1f) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // Unlike IMDb, this truncates, e.g. 7.46 → 74.6 → floor 74 → "74%".
                    text = "${(floor((detail.tmdbRating * 10).toDouble()).roundToInt())}%"
                }

                with(runtime) {
                    // -1L marks an unknown runtime.
                    visibility = if (detail.runtime != -1L) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    text = formatRelativeTime(resources, detail.runtime)
                }

                with(dateAdded) {
                    visibility = if (detail.dateAdded != "") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    text = getString(R.string.date_added) + ": " + detail.dateAdded
                }

                with(description) {
                    // have dateAdded
                    setOneMoreFold(detail.dateAdded != "")
                    // description
                    val haveDescription = detail.description.isNullOrEmpty().not()
                    if (haveDescription) {
                        this.text = detail.description ?: ""

                        this.setOnClickListener {
                            ReadMoreDialogFragment.create(detail).show(childFragmentManager, "")
                        }

                        when {
                            // refresh runs only once the view has been laid out. Otherwise it
                            // waits for the next layout pass.
                            isLaidOut -> {
                                refresh()
                            }
                            ViewCompat.isLaidOut(this) && isLayoutRequested.not() -> {
                                refresh()
                            }
                            else -> {
                                addOnLayoutChangeListener(object :
                                    View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        // The listener removes itself first, so refresh runs once
                                        // per bind and listeners do not pile up across emissions.
                                        v.removeOnLayoutChangeListener(this)
                                        refresh()
                                    }

                                })
                            }
                        }
                    }

                    visibility = if (haveDescription) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }
    }
}
