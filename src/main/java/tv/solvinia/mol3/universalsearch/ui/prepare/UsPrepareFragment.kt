/*
 * Shows the recent-search list before a search and turns a picked word into a search on the host.
 * Words flow from UsPrepareViewModel into a one-column grid adapter, and whether the list is empty
 * toggles the notice, the delete button and grid focus. Clicking a word sends Search and then
 * Move(Result) to the host view model, found by walking up the parent fragments to UsHostFragment.
 * Two more collectors, WordCrumbsBinder and ParentScreenBinder, follow the host state, each in its
 * own coroutine tied to the view lifecycle.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.DiffCallback
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.databinding.FragmentUniversalSearchPrepareBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.UsHostFragment
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle

/**
 * The screen before a search: the recently searched words, the word crumbs handed in by the
 * caller, and a button that deletes the recent words. Picking a word searches it.
 */
@AndroidEntryPoint
class UsPrepareFragment : Hilt_UsPrepareFragment() {

    /**
     * Owned by this fragment, unlike parentViewModel, which is shared with the host.
     */
    private val viewModel: UsPrepareViewModel by viewModels()

    // Scoped to the nearest UsHostFragment, or the topmost parent when there is none.
    val parentViewModel: UsHostViewModel by viewModels(ownerProducer = {
        var owner: Fragment = requireParentFragment()
        while (owner !is UsHostFragment) {
            // The walk begins at requireParentFragment, which throws when this fragment is not
            // nested inside another fragment.
            owner = owner.parentFragment ?: break
        }
        owner
    })

    /**
     * Rows match on query, the table's key, so a word searched again is treated as the same item
     * with changed contents rather than a new one.
     */
    class WordDiffCallback : DiffCallback<Word>() {
        override fun areItemsTheSame(oldItem: Word, newItem: Word): Boolean = oldItem.query == newItem.query

        override fun areContentsTheSame(oldItem: Word, newItem: Word): Boolean = oldItem == newItem
    }

    private lateinit var gridPresenter: UsPrepareGridPresenter

    /**
     * Left empty, so no view is focused when UsChildFragment calls this from onViewCreated.
     */
    override fun onInitializeFocus() {
    }

    override fun getPrimaryFocusViewId(): Int = R.id.word_grid_view

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUniversalSearchPrepareBinding.inflate(inflater, container, false)

        val wordAdapter = ArrayObjectAdapter(UsPreparePresenter())
        gridPresenter = UsPrepareGridPresenter(binding.root).apply {
            // One word per row.
            numberOfColumns = 1
            onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
                if (item is Word) {
                    // The new Word is built from the query alone, so nothing else from the clicked
                    // item is passed to the search.
                    parentViewModel.accept(UsHostViewModel.UiAction.Search(Word(item.query)))
                    parentViewModel.accept(UsHostViewModel.UiAction.Move(UsHostViewModel.Screen.Result))
                }
            }
            setAdapter(wordAdapter)
        }

        binding.deleteAllButton.setOnClickListener { viewModel.deleteAll() }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // collectLatest cancels an unfinished update when a newer list arrives.
            viewModel.getWordFlow().collectLatest { words ->
                wordAdapter.setItems(words, WordDiffCallbackFactory())
                // With no recent words, the notice shows instead of the grid and its button.
                binding.notificationContainer.isVisible = words.isEmpty()
                binding.deleteAllButton.isVisible = words.isNotEmpty()
                // An empty grid is made unfocusable.
                gridPresenter.setFocusable(words.isNotEmpty())
            }
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Separate coroutines, so each binder collects the host state independently of the
            // word list.
            WordCrumbsBinder(parentViewModel.state, binding, this@UsPrepareFragment).run()
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            ParentScreenBinder(parentViewModel.state.map { it.currentScreen }, this@UsPrepareFragment).run()
        }

        return binding.root
    }
}
