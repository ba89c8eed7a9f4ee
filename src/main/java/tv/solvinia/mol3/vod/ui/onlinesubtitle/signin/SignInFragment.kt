/*
 * Shows the online subtitle sign-in screen and reacts to the sign-in result published by
 * SignInViewModel. On success it navigates to the language chooser, passing on the view model's
 * source info and listener. On failure it shows a long toast with the error code and calls
 * setAlive(false). The breadcrumb is set while the view is created, and state collection is bound
 * to the view's lifecycle.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.LayoutOnlineSubtitleSignInBinding
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.navigate
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseLanguageSource
import tv.solvinia.stream.R

@AndroidEntryPoint
class SignInFragment : Hilt_SignInFragment() {

    override val name: String
        get() = "SignInFragment"

    /**
     * View.NO_ID names no view to take first focus.
     */
    override val primaryFocusedViewId: Int = View.NO_ID

    val viewModel by viewModels<SignInViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutOnlineSubtitleSignInBinding.inflate(
            inflater,
            container,
            false
        )

        // breadcrumb
        val breadcrumb =
            getString(R.string.online_subtitle) + " > " + getString(R.string.sign_in)
        setBreadcrumb(breadcrumb)

        // Collection is scoped to viewLifecycleOwner, so it follows the view's lifecycle rather
        // than the fragment's.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // With collectLatest, a newer state cancels work still running for an older one.
            // States other than Succeed and Failure are ignored.
            viewModel.state.collectLatest { state ->
                when (state) {
                    is SignInViewModel.SignInState.Succeed -> {
                        val action = SignInFragmentDirections.actionSignInToChooseLanguage(
                            viewModel.sourceInfo,
                            viewModel.listener,
                            ChooseLanguageSource()
                        )
                        navigate(action)

                        // This return leaves only the handling of this one state; collection
                        // continues.
                        return@collectLatest
                    }

                    is SignInViewModel.SignInState.Failure -> {
                        // The error code is converted to text before it is formatted into the
                        // message.
                        Toast.makeText(
                            context,
                            getString(
                                R.string.online_subtitle_sign_in_failed_long,
                                "${state.errorCode}"
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                        setAlive(false)

                        return@collectLatest
                    }

                    else -> {}
                }
            }
        }

        return view.root
    }

}
