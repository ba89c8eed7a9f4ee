/*
 * Builds the online-subtitle settings list and routes each item click, by item id, to a dialog:
 * sign in, sign out, clear the subtitle cache, or pick preferred languages. Sign-in input is
 * checked locally, then passed to the view model, while a loading dialog is shown. The view
 * model's state flow, collected in onCreateView, swaps the first list item, closes the open
 * dialog, shows a toast and hides the loading dialog. One dialog is tracked at a time in
 * currentDialogFragment, apart from the loading dialog. The view model is initialized in onStart
 * and released in onStop.
 */
package tv.solvinia.mol3.setting

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import org.apache.commons.io.FileUtils
import tv.solvinia.mol3.common.dialog.CommonDialog
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.player.LiveTvView
import tv.solvinia.mol3.onlineSubtitle.dialog.LoadingDialog
import tv.solvinia.mol3.onlineSubtitle.dialog.OnlineSubtitleDialogFragment
import tv.solvinia.mol3.onlineSubtitle.dialog.SignInDialogFragment
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.SelectLanguageDialogFragment
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInViewModel
import tv.solvinia.stream.R
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

@AndroidEntryPoint
class OnlineSubtitleOptionsFragment : Hilt_OnlineSubtitleOptionsFragment() {

    companion object {}

    /**
     * The arguments are filled at construction, before the fragment is attached, so they always
     * hold a source info and a listener whose success callback does nothing.
     */
    init {
        // In this settings menu, we don't need to sync
        // even we get a listener of the success of download
        val listener = object : Listener {
            override fun onSucceed(
                dirPath: String,
                fileName: String,
                language: String
            ) = Unit
        }
        arguments = Bundle().apply {
            putSerializable(
                "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO",
                SourceInfo(loginReason = 925)
            )
            putSerializable(
                "tv.solvinia.intent.extra.EXTRA_LISTENER", listener
            )
        }
    }

    /**
     * The view model is scoped to this fragment, so its sign-in state lasts across view recreation
     * but not past the fragment.
     */
    private val viewModel by viewModels<SignInViewModel>()

    /**
     * The loading dialog is kept apart from currentDialogFragment, so showDialog and dismissDialog
     * never close the spinner; only hideLoading does.
     */
    private var loadingDialogFragment: DialogFragment? = null
    private var currentDialogFragment: DialogFragment? = null
    /**
     * Holds the last toast from showToast so the next one can cancel it; the sign-in result toasts
     * are not stored here.
     */
    var toast: Toast? = null

    /**
     * initialize and release are paired with start and stop, so the view model is only active
     * while the fragment is visible.
     */
    override fun onStart() {
        super.onStart()
        viewModel.initialize()
    }

