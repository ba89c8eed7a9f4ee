/*
 * Shows a series page in the flexible browse layout. It supplies a header fragment and a content
 * fragment, uses the host wallpaper and turns header folding off. It also creates its view model
 * as soon as the fragment is created.
 */
package tv.solvinia.mol3.vod.ui.series

import android.os.Bundle
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseChild
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseHostFragment
import tv.solvinia.mol3.vod.ui.series.content.SeriesContentFragment
import tv.solvinia.mol3.vod.ui.series.header.SeriesHeaderFragment

@AndroidEntryPoint
class SeriesHostFragment : Hilt_SeriesHostFragment() {

    private val viewModel: SeriesViewModel by viewModels()

    override val useHostWallPaper: Boolean
        get() = true

    /**
     * Each read of these getters builds a new fragment instance, so the base class gets a new
     * child every time it reads them.
     */
    override val headerFragment: FlexibleBrowseChild get() = SeriesHeaderFragment()
    override val contentFragment: FlexibleBrowseChild get() = SeriesContentFragment()

    override val primaryFocusedViewId: Int get() = -1
    override val isHeaderFoldingEnabled: Boolean get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touch the view model so it is created together with the fragment
        viewModel
    }
}
