/*
 * Signs a user in to an online subtitle service and exposes each outcome as a shared flow of
 * sign-in states. Collecting `state` registers a listener on `onlineSubtitle` that turns each
 * sign-in callback into a success or failure state. The listener is removed once collection stops.
 * Results of `signIn` reach callers only through that listener, so `state` must be collected
 * first.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.OnlineSubtitle
import tv.solvinia.onlinesubtitles.Subtitle

class SignInViewModel(
    savedStateHandle: SavedStateHandle,
    val onlineSubtitle: OnlineSubtitle,
) : OnlineSubtitleChildViewModel(
    savedStateHandle,
) {

    /**
     * Replay is 0 and sharing is WhileSubscribed, so the listener exists only while someone
     * collects, and a late collector never sees results sent earlier.
     */
    val state: SharedFlow<SignInState> = signInInternal(
        sourceInfo.loginReason,
        sourceInfo.id,
        sourceInfo.password
    ).shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)

    /**
     * Returns at once. The outcome arrives later as a `state` emission, not as a return value.
     */
    fun signIn(id: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            onlineSubtitle.signIn(sourceInfo.loginReason, id, password)
        }
    }

    fun initialize() {
        onlineSubtitle.initialize()
    }

    fun release() {
        // Runs asynchronously, so the release may finish after this method has returned.
        viewModelScope.launch {
            onlineSubtitle.release()
        }
    }

    sealed class SignInState {
        object Idle : SignInState()
        data class Succeed(val id: String, val password: String) : SignInState()
        data class Failure(val errorCode: Int) : SignInState()
    }

    /**
     * The first sign-in uses the credentials in `sourceInfo`, read once when `state` is created.
     */
    private fun signInInternal(reason: Int, id: String, password: String): Flow<SignInState> = callbackFlow {
        onlineSubtitle.setOnListener(object : OnlineSubtitle.Listener {
            override fun onSignInFinished(status: OSStatus, reason: Int, id: String, pw: String) {
                val state = if (status == OSStatus.Ok) {
                    // Credentials are stored only for this login reason
                    if (reason == 925) {
                        PrefMgr.Settings.playerOnlineSubtitleUserName = id
                        PrefMgr.Settings.playerOnlineSubtitlePassword = pw
                    }
                    SignInState.Succeed(id, pw)
                } else {
                    // A failure keeps only the status code, not the credentials that were tried.
                    SignInState.Failure(status.code)
                }

                // `trySend` does not suspend. If the channel cannot take the state, that state is
                // dropped.
                trySend(state)
            }

            override fun onDownloadFinished(status: OSStatus, path: String) = Unit

            override fun onErrorOccurred(errorCode: Int?) = Unit

            override fun onSearchFinished(status: OSStatus, list: List<Subtitle>?) = Unit

            override fun onRegisterFinished(
                status: OSStatus,
                email: String,
                id: String,
                pw: String
            ) = Unit
        })

        // Sign in right away only for this login reason
        if (reason == 926) {
            onlineSubtitle.signIn(reason, id, password)
        }

        // Keeps the flow open until collection is cancelled, then clears the listener so no
        // further callbacks are sent.
        awaitClose {
            onlineSubtitle.setOnListener(null)
        }
    }
}
