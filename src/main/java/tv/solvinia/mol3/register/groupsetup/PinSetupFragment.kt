/*
 * Runs the pin-groups step of the setup wizard over three grids in a fixed order: TV groups, then
 * movie groups, then series groups. The base class drives the grid, and this subclass supplies the
 * first helper, the item views, the step labels and the rules for moving between helpers.
 * Finishing the series grid opens SetupSuccessFragment.
 */
package tv.solvinia.mol3.register.groupsetup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.groupsetup.tv.PinGridHelperImplTv
import tv.solvinia.mol3.register.groupsetup.vod.PinGridHelperImplMovie
import tv.solvinia.mol3.register.groupsetup.vod.PinGridHelperImplSeries
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView

@AndroidEntryPoint
class PinSetupFragment(
    val server: OttServer
) : Hilt_PinSetupFragment(server) {

    @Inject
    lateinit var helperMovie: PinGridHelperImplMovie

    @Inject
    lateinit var helperSeries: PinGridHelperImplSeries

    /**
     * Built by getHelper rather than injected, and read again by getBackStackHelper when going
     * back from the movie grid, so getHelper must have run before then.
     */
    private lateinit var helperTv: PinGridHelperImplTv

    /**
     * The labels one, two and three match the order that onNextButtonClick moves through: TV, VOD,
     * then series.
     */
    override fun initSteps() {
        initStepsItem(
            stepViewTv, getString(tv.solvinia.stream.R.string.one),
            getString(tv.solvinia.stream.R.string.edit_pin_tv_groups)
        )
        initStepsItem(
            stepViewVod, getString(tv.solvinia.stream.R.string.two),
            getString(tv.solvinia.stream.R.string.edit_pin_vod_groups)
        )
        initStepsItem(
            stepViewTvSeries, getString(tv.solvinia.stream.R.string.three),
            getString(tv.solvinia.stream.R.string.edit_pin_tv_series_groups)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = super.onCreateView(inflater, container, savedInstanceState).apply {
        categorySecondSubTitleTextView.text =
            getString(tv.solvinia.stream.R.string.to_pin_or_unpin_group)
        categoryDescTextView.text = getString(tv.solvinia.stream.R.string.pin_groups_desc)
    }

    override fun onStart() {
        super.onStart()
        Clog.r("PinSetupFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Clog.r("PinSetupFragment", "onStop")
    }

    /**
     * A fresh TV helper is made on every call and kept in helperTv, replacing any earlier one.
     */
    override fun getHelper(): GridHelper {
        helperTv = PinGridHelperImplTv()
        return helperTv
    }

    override fun isSupportSelectAll(): Boolean {
        return false
    }

    override fun getAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            override fun newPresenter(): Presenter {
                return object : BasePresenter() {
                    override fun getItemView(context: Context): View {
                        return PinnedItemView(context = context)
                    }
                }
            }
        }.apply {
            // isPinned is read after showPin, so the current helper receives whatever pin state
            // the view holds after the toggle, along with the item cast to PinnedGridData.
            setOnItemClickListener {
                (it as PinnedItemView).apply {
                    showPin(!isPinned)
                    currentHelper.onPinned(item as PinnedGridData, isPinned)
                }
            }
        }
    }

    override fun onNextButtonClick(currentHelper: GridHelper) {
        // TV advances to the movie helper and VOD to the series helper. SERIES is the last grid,
        // so it leaves this screen for SetupSuccessFragment, and any other type does nothing.
        when (currentHelper.getType()) {
            GridType.TV -> {
                changeHelper(helperMovie)
            }
            GridType.VOD -> {
                changeHelper(helperSeries)
            }
            GridType.SERIES -> {
                parentFragmentManager.beginTransaction().replace(tv.solvinia.mol3.real.R.id.fragment_container,
                    SetupSuccessFragment(server = server), "SetupSuccessFragment"
                ).addToBackStack("SetupSuccessFragment").commit()
            }
            else -> Unit
        }
    }

    override fun getBackStackHelper(currentHelper: GridHelper): GridHelper? {
        // Matching is by equality against the held helpers: series steps back to movie, and movie
        // steps back to the TV helper from getHelper. Anything else, TV included, gives null.
        return when (currentHelper) {
            helperSeries -> helperMovie
            helperMovie -> helperTv
            else -> null
        }
    }

    companion object
}
