/*
 * Links this device to a signed-in Google account and shows its premium status. On create it
 * checks whether the Firebase user matches an account on the device. If there is no match, it
 * registers a FirebaseUI sign-in launcher, and the continue button first switches to a
 * verify-device view whose button starts Google sign-in. After sign-in, or straight away for an
 * existing account, refreshServerInfo registers the device on an IO coroutine. It stores the
 * returned setopBoxInfo and then builds the logged-in view on the main thread. Any failure shows a
 * toast and closes the screen, and onDestroy cancels the shared coroutine job.
 */
package tv.solvinia.mol3.mobile

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.FirebaseAuth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.firebase.FirebaseMgr
import tv.solvinia.mol3.firebase.OnFirebaseMessagingTokenListener
import tv.solvinia.mol3.firebase.OnFirebaseUserTokenListener
import tv.solvinia.mol3.real.R
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.stream.R as StreamR

class MobileActivity : BaseActivity() {

    companion object {
        private const val TAG = "MobileActivity"
        /**
         * Converts dp to pixels using the display density; for example, 20dp at density 2.0 gives
         * 40.0, which is truncated to 40 when used as the continue button's top margin.
         */
        private fun dpToPx(context: Context, dp: Float): Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    /**
     * Set only when no matching account was found in onCreate. Whether it is null decides if the
     * continue button shows the sign-in view or registers the device directly.
     */
    private var signInLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var titleContainer: CommonTitleView
    private lateinit var rootLayout: RelativeLayout

    private lateinit var molmLogo: ImageView
    private lateinit var appPremiumDescContainer: RelativeLayout

    private lateinit var title: TextView
    private lateinit var loadingBar: RelativeLayout
    private lateinit var desc: TextView
    private lateinit var accountInfoItemLayout: LinearLayout
    private lateinit var googlePlayImage: ImageView
    private lateinit var continueBtnContainer: RelativeLayout
    private lateinit var continueBtnImage: ImageView
    private lateinit var continueBtnText: TextView
    private lateinit var cancelBtn: Button

    private lateinit var qrContainer: RelativeLayout
    private lateinit var logoImage: ImageView
    private lateinit var qrImage: ImageView
    private lateinit var qrDesc: TextView

    /**
     * Filled only by a successful registration. While it is null, getExpiryDate returns an empty
     * string and no QR code is drawn.
     */
    private var setopBoxInfo: SetopBoxInfo? = null
    /**
     * Written by getExpiryDate and read later in showLoggedInView, so it only holds a real value
     * after getExpiryDate has run.
     */
    private var isPremiumActivated = false

    private val job = Job()
    /**
     * Coroutines run on the IO dispatcher under job, so cancelling job stops pending
     * registrations. Any view update must switch to Dispatchers.Main.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile)

        // True only if there is a Firebase user and a device account whose name equals that user's
        // email.
        val existAccount = isLoggedIn()
        Clog.r(TAG, "existAccount:${!existAccount}")
        // The launcher is registered here, during onCreate, because activity result registration
        // must happen before the activity is started.
        if (!existAccount) {
            initGoogleAuth()
        }

        val titleContainer = findViewById<CommonTitleView>(R.id.title_container).also {
            it.setTitle(getString(StreamR.string.mobile_app))
            it.setOnButtonClickListener {
                onBackPressed()
            }
        }
        this.titleContainer = titleContainer

        rootLayout = findViewById(R.id.layout_activity_mobile)

        molmLogo = findViewById(R.id.molm_logo)

        appPremiumDescContainer = findViewById(R.id.app_premium_desc_container_activity_mobile)

        title = findViewById(R.id.title_activity_mobile)
        loadingBar = findViewById(R.id.loading_progress_container_activity_mobile)

        desc = findViewById(R.id.desc_activity_mobile)

        accountInfoItemLayout = findViewById(R.id.account_info_container_activity_mobile)

        continueBtnContainer = findViewById(R.id.continue_btn_container_activity_mobile)
        continueBtnImage = findViewById(R.id.continue_btn_image_activity_mobile)
        continueBtnText = findViewById(R.id.continue_btn_text_activity_mobile)
        cancelBtn = findViewById(R.id.cancel_btn_activity_mobile)

        qrContainer = findViewById(R.id.qr_container_activity_mobile)
        logoImage = findViewById(R.id.app_logo_image_activity_mobile)
        qrImage = findViewById(R.id.qr_image_activity_mobile)
        qrDesc = findViewById(R.id.qr_desc_activity_mobile)

        // This first listener is later replaced by showLogInView or showLoggedInView, so each
        // click means something different depending on the current view.
        continueBtnContainer.setOnClickListener {
            if (null != signInLauncher) {
                showLogInView()
            } else {
                showLoading()
                refreshServerInfo()
            }
        }
        continueBtnContainer.requestFocus()

        cancelBtn.setOnClickListener {
            onBackPressed()
        }
    }

    private fun showLogInView() {
        rootLayout.setBackgroundResource(R.drawable.bg_activity_mobile_verify_device)
        molmLogo.visibility = View.GONE
        title.visibility = View.VISIBLE

        title.text = resources.getString(StreamR.string.verify_device)

        desc.text = desc.resources.getString(StreamR.string.verify_device_desc)
        // The layout params are changed in place, and the BELOW rule places the description under
        // the title, which has just been made visible.
        val descLayoutParams = desc.layoutParams as RelativeLayout.LayoutParams
        descLayoutParams.addRule(RelativeLayout.BELOW, R.id.title_activity_mobile)

        qrContainer.visibility = View.GONE

        continueBtnImage.visibility = View.VISIBLE
        continueBtnText.text = resources.getString(StreamR.string.sign_in_google)
        // Replaces the listener so the next press starts the FirebaseUI flow limited to the Google
        // provider. The result comes back through handleSignInResult.
        continueBtnContainer.setOnClickListener {
            showLoading()
            signInLauncher?.launch(
                AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(
                        arrayListOf(
                            AuthUI.IdpConfig.GoogleBuilder().build()
                        )
                    )
                    .build()
            )
        }
        cancelBtn.visibility = View.VISIBLE
    }

    private fun showLoading() {
        loadingBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingBar.visibility = View.GONE
    }

    /**
     * Called on the main thread after a successful registration. It rebuilds the same views into
     * the premium summary layout.
     */
    internal fun showLoggedInView() {
        rootLayout.setBackgroundResource(R.drawable.bg_mol3)

        appPremiumDescContainer.setPadding(
            resources.getDimensionPixelSize(R.dimen.activity_mobile_app_premium_desc_container_padding_left),
            0, 0, 0
        )

        (qrContainer.layoutParams as RelativeLayout.LayoutParams).rightMargin =
            qrContainer.resources.getDimensionPixelSize(R.dimen.activity_mobile_qr_container_margin_right)
        title.text = resources.getString(StreamR.string.premium_features)
        desc.text = resources.getString(StreamR.string.activity_mobile_premium_features_desc)

        // On this view the continue button only closes the screen.
        continueBtnContainer.setOnClickListener {
            onBackPressed()
        }
        val continueBtnLayoutParams = continueBtnContainer.layoutParams as RelativeLayout.LayoutParams
        continueBtnLayoutParams.addRule(RelativeLayout.BELOW, R.id.account_info_container_activity_mobile)
        continueBtnLayoutParams.topMargin = dpToPx(continueBtnContainer.context, 20F).toInt()
        continueBtnImage.visibility = View.GONE

        continueBtnText.text = resources.getString(StreamR.string.ok)

        cancelBtn.visibility = View.GONE

        accountInfoItemLayout.findViewById<AccountInfoItemLayout>(R.id.account_email_activity_mobile).also { item ->
            item.setImage(R.drawable.ic_person_gray)
            item.setTitle(StreamR.string.account)
            // The !! requires a signed-in user with an email; if either is missing, this line
            // throws.
            item.setValue(FirebaseAuth.getInstance().currentUser?.email!!)
        }
        // getExpiryDate also sets isPremiumActivated and the QR visibility, so this row must be
        // filled before the premium row below reads the flag.
        accountInfoItemLayout.findViewById<AccountInfoItemLayout>(R.id.account_premium_expiry_activity_mobile)
            .also { item ->
                item.setImage(R.drawable.ic_schedule_calendar_gray)
                item.setTitle(StreamR.string.expiry)
                item.setValue(getExpiryDate())
            }

        accountInfoItemLayout.findViewById<AccountInfoItemLayout>(R.id.account_premium_info_activity_mobile)
            .also { item ->
                item.setImage(R.drawable.ic_crown)
                item.setTitle(StreamR.string.premium)
                item.setValue(
                    item.resources.getString(
                        if (isPremiumActivated) StreamR.string.active else StreamR.string.inactive
                    )
                )
            }

        accountInfoItemLayout.visibility = View.VISIBLE

        logoImage.visibility = View.VISIBLE

        qrDesc.text = resources.getString(StreamR.string.scan_with_moblie)

        // The QR code is built from the set-top box id only when registration has supplied
        // setopBoxInfo.
        setopBoxInfo?.let {
            val qrCode = MobileMgr.buildPremiumServiceQrCode(it.id, resources)
            qrImage.setImageDrawable(qrCode)
        }

        if (::googlePlayImage.isInitialized) {
            googlePlayImage.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Cancelling the job before super stops running registrations from touching views after
        // the activity is destroyed.
        job.cancel()
        super.onDestroy()
    }

    private fun refreshServerInfo() {
        scope.launch {
            var result: ApiResult

            try {
                // Any result other than the register-success type falls through to the failure
                // handling below.
                result = MobileMgr.registerDevice(this@MobileActivity)

                if (result is ApiSetopBoxRegisterSuccessResult) {
                    setopBoxInfo = result.setopBoxInfo

                    withContext(Dispatchers.Main) {
                        hideLoading()
                        showLoggedInView()
                    }
                    // Returning here keeps the success path from reaching the failure handling
                    // below.
                    return@launch
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Exceptions become a fail result with the EXCEPTION code. The message falls back
                // to toString when getMessage is null.
                result = ApiFailResult(FailResultCode.EXCEPTION, e.message ?: e.toString())
            }

            (result as ApiFailResult).let {
                // Reached for every non-success outcome. The cast just above expects the result to
                // be ApiFailResult in that case. The screen then shows the fail code in a toast
                // and closes.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    Clog.r(TAG, "refreshServerInfo fail (${it.failCode})")
                    Toast.makeText(
                        this@MobileActivity,
                        "Server connect fail (${it.failCode})",
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Only RESULT_OK together with a non-null Firebase user continues. Every other outcome hides
     * the loading bar, shows the identity-provider error in a toast and closes the screen.
     */
    private fun handleSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        Clog.d(TAG, "handleSignInResult resultCode:${result.resultCode!!}")
        if (result.resultCode == Activity.RESULT_OK) {
            val user = FirebaseMgr.getUser()
            if (user != null) {
                FirebaseMgr.printFirebaseUserInfo(user)
                // Device registration starts only from the user-token callback, not directly after
                // sign-in.
                FirebaseMgr.initUserToken(false, object : OnFirebaseUserTokenListener {
                    override fun onUserTokenComplete(token: String) {
                        showLoading()
                        refreshServerInfo()
                    }
                })
                // The messaging token is fetched alongside, but its result is only logged.
                FirebaseMgr.initMessagingToken(object : OnFirebaseMessagingTokenListener {
                    override fun onMessagingTokenComplete(token: String) {
                        Clog.r(TAG, "onMessagingTokenComplete token")
                    }
                })
                // Returning here skips the error path below.
                return
            }
        }
        hideLoading()
        val error = result.idpResponse?.error
        Clog.d(TAG, "handleSignInResult user empty - error:$error")
        Toast.makeText(
            this,
            "${getString(StreamR.string.google_account_error_authorization)}(${error})",
            Toast.LENGTH_SHORT
        ).show()
        onBackPressed()
    }

    private fun initGoogleAuth() {
        signInLauncher =
            registerForActivityResult(
                FirebaseAuthUIActivityResultContract()
            ) { result -> this.handleSignInResult(result) }
    }

    private fun isLoggedIn(): Boolean {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            // Compares the user's email with each device account name; the first match returns
            // true, and if nothing matches the loop ends and false is returned.
            AccountManager.get(this).accounts.forEach {
                if (user.email == it.name) {
                    Clog.d(TAG, "isLoggedIn account: ${it.name}")
                    return true
                }
            }
        }
        return false
    }

    private fun getExpiryDate(): String {
        // Without registration data this returns an empty string and leaves isPremiumActivated and
        // the QR visibility unchanged.
        val setopBoxInfo = setopBoxInfo ?: return ""
        var expiryDate: String
        // A startDate of 0 means premium never started: the text is "-", premium is inactive and
        // the QR code is shown.
        if (setopBoxInfo.startDate == 0L) {
            expiryDate = "-"
            isPremiumActivated = false
            qrContainer.visibility = View.VISIBLE
        } else {
            // Whole days left, by integer division. An endDate 2.5 days ahead gives 2, while one
            // 0.5 days ahead gives 0 and so counts as expired.
            val remainingPeriod = (setopBoxInfo.endDate - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
            expiryDate = endDateText(setopBoxInfo.endDate)
            if (remainingPeriod <= 0) {
                isPremiumActivated = false
                qrContainer.visibility = View.GONE
            } else {
                isPremiumActivated = true
                qrContainer.visibility = View.VISIBLE
                // For example, the formatted date followed by " (2 Days)".
                expiryDate += " ($remainingPeriod Days)"
            }
        }
        return expiryDate
    }

    /**
     * Formats epoch milliseconds with a long year, short month and long day, using the provider
     * context's DatePattern builder.
     */
    private fun endDateText(expiry: Long): String {
        val builder = DatePattern.Builder(ServerProvider.getProviderContext())
        builder.appendYear(DatePattern.Builder.Year.LONG)
        builder.appendMonth(DatePattern.Builder.Month.SHORT)
        builder.appendDay(DatePattern.Builder.Day.LONG)

        return builder.build().format(expiry)
    }
}
