/*
 * Builds a vertical grid of horizontal rows for the sports screen. onCreateView inflates the
 * layout, fills the grid adapter from getItems and stores the grid so onViewCreated can focus it.
 * Each row's click listener passes the chosen league or area to the hosting SportsActivity, which
 * replaces this fragment with a LeagueFragment or NationalFragment titled with the item. A league
 * click also stores the item in vm before the switch. The casts to SportsActivity require this
 * fragment to be hosted by that activity.
 */
package tv.solvinia.mol3.sports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.league.LeagueFragment

/**
 * Fragment listing a popular-leagues row, followed by a countries row when vm.getAreas() has entries.
 */
class SportFragment : BaseGridFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vertical_grid, container, false)
        val rootGridView = view.findViewById<CustomVerticalGridView>(R.id.root_grid_view).apply {
            // getItems runs here, during view creation, so vm and resources must already be usable
            // at this point.
            adapter = GridAdapterVertical(getItems())
            setListener(focusSearchListener)
        }
        // The grid is stored in the inherited field after apply, so it is set before the view is
        // returned and onViewCreated can use it.
        this.rootGridView = rootGridView
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focus is moved into the grid once the view exists, so key navigation starts there.
        rootGridView.requestFocus()
    }

    /**
     * The popular-leagues row is always added, even when vm.getPopularLeagues() is empty. The countries
     * row is added only when vm.getAreas() is non-empty.
     */
    fun getItems(): ArrayList<GridAdapterVertical.VerticalGridItem> {
        val items = arrayListOf<GridAdapterVertical.VerticalGridItem>()
        val title = resources.getString(tv.solvinia.stream.R.string.popular_leagues)
        val horizontalAdapter = GridAdapterHorizontalCard(vm.getPopularLeagues()).apply {
            setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                override fun onItemClick(holder: GridAdapter.ViewHolder) {
                    // The cast requires every item in the popular-leagues adapter to be a
                    // LeagueItem; any other type throws ClassCastException.
                    val current = holder.item as SportsViewModel.LeagueItem
                    // This is set before replaceFragment, so the selected league is already in vm
                    // when LeagueFragment is created.
                    vm.setLeagueItem(current)
                    (requireActivity() as SportsActivity).replaceFragment(
                        LeagueFragment(),
                        this@SportFragment,
                        current.title
                    )
                }
            })
        }
        items.add(GridAdapterVertical.VerticalGridItem(title, horizontalAdapter))
        vm.getAreas().run {
            // With no areas the countries row is left out, so the grid then holds only the
            // popular-leagues row.
            if (this.isEmpty().not()) {
                val title = resources.getString(tv.solvinia.stream.R.string.countries)
                val horizontalAdapter = GridAdapterHorizontalCircle(this).apply {
                    setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                        override fun onItemClick(holder: GridAdapter.ViewHolder) {
                            // Area items are only read as BaseItem, using id for the fragment
                            // argument and title for the screen title.
                            val current = holder.item as SportsViewModel.BaseItem
                            (requireActivity() as SportsActivity).replaceFragment(
                                NationalFragment().apply {
                                    arguments = Bundle().apply {
                                        // The area id travels as a fragment argument, so whatever
                                        // reads it must use this same key string.
                                        putString("AREA_ID_KEY", current.id)
                                    }
                                },
                                this@SportFragment,
                                current.title
                            )
                        }
                    })
                }
                items.add(GridAdapterVertical.VerticalGridItem(title, horizontalAdapter))
            }
        }
        return items
    }

    companion object
}
