/*
 * Shows a league statistics screen where a type button switches between player and team
 * statistics, a horizontal category grid picks one ranking, and a second grid lists that ranking's
 * rows. The category lists are built once, lazily, from the view model's stats. Choosing a
 * category or a type keeps exactly one item selected, updates the title, shows loading and asks
 * the view model for that ranking. Results come back through a listener that is registered in
 * onViewCreated and removed in onDestroyView. The listener posts to the main scope and drops any
 * result whose ranking type no longer equals selectedStat, so a late answer for an earlier choice
 * never replaces the current one.
 */
package tv.solvinia.mol3.sports.league.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.SportsViewModel.StatItem
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalCategory
import tv.solvinia.mol3.sports.league.SelectBtn
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.sports.team.TeamSportsConfig

class StatisticsFragment : BaseGridFragment() {

    /**
     * Built on first access, in onCreateView, because getStatisticsItems reads fragment resources.
     * The list outlives view recreation, so its selection flags are reset in onViewCreated.
     */
    private val playerCategory by lazy {
        getStatisticsItems(vm.getStats().playerStats)
    }
    private val teamCategory by lazy {
        getStatisticsItems(vm.getStats().teamStats)
    }

    lateinit var statisticsCategoryGridView: CustomFocusHorizontalGrid
    private lateinit var typeSelectBtn: SelectBtn
    lateinit var contentTitle: TextView

    /**
     * Reset to PLAYER in every onViewCreated; the dialog changes it afterwards.
     */
    var selectStatisticsType: StatisticsMgr.StatisticsType = StatisticsMgr.StatisticsType.PLAYER

    /**
     * Set in onViewCreated before the first request. The listener compares incoming results
     * against it to tell current answers from stale ones.
     */
    lateinit var selectedStat: TeamSportsConfig.RankingsType

