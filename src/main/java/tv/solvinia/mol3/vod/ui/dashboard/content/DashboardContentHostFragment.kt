/*
 * Hosts the dashboard content area: it inflates the view binding, then starts lifecycle-bound
 * collectors that push state from three view models into the frame, notification, backdrop,
 * overview, option, provider and explain views. Two of the view models are scoped to an ancestor
 * fragment and shared with it, while the third belongs to this fragment. The binders receive the
 * fresh binding, and the field is set before any of them run, so later focus setup and dialogs can
 * read it. Option and filter clicks read the current snapshots of the shared view model and open
 * option dialogs on the parent fragment manager.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import androidx.core.view.isVisible
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.dialogwrapper.list.OptionDialogWrapper
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.OptionWrapper

@AndroidEntryPoint
class DashboardContentHostFragment : Hilt_DashboardContentHostFragment() {

    /**
     * Scoped to the owner found by hostOwner, so this fragment and its ancestor see the same
     * instance and the same uiState.
     */
    internal val browseHostViewModel: FlexibleBrowseHostViewModel by viewModels(ownerProducer = { hostOwner() })

    internal val dashboardHostViewModel: DashboardHostViewModel by viewModels(ownerProducer = { hostOwner() })

    /**
     * Scoped to this fragment, so it is cleared with it rather than with the host.
     */
    internal val contentHostViewModel by viewModels<DashboardContentHostViewModel>()

    /**
     * Set in onCreateView; the focus setup and the dialog handlers read it only after the view
     * exists.
     */
    private lateinit var binding: FragmentDashboardContentHostBinding

    override val primaryFocusedViewId: Int
        get() = R.id.dashboard_row_frame

    // Nearest DashboardHostFragment ancestor, or the topmost parent fragment if there is none
    private fun hostOwner(): ViewModelStoreOwner {
        // Walks upward: inside A inside a DashboardHostFragment this yields the
        // DashboardHostFragment, while inside a lone top-level A it returns A through the elvis
        // return.
        var parent = parentFragment
        while (parent !is DashboardHostFragment && parent != null) {
            parent = parent.parentFragment ?: return parent
        }
        // Reached with null only when this fragment has no parent at all, since the loop never
        // replaces a non-null parent with null.
        return parent ?: throw IllegalStateException("host owner must not be null")
    }

    /**
     * Pointing a direction at a view's own id keeps focus on that view, while View.NO_ID leaves
     * that direction to the default focus search.
     */
    override fun onInitialNextFocusId() {
        binding.dashboardOverviewFrame.run {
            nextFocusUpId = id
            // From the overview frame and from the options, down always leads into the row frame.
            nextFocusDownId = binding.dashboardRowFrame.id
            nextFocusLeftId = View.NO_ID
            nextFocusRightId = id
        }
        binding.dashboardRowFrame.run {
            nextFocusUpId = View.NO_ID
            nextFocusDownId = id
            nextFocusLeftId = View.NO_ID
            nextFocusRightId = id
        }
        binding.dashboardOptions.run {
            nextFocusUpId = id
            nextFocusDownId = binding.dashboardRowFrame.id
            nextFocusLeftId = id
            nextFocusRightId = id
        }
    }

    /**
     * Reads the current snapshot synchronously and does not wait for a new emission.
     */
    fun canMoveHeader(): Boolean {
        return contentHostViewModel.state.value.isHeaderMoveAllowed
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored before the binders start, and each binder runs in its own
        // coroutine tied to the view lifecycle.
        return FragmentDashboardContentHostBinding.inflate(inflater, container, false).also {
            binding = it
            bindFrameState(it, dashboardHostViewModel.uiState, contentHostViewModel.state)
            bindNotificationState(it, browseHostViewModel.uiState, contentHostViewModel.state)
            bindBackdropState(it, contentHostViewModel.state)
            binContentScreenState(it, contentHostViewModel.state)
            // The mapped selection is deduplicated so the option collector reacts only when the
            // selection really changes.
            bindOptionState(it, dashboardHostViewModel.optionState, dashboardHostViewModel.uiState.map { ui -> ui.optionSelection }.distinctUntilChanged())
            bindProviderState(it, browseHostViewModel.uiState.map { brUi -> brUi.screen }.distinctUntilChanged(), dashboardHostViewModel.uiState)
            bindExplainState()
        }.root
    }

    /**
     * viewModels is a lazy delegate, so the instance is otherwise first built when the view reads
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // create the content view model right away
        contentHostViewModel
    }

    private fun bindExplainState() {
        // Runs while the view lifecycle is at least CREATED; duplicates are dropped, and
        // collectLatest cancels an unfinished action when a new value arrives.
        viewLifecycleOwner.launchWithRepeatOnLifecycle(state = Lifecycle.State.CREATED) {
            ExplainNeededFlow(ExplainScreenFlow(browseHostViewModel.uiState), this@DashboardContentHostFragment)
                .distinctUntilChanged()
                .collectLatest(ExplainStateAction(this@DashboardContentHostFragment))
        }
    }

    /**
     * Groups the server list, the category and stream selections and the browse screen as one
     * value for naming the provider.
     */
    internal data class ProviderNameSource(
        val servers: List<DashboardHostViewModel.ServerState.Payload>,
        val categorySelection: DashboardHostViewModel.UiAction.CategorySelection.Payload,
        val streamSelection: DashboardHostViewModel.UiAction.StreamSelection.Payload,
        val screen: FlexibleBrowseHostViewModel.BrowseScreen
    )

    /**
     * Bundles a match flag, a load state and an icon resource id.
     */
    internal data class Pocket(
        val match: Boolean,
        val loadState: DashboardContentHostViewModel.UiLoadState,
        val icon: Int
    )

    private fun bindProviderState(
        binding: FragmentDashboardContentHostBinding,
        screenFlow: Flow<FlexibleBrowseHostViewModel.BrowseScreen>,
        uiState: Flow<DashboardHostViewModel.UiState>
    ): Job {
        /**
         * A new ProviderStateBinder is built each time the lifecycle restarts the block, so no
         * collector state carries over.
         */
        return viewLifecycleOwner.launchWithRepeatOnLifecycle {
            ProviderStateBinder(uiState, screenFlow, this@DashboardContentHostFragment, binding)
                .collectProviderState()
        }
    }

    private fun bindFrameState(
        binding: FragmentDashboardContentHostBinding,
        dashboardUiState: Flow<DashboardHostViewModel.UiState>,
        contentUiState: Flow<DashboardContentHostViewModel.UiState>
    ): Job {
        return viewLifecycleOwner.launchWithRepeatOnLifecycle {
            collectFrameState(dashboardUiState, contentUiState, binding, this@DashboardContentHostFragment)
        }
    }

    private fun bindNotificationState(
        binding: FragmentDashboardContentHostBinding,
        browseUiState: Flow<FlexibleBrowseHostViewModel.UiState>,
        contentUiState: Flow<DashboardContentHostViewModel.UiState>
    ): Job {
        return viewLifecycleOwner.launchWithRepeatOnLifecycle {
            collectNotificationState(browseUiState, contentUiState, binding)
        }
    }

    private fun bindBackdropState(
        binding: FragmentDashboardContentHostBinding,
        contentUiState: Flow<DashboardContentHostViewModel.UiState>
    ): Job {
        return viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The binder is invoked with the current coroutine scope, so its work is cancelled
            // together with this block.
            BackdropStateBinder(contentUiState, this@DashboardContentHostFragment, binding)(this)
        }
    }

    private fun binContentScreenState(
        binding: FragmentDashboardContentHostBinding,
        contentUiState: Flow<DashboardContentHostViewModel.UiState>
    ): Job {
        return viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The overview belongs to a selected stream; the recent screen has none to show.
            contentUiState.map { it.screenState }.distinctUntilChanged().collect { screen ->
                binding.dashboardOverviewFrame.isVisible =
                    screen !is DashboardContentHostViewModel.UiScreenState.Recent
            }
        }
    }

    private fun bindOptionState(
        binding: FragmentDashboardContentHostBinding,
        overall: Flow<DashboardHostViewModel.OptionState>,
        selection: Flow<DashboardHostViewModel.UiAction.OptionSelection>
    ) {
        // collect option state together with the current selection
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            collectOptionState(overall, selection, binding, this@DashboardContentHostFragment)
        }
        // options apply only when both the browse screen and the content state allow them
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // combine emits only after both flows have emitted and then on each change of either;
            // the options are shown only when both are true.
            contentScreenFlow(browseHostViewModel.uiState)
                .combine(OptionStateFlow(contentHostViewModel.state).distinctUntilChanged()) { screenMatch, visible ->
                    screenMatch && visible
                }
                .collectLatest { updateDashboardOptionsVisibility(it, binding, this@DashboardContentHostFragment) }
        }
    }

    /**
     * Returns a callback rather than acting directly; each call reads the view model snapshots at
     * click time.
     */
    internal suspend fun handleOptionClicked(): (StreamType, DashboardHostViewModel.UiOption) -> Unit {
        return { streamType, option ->
            if (option is DashboardHostViewModel.UiOption.Search) {
                // Search opens universal search for movies or TV, and any other stream type
                // throws.
                UsActivity.startSearchJava(
                    context = requireContext(),
                    module = when (streamType) {
                        is StreamType.Movie -> Module.MOVIE
                        is StreamType.Tv -> Module.TV
                        else -> throw IllegalArgumentException("$streamType search must not be supported")
                    }
                )
            } else {
                val optionList =
                    if (option is DashboardHostViewModel.UiOption.Sort) {
                        // Sort and Filter take their entries from the current option state, and
                        // any other option gets an empty list, so no dialog opens.
                        dashboardHostViewModel.optionState.value.sortOptions
                    } else if (option is DashboardHostViewModel.UiOption.Filter) {
                        dashboardHostViewModel.optionState.value.filterOptions
                    } else {
                        emptyList()
                    }
                // An empty list shows nothing, so a click before the options have loaded does
                // nothing.
                if (optionList.isNotEmpty()) {
                    val selection = dashboardHostViewModel.uiState.value.optionSelection
                    val listener = OptionDialogEventListener(this, selection)
                    val dialogWrapper = OptionDialogWrapper(requireContext(), listener)
                    // For Sort the initial index is the position of the selected sort: if it is
                    // the third entry the index is 2, and if it is not found it falls back to 0.
                    // Filter always passes -1.
                    val index = if (option is DashboardHostViewModel.UiOption.Sort) {
                        optionList.indexOfFirst { it.option == selection.sort }.let {
                            if (it != -1) it else 0
                        }
                    } else if (option is DashboardHostViewModel.UiOption.Filter) {
                        -1
                    } else {
                        -1
                    }
                    // Each entry is paired with the same current selection, and the dialog is
                    // shown on the parent fragment manager without a tag.
                    dialogWrapper.build(
                        optionList.map { OptionDialogWrapper.Pocket(it, selection) },
                        index
                    ).show(parentFragmentManager, null)
                }
            }
        }
    }


    /**
     * Opens the choice dialog for one filter group and preselects the entry that matches the
     * current selection.
     */
    internal suspend fun handleFilterClicked(group: Option.Filter.Group) {
        val selection = dashboardHostViewModel.uiState.value.optionSelection
        val breadcrumb = dashboardHostViewModel.optionState.value.breadcrumb
        // Without a loaded category payload there is nothing to query, so the click is ignored.
        if (breadcrumb !is DashboardHostViewModel.CategoryState.Payload) {
            return
        }
        // The payload is fetched on the IO dispatcher, and the dialog is then built back on the
        // caller's dispatcher.
        val optionList = withContext(Dispatchers.IO) {
            dashboardHostViewModel.getFilterPayload(
                breadcrumb, group
            )
        }
        val listener = FilterDialogEventListener(this)
        val dialogWrapper = OptionDialogWrapper(requireContext(), listener)
        val index = when (group) {
            Option.Filter.Group.FirstLetter -> selection.letter
            Option.Filter.Group.Genre -> selection.genre
            Option.Filter.Group.Year -> selection.year
            Option.Filter.Group.HDOnly -> selection.hd
            // Unset has no selection field, so asking for it throws instead of showing a dialog.
            Option.Filter.Group.Unset -> throw IllegalArgumentException("Unset Group must not be called")
        }.let { optionList.indexOf(it) }
        // When the current value is missing from the list, indexOf gives -1 and the dialog starts
        // at 0, for example when a year is selected that the payload no longer contains.
        dialogWrapper.build(
            optionList.map {
                val opt = OptionWrapper(it)
                OptionDialogWrapper.Pocket(opt, selection)
            }, if (index == -1) 0 else index
        ).show(parentFragmentManager, null)
    }

    /**
     * True only for a loaded payload whose breadcrumb points to the Favorite or History custom
     * category; any other or unloaded category gives false.
     */
    internal fun isExplainNeeded(category: DashboardHostViewModel.LoadedCategory): Boolean {
        if (category !is DashboardHostViewModel.LoadedCategory.Payload) return false
        val state = category.breadcrumb.categoryState
        return state is DashboardHostViewModel.CategoryState.Custom.Favorite
                || state is DashboardHostViewModel.CategoryState.Custom.History
    }
}
