/*
 * Provides top-level helpers for coroutine flows, view fades, Glide image loading, navigation,
 * duration and date formatting, favorite toggling and launching an external video player. fadeIn,
 * fadeOut and handover work through the view's ViewPropertyAnimator, and each one cancels whatever
 * that animator is running before starting its own animation. parseDateStringToFormatString relies
 * on findDateTimeMs, which tries the private patterns list in order and stops at the first pattern
 * that parses. recordFavorite and startExternalPlayer run their work in coroutines, and both
 * switch between background and main-thread work in a fixed order.
 */
package tv.solvinia.mol3.vod.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import jp.wasabeef.glide.transformations.ColorFilterTransformation

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull

import timber.log.Timber

import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.previewChannel.channels.TVSeriesFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.VodFavoriteChannel
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.SourceRedirector
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.support.SupportFavorite

/**
 * Lazy, so Adornment.random() runs once, on the first read, and every later read returns that same
 * value for the life of the process.
 */
val ADORNMENT by lazy { Adornment.random() }

/**
 * Returns a Flow whose values are generated with [transform] function by combining
 * the most recently emitted values by each flow.
 */
inline fun <T1, T2, T3, T4, T5, T6, T7, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    crossinline transform: suspend (T1, T2, T3, T4, T5, T6, T7) -> R
): Flow<R> = combine(
    flow, flow2, flow3, flow4, flow5, flow6, flow7
) { args: Array<*> ->
    transform(
        args[0] as T1,
        args[1] as T2,
        args[2] as T3,
        args[3] as T4,
        args[4] as T5,
        args[5] as T6,
        args[6] as T7
    )
}

/**
 * Returns a Flow whose values are generated with [transform] function by combining
 * the most recently emitted values by each flow.
 */
inline fun <T1, T2, T3, T4, T5, T6, T7, T8, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    flow8: Flow<T8>,
    crossinline transform: suspend (T1, T2, T3, T4, T5, T6, T7, T8) -> R
): Flow<R> = combine(
    flow, flow2, flow3, flow4, flow5, flow6, flow7, flow8,
) { args: Array<*> ->
    transform(
        args[0] as T1,
        args[1] as T2,
        args[2] as T3,
        args[3] as T4,
        args[4] as T5,
        args[5] as T6,
        args[6] as T7,
        args[7] as T8
    )
}

/**
 * Keeps only images wider than 1.3 times their height and returns the widest of them. For ratios
 * 1.0, 1.5 and 2.0 it returns the 2.0 image. A ratio of exactly 1.3 is excluded, and a null list,
 * an empty list or a list with no wide image gives null.
 */
internal fun extractHorizontalLogo(imageList: List<Image>?): Image? {
    return imageList?.filter { it.aspectRatio > 1.3 }?.maxByOrNull { it.aspectRatio }
}

internal fun Fragment.navigate(directions: NavDirections) =
    findNavController().navigate(directions)

/**
 * With the default EmptyCoroutineContext the block runs on lifecycleScope's own dispatcher. The
 * job is tied to lifecycleScope, so it ends when the owner is destroyed or when the returned Job
 * is cancelled.
 */
internal fun LifecycleOwner.launchWithRepeatOnLifecycle(
    dispatcher: CoroutineContext = EmptyCoroutineContext,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return lifecycleScope.launch(dispatcher) {
        // The block starts each time the owner reaches state and is cancelled when it
        // drops below. The returned Job covers the whole loop.
        repeatOnLifecycle(state) {
            block.invoke(this)
        }
    }
}

/**
 * Judges only by alpha. Any alpha strictly between the fade endpoints, such as 0.5, counts as
 * animating, whether or not an animator is running.
 */
internal fun View.isAnimating(): Boolean {
    return alpha != 0f && alpha != 1f
}

/**
 * Both fades start at once on their own animators, so the cross-fade plays with the two views
 * overlapping. onFadeInStart is called only if fadeIn actually starts an animation.
 */
internal fun handover(
    fadeIn: View,
    fadeOut: View,
    onFadeInStart: (() -> Unit)? = null
) {
    fadeIn.fadeIn(onFadeInStart = onFadeInStart)
    fadeOut.fadeOut()
}

/**
 * cancel() stops a running fadeOut on the same animator, and that fadeOut's cancel listener first
 * sets alpha 0 and GONE. The check below then restarts the fade from alpha 0. A view that is
 * already VISIBLE at alpha 1 is left alone, and onFadeInStart is not called. If this fade is
 * cancelled, alpha jumps to 1 so the view never stays half shown.
 */
