/*
 * Fragment that only shows the search-loading layout. The layout is inflated without being
 * attached, so the fragment manager adds it to the container.
 */
package tv.solvinia.mol3.sports.league.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.real.R

class BroadCasterLoadingFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_loading, container, false)
    }

    companion object {
    }
}
