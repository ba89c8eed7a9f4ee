/*
 * Lists the leagues of one area as a single titled row inside a vertical grid. The area id comes
 * from the fragment arguments. Clicking a league stores it in vm and replaces this fragment with a
 * LeagueFragment titled with the league name. The root grid is kept so that it can take focus once
 * the view exists.
 */
package tv.solvinia.mol3.sports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.GridAdapterVertical.VerticalGridItem
import tv.solvinia.mol3.sports.league.LeagueFragment

class NationalFragment : BaseGridFragment() {
    companion object {
        /**
         * Argument key for the area id this fragment reads.
         */
        const val AREA_ID_KEY = "AREA_ID_KEY"
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_vertical_grid, container, false)
        val gridView = view.findViewById<CustomVerticalGridView>(R.id.root_grid_view)

        val items = arrayListOf<VerticalGridItem>()

        val title =  gridView.resources.getString(tv.solvinia.stream.R.string.leagues)
        // Without the argument, an empty area id is passed to getLeaguesInArea.
        val adapter = GridAdapterHorizontalCard(vm.getLeaguesInArea(arguments?.getString(AREA_ID_KEY)?: "")).also {
            it.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                override fun onItemClick(holder: GridAdapter.ViewHolder) {
                    // The cast assumes this adapter holds only LeagueItems.
                    val leagueItem = holder.item as SportsViewModel.LeagueItem
                    val fragment = LeagueFragment()
                    // The league is stored before the fragment switch, so it is set by the time
                    // LeagueFragment is placed.
                    vm.setLeagueItem(leagueItem)
                    (requireActivity() as SportsActivity).replaceFragment(fragment, this@NationalFragment, leagueItem.title)
                }
            })
        }

        val item = VerticalGridItem(
            title, adapter
        )
        items.add(item)
        
        val gridViewAdapter = GridAdapterVertical(items)
        
        gridView.adapter = gridViewAdapter
        gridView.setListener(focusSearchListener)
        // rootGridView is saved here so onViewCreated can request focus on it.
        rootGridView = gridView

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Request focus when the fragment's view is being created
        rootGridView.requestFocus()
    }
}
