/*
 * Hosts a full-screen dialog for online subtitles that holds a nested navigation graph of child
 * screens under a shared status bar. The graph's start screen is picked from a saved sign-in flag,
 * and the fragment's arguments go with it. The dialog's view model state sets the status bar title
 * and closes the dialog when its alive flag turns false. Back key presses step back through the
 * graph and close the dialog from the choose-language screen. Status bar button clicks are passed
 * on to each child screen that implements the child interface.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.databinding.FragmentOnlineSubtitleDialogBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo

@AndroidEntryPoint
class OnlineSubtitleDialogFragment constructor() : Hilt_OnlineSubtitleDialogFragment() {

    /**
     * Scoped to this dialog, so every state collector below reads the same instance.
     */
    val viewModel: OnlineSubtitleHostViewModel by viewModels()

    /**
     * Stays null until set; a back-key dismissal then goes unreported.
     */
    private var callback: OnDismissListener? = null

    fun interface OnDismissListener {
        fun onDismiss(byUserAction: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentOnlineSubtitleDialogBinding.inflate(inflater, container, false)

        val navHost = childFragmentManager
            .findFragmentById(R.id.online_subtitle_nav_host) as NavHostFragment
        setDestination(navHost, arguments)

        binding.onlineSubtitleStatusBar.apply {
            setOnButtonClickListener {
                // The dialog passes itself so a child can act on the host, for example to dismiss
                // it.
                notifyChild { it.onMenuClicked(this@OnlineSubtitleDialogFragment) }
            }
        }

        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the key release acts, and it is consumed; the press returns false, so one
                // back press is handled once.
                if (event.action == KeyEvent.ACTION_UP) {
                    with(navHost.navController) {
                        val currentDest = currentDestination
                        // The choose-language screen counts as the dialog's root: back there
                        // closes the dialog and reports it as a user action.
                        if (currentDest?.id == R.id.nav_fragment_choose_language) {
                            callback?.onDismiss(true)
                            this@OnlineSubtitleDialogFragment.dismiss()
                        } else {
                            navigateUp()
                        }
                    }
                    true
                } else false
            } else false
        }

        binding.root.setBackgroundColor(resources.getColor(R.color.black_alpha_60, null))

        // distinctUntilChangedBy passes only changes of alive, so repeated states with the same
        // value never dismiss twice.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.state
                .distinctUntilChangedBy { it.alive }
                .map { it.alive }.collectLatest {
                    if (!it) {
                        this@OnlineSubtitleDialogFragment.dismiss()
                    }
                }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.state
                .distinctUntilChangedBy { it.title }
                .map { it.title }.collectLatest {
                    binding.onlineSubtitleStatusBar.setTitle(it)
                }
        }

        // The window keeps its size when a soft keyboard opens.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return binding.root
    }

    /**
     * Acts only when the primary navigation fragment is a NavHostFragment; otherwise nothing runs.
     */
    private fun notifyChild(action: (OnlineSubtitleChildFragment) -> Unit) {
        val navHost = childFragmentManager.primaryNavigationFragment
        if (navHost is NavHostFragment) {
            for (child in navHost.childFragmentManager.fragments) {
                if (child is OnlineSubtitleChildFragment) {
                    action.invoke(child)
                }
            }
        }
    }

    private fun setDestination(navHost: NavHostFragment, args: Bundle?) {
        val inflater = navHost.navController.navInflater
        val subtitleGraph = inflater.inflate(R.xml.nav_online_subtitle)
        // A true sign-in flag starts the graph at the sign-in screen; false starts at
        // choose-language.
        if (PrefMgr.Settings.playerOnlineSubtitleIsSignIn) {
            subtitleGraph.setStartDestination(R.id.nav_fragment_sign_in)
        } else {
            subtitleGraph.setStartDestination(R.id.nav_fragment_choose_language)
        }
        // The dialog's arguments become the start destination's arguments.
        navHost.navController.setGraph(subtitleGraph, args)
    }

    fun setOnKeyListener(listener: OnDismissListener) {
        this.callback = listener
    }

    companion object {
        const val TAG = "OnlineSubtitleDialogFragment"

        fun create(sourceInfo: SourceInfo, listener: Listener): OnlineSubtitleDialogFragment {
            val fragment = OnlineSubtitleDialogFragment()
            val args = Bundle()
            // Both values go in as Serializable under fixed keys, so readers must use these same
            // keys.
            args.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", sourceInfo)
            args.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", listener)
            fragment.arguments = args
            return fragment
        }
    }
}
