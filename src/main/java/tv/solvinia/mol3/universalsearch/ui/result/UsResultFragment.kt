package tv.solvinia.mol3.universalsearch.ui.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import tv.solvinia.mol3.databinding.FragmentUniversalSearchResultBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.UsHostFragment
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle

/**
 * The result screen: one tab per searchable module, each page showing that module's results for
 * the current search. It opens on the module the search was started for.
 */
@AndroidEntryPoint
class UsResultFragment : Hilt_UsResultFragment() {

    // Scoped to the nearest UsHostFragment, or the topmost parent when there is none.
    private val parentViewModel: UsHostViewModel by viewModels(ownerProducer = {
        var owner: Fragment = requireParentFragment()
        while (owner !is UsHostFragment) {
            owner = owner.parentFragment ?: break
        }
        owner
    })

    override fun onInitializeFocus() {
    }

    override fun getPrimaryFocusViewId(): Int = R.id.tab_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUniversalSearchResultBinding.inflate(inflater, container, false)
        val state = parentViewModel.state.value

        binding.pager.adapter = ModulePagerAdapter(childFragmentManager, state.targetModules)
        binding.pager.currentItem = state.targetModules.indexOf(state.destination).coerceAtLeast(0)
        binding.tabLayout.setupWithViewPager(binding.pager)

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            bindParentStateToNavigateUp(parentViewModel.state)
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            bindParentStateToTabFocus(parentViewModel.state, binding)
        }

        return binding.root
    }

    /**
     * Back returns to the prepare screen when the search began there and queries are allowed;
     * otherwise it is left to the activity.
     */
    override fun onBackPressed(): Boolean {
        val state = parentViewModel.state.value
        if (state.isQueryAllowed && state.initialScreen is UsHostViewModel.Screen.Prepare) {
            parentViewModel.accept(UsHostViewModel.UiAction.Move(UsHostViewModel.Screen.Prepare))
            return true
        }
        return false
    }

    private inner class ModulePagerAdapter(
        fragmentManager: FragmentManager,
        private val modules: List<Module>,
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = modules.size

        override fun getItem(position: Int): Fragment = Module.getFragmentByModule(modules[position])

        override fun getPageTitle(position: Int): CharSequence = getString(modules[position].titleRes)
    }
}