    override fun onStop() {
        super.onStop()
        viewModel.release()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Collection follows the view lifecycle, and collectLatest drops work for a state once a
        // newer one arrives.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.state.collectLatest {
                when (it) {
                    is SignInViewModel.SignInState.Succeed -> {
                        // On success the first item becomes the sign-out item, and the open
                        // sign-in dialog is closed.
                        updateSignItem(true)
                        dismissDialog()
                        Toast.makeText(
                            context,
                            getString(
                                R.string.online_subtitle_sign_in_success,
                                it.id
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is SignInViewModel.SignInState.Failure ->
                        Toast.makeText(
                            context,
                            getString(R.string.online_subtitle_sign_in_failed_long, "${it.errorCode}"),
                            Toast.LENGTH_LONG
                        ).show()
                    else -> null
                }

                // This runs after every state, including ones matched by the else branch, so any
                // emission hides the spinner.
                hideLoading()
            }
        }
        return view
    }

    override fun getIconId(): Int = tv.solvinia.mol3.real.R.drawable.selectable_ic_back

    override fun getTitleId(): Int = R.string.online_subtitle

    override fun handleMenuKey(): Unit = Unit

    /**
     * Index 0 always holds the sign-in or sign-out item, and updateSignItem depends on that. Both
     * stored values must be non-empty to show sign-out; for example, a saved name with an empty
     * password still shows sign-in. The ids are 10000 sign in, 10001 sign out, 10003 clear cache
     * and 10004 languages.
     */
    override fun newItems(): ArrayList<SettingsItem> = arrayListOf<SettingsItem>().apply {
        add(
            if (PrefMgr.Settings.playerOnlineSubtitleUserName.isEmpty() ||
                PrefMgr.Settings.playerOnlineSubtitlePassword.isEmpty()
            ) {
                newSignInItem()
            } else {
                newSignOutItem()
            }
        )
        add(
            SettingsItem(
                10003,
                0,
                getString(R.string.clear_subtitle_cache),
                "",
                tv.solvinia.mol3.real.R.drawable.selector_ic_delete,
            )
        )
        add(
            SettingsItem(
                10004,
                0,
                getString(R.string.preferred_languages),
                "",
                tv.solvinia.mol3.real.R.drawable.selectable_ic_world,
            )
        )
    }

    /**
     * Ids not listed here, such as a click that cannot be matched, are ignored.
     */
    override fun onItemClicked(item: SettingsItem) {
        when (item.id) {
            10000 -> showSignInDialog()
            10001 -> {
                val dialog = TwoButtonDialog(
                    getString(R.string.warning),
                    getString(R.string.online_subtitle_ask_sign_out),
                    null,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    tv.solvinia.mol3.real.R.drawable.ic_round_border_error,
                    1
                )
                // Button index 0 is taken as the OK choice; on it the stored credentials are
                // blanked locally and the first item reverts to sign-in.
                dialog.setOnButtonClickListener { which ->
                    if (which == 0) {
                        PrefMgr.Settings.playerOnlineSubtitleUserName = ""
                        PrefMgr.Settings.playerOnlineSubtitlePassword = ""
                        updateSignItem(false)
                    }
                }
                showDialog(dialog, "TwoButtonDialog")
            }
            10004 -> {
                showSelectLanguageDialog()
            }
            10003 -> {
                showClearCacheDialog()
            }
        }
    }

    /**
     * Pops back to the entry named "OnlineSubtitleOptionsFragment", that entry included; if no
     * such entry is on the back stack, nothing is popped.
     */
    override fun onTitleIconClicked() {
        requireActivity().supportFragmentManager.popBackStackImmediate(
            "OnlineSubtitleOptionsFragment",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    private fun newSignInItem() =
        SettingsItem(
            10000,
            0,
            getString(R.string.sign_in),
            getString(R.string.online_subtitle_sign_in_summary_v2),
            tv.solvinia.mol3.real.R.drawable.selectable_ic_signin
        )

    /**
     * The summary reads the stored user name each time it is called, so it shows whatever is saved
     * at that moment.
     */
    private fun newSignOutItem() = SettingsItem(
        10001,
        0,
        getString(R.string.sign_out),
        getString(
            R.string.settings_detail_online_subtitle_sign_out_v2,
            PrefMgr.Settings.playerOnlineSubtitleUserName
        ),
        tv.solvinia.mol3.real.R.drawable.selectable_ic_signout
    )

    /**
     * The item is replaced only when index 0 holds the opposite id, so repeated calls leave the
     * list unchanged. Removing and re-adding at 0 keeps the size, so a change notice for position
     * 0 is enough; it is sent in every case.
     */
    private fun updateSignItem(signIn: Boolean) {
        if (signIn) {
            if (items[0].id == 10000) {
                items.removeAt(0)
                items.add(0, newSignOutItem())
            }
        } else {
            if (items[0].id == 10001) {
                items.removeAt(0)
                items.add(0, newSignInItem())
            }
        }

        mRecyclerAdapter.notifyItemChanged(0)
    }

    /**
     * Saving in the language dialog does not commit straight away; it goes through a confirmation
     * dialog first.
     */
    private fun showSelectLanguageDialog() {
        SelectLanguageDialogFragment.getInstance().apply {
            setSaveListner { showSaveOrTrashDialog(it) }
            setOnDismissListener { }
            showDialog(this, dialogTag)
        }
    }

    private fun showSaveOrTrashDialog(list: List<Attribute>) {
        val context = requireContext()

        TwoButtonDialog(
            context.getString(R.string.warning),
            context.getString(R.string.online_subtitle_clear_selected_languages),
            null,
            context.getString(R.string.ok),
            context.getString(R.string.cancel),
            tv.solvinia.mol3.real.R.drawable.ic_round_border_error,
            0
        ).apply {
            setOnButtonClickListener { which ->
                if (which == 0) {
                    // On OK the chosen attributes are committed through a factory built over the
                    // app assets.
                    AttributeFactory(context.assets).commitPreferredAttributes(list)
                }
            }
            showDialog(this, "TwoButtonDialog")
        }
    }

    private fun showClearCacheDialog() {
        val context = requireContext()

        TwoButtonDialog(
            context.getString(R.string.warning),
            context.getString(R.string.online_subtitle_clear_cache),
            null,
            context.getString(R.string.ok),
            context.getString(R.string.cancel),
            tv.solvinia.mol3.real.R.drawable.ic_round_border_error,
            1
        ).apply {
            // On OK the subtitle directory is deleted.
            setOnButtonClickListener { which ->
                if (which == 0) {
                    clearCache()
                }
            }
            showDialog(this, "TwoButtonDialog")
        }
    }

    /**
     * Checks run in order, network first, then user name, then password; the first failure shows a
     * toast and keeps the dialog open for another try. When all checks pass, sign-in starts and
     * the result comes back through the state flow.
     */
    private fun showSignInDialog() {
        val listener = object : SignInDialogFragment.Listener {
            override fun submit(id: String, password: String) {
                when {
                    // The connection error constant is passed as a format argument for the
                    // message.
                    !isNetworkConnected() -> showToast(R.string.please_check_internet, LiveTvView.LIVE_ERROR_CONNECTION)
                    !isUserNameValid(id) -> showToast(R.string.invalid_user_name)
                    !isPasswordValid(password) -> showToast(R.string.online_subtitle_invalid_password)
                    else -> {
                        viewModel.signIn(id, password)
                        showLoading()
                    }
                }
            }

            override fun cancel(dialogFragment: DialogFragment) {
                dialogFragment.dismiss()
            }
        }

        // The sign-in dialog opens with both fields blank.
        SignInDialogFragment.getInstance("", "").apply {
            setListener(listener)
            showDialog(this, "SignInDialogFragment")
        }
    }

    /**
     * Deletes filesDir/Subtitle/ with its contents and the directory itself. It returns false when
     * the path is missing or is not a directory, or when deletion throws; otherwise it returns
     * true.
     */
    private fun clearCache(): Boolean {
        val root = File(
            requireContext().filesDir.path + File.separator + "Subtitle" + File.separator
        )

        return if (!root.exists() || !root.isDirectory) {
            false
        } else {
            try {
                FileUtils.deleteDirectory(root)
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }
    }

    private fun isPasswordValid(password: String): Boolean = !TextUtils.isEmpty(password)

    /**
     * A name must be 3 to 20 characters of letters, digits, underscore or hyphen. For example,
     * "ab" fails on length, "user.name" fails the pattern and "user_01" passes. The pattern alone
     * would accept an empty string, but the first check catches it.
     */
    private fun isUserNameValid(userName: String): Boolean =
        if (TextUtils.isEmpty(userName)) {
            Clog.d("OnlineSubtitleOptionsFragment", "userName must not be empty"); false
        } else if (userName.length < 3) {
            Clog.d("OnlineSubtitleOptionsFragment", "userName length < 3"); false
        } else if (userName.length > 20) {
            Clog.d("OnlineSubtitleOptionsFragment", "userName length > 20"); false
        } else if (!Pattern.matches("^[a-zA-Z0-9_\\-]*$", userName)) {
            Clog.d("OnlineSubtitleOptionsFragment", "userName pattern"); false
        } else {
            true
        }

    /**
     * activeNetworkInfo is null with no default network; a network still connecting counts as
     * connected here.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    /**
     * Cancelling the previous toast first keeps fast repeated errors from queuing up behind each
     * other.
     */
    private fun showToast(messageId: Int, vararg formatArgs: Any) {
        toast?.let {
            it.cancel()
            toast = null
        }

        Toast.makeText(context, getString(messageId, *formatArgs), Toast.LENGTH_SHORT).apply {
            toast = this
            show()
        }
    }

    /**
     * Any tracked dialog is closed before the new one opens, so at most one is tracked. An
     * OnlineSubtitleDialogFragment is shown under its own dialogTag, not the tag argument.
     */
    private fun showDialog(dialog: DialogFragment, tag: String) {
        currentDialogFragment?.let {
            it.dismiss()
            currentDialogFragment = null
        }

        when (dialog) {
            is OnlineSubtitleDialogFragment -> {
                dialog.show(requireFragmentManager(), dialog.dialogTag)
            }
            is CommonDialog -> {
                dialog.showDialog(fragmentManager, tag, requireActivity())
            }
        }

        currentDialogFragment = dialog
    }

    private fun dismissDialog() {
        currentDialogFragment?.let {
            it.dismiss()
            currentDialogFragment = null
        }
    }

    /**
     * The null check keeps the loading dialog from stacking when submit is pressed again before a
     * state arrives.
     */
    private fun showLoading() {
        if (loadingDialogFragment == null) {
            LoadingDialog().apply {
                loadingDialogFragment = this
                show(this@OnlineSubtitleOptionsFragment.parentFragmentManager, "loadingDialog")
            }
        }
    }

    /**
     * Clearing the field lets the next showLoading create a new dialog.
     */
    private fun hideLoading() {
        loadingDialogFragment?.let {
            it.dismiss()
            loadingDialogFragment = null
        }
    }
}