internal fun View.fadeIn(duration: Long = 700, onFadeInStart: (() -> Unit)? = null) {
    animate().run {
        cancel()

        if (visibility != View.VISIBLE || alpha != 1f) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        onFadeInStart?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        alpha = 1f
                    }
                })
        }
    }
}

/**
 * Runs unless the view is both not VISIBLE and at alpha 0, so an INVISIBLE view at alpha 0 keeps
 * INVISIBLE rather than becoming GONE. Cancelling a running fadeIn first snaps that view to alpha
 * 1 through its listener. This fade then animates to 0 and ends as GONE, and if it is itself
 * cancelled it jumps straight to alpha 0 and GONE.
 */
internal fun View.fadeOut(duration: Long = 300) {
    animate().run {
        cancel()

        if (visibility == View.VISIBLE || alpha != 0f) {
            animate().alpha(0f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        alpha = 0f
                        visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                    }
                })
        }
    }
}

internal fun ImageView.clearImage() {
    try {
        // Glide.with throws IllegalArgumentException when the view's activity is already
        // destroyed. That case is logged and swallowed, so callers can clear images during
        // teardown.
        Glide.with(this).clear(this)
    } catch (exception: IllegalArgumentException) {
        Timber.w("** clearImage failed. cause by this activity already destroy ** ")
    }
}

/**
 * Configures one Glide request and starts it with into(this), returning the target so it can be
 * cleared later. Options are applied only when their flag is set. Placeholder and error drawables
 * are both skipped when showPlaceholder is false.
 */
internal fun ImageView.loadImage(
    imageUrl: String?,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
    overrideSize: Int? = null,
    roundCorner: Boolean = true,
    crossFade: Boolean = true,
    darken: Boolean = false,
    showPlaceholder: Boolean = true,
    placeHolderPocket: DrawablePocket = DrawablePocket(R.color.card_background),
    errorPocket: DrawablePocket = DrawablePocket(R.drawable.selector_round_corner),
    onStart: ((ImageView) -> Unit)? = null,
    onFailureOrCanceled: ((ImageView) -> Unit)? = null,
    onSucceed: ((ImageView) -> Unit)? = null
): ViewTarget<ImageView, Drawable> {
    val glide = Glide.with(this)
    val requestBuilder = glide.load(imageUrl)

    this.scaleType = scaleType
    if (roundCorner) {
        // clipToOutline clips the image to the outline of the background drawable set next, which
        // is what rounds the loaded picture's corners.
        clipToOutline = true
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_round_corner, context.theme)
    }

    if (crossFade) {
        requestBuilder.transition(
            DrawableTransitionOptions.withCrossFade(
                DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            )
        )
    }

    if (showPlaceholder) {
        // A resource id of -1 means no id, and the pocket's drawable is used instead. If both are
        // missing, Glide gets no placeholder, and the same holds for the error drawable below.
        if (placeHolderPocket.drawableResId != -1) {
            requestBuilder.placeholder(placeHolderPocket.drawableResId)
        } else if (placeHolderPocket.drawable != null) {
            requestBuilder.placeholder(placeHolderPocket.drawable)
        }

        if (errorPocket.drawableResId != -1) {
            requestBuilder.error(errorPocket.drawableResId)
        } else if (errorPocket.drawable != null) {
            requestBuilder.error(errorPocket.drawable)
        }
    }

    if (darken) {
        requestBuilder.transform(
            ColorFilterTransformation(resources.getColor(R.color.black_alpha_50, null))
        )
    }

    if (overrideSize != null) {
        // The single-argument override asks Glide for a square of overrideSize by overrideSize
        // pixels.
        requestBuilder.override(overrideSize)
    }

    // Both callbacks return false, so Glide still puts the loaded drawable or the error drawable
    // into the view itself, and the callbacks only add side effects.
    requestBuilder.listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            onFailureOrCanceled?.invoke(this@loadImage)
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            onSucceed?.invoke(this@loadImage)
            return false
        }
    })

    // onStart runs synchronously before the request is submitted, so it happens before either
    // result callback.
    onStart?.invoke(this)
    return requestBuilder.into(this)
}

internal fun NavController.navigateUpOrFinish(activity: Activity) {
    // navigateUp returns false when there is no destination to go back to, and only then is the
    // activity closed.
    if (!navigateUp()) {
        activity.finish()
    }
}

/**
 * The extension below compiles to a static method with the same JVM signature,
 * findRootNavHostController(Fragment). The JvmName gives this wrapper a different JVM name so the
 * two do not clash.
 */
