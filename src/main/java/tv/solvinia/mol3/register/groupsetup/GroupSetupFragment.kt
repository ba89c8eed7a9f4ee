/*
 * Runs the group setup as three steps: TV groups, then VOD groups, then TV series groups. Each
 * step is driven by a GridHelper. The TV helper is built locally, while the movie and series
 * helpers are injected. onNextButtonClick advances by the current helper's GridType, and after the
 * series step it opens PinSetupIntroFragment. getBackStackHelper walks the same chain in reverse.
 * Every grid cell is a CheckBoxItemView whose click toggles its box and reports the new state to
 * the current helper.
 */
package tv.solvinia.mol3.register.groupsetup

import android.content.Context
import android.view.View
import androidx.leanback.widget.Presenter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.groupsetup.tv.GridHelperImplTv
import tv.solvinia.mol3.register.groupsetup.vod.GridHelperImplMovie
import tv.solvinia.mol3.register.groupsetup.vod.GridHelperImplSeries

@AndroidEntryPoint
class GroupSetupFragment(val server: OttServer) : Hilt_GroupSetupFragment(server) {

    private lateinit var helperTv: GridHelperImplTv
    @Inject
    lateinit var helperMovie: GridHelperImplMovie
    @Inject
    lateinit var helperSeries: GridHelperImplSeries

    companion object {
        private const val TAG = "GroupSetupFragment"
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        Clog.r(TAG, "onStop")
    }

    override fun initSteps() {
        initStepsItem(stepViewTv, getString(tv.solvinia.stream.R.string.one), getString(tv.solvinia.stream.R.string.edit_tv_groups))
        initStepsItem(stepViewVod, getString(tv.solvinia.stream.R.string.two), getString(tv.solvinia.stream.R.string.edit_vod_groups))
        initStepsItem(stepViewTvSeries, getString(tv.solvinia.stream.R.string.three), getString(tv.solvinia.stream.R.string.edit_tv_series_groups))
    }

    /**
     * Each call builds a new TV helper and keeps it in helperTv. getBackStackHelper returns it
     * when stepping back from the movie helper, so this must have run before that.
     */
    override fun getHelper(): GridHelper {
        helperTv = GridHelperImplTv()
        return helperTv
    }

    override fun getAdapter() : BaseAdapter {
        val adapter = object : BaseAdapter() {
            override fun newPresenter(): Presenter {
                return object : BasePresenter() {
                    override fun getItemView(context: Context): View {
                        return CheckBoxItemView(context)
                    }
                }
            }
        }
        // The box is flipped first, so the state passed to onShown is the new one.
        adapter.setOnItemClickListener { itemView ->
            itemView as CheckBoxItemView
            itemView.checkBox.isChecked = !itemView.checkBox.isChecked
            currentHelper.onShown((itemView.getItem() as CheckBoxGridData), itemView.isChecked)
        }
        return adapter
    }

    override fun onNextButtonClick(currentHelper: GridHelper) {
        when(currentHelper.getType()) {
            GridType.TV -> {
                changeHelper(helperMovie)
            }
            GridType.VOD -> {
                changeHelper(helperSeries)
            }
            GridType.SERIES -> {
                // The PIN intro replaces this fragment and is added to the back stack, so going
                // back returns here.
                parentFragmentManager
                    .beginTransaction()
                    .replace(tv.solvinia.mol3.real.R.id.fragment_container, PinSetupIntroFragment(server), PinSetupIntroFragment::class.java.simpleName)
                    .addToBackStack(PinSetupIntroFragment::class.java.simpleName)
                    .commit()
            }
        }
    }

    override fun getBackStackHelper(currentHelper: GridHelper): GridHelper? {
        // The current helper is compared by equality against the injected instances. Series steps
        // back to movie and movie steps back to TV; TV or any other helper gives null.
        return when(currentHelper) {
            helperSeries -> {
                helperMovie
            }
            helperMovie -> {
                helperTv
            }
            else -> null
        }
    }

    /**
     * Select all is always offered for these grids.
     */
    override fun isSupportSelectAll(): Boolean {
        return true
    }
}
