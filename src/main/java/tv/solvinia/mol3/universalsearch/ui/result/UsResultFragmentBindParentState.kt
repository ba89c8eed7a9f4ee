package tv.solvinia.mol3.universalsearch.ui.result

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.databinding.FragmentUniversalSearchResultBinding
import tv.solvinia.mol3.universalsearch.UsHostViewModel

// Navigates back once the host switches to the prepare screen.
internal suspend fun UsResultFragment.bindParentStateToNavigateUp(
    uiState: StateFlow<UsHostViewModel.UiState>,
) {
    uiState
        .map { it.currentScreen }
        .filterIsInstance<UsHostViewModel.Screen.Prepare>()
        .collectLatest {
            findNavController().navigateUp()
        }
}

// Moves focus to the tabs when a result screen with a query is shown and nothing has focus.
internal suspend fun UsResultFragment.bindParentStateToTabFocus(
    uiState: StateFlow<UsHostViewModel.UiState>,
    binding: FragmentUniversalSearchResultBinding,
) {
    uiState
        .filter {
            // States with an empty query or a non-result screen are dropped, so the tabs never
            // take focus for them.
            it.search.query.isNotEmpty() &&
                it.currentScreen is UsHostViewModel.Screen.Result
        }
        .distinctUntilChanged()
        .collectLatest {
            // Focus moves to the tabs only when no view under the root has focus, so focus the
            // user already placed inside the results is kept.
            if (binding.root.findFocus() == null) {
                binding.tabLayout.requestFocus()
            }
        }
}
