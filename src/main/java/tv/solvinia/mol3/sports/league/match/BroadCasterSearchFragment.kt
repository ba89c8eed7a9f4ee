/*
 * Shows the broadcasters of the current match in a grid and turns a chosen broadcaster into a list
 * of matching live TV channels. When the view model has no broadcaster list yet, showSubView shows
 * a loading state and requests the match, and matchesListener feeds the reply back into
 * showSubView. A click on a broadcaster either reuses a result from cacheChannelList or pushes
 * loadingFragment and runs searchChannel on the IO dispatcher. searchChannel then returns to the
 * main thread to cache the result and either push ChannelSearchedFragment or show a toast. Child
 * screens are added over this fragment with replaceFragment, and onBackPressed cancels the search
 * and unwinds them.
 */
package tv.solvinia.mol3.sports.league.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.lifecycle.lifecycleScope

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.ui.result.live.containsIncludeDiacritical
import tv.solvinia.molprovider.module.server.api.ApiErr

class BroadCasterSearchFragment : BaseGridFragment() {
    private lateinit var advancedBtn: View
    private lateinit var emptyView: View
    private lateinit var emptyBtn: View

    private lateinit var subViewTitle: TextView
    private lateinit var subViewDesc: TextView

    /**
     * A single instance is reused for every search, and onBackPressed checks whether it is still
     * in the fragment manager to decide how far to pop.
     */
    val loadingFragment = BroadCasterLoadingFragment()
    /**
     * Holds the result for each broadcaster title, appended after each finished search; an entry
     * with an empty list makes later clicks on that title show the not-found toast without
     * searching again.
     */
    val cacheChannelList = arrayListOf<CacheChannelData>()
    private var job: Job? = null

    /**
     * Counts scanned channels across all searches and is not reset between them; when it reaches
     * 50 the scan pauses 30 ms and restarts the count, so a pause comes about once every 51
     * channels.
     */
    var loopCount = 0

