/*
 * Lets a remote-control user browse sports categories, their leagues and each league's teams in
 * three linked grids, and mark leagues and teams as favorites. Clicking a category reloads the
 * league and team grids. Moving up or down in the league grid schedules a short delayed reload of
 * the team grid. Clicks on leagues or teams toggle favorites through `vm`, the green key offers to
 * remove all favorites, and `favListener` clears the marks once that happens. `viewJob` and the
 * `favListener` registration follow the view's lifetime, and a league's `isSelected` flag marks
 * which league's teams are shown while focus is in the team grid.
 */
package tv.solvinia.mol3.sports

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalCategory
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.stream.R as StreamR

/**
 * As a `BackPressFragment`, its `onBackPressed` reports whether it consumed the back key, which it
 * does only while focus is in the league or team grid.
 */
class SportsEditFavoritesFragment : BaseGridFragment(), BackPressFragment {

    companion object {
        private const val TAG = "SportsEditFavoritesFragment"
    }

    /**
     * These grids are assigned only in `onCreateView`, so reading them earlier throws. The
     * category grid's focus listener reads `leagueGridView` before it is assigned, which is fine
     * because that read happens only later, on a focus search.
     */
    lateinit var sportsCategoryGridView: CustomFocusHorizontalGrid
    lateinit var leagueGridView: CustomVerticalGridView
    lateinit var teamsGridView: CustomVerticalGridView

    // Parent of the delayed team loads; cancelled with the view and renewed when a view is created.
    private var viewJob = Job()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh parent is needed because `onDestroyView` cancels the old one, and children
        // launched under a cancelled `Job` are cancelled at once.
        viewJob = Job()
        val rootView = inflater.inflate(R.layout.fragment_sports_edit_fav, container, false)

