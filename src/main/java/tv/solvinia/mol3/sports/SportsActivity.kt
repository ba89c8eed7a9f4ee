/*
 * Hosts the sports screens: it waits for the view model to load, then shows a root fragment or
 * jumps straight to the game center, swaps fragments in one content container, and cross-fades the
 * background per sport. The load listener passed to vm.init drives the loading, failure and
 * content states. Fragments call back into the public methods to set the title bar, league and
 * season panel, background and YouTube links. Red and green colour keys and back presses go to the
 * topmost fragment that is not a Glide SupportRequestManagerFragment.
 */
package tv.solvinia.mol3.sports

import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.bumptech.glide.manager.SupportRequestManagerFragment

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.sports.gamecenter.GameCenterFragment
import tv.solvinia.mol3.sports.league.SportsLoadFailView
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.stream.R as StreamR

@AndroidEntryPoint
class SportsActivity : Hilt_SportsActivity() {
	/**
	 * The last background cross-fade, kept so the next change can start from its end layer instead
	 * of nesting transitions.
	 */
	private var transitionDrawable: TransitionDrawable? = null
	private val vm: SportsViewModel by viewModels()

	private val mainScope = CoroutineScope(Dispatchers.Main)
	private lateinit var containerView: View
	private lateinit var loadingView: View
	private lateinit var loadFailView: SportsLoadFailView
	private lateinit var contentView: View
	private lateinit var titleContainer: CommonTitleView
	private lateinit var leagueInfo: LeagueInfoView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_sports)

		// Each callback launches on Dispatchers.Main, which queues the block instead of running it
		// inline, so the lateinit views assigned later in onCreate are set before any of these
		// blocks run.
		vm.init(object : SportsViewModel.DataLoadListener {
			override fun onLoaded() {
				mainScope.launch {
					initFragment()
				}
			}

			override fun onLoading() {
				mainScope.launch {
					loadingView.isVisible = true
				}
			}

			override fun onLoadFailed() {
				mainScope.launch {
					loadFailView.setItem(R.drawable.ic_info_gray_small, StreamR.string.failed_to_load_data)
					loadingView.isVisible = false
					loadFailView.isVisible = true
				}
			}

			override fun onLoadFailedCustomCache() {
				mainScope.launch {
					loadFailView.setItem(R.drawable.ic_info_gray_small, StreamR.string.failed_to_load_data)
					loadingView.isVisible = false
					loadFailView.isVisible = true
				}
			}
		})


		containerView = findViewById(R.id.sports_activity_container)
		loadingView = findViewById(R.id.sports_loading_view)
		loadFailView = findViewById(R.id.sports_load_fail_view)
		contentView = findViewById(R.id.activity_sports_contents_container)

		titleContainer = findViewById<CommonTitleView>(R.id.activity_sports_title_container).apply {
			setOnButtonClickListener { onBackPressed() }
			// Moving right from the title bar while the league panel is visible sends focus to the
			// league panel. In every other case the focus search result is kept.
			setFocusSearchListener { focused, _, direction ->
				if (titleContainer.hasFocus() && leagueInfo.isVisible && direction == View.FOCUS_RIGHT) {
					leagueInfo
				} else {
					focused
				}
			}
			isVisible = false
		}

		leagueInfo = findViewById<LeagueInfoView>(R.id.league_info_container).apply {
			setOnBtnClickListener { showSeasonSelectDialog() }
		}
	}

	private fun initFragment() {
		loadingView.isVisible = false
		loadFailView.isVisible = false

		// With a start_command extra, RootFragment is added first and then replaced by
		// GameCenterFragment on the back stack, so back returns to RootFragment. A missing alarm
		// id is passed on as -1.
		intent.getStringExtra("start_command")?.run {
			supportFragmentManager.beginTransaction().add(R.id.activity_sports_contents_container, RootFragment().apply{
				val bundle = Bundle()
				bundle.putString("TITLE_BUNDLE_KEY", this@SportsActivity.getString(StreamR.string.game_day))
				arguments = bundle
			}).commit()

			supportFragmentManager.beginTransaction().replace(R.id.activity_sports_contents_container,
                GameCenterFragment().apply {
                    val bundle = Bundle()
                    bundle.putInt("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", intent.getIntExtra("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", -1))
                    bundle.putString("TITLE_BUNDLE_KEY", this@SportsActivity.getString(StreamR.string.game_center))
                    arguments = bundle
                },
                "GameCenterFragment"
            ).addToBackStack(GameCenterFragment::class.java.name).commit()

		} ?: run {
			supportFragmentManager.beginTransaction().replace(R.id.activity_sports_contents_container, RootFragment().apply{
				val bundle = Bundle()
				bundle.putString("TITLE_BUNDLE_KEY", this@SportsActivity.getString(StreamR.string.game_day))
				arguments = bundle
			}, "RootFragment").commit()
		}

		// Set directly, without a transition, as the first background.
		containerView.background = ContextCompat.getDrawable(this, R.drawable.bg_sports)
	}

	fun changeDefaultBg() {
		changeBackGround(ContextCompat.getDrawable(this, R.drawable.bg_sports))
	}

	fun changeSportsBg(sportsType: SportsType) {

		// Sports with no case here, such as football, fall back to bg_sports_ft. For example, GOLF
		// maps to bg_sports_gf.
		val backgroundId = when(sportsType) {
			SportsType.AUSTRALIAN_FOOTBALL -> R.drawable.bg_sports_as
			SportsType.BASEBALL -> R.drawable.bg_sports_bb
			SportsType.BASKETBALL -> R.drawable.bg_sports_bk
			SportsType.CRICKET -> R.drawable.bg_sports_ck
			SportsType.GOLF -> R.drawable.bg_sports_gf
			SportsType.ICE_HOCKEY -> R.drawable.bg_sports_ih
			SportsType.MOTOR_SPORTS -> R.drawable.bg_sports_ms
			SportsType.TENNIS -> R.drawable.bg_sports_tn
			SportsType.AMERICAN_FOOTBALL -> R.drawable.bg_sports_am
			else -> R.drawable.bg_sports_ft
		}

		val drawable = ContextCompat.getDrawable(this, backgroundId)
		changeBackGround(drawable)
	}

	private fun changeBackGround(drawable: Drawable?) {
		// Flattens the previous transition to its target layer, so a chain of changes never nests
		// TransitionDrawables. For example, default to BASEBALL fades [bg_sports, bb]; a later
		// GOLF first sets bb, then fades [bb, gf].
		transitionDrawable?.let {
			containerView.background = it.getDrawable(1)
			it.resetTransition()
		}

		// Cross-fades from the current background to the new drawable over 300 ms and remembers
		// the transition for the next call.
		containerView.background = TransitionDrawable(arrayOf(containerView.background, drawable)).apply {
			startTransition(300).also {
				transitionDrawable = this
			}
		}
	}

	fun titleContainerVisible() {
		titleContainer.isVisible = true
	}

	/**
	 * Gives fragments the view to send focus to when it moves up out of their content.
	 */
	fun focusSearchUp(): View? {
		return titleContainer
	}

	fun changeTitle(title: String) {
		// A null, empty or blank title leaves only the button in the title bar.
		when (title.isNullOrEmptyOrBlank()) {
			true -> titleContainer.showButtonOnly()
			else -> titleContainer.setTitle(title)
		}
	}

	/** @param updateSeason whether to show the current league and select its first season */
	fun visibleLeagueInfo(visible: Boolean, updateSeason: Boolean = false) {
		if (updateSeason) {
			// Throws if the view model has no league item. A Competition selects its first season
			// and round; any other league is cast to Tour and uses its first tour season. Empty
			// season lists make first() throw.
			requireNotNull(vm.getLeagueItem()).let {
				leagueInfo.setLeague(it)
				vm.setSeason(when (val l = it.league) {
					is TeamSportsModel.Competition -> {
						with(l.season.first()) {
							SportsViewModel.TeamSportsSeason(seasonId, round)
						}
					}
					else -> {
						(l as IndividualSportsDefaultCache.Tour).tourSeason.first().run {
							SportsViewModel.Season(tourSeasonId)
						}
					}
				})
			}

		}
		leagueInfo.isVisible = visible
	}

	fun showTitleOnly() {
		titleContainer.showTitleOnly()
	}

	fun showAllTitleContainer() {
		titleContainer.showAll()
	}

	fun disableLeagueInfo(disable: Boolean) {
		leagueInfo.setBtnDisable(disable)
	}

	private fun showSeasonSelectDialog() {
		// Only active seasons are listed. Each item's id is the season id as an Int, and it is
		// pre-selected when its id string equals vm.getSeasonId().
		val items = ArrayList<ListDialogItem>()

		vm.getLeagueItem()?.let {
			when (it.league) {
				is TeamSportsModel.Competition -> {
					(it.league as TeamSportsModel.Competition).season.forEach { season ->
						if (season.isActive) {
							items.add(
								ListDialogItem(
								season.seasonId.toInt(),
								season.title,
								season,
								vm.getSeasonId() == season.seasonId.toString()
							))
						}
					}
				}
				else -> {
					(it.league as IndividualSportsDefaultCache.Tour).tourSeason.forEach { season ->
						if (season.isActive) {
							items.add(ListDialogItem(
								season.tourSeasonId.toInt(),
								season.title,
								season,
								vm.getSeasonId() == season.tourSeasonId.toString()
							))
						}
					}
				}
			}
		}

		// indexOfFirst gives -1 when no item is selected or the list is empty.
		ListDialog(
			getString(StreamR.string.select_season),
			items,
			items.indexOfFirst { it.isSelected }
		).apply {
			setOnItemClickListener { _, item ->
				when(item.id.toString()) {
					vm.getSeasonId() -> {
						// Do nothing
					} else -> {
						// The item data is the season object stored when the list was built, so
						// its type shows whether it came from a competition or a tour.
						with (item.data) {
							vm.setSeason(when (this) {
								is TeamSportsModel.Season -> {
									leagueInfo.setSeasonTitle(title)
									SportsViewModel.TeamSportsSeason(seasonId, round)
								}
								else -> {
									(this as IndividualSportsDefaultCache.TourSeason).let {
										leagueInfo.setSeasonTitle(it.title)
										SportsViewModel.Season(it.tourSeasonId)
									}
								}
							})
						}
					}
				}
			}
			showDialog(supportFragmentManager, "SportsActivity", this@SportsActivity)
		}
	}


	fun replaceFragment(fragment: Fragment, hideFragment: Fragment, title: String) {
		// The title goes into the fragment's existing arguments, or into a new bundle when it has
		// none.
		fragment.arguments?.run {
			putString("TITLE_BUNDLE_KEY", title)
		} ?: let {
			val bundle = Bundle()
			bundle.putString("TITLE_BUNDLE_KEY", title)
			fragment.arguments = bundle
		}

		// 프래그먼트 전환 전에 예외처리
		if (supportFragmentManager.executePendingTransactions().not()) {
			// Runs only when executePendingTransactions found nothing pending. Hiding instead of
			// replacing keeps the hidden fragment's view and state. The back stack entry is named
			// after the fragment class, and popping it plays the reverse slide animations.
			supportFragmentManager.beginTransaction().addToBackStack(fragment.javaClass.name)
				.setCustomAnimations(
					R.anim.fade_in_with_slide_right,
					R.anim.fade_out_with_slide_left,
					R.anim.fade_in_with_slide_left,
					R.anim.fade_out_with_slide_right
				).hide(hideFragment)
				.add(R.id.activity_sports_contents_container, fragment)
				.commit()
		}
	}

	fun openYoutubeChannel(id: String, isCompetition: Boolean) {
		// Looks up a competition or a team channel for the current sport. A null id shows
		// not_found, and a failed launch shows youtube_is_disabled.
		val channelId = if (isCompetition) {
			SportsProvider.getYoutubeCompetitionChannelId(vm.sports.sportsType, id)
		} else {
			SportsProvider.getYoutubeTeamChannelId(vm.sports.sportsType, id)
		}

		if (channelId != null) {
			if (MolUtils.startYouTubeChannel(this, channelId).not()) {
				Toast.makeText(this, StreamR.string.youtube_is_disabled, Toast.LENGTH_SHORT).show()
			}
		} else {
			Toast.makeText(this, StreamR.string.not_found, Toast.LENGTH_SHORT).show()
		}
	}

	override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
		if (event != null) {
			// Red and green keys go to the topmost fragment other than Glide's request manager
			// fragment, and its result is returned. Fragments without colour-key handling fall
			// back to the default dispatch.
			if (event.keyCode == KeyEvent.KEYCODE_PROG_RED || event.keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
				return supportFragmentManager.fragments.findLast { it !is SupportRequestManagerFragment }.let {
					when (it) {
						is GameCenterFragment -> {
							it.colorKeyEvent(event)
						}
						is SportsEditFavoritesFragment -> {
							it.colorKeyEvent(event)
						}
						else -> {
							super.dispatchKeyEvent(event)
						}
					}
				}
			}
		}
		return super.dispatchKeyEvent(event)
	}

	override fun onBackPressed() {
		// Uses the same topmost-fragment lookup as the colour keys.
		val fragment = supportFragmentManager.fragments.findLast { it !is SupportRequestManagerFragment }
		if (fragment != null) {
			if (fragment is BackPressFragment) {
				// A true result means the fragment consumed the back press, so the activity does
				// nothing further.
				if (fragment.onBackPressed()) {
				} else {
					super.onBackPressed()
				}
			} else {
				super.onBackPressed()
			}
		} else {
			super.onBackPressed()
		}
	}

	companion object
}