@JvmName("findRootNavHostControllerOf")
internal fun findRootNavHostController(fragment: Fragment): NavController? = fragment.findRootNavHostController()

/**
 * Walks from this fragment up through every parent. Each NavHostFragment it meets overwrites the
 * result, so the outermost host wins. If no ancestor is a host, it returns null.
 */
internal fun Fragment.findRootNavHostController(): NavController? {
    var navController: NavController? = null
    var currentFragment: Fragment? = this

    while (currentFragment != null) {
        if (currentFragment is NavHostFragment) {
            navController = currentFragment.navController
        }
        currentFragment = currentFragment.parentFragment
    }

    return navController
}

/**
 * Splits millis into whole days, hours, minutes and seconds by repeated division and remainder,
 * and drops any sub-second part. Zero parts are left out and the rest are joined with spaces. For
 * example, 90 061 000 ms gives 1 day, 1 hour, 1 minute and 1 second, but it prints only days,
 * hours and minutes unless showSec is set. An input of 0 gives an empty string.
 */
internal fun formatRelativeTime(
    resources: Resources,
    millis: Long,
    showSec: Boolean = false,
    showMissSecOverMinute: Boolean = true
): String {
    var remainingTime = millis
    val msInDay = DateUtils.DAY_IN_MILLIS
    val msInHour = DateUtils.HOUR_IN_MILLIS
    val msInMinute = DateUtils.MINUTE_IN_MILLIS

    val days = remainingTime / msInDay
    remainingTime %= msInDay

    val hours = remainingTime / msInHour
    remainingTime %= msInHour

    val minutes = remainingTime / msInMinute
    remainingTime %= msInMinute

    // With the defaults, seconds appear only when the whole value is under a minute. For example,
    // 45 000 ms prints as 45 plus the seconds abbreviation.
    val seconds = when {
        showSec -> remainingTime / 1000
        showMissSecOverMinute && 0L == days && 0L == hours && 0L == minutes -> remainingTime / 1000
        else -> 0L
    }

    return StringBuilder().apply {
        if (0L != days) {
            append(days)
            append(resources.getString(tv.solvinia.stream.R.string.abbreviation_day))
        }

        if (0L != hours) {
            // The length check puts a space only between parts, never before the first one.
            if (0 < length) {
                append(" ")
            }

            append(hours)
            append(resources.getString(tv.solvinia.stream.R.string.abbreviation_hour))
        }

        if (0L != minutes) {
            if (0 < length) {
                append(" ")
            }

            append(minutes)
            append(resources.getString(tv.solvinia.stream.R.string.abbreviation_minutes))
        }

        if (0L != seconds) {
            if (0 < length) {
                append(" ")
            }

            append(seconds)
            append(resources.getString(tv.solvinia.stream.R.string.abbreviation_seconds))
        }
    }.toString()
}

/**
 * findDateTimeMs signals failure with -1. In that case the input string is returned unchanged
 * rather than formatted. On success the time is formatted with a DatePattern built only from a
 * long year.
 */
internal fun parseDateStringToFormatString(context: Context, releaseDate: String): String {
    val dateTimeMs = findDateTimeMs(releaseDate)
    return if (-1L != dateTimeMs) {
        DatePattern
            .Builder(context)
            .appendYear(DatePattern.Builder.Year.LONG)
            .build()
            .format(dateTimeMs)
    } else {
        releaseDate
    }
}

private fun findDateTimeMs(releaseDate: String): Long {
    if (releaseDate.isEmpty()) {
        return -1L
    }

    // forEach is inline, so return parsedDate.time leaves the whole function at the first
    // successful pattern. return@forEach moves on to the next pattern.
    patterns.forEach { expectPattern ->
        try {
            val patternSplit = expectPattern.split
            val splitSeparator = expectPattern.separator
            // Only patterns with both pieces and a separator get these checks. The first pattern
            // goes straight to SimpleDateFormat, and its ParseException is caught below.
            if (patternSplit != null && splitSeparator != null) {
                val splitSource = releaseDate.split(splitSeparator)
                // Piece counts and lengths, except full month names, must match the pattern before parsing. For example,
                // "2024-07-26" has a first piece of length 4 against "dd" and is skipped for
                // "dd-MM-yyyy", so that pattern never parses it as a day.
                if (splitSource.size != patternSplit.size) {
                    Timber.d("** skip pattern[${expectPattern.pattern}]. splitSource and patternSource not matched splitSource: $splitSource / patternSplit $patternSplit **")
                    return@forEach
                }

                splitSource.forEachIndexed { index, sourceFragment ->
                    val patternFragment = patternSplit[index]
                    // Full month names vary in length, so an "MMMM" piece is exempt from the
                    // length check.
                    if (patternFragment != "MMMM" && sourceFragment.length != patternFragment.length) {
                        Timber.d("** skip pattern[${expectPattern.pattern}]. sourceFragment and patternFragment not matched sourceFragment: $sourceFragment / patternFragment $patternFragment **")
                        return@forEach
                    }
                }
            }

            // Parsing uses the default locale, so "MMMM" only matches month names in the device
            // language. Tracing "26-07-2024": "yyyy-MM-dd" is skipped because "26" is not 4 long,
            // "dd MMMM yyyy" is skipped because splitting on a space gives 1 piece instead of 3,
            // and "dd-MM-yyyy" parses it.
            val sdf = SimpleDateFormat(expectPattern.pattern, Locale.getDefault())
            val parsedDate = sdf.parse(releaseDate)
            if (parsedDate != null) {
                return parsedDate.time
            }
        } catch (exception: ParseException) {
            // do nothing
        }
    }

    return -1L
}

