/*
 * Runs the search bar at the top of universal search. The bar obtains the host's UsHostViewModel
 * through its parent fragment, so the bar and the host share one state. A search or done action,
 * or a hardware Enter key press, sends a Search with the trimmed query, then a Move to the result
 * screen. The query field mirrors the query held in that shared state and is enabled only while
 * queries are allowed. The binding exists only between onCreateView and onDestroyView.
 */
package tv.solvinia.mol3.universalsearch.ui.status

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.createViewModelLazy
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.databinding.FragmentSearchStatusBarBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.vod.core.hideIme
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle

/**
 * The search bar above every universal search screen: a back button and the query field. A query
 * entered here is searched and the result screen is shown.
 */
@AndroidEntryPoint
class UsStatusBarFragment : Hilt_UsStatusBarFragment() {

    /**
     * Resolved once, on first ViewModel access; requireParentFragment throws if this fragment has
     * no parent. NONE means there is no locking, so access stays on one thread.
     */
    private val ownerDelegate = lazy(LazyThreadSafetyMode.NONE) {
        UsStatusBarFragmentViewModelsOwnerProducer { requireParentFragment() }.invoke()
    }

    // Shared with the host fragment this bar sits in.
    private val parentViewModel: UsHostViewModel by createViewModelLazy(
        UsHostViewModel::class,
        UsStatusBarFragmentViewModelsStoreProducer(ownerDelegate),
        UsStatusBarFragmentViewModelsExtrasProducer(null, ownerDelegate),
        UsStatusBarFragmentViewModelsFactoryProducer(this, ownerDelegate),
    )

    private var binding: FragmentSearchStatusBarBinding? = null

    /**
     * Left empty: focus is not moved here.
     */
    override fun onInitializeFocus() {
    }

    override fun getPrimaryFocusViewId(): Int = R.id.search_status_bar_edit_text

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSearchStatusBarBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.searchStatusBarBackButton.setOnClickListener { requireActivity().onBackPressed() }
        binding.searchStatusBarEditText.setOnEditorActionListener { view, actionId, event ->
            val isEnter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            // Returning false for other actions lets the default editor handling go on.
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE && !isEnter) {
                return@setOnEditorActionListener false
            }
            // For example, "  cats " becomes "cats"; a null text becomes "".
            val query = view.text?.toString()?.trim().orEmpty()
            // An empty query is not searched; the field keeps focus.
            if (query.isNotEmpty()) {
                parentViewModel.accept(UsHostViewModel.UiAction.Search(Word(query)))
                // The query is sent first, then the move to the result screen.
                parentViewModel.accept(UsHostViewModel.UiAction.Move(UsHostViewModel.Screen.Result))
                view.hideIme()
            }
            // The action counts as handled even for an empty query, so the editor takes no further
            // action.
            true
        }

        // A collector built from the host state and this fragment that drives
        // onQueryAllowedChanged.
        viewLifecycleOwner.launchWithRepeatOnLifecycle(block = UsStatusBarFragmentBindQueryLambda(parentViewModel.state, this))
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The field follows searches started elsewhere, such as a picked recent word.
            parentViewModel.state.map { it.search.query }.distinctUntilChanged().collectLatest { query ->
                if (binding.searchStatusBarEditText.text?.toString() != query) {
                    // Only written when it differs, so the text the user just typed is not
                    // rewritten and its cursor is not moved.
                    binding.searchStatusBarEditText.setText(query)
                }
            }
        }

        return binding.root
    }

    /**
     * Does nothing when there is no view, because the binding is null then.
     */
    internal fun onQueryAllowedChanged(isQueryAllowed: Boolean) {
        binding?.searchStatusBarEditText?.apply {
            isEnabled = isQueryAllowed
            isFocusable = isQueryAllowed
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the binding is released rather than kept pointing at it.
        binding = null
    }
}