    private val statisticsListener: StatisticsMgr.StatisticsListener by lazy {
        object : StatisticsMgr.StatisticsListener {
            override fun onSuccess(
                type: TeamSportsConfig.RankingsType,
                items: ArrayList<StatisticsMgr.StatisticsItem>
            ) {
                mainScope.launch {
                    // Example: the user picks ranking A, then ranking B before A answers. A's
                    // result then fails this check and is discarded.
                    if (type == selectedStat) {
                        if (items.isEmpty()) {
                            showEmptyView(
                                R.drawable.ic_sports_api_empty,
                                tv.solvinia.stream.R.string.no_data_available_yet,
                                tv.solvinia.stream.R.string.sports_data_empty_msg
                            )
                        } else {
                            // Resets the position before the rows are swapped, so focus starts at
                            // the first row of the new ranking.
                            rootGridView.selectedPosition = 0
                            (rootGridView.adapter as GridAdapter).replaceItems(items)
                            loadSuccess()
                        }
                    }

                }
            }

            override fun onFailed(type: TeamSportsConfig.RankingsType, seasonId: String, error: ApiErr) {
                mainScope.launch {
                    if (type == selectedStat) {
                        // A JSON parse error is shown as the empty-data view, the same as an empty
                        // list. Every other error shows the load-fail view.
                        if (error is ApiErrJsonParse) {
                            showEmptyView(
                                R.drawable.ic_sports_api_empty,
                                tv.solvinia.stream.R.string.no_data_available_yet,
                                tv.solvinia.stream.R.string.sports_data_empty_msg
                            )
                        } else {
                            showLoadFailView()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_sports_statistics, container, false)
        loadingView = view.findViewById(R.id.statistics_loading_view)
        loadFailView = view.findViewById(R.id.statistics_load_fail_view)

        typeSelectBtn = view.findViewById(R.id.statistics_select_type_btn)
        typeSelectBtn.apply {
            setOnClickListener {
                showTypeSelectedDialog()
            }
            setListener(object : OnFocusSearch.Listener {
                override fun focusSearch(focused: View?, direction: Int, next: View?): View? {
                    // Pressing down from the type button always moves to the category grid; other
                    // directions keep the default target.
                    return when (direction) {
                        View.FOCUS_DOWN -> {
                            statisticsCategoryGridView
                        }

                        else -> {
                            next
                        }
                    }
                }
            })
        }
        statisticsCategoryGridView = view.findViewById<CustomFocusHorizontalGrid>(R.id.statistics_category_grid_view).apply {
            adapter = GridAdapterHorizontalCategory(playerCategory).apply {
                setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                    override fun onItemClick(viewHolder: GridAdapter.ViewHolder) {
                        // Relies on exactly one category item being selected. first throws if none
                        // is.
                        val select = (adapter as GridAdapter).items.first { (it as StatItem).isSelected }
                        select as StatItem
                        select.isSelected = false

                        (viewHolder.item as StatItem).let {
                            contentTitle.text = it.contentTitle
                            it.isSelected = true
                            (statisticsCategoryGridView.adapter as GridAdapter).run {
                                // Refreshes the whole list because the old and the new selection
                                // can be at any positions.
                                notifyItemRangeChanged(0, items.size)
                            }
                            showLoading()
                            // The payload is the RankingsType that getStatisticsItems stored from
                            // the stat's type.
                            selectedStat = it.payload as TeamSportsConfig.RankingsType
                            vm.requestStatistics(selectedStat, selectStatisticsType)
                        }
                    }
                })
            }
        }

        contentTitle = view.findViewById<TextView>(R.id.statistics_content_title).apply {
            // Requires at least one player stat, because first throws on an empty list.
            text = playerCategory.first().contentTitle
        }

        rootGridView = view.findViewById<CustomFocusHorizontalGrid>(R.id.statistics_contents_grid).apply {
            adapter = GridAdapterHorizontalStatistics(arrayListOf<Any>())
            onFocusSearchListener = object : CustomFocusHorizontalGrid.OnFocusSearchListener {
                override fun focusSearch(focused: View?, direction: Int, newFocusedView: View?): View? {
                    return when (direction) {
                        // Pressing up from the content rows returns to the category grid.
                        View.FOCUS_UP -> {
                            statisticsCategoryGridView
                        }

                        else -> {
                            newFocusedView
                        }
                    }
                }
            }
        }
        // The loading view stays until the listener reports success or failure.
        showLoading()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.registerStatisticsListener(statisticsListener)
        // Every new view starts on player statistics with the first item of each category
        // selected, whatever was chosen before the view was destroyed.
        StatisticsMgr.StatisticsType.PLAYER.run {
            typeSelectBtn.setTitle(resources.getString(stringRes))
            selectStatisticsType = this
            playerCategory.forEachIndexed { index, item -> item.isSelected = index == 0 }
            teamCategory.forEachIndexed { index, item -> item.isSelected = index == 0 }
            selectedStat = vm.getStats().playerStats.first().type
            // Requests the ranking of the first player stat, which is the item just marked
            // selected.
            vm.requestStatistics(selectedStat, this)
        }
        // Initial focus goes to the category grid, not the type button.
        statisticsCategoryGridView.requestFocus()
    }

    private fun showTypeSelectedDialog() {
        val items = ArrayList<ListDialogItem>()
        // With no team stats, only PLAYER is offered, with id 0, so the dialog cannot switch to an
        // empty category.
        if (teamCategory.isEmpty()) {
            StatisticsMgr.StatisticsType.PLAYER.let {
                items.add(
                    ListDialogItem(
                        0,
                        resources.getString(it.stringRes),
                        it,
                        it == selectStatisticsType
                    )
                )
            }
        } else {
            // Offers every statistics type, using its ordinal as the item id and marking the
            // current one.
            StatisticsMgr.StatisticsType.values().forEach {
                items.add(
                    ListDialogItem(
                        it.ordinal, resources.getString(it.stringRes), it, it == selectStatisticsType
                    )
                )
            }

        }
        val dialog = ListDialog(
            resources.getString(tv.solvinia.stream.R.string.select_an_option),
            items,
            items.indexOfFirst { it.isSelected }
        )
        dialog.setOnItemClickListener { _, item ->
            (item.data as StatisticsMgr.StatisticsType).run {
                // Picking the type already shown does nothing, so no request is made.
                if (this != selectStatisticsType) {
                    statisticsCategoryGridView.selectedPosition = 0
                    selectStatisticsType = this
                    typeSelectBtn.setTitle(item.title)
                    var content: StatItem
                    // The category being left is reset to its first item
                    when (this) {
                        StatisticsMgr.StatisticsType.PLAYER -> {
                            // Resets the category being left. Example: if team item 3 was
                            // selected, it is cleared and team item 0 is marked instead, so a
                            // later switch back starts at the first team ranking.
                            teamCategory.first { it.isSelected }.isSelected = false
                            teamCategory.first().isSelected = true
                            (statisticsCategoryGridView.adapter as GridAdapter).replaceItems(playerCategory)
                            content = playerCategory.first()
                            selectedStat = content.payload as TeamSportsConfig.RankingsType
                        }

                        StatisticsMgr.StatisticsType.TEAM -> {
                            playerCategory.first { it.isSelected }.isSelected = false
                            playerCategory.first().isSelected = true
                            (statisticsCategoryGridView.adapter as GridAdapter).replaceItems(teamCategory)

                            content = teamCategory.first()
                            selectedStat = content.payload as TeamSportsConfig.RankingsType
                        }
                    }
                    // Sets selectedStat before this request so the listener accepts only this
                    // ranking's answer.
                    vm.requestStatistics(selectedStat, selectStatisticsType)
                    contentTitle.text = content.contentTitle
                    showLoading()
                }
            }
        }
        dialog.showDialog(parentFragmentManager, "StatisticsFragment", activity)
    }

    /**
     * Maps each stat to a StatItem carrying its RankingsType. Only index 0 is marked selected, so
     * each list starts with exactly one selected item.
     */
    private fun getStatisticsItems(stats: ArrayList<SportsViewModel.Stat>) =
        ArrayList<SportsViewModel.StatItem>().apply {
            stats.forEachIndexed { index, s ->
                add(
                    StatItem(
                        resources.getString(s.shortNameRes),
                        resources.getString(s.nameRes),
                        s.type,
                        index == 0
                    )
                )
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops callbacks from reaching views that no longer exist. The listener is registered
        // again in the next onViewCreated.
        vm.unregisterStatisticsListener(statisticsListener)
    }

    companion object {
    }

}
