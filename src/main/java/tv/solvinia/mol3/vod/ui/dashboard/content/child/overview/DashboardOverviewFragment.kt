/*
 * Shows a dashboard overview panel: a title block and a description block with release date,
 * genre, age, ratings, runtime, date added and a synopsis. Its state comes from two ViewModels
 * owned by ancestor host fragments, which are found by walking up the fragment tree. onCreateView
 * inflates the binding and starts collectors tied to the view lifecycle. Each collector derives a
 * distinct flow from the host UiState and binds one part of the layout. Loading switches between
 * shimmer and payload frames, and the chosen backdrop is sent back to the content host ViewModel.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import dagger.hilt.android.AndroidEntryPoint

import kotlin.math.floor
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import tv.solvinia.mol3.R
import tv.solvinia.mol3.databinding.FragmentDashboardOverviewBinding
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewDescriptionBinding
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.formatRelativeTime
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.parseDateStringToFormatString
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image

@AndroidEntryPoint
class DashboardOverviewFragment : Hilt_DashboardOverviewFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: FragmentDashboardOverviewBinding? = null

    // Scoped to the nearest DashboardHostFragment up the fragment tree
    private val dashboardHostViewModel by viewModels<DashboardHostViewModel>(ownerProducer = {
        var parent = parentFragment
        while (parent !is DashboardHostFragment && parent != null) {
            // If an ancestor has no parent before a host is reached, that topmost ancestor becomes
            // the owner. For example, with this fragment under A under B, where B has no parent
            // and neither is a host, the owner is B.
            val next = parent.parentFragment ?: return@viewModels parent
            // Returning as soon as the next ancestor is the host stops the walk there, so a host
            // higher in the tree is never chosen over the nearest one.
            if (next is DashboardHostFragment) return@viewModels next
            parent = next
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    // Scoped to the nearest DashboardContentHostFragment up the fragment tree
    private val contentHostViewModel by viewModels<DashboardContentHostViewModel>(ownerProducer = {
        var parent = parentFragment
        while (parent !is DashboardContentHostFragment && parent != null) {
            // Same walk as above, but it stops at a DashboardContentHostFragment. If the direct
            // parent is already one, the loop never runs and that parent is returned.
            val next = parent.parentFragment ?: return@viewModels parent
            if (next is DashboardContentHostFragment) return@viewModels next
            parent = next
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        FragmentDashboardOverviewBinding.inflate(inflater, container, false).also {
            // The binding is kept before the bind calls so that it exists before any collector
            // starts.
            binding = it
            // Both ViewModels are resolved here by the owner walks above, so this fragment must
            // already be attached under its hosts when the view is created.
            bindHostState(it, dashboardHostViewModel.uiState, contentHostViewModel.state)
            bindUiState(it, dashboardHostViewModel.uiState)
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override val primaryFocusedViewId: Int = View.NO_ID

    override fun onInitialNextFocusId() {

    }

    private fun bindUiState(
        binding: FragmentDashboardOverviewBinding,
        hostUiStateFlow: StateFlow<UiState>
    ) {

        bindTitle(binding.dashboardOverviewTitleContainer, hostUiStateFlow)

        bindDescription(binding.dashboardOverviewDescriptionContainer, hostUiStateFlow)
    }

    private fun bindTitle(
        binding: LayoutDashboardOverviewTitleBinding,
        hostUiStateFlow: StateFlow<UiState>
    ) {
        // The selection flow is shared by the second and third collectors below, and each of them
        // subscribes to it separately.
        val selectionFlow = BindTitleStreamSelectionFlow(hostUiStateFlow).distinctUntilChanged()
        val loadedFlow = BindTitleLoadedStreamFlow(hostUiStateFlow).distinctUntilChanged()
        // The payload title shows once the loaded category and the stream selection are chained;
        // until then the shimmer does.
        val loadStateFlow = BindTitleStateFlow(hostUiStateFlow).distinctUntilChanged()

        // Each flow runs in its own coroutine, so a slow or suspended collector never blocks the
        // others.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            bindTitleLoadState(loadStateFlow, binding)
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            bindTitleSelection(selectionFlow, binding)
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            bindTitle(selectionFlow, loadedFlow, binding)
        }
    }

    private fun bindDescription(
        binding: LayoutDashboardOverviewDescriptionBinding,
        hostUiStateFlow: StateFlow<UiState>
    ) {
        // The description is loading until the selection and the loaded stream all match.
        binding.bindDescription(
            BindTitleLoadedStreamFlow(hostUiStateFlow).distinctUntilChanged(),
            BindHostStateIsAllMatchedFlow(hostUiStateFlow).map { !it }.distinctUntilChanged(),
        )
    }

    private fun bindHostState(
        binding: FragmentDashboardOverviewBinding,
        hostUiStateFlow: StateFlow<UiState>,
        hostContentStateFlow: StateFlow<DashboardContentHostViewModel.UiState>
    ) {
        // The description follows the content host's expand flag while the overview shows a
        // matched stream.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The block is built from the matched and expanded flows and then invoked with this
            // coroutine scope as its receiver.
            BindHostStateBlock(
                BindHostStateIsAllMatchedFlow(hostUiStateFlow).distinctUntilChanged(),
                BindHostStateOverviewExpandedFlow(hostContentStateFlow).distinctUntilChanged(),
                binding,
            )(this)
        }
    }

    private fun LayoutDashboardOverviewDescriptionBinding.bindDescription(
        loadedFlow: Flow<DashboardHostViewModel.LoadedStream>,
        loadState: Flow<Boolean>,
    ) {
        // Both flows are combined, so any change to either one re-evaluates the backdrop;
        // collectLatest drops a send that is still pending when a newer image arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            combine(loadedFlow, loadState) { loadedStream, loadState ->
                if (loadedStream is DashboardHostViewModel.LoadedStream.Payload && !loadState) {
                    // A payload with no backdrops, or a null list, falls back to DEFAULT_BACKDROP,
                    // just as it does while loading.
                    loadedStream.loadedDetail.backdrops?.firstOrNull() ?: DEFAULT_BACKDROP
                } else {
                    DEFAULT_BACKDROP
                }
            }
                .collectLatest { image ->
                    contentHostViewModel.action(DashboardContentHostViewModel.UiAction.Backdrop(backdrop = image))
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // This flow is the negated all-matched flow from bindDescription, so true means the
            // selection and the loaded stream do not match yet.
            loadState.collectLatest { loading ->
                // Show the first frame and hide the second
                handover(
                    if (loading) shimmerDescriptionFrame else payloadDescriptionFrame,
                    if (loading) payloadDescriptionFrame else shimmerDescriptionFrame
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            loadedFlow.collectLatest { stream ->
                val detail = if (stream is DashboardHostViewModel.LoadedStream.Payload) {
                    stream.loadedDetail
                } else {
                    Detail.EMPTY_DETAIL
                }

                with(releaseDate) {
                    visibility = if (!detail.releaseDate.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // When the release date is null, an empty string is passed, and the row stays
                    // GONE anyway.
                    text = parseDateStringToFormatString(requireContext(), detail.releaseDate ?: "")
                }

                // The divider shows only when both neighbours are visible, so a lone date or a
                // lone genre has no stray separator.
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
                    // -1 marks a missing rating; the text is still set in that case but stays
                    // hidden. The value is rounded to one decimal: 7.46 becomes 74.6, then 75,
                    // then 7.5, shown as "7.5".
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

                    // The rating is multiplied by ten and truncated to a whole percent. For
                    // example 7.46 becomes 74.6, then 74.0, shown as "74%".
                    text = "${(floor((detail.tmdbRating * 10).toDouble()).roundToInt())}%"
                }

                with(runtime) {
                    // -1 marks an unknown runtime, which hides the row; formatRelativeTime still
                    // receives the value.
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

                    // The label comes from the stream module's resources, not this app's R.
                    text = getString(tv.solvinia.stream.R.string.date_added) + ": " + detail.dateAdded
                }

                with(description) {
                    // have dateAdded
                    oneMoreFold = detail.dateAdded != ""
                    // description
                    val haveDescription = detail.description.isNullOrEmpty().not()
                    if (haveDescription) {
                        this.text = detail.description ?: ""

                        // The listener is replaced on each emission and captures the current
                        // detail, so the dialog always opens with the latest stream. It is shown
                        // on childFragmentManager.
                        this.setOnClickListener {
                            ReadMoreDialogFragment.create(detail).show(childFragmentManager, "")
                        }

                        when {
                            // refresh runs only once the view has been laid out with no pending
                            // layout. Otherwise it waits for the next layout pass.
                            isLaidOut && isLayoutRequested.not() -> {
                                // refresh needs the final size of the view, so it waits until
                                // layout has happened.
                                refresh()
                            }
                            ViewCompat.isLaidOut(this) && isLayoutRequested.not() -> {
                                refresh()
                            }
                            else -> {
                                // The listener removes itself on its first call, so refresh runs
                                // once per emission, and repeated layouts do not add more calls.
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
                                        v.removeOnLayoutChangeListener(this)
                                        refresh()
                                    }

                                })
                            }
                        }
                    }

                    // With no description, the text and the click listener from an earlier stream
                    // are left in place, but the view is hidden.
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