        sportsCategoryGridView = rootView.findViewById<CustomFocusHorizontalGrid>(R.id.sports_category_grid_view)
            .apply {
                // Moving down from the category row always lands on the league grid, whatever view
                // the system found. Every other direction keeps the system's choice.
                onFocusSearchListener = object : CustomFocusHorizontalGrid.OnFocusSearchListener {
                    override fun focusSearch(focused: View?, direction: Int, searched: View?): View? {
                        when (direction) {
                            View.FOCUS_DOWN -> {
                                return leagueGridView
                            }

                            else -> {}
                        }

                        return searched
                    }
                }

                val categoryItems = arrayListOf<SportsViewModel.CategoryItem>()
                // Builds one category per available `SportsType`, in enum order. The third
                // argument is true only for `FOOTBALL`, which matches the football leagues loaded
                // into the league grid below.
                for (sportsType in SportsType.values().filter { type -> type.isAvailable }) {
                    categoryItems.add(
                        SportsViewModel.CategoryItem(
                            when (sportsType) {
                                // Any type without its own branch, `FOOTBALL` included, falls
                                // through to the football label.
                                SportsType.BASEBALL -> resources.getString(StreamR.string.baseball)
                                SportsType.AMERICAN_FOOTBALL -> resources.getString(StreamR.string.american_football)
                                SportsType.ICE_HOCKEY -> resources.getString(StreamR.string.ice_hockey)
                                SportsType.BASKETBALL -> resources.getString(StreamR.string.basketball)
                                SportsType.AUSTRALIAN_FOOTBALL -> resources.getString(StreamR.string.australian_football)
                                SportsType.CRICKET -> resources.getString(StreamR.string.cricket)
                                SportsType.GOLF -> resources.getString(StreamR.string.golf)
                                SportsType.MOTOR_SPORTS -> resources.getString(StreamR.string.motorsport)
                                SportsType.TENNIS -> resources.getString(StreamR.string.tennis)
                                else -> resources.getString(StreamR.string.football)
                            }, sportsType, sportsType == SportsType.FOOTBALL
                        )
                    )
                }

                val categoryAdapter = GridAdapterHorizontalCategory(categoryItems)
                categoryAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(viewHolder: GridAdapter.ViewHolder) {
                        val adapter = adapter as GridAdapter
                        // `first` throws if no category is selected. The code keeps exactly one
                        // selected by clearing the old one before setting the new one. Clicking
                        // the already selected item clears it and then sets it again.
                        val prevItem = adapter.items.first { item -> (item as SportsViewModel.CategoryItem).isSelected }
                        (prevItem as SportsViewModel.CategoryItem).isSelected = false

                        val item = viewHolder.item as SportsViewModel.CategoryItem
                        item.isSelected = true
                        val categoryAdapter = this@SportsEditFavoritesFragment.sportsCategoryGridView.adapter as GridAdapter
                        // The whole range is refreshed so that both the previously selected item
                        // and the newly selected one redraw.
                        categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.items.size)

                        val data = vm.getLeaguesInSports(item.payload as SportsType)
                        // Positions are reset to 0 before the lists are swapped, so the old
                        // position can't point past the end of a shorter new list.
                        this@SportsEditFavoritesFragment.leagueGridView.selectedPosition = 0

                        val leagueAdapter = this@SportsEditFavoritesFragment.leagueGridView.adapter as GridAdapter
                        leagueAdapter.replaceItems(data)

                        this@SportsEditFavoritesFragment.teamsGridView.selectedPosition = 0
                        val teamAdapter = this@SportsEditFavoritesFragment.teamsGridView.adapter as GridAdapter
                        // `data.first()` throws if the chosen sport has no leagues.
                        teamAdapter.replaceItems(vm.getTeams(data.first()))
                    }
                })
                setAdapter(categoryAdapter)
            }

        val leagues = vm.getLeaguesInSports(SportsType.FOOTBALL)
        leagueGridView = rootView.findViewById<CustomVerticalGridView>(R.id.sports_league_grid_view)
            .apply {
                val gridAdapter = GridAdapterEditFavItem(leagues)
                gridAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(viewHolder: GridAdapter.ViewHolder) {
                        // A favorite is removed and any other item is added. The view is then
                        // redrawn from `item.isFav` read after the `vm` call, so the indicator
                        // shows whatever state that call left in the item.
                        val item = (viewHolder.item as SportsViewModel.LeagueItem).apply {
                            if (isFav) {
                                vm.removeFavLeague(this)
                            } else {
                                vm.addFavLeague(this)
                            }
                        }
                        val view = viewHolder.itemView as GridItemViewEditFavItem
                        view.setFav(item.isFav)
                    }
                })
                adapter = gridAdapter

                setListener(object : OnFocusSearch.Listener {
                    // Holds the pending delayed team load for this listener, so a newer focus move
                    // can cancel it.
                    private var job: Job? = null

                    override fun focusSearch(focused: View?, direction: Int, searched: View?): View? {
                        when (direction) {
                            View.FOCUS_UP,
                            View.FOCUS_DOWN -> {
                                // Moving up from the first row leaves for the category row and
                                // schedules no team load.
                                if (direction == View.FOCUS_UP && leagueGridView.selectedPosition == 0) {
                                    return sportsCategoryGridView
                                }

                                // Load the teams of the newly focused league after a short delay
                                job?.cancel()
                                    .let {
                                        // Each up or down move cancels the previous load, so only
                                        // the league where focus rests for 100 ms loads its teams.
                                        // For example, three quick presses within 100 ms cancel
                                        // the first two jobs and load teams once. Because the job
                                        // is a child of `viewJob`, destroying the view cancels it.
                                        job = CoroutineScope(Dispatchers.Main + viewJob).launch {
                                            delay(100)

                                            // A null `searched` means the move found no target, so
                                            // the current team list stays.
                                            if (searched != null) {
                                                teamsGridView.selectedPosition = 0
                                                val adapter = teamsGridView.adapter as GridAdapter
                                                // The league is taken from the holder of the view
                                                // that focus is moving to, because that is the
                                                // league about to be shown.
                                                adapter.replaceItems(vm.getTeams((findContainingViewHolder(searched) as GridAdapter.ViewHolder).item as SportsViewModel.LeagueItem))
                                            }
                                        }
                                    }
                            }

                            View.FOCUS_RIGHT -> {
                                // Returning null blocks a right move while a load is still
                                // pending, so focus can't enter a team list that belongs to the
                                // previous league.
                                if (job?.isCompleted == false) return null
                                // The league is marked as selected only when it has teams, though
                                // focus is still sent to the team grid either way.
                                if ((teamsGridView.adapter as GridAdapter).items.isNotEmpty()) selectLeague(true)
                                return teamsGridView
                            }

                            else -> {}
                        }

                        return searched
                    }
                })
            }

        teamsGridView = rootView.findViewById<CustomVerticalGridView>(R.id.sports_team_grid_view)
            .apply {
                isFocusable = false

                // `leagues.first()` throws if football has no leagues.
                val teams = vm.getTeams(leagues.first())
                val gridAdapter = GridAdapterEditFavItem(teams)
                gridAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(viewHolder: GridAdapter.ViewHolder) {
                        val item = (viewHolder.item as SportsViewModel.TeamItem).apply {
                            if (isFav) {
                                vm.removeFavTeam(this)
                            } else {
                                vm.addFavTeam(this)
                            }
                        }
                        val view = viewHolder.itemView as GridItemViewEditFavItem
                        view.setFav(item.isFav)
                    }
                })
                adapter = gridAdapter

                setListener(object : OnFocusSearch.Listener {
                    override fun focusSearch(focused: View?, direction: Int, searched: View?): View? =
                        when (direction) {
                            // When the search returns the focused view itself, the code treats
                            // that as being at the top. It leaves for the category row and clears
                            // the league mark.
                            View.FOCUS_UP ->
                                if (focused == searched) {
                                    selectLeague(false)
                                    sportsCategoryGridView
                                } else searched

                            // Moving left always returns to the league grid and clears the mark,
                            // since focus is leaving the teams of that league.
                            View.FOCUS_LEFT -> {
                                selectLeague(false)
                                leagueGridView
                            }

                            else -> searched
                        }
                })
            }

        return rootView
    }

    /**
     * Flags the league at the grid's `selectedPosition`. That position must be a valid index, so
     * an empty league list would throw here.
     */
    private fun selectLeague(status: Boolean) {
        val adapter = leagueGridView.adapter as GridAdapter
        val item = adapter.items[leagueGridView.selectedPosition] as SportsViewModel.LeagueItem
        item.isSelected = status
        adapter.notifyItemChanged(leagueGridView.selectedPosition)
    }

    /**
     * Called by `vm` after all favorites are removed. It clears the favorite flags of the items
     * currently held by both adapters and redraws them; the UI work runs inside
     * `mainScope.launch`.
     */
    private val favListener = object : SportsViewModel.FavListener {
        override fun onFavRemoveAll() {
            mainScope.launch {
                (leagueGridView.adapter as GridAdapter).apply {
                    items.forEach { item -> (item as SportsViewModel.LeagueItem).isFav = false }
                    notifyItemRangeChanged(0, items.size)
                }
                (teamsGridView.adapter as GridAdapter).apply {
                    items.forEach { item -> (item as SportsViewModel.TeamItem).isFav = false }
                    notifyItemRangeChanged(0, items.size)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in `onDestroyView`, so each view registers exactly
        // once.
        vm.registerFavListener(favListener)
    }

    /**
     * Only the release of the green key is handled. It returns true in both branches, and every
     * other key or action returns false.
     */
    fun colorKeyEvent(event: KeyEvent): Boolean {
        var handled = false
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
                // With no favorite leagues or teams, a toast appears instead of the confirmation
                // dialog.
                if (vm.favLeagues.isEmpty()
                    && vm.favTeams.isEmpty()
                ) {
                    Toast.makeText(requireContext(), StreamR.string.no_favorites, Toast.LENGTH_SHORT).show()
                } else {
                    showRemoveDialog()
                }
                handled = true
            }
        }
        return handled
    }

    private fun showRemoveDialog() {
        Clog.r(TAG, "showRemoveDialog")
        val twoButtonDialog = TwoButtonDialog(
            getString(StreamR.string.remove_favorites), getString(StreamR.string.msg_remove_favorites),
            null, getString(StreamR.string.ok), getString(StreamR.string.cancel),
            R.drawable.ic_round_border_delete, 1, null
        )
        // The dialog is dismissed for any button. Only `which == 0` goes on to remove all
        // favorites.
        twoButtonDialog.setOnButtonClickListener { which: Int ->
            twoButtonDialog.dismiss()
            if (which == 0) {
                vm.removeAllFav()
            }
        }
        twoButtonDialog.showDialog(childFragmentManager, "TwoButtonDialog", activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops pending delayed team loads from touching grid views that no longer
        // belong to a live view.
        viewJob.cancel()
        vm.unregisterFavListener(favListener)
    }

    /**
     * With focus in the league or team grid, back clears the league mark, returns focus to the
     * category row and consumes the key. Otherwise it returns false so the key is left for the
     * caller to handle.
     */
    override fun onBackPressed(): Boolean =
        if (leagueGridView.hasFocus() || teamsGridView.hasFocus()) {
            selectLeague(false)
            sportsCategoryGridView.requestFocus()
            true
        } else {
            false
        }
}