    companion object
    /**
     * Lazy, so the same listener object is registered on every request. Both callbacks switch to
     * mainScope and pass a non-null list to showSubView, so a reply always lands in the empty or
     * grid state and never starts another request; null broadcasters in a successful reply count
     * as none.
     */
    private val matchesListener by lazy {
        object : MatchesMgr.MatchesListener {
            override fun onMatchSuccess(
                matchId: String,
                matchData: TeamSportsMgr.MatchData
            ) {
                mainScope.launch {
                    val broadcasters: ArrayList<SportsViewModel.BroadCaster>? = matchData.broadcasters
                    showSubView(broadcasters ?: arrayListOf())
                    loadingView.visibility = View.GONE
                }
            }

            override fun onMatchFail(matchId: String, error: ApiErr) {
                mainScope.launch {
                    showSubView(arrayListOf())
                    loadingView.visibility = View.GONE
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_broad_caster_search, container, false)
        rootGridView = rootView.findViewById(R.id.sub_grid_view)

        loadingView = rootView.findViewById(R.id.broad_casters_loading)

        advancedBtn = rootView.findViewById(R.id.advanced_search_btn)
        advancedBtn.setOnClickListener {
            onAdvancedSearchClick()
        }

        emptyView = rootView.findViewById(R.id.broad_casters_empty_container)
        emptyBtn = rootView.findViewById(R.id.broad_casters_empty_btn)
        emptyBtn.setOnClickListener {
            onAdvancedSearchClick()
        }

        subViewTitle = rootView.findViewById(R.id.sub_view_title)
        subViewDesc = rootView.findViewById(R.id.sub_view_desc)

        // A null list from the view model means the broadcasters are not loaded yet, which starts
        // the request inside showSubView.
        showSubView(vm.getBroadCasters())
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty state takes focus at once; the grid's focus request is posted, so it runs
        // after the current main-thread message.
        if(emptyView.isVisible){
            emptyView.requestFocus()
        }
        else{
            rootGridView.post {
                rootGridView.requestFocus()
            }
        }
    }

    /**
     * Chooses one of three states: null shows loading and requests the match, an empty list shows
     * the empty container, and anything else fills the grid.
     */
    fun showSubView(broadCasters: ArrayList<SportsViewModel.BroadCaster>?) {
        if (broadCasters == null) {
            loadingView.visibility = View.VISIBLE

            subViewTitle.visibility = View.GONE
            subViewDesc.visibility = View.GONE
            rootGridView.visibility = View.GONE
            advancedBtn.visibility = View.GONE

            // The listener is registered before the request, so it is in place when the reply
            // arrives; the third argument is true only for a match that is playing or still a
            // fixture.
            vm.registerMatchesListener(matchesListener)

            val eventData = vm.getMatchData()
            vm.requestMatches(
                eventData.matchId,
                eventData.competitionId,
                eventData.type.isPlaying || eventData.type.isFixture
            )
        } else {
            // The loading view is not hidden here; the match listener hides it right after this
            // call.
            if (broadCasters.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                subViewTitle.visibility = View.GONE
                subViewDesc.visibility = View.GONE
                advancedBtn.visibility = View.GONE
                rootGridView.visibility = View.GONE
            } else {
                subViewTitle.visibility = View.VISIBLE
                subViewDesc.visibility = View.VISIBLE
                rootGridView.visibility = View.VISIBLE
                advancedBtn.visibility = View.VISIBLE

                val gridView = rootGridView as CustomVerticalGridView
                gridView.isFocusable = false
                val adapter = GridAdapterVerticalProvidedChannel(broadCasters)
                adapter.setOnItemClickListener(
                    object : GridAdapter.OnItemClickListener {
                        override fun onItemClick(holder: GridAdapter.ViewHolder) {
                            val target =
                                holder.item as SportsViewModel.BroadCaster
                            // The lookup uses the exact title, which is the same string
                            // searchChannel stores as word.
                            val cacheChannelData =
                                cacheChannelList.firstOrNull { it.word == target.title }
                            if (cacheChannelData != null) {
                                if (cacheChannelData.channels.isEmpty()) {
                                    val toast = Toast.makeText(
                                        gridView.context,
                                        gridView.resources.getString(tv.solvinia.stream.R.string.channel_not_found),
                                        Toast.LENGTH_SHORT
                                    )
                                    toast.show()
                                } else {
                                    vm.setSearchedChannels(cacheChannelData.channels)
                                    replaceFragment(
                                        ChannelSearchedFragment(),
                                        this@BroadCasterSearchFragment,
                                        "ChannelSearchedFragment"
                                    )
                                }
                            } else {
                                // The loading screen is pushed first and hides this fragment;
                                // searchChannel later either pushes the result over it or pops it.
                                replaceFragment(
                                    loadingFragment,
                                    this@BroadCasterSearchFragment,
                                    "BroadCasterLoadingFragment"
                                )
                                searchChannel(target.title)
                            }
                        }
                    }
                )
                gridView.adapter = adapter
                gridView.verticalSpacing = adapter.getSpacing()
                gridView.setListener(focusSearchListener)
            }
        }
    }

    private fun searchChannel(channelName: String) {
        val channels = arrayListOf<Channel>()
        // The parental lock is read once, before the scan starts, so a change during the scan does
        // not apply to it.
        val isParental = PrefMgr.Settings.Parental.isParentalLocked
        job = lifecycleScope.launch(Dispatchers.IO) {
            // The key drops the first country found in the title. For a title such as "Canal+ FR",
            // no full country name matches, but the code FR ends the title after a space, so the
            // text before it is kept and the key becomes "Canal+".
            val searchKey = run {
                val hasCountry = { country: String ->
                    country.length > 0 && channelName.contains(country)
                }
                // A code matches only as a separate word at the start, at the end or between
                // spaces, and the comparison is case-sensitive; GB is looked for as UK.
                val hasCountryCode = { countryCode: String ->
                    val tempCountry = if ("GB" == countryCode) { countryCode.replace("GB", "UK") } else { countryCode }
                    tempCountry.length > 0 && (
                            channelName.startsWith(tempCountry) && channelName.getOrNull(tempCountry.length)?.isWhitespace() == true ||       // ex) USA abc
                            channelName.endsWith(tempCountry) && channelName.getOrNull(channelName.length-1-tempCountry.length)?.isWhitespace() == true ||       // ex) abc USA
                            channelName.contains(" $tempCountry ")       // ex) abc USA def
                            )
                }
                // 국가명 또는 국가코드가 포함된 첫 번째 로케일 기준
                val locale =
                    Locale.getAvailableLocales().firstOrNull { hasCountry(it.displayCountry) || hasCountryCode(it.country) }
                if (locale != null) {
                    // The display name is in the device's default language. A full country name
                    // wins. At the start the text after it is kept, elsewhere the text before it.
                    if (hasCountry(locale.displayCountry)) {
                        // 국가명이 포함되어 있는 경우 해당 국가명으로 세부사항 제거 (국가명 전까지 키워드로 설정, 맨 앞이면 국가명 이후)
                        (if (channelName.startsWith(locale.displayCountry)) channelName.substringAfter(locale.displayCountry) else channelName.substringBefore(locale.displayCountry)).replace(" ", "")
                    } else {
                        // 국가명 풀네임이 아닌 국가코드가 있을 경우
                        val tempCountry = if ("GB" == locale.country) { locale.country.replace("GB", "UK") } else { locale.country }
                        val tempName = if (channelName.startsWith(tempCountry)) {        // ex) USA abc
                            channelName.substringAfter(tempCountry)
                        } else {       // ex) abc USA
                            channelName.substringBefore(tempCountry)
                        }
                        tempName.replace(" ", "")
                    }
                } else {
                    channelName.replace(" ", "")
                }
            }

            run {
                // Only groups displayed for TV are scanned and watchlist groups are skipped;
                // channel names lose their spaces before comparison, like the key.
                LiveMgr.get().getGroupListDisplayed(StreamType.TV).forEach { group ->
                    if (group !is WatchlistGroup) {
                        group.channels.forEach { channel ->
                            if (loopCount >= 50) {
                                // Suspending is allowed here because forEach is inline inside the
                                // coroutine; the pause frees the IO thread briefly during long
                                // scans.
                                delay(30)
                                loopCount = 0
                            } else {
                                ++loopCount
                            }

                            // This return leaves only the current channel's lambda, so adult
                            // channels are skipped while the lock is on and the scan goes on.
                            if (isParental && channel.isAdult) return@forEach

                            val name = channel.name.replace(" ", "")
                            if (name.containsIncludeDiacritical(searchKey)) {
                                channels.add(channel)
                            }
                        }
                    }
                }
            }

            // The cache, the back stack and the view model are touched only on the main thread.
            withContext(Dispatchers.Main) {
            if (channels.isEmpty()) {
                // An empty result is cached too, and popping removes the loading screen pushed by
                // the click.
                cacheChannelList.add(CacheChannelData(channelName, arrayListOf()))
                parentFragmentManager.popBackStack()
                mainScope.launch {
                    val toast = Toast.makeText(
                        context,
                        resources.getString(tv.solvinia.stream.R.string.channel_not_found),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            } else {
                val pickedChannels = arrayListOf<Channel>()
                val search = channelName.replace(" ", "")
                // When the key was shortened by a country name or code, hits are narrowed to those
                // whose name also contains the whole title without spaces. For "Canal+ FR", a hit
                // "Canal+ Sport" is dropped if "Canal+ FR" was also found; if no hit contains the
                // whole title, every hit is kept.
                if (searchKey != search) {
                    channels.forEach {
                        val name = it.name.replace(" ", "")
                        if (name.containsIncludeDiacritical(search)) {
                            pickedChannels.add(it)
                        }
                    }

                    if (pickedChannels.isEmpty()) {
                        pickedChannels.addAll(channels)
                    }
                } else {
                    pickedChannels.addAll(channels)
                }

                cacheChannelList.add(CacheChannelData(channelName, pickedChannels))
                vm.setSearchedChannels(pickedChannels)
                // The loading screen is hidden rather than removed, so it stays in the manager
                // under the result, which onBackPressed relies on.
                replaceFragment(
                    ChannelSearchedFragment(),
                    loadingFragment,
                    "ChannelSearchedFragment"
                )
            }
            }
        }
    }

    /**
     * Opens universal search on the EPG module, offering live and EPG, with the view model's
     * advanced-search words as breadcrumbs.
     */
    private fun onAdvancedSearchClick() {
        UsActivity.startSearchKt(
            requireContext(),
            Module.EPG,
            arrayListOf(Module.LIVE, Module.EPG),
            wordCrumbs = ArrayList(vm.getAdvancedSearchWords().map { Word(it) })
        )
    }

    /**
     * Adds newFragment to the event_sub_view container and hides hideFragment, so the hidden
     * screen keeps its state and reappears when this back-stack entry, named by name, is popped.
     * The four animations are enter, exit, pop enter and pop exit.
     */
    fun replaceFragment(
        newFragment: Fragment,
        hideFragment: Fragment,
        name: String
    ) {
        parentFragmentManager.beginTransaction()
            .addToBackStack(name)
            .setCustomAnimations(
                R.anim.fade_in_with_slide_right,
                R.anim.fade_out_with_slide_left,
                R.anim.fade_in_with_slide_left,
                R.anim.fade_out_with_slide_right
            )
            .hide(hideFragment)
            .add(R.id.event_sub_view, newFragment, name)
            .commit()
    }

    /**
     * Moving down from the last grid item goes to the advanced search button; all other moves use
     * the base handling.
     */
    override fun handleFocusSearch(focused: View?, direction: Int, next: View?): View? {
        val selectedPosition = rootGridView.selectedPosition
        val lastIndex = (rootGridView.adapter as GridAdapter).items.lastIndex
        return when {
            selectedPosition == lastIndex && direction == View.FOCUS_DOWN -> {
                advancedBtn
            }
            else -> {
                super.handleFocusSearch(focused, direction, next)
            }
        }
    }

    /**
     * Runs when a screen added by replaceFragment is popped and this fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            rootGridView.requestFocus()
        }
    }

    fun onBackPressed(): Boolean {
        // Cancelling stops a running scan before it can cache a result or push a screen.
        job?.let {
            if (it.isActive) it.cancel()
        }

        val fragments = parentFragmentManager.fragments
        // The topmost fragment is read before popping, because the return value depends on which
        // screen was showing.
        val fragment = fragments.last()
        // While loadingFragment is still in the manager, either the search is running or its
        // result sits above it, and popping its named entry inclusively removes both and returns
        // to this fragment.
        if (parentFragmentManager.fragments.contains(loadingFragment)) {
            parentFragmentManager.popBackStack("BroadCasterLoadingFragment", POP_BACK_STACK_INCLUSIVE)
        } else {
            parentFragmentManager.popBackStack()
        }

        // Returns true when a child screen was on top and has been popped, and false when this
        // fragment itself was on top.
        return fragment != this@BroadCasterSearchFragment
    }

    /**
     * Holds one search result: the broadcaster title as clicked and the channels picked for it,
     * empty when nothing matched.
     */
    data class CacheChannelData(val word: String, val channels: ArrayList<Channel>)
}