/**
 * Reads the current state and writes its opposite on IO. It then hands that new value to block on
 * the main thread, and only after that syncs both preview channels. If the read or the write
 * throws, neither block nor the syncs run.
 */
internal fun CoroutineScope.recordFavorite(source: SupportFavorite, block: (favorite: Boolean) -> Unit): Job {
    return launch(Dispatchers.IO) {
        val isFavorite = source.isFavorite()
        source.recordFavorite(!isFavorite)

        withContext(Dispatchers.Main) {
            block.invoke(!isFavorite)
        }

        VodFavoriteChannel.Manager.sync()
        TVSeriesFavoriteChannel.Manager.sync()
    }
}

internal fun View.hideIme(): Boolean {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // A null windowToken means the view is not attached to a window, so false is returned without
    // calling the InputMethodManager.
    return if (null != windowToken) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    } else {
        false
    }
}

internal fun View.showIme(): Boolean {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return if (null != windowToken) {
        inputMethodManager.showSoftInput(this, 0)
    } else {
        false
    }
}

/**
 * Suspends until the redirector reports once, or skips that step when redirect is false. It then
 * opens the resolved URI in this resolved app's activity. On a redirect failure it falls back to
 * the original uri.
 */
internal suspend fun ResolveInfo.startExternalPlayer(
    context: Context,
    uri: String,
    redirect: Boolean = true
) {
    val title = loadLabel(context.packageManager) ?: ""
    val redirectResult = if (false == redirect) {
        Result.Succeed(uri, uri)
    } else {
        val redirector = SourceRedirector()
        // firstOrNull takes the first result and then cancels the flow, which runs awaitClose and
        // releases the redirector. A flow that closes with no value counts as Failure.
        callbackFlow<Result> {
            redirector.initialize()
            redirector.redirect(uri, object : SourceRedirector.Listener {
                override fun onReady(requestUri: String, realUri: String) {
                    this@callbackFlow.trySend(Result.Succeed(requestUri, realUri))
                }

                override fun onFailure() {
                    this@callbackFlow.trySend(Result.Failure)
                }
            })
            awaitClose { redirector.release() }
        }.firstOrNull() ?: Result.Failure
    }

    Timber.d("** redirect for $title playback: $redirectResult")

    val videoUri: String = when (redirectResult) {
        is Result.Succeed -> redirectResult.realUri
        else -> uri
    }

    val intent = Intent(Intent.ACTION_VIEW)
    with(activityInfo) {
        intent.component = ComponentName(packageName, name)
    }
    intent.setDataAndType(Uri.parse(videoUri), "video/*")
    // NEW_TASK is needed when context is not an Activity, because starting an activity from such a
    // context without that flag is rejected.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    )

    context.startActivity(intent)
}

/**
 * The order is the order findDateTimeMs tries the patterns, and the first one that parses wins.
 * Patterns without a separator skip the piece checks.
 */
private val patterns = listOf(
    // 2020-00-00 00:00:00
    ExpectedPattern(pattern = "yyyy-MM-dd hh:mm:ss"),
    // 2020-00-00
    ExpectedPattern(
        pattern = "yyyy-MM-dd",
        separator = "-"
    ),
    // 00 January 2024
    ExpectedPattern(
        pattern = "dd MMMM yyyy",
        separator = " "
    ),
    // 26-07-2024
    ExpectedPattern(
        pattern = "dd-MM-yyyy",
        separator = "-"
    ),
)
