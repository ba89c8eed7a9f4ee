/*
 * Extends the styled player view so that subtitles follow the app's caption preferences or the
 * system captioning style, and adds a watcher for the shutter's visibility. Captions are styled
 * once during construction. They are styled again when a watched preference key changes, or when
 * the system style changes while the system caption style is selected. Both listeners are
 * registered on attach and removed on detach. The shutter watcher is a pre-draw listener that is
 * installed only while the view is attached and a shutter listener is set, whether the listener is
 * set before or after attaching.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.accessibility.CaptioningManager
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.util.Assertions
import tv.solvinia.core.MolPref
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.setting.caption.data.CaptionEdgeType
import tv.solvinia.mol3.setting.caption.data.CaptionStyle

open class FlexibleStyledPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StyledPlayerView(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_TEXT_SIZE = 48

        /**
         * Changes to any preference key outside this list are ignored by the preference listener.
         */
        private val HANDLE_PREFERENCE_KEYS = listOf(
            "pref_settings_player_caption_style",
            "pref_settings_player_caption_text_size",
            "pref_settings_player_caption_font_family",
            "pref_settings_player_caption_text_color",
            "pref_settings_player_caption_text_opacity",
            "pref_settings_player_caption_edge_type",
            "pref_settings_player_caption_edge_color",
            "pref_settings_player_caption_show_background",
            "pref_settings_player_caption_background_color",
            "pref_settings_player_caption_background_opacity"
        )
    }

    /**
     * Looked up on first use. That happens during construction only when the system style is
     * selected, and otherwise on the first attach.
     */
    private val cm by lazy { context.getSystemService(CaptioningManager::class.java) }
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key in HANDLE_PREFERENCE_KEYS) {
            // The style is read again from the changed preferences. A missing or unknown id falls
            // back to DEFAULT. A change to a single custom key, such as the text colour, still
            // rebuilds the whole style, because the custom style reads every setting afresh.
            val style = prefs.getInt(
                "pref_settings_player_caption_style",
                CaptionStyle.DEFAULT.captionId
            ).let { CaptionStyle.findCaptionById(it) } ?: CaptionStyle.DEFAULT
            setCaption(style)
        }
    }
    /**
     * A system style change is ignored unless the app setting currently selects the system caption
     * style.
     */
    private val captioningChangeListener = CaptioningChangeListenerImpl { _ ->
        if (PrefMgr.Settings.playerCaptionStyle == CaptionStyle.SystemCaption) {
            setCaption(CaptionStyle.SystemCaption)
        }
    }

    init {
        // This runs after the StyledPlayerView constructor, so subtitleView is already set. A
        // layout without one makes setCaption throw here.
        setCaption(PrefMgr.Settings.playerCaptionStyle)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MolPref.registerListener(preferenceChangeListener)
        cm.addCaptioningChangeListener(captioningChangeListener)
        // If no shutter listener is set yet, setOnShutterListener installs the watcher later.
        if (shutterListener != null) {
            viewTreeObserver.addOnPreDrawListener(shutterWatcher)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MolPref.unregisterListener(preferenceChangeListener)
        cm.removeCaptioningChangeListener(captioningChangeListener)
        // The watcher is removed whether or not it was added. lastShutterVisibility is not reset,
        // so after reattaching, an unchanged visibility is not reported again.
        viewTreeObserver.removeOnPreDrawListener(shutterWatcher)
    }

    private fun setCaption(style: CaptionStyle) {
        val subtitleView: SubtitleView = Assertions.checkNotNull<SubtitleView>(subtitleView)
        val size = PrefMgr.Settings.playerCaptionTextSize
        // Branches are chosen by captionId, not by identity. The system style comes from the
        // CaptioningManager, the custom style from the individual preferences, and any other style
        // from its own preset fields.
        val compatStyle = if (style.captionId == CaptionStyle.SystemCaption.captionId) {
            CaptionStyleCompat.createFromCaptionStyle(cm.userStyle)
        } else if (style.captionId == CaptionStyle.CustomCaption.captionId) {
            buildCustomCaptionStyle()
        } else {
            buildPresetCaptionStyle(style)
        }
        // Text size is in raw pixels for every branch, the system style included. For example, a
        // scale factor of 1.5 gives 48 × 1.5 = 72 px whatever the screen density.
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * size.scaleFactor)
        subtitleView.setStyle(compatStyle)
    }

    private fun buildPresetCaptionStyle(style: CaptionStyle): CaptionStyleCompat {
        // The window colour is always transparent, and a null typeface leaves the subtitle view's
        // default font.
        return CaptionStyleCompat(
            applyOpacity(style.foregroundColor.color, style.foregroundOpacity.opacity),
            applyOpacity(style.backgroundColor.color, style.backgroundOpacity.opacity),
            Color.TRANSPARENT,
            parseCaptionEdgeToCompatEdge(style.edgeType),
            style.edgeColor.color,
            null
        )
    }

    private fun buildCustomCaptionStyle(): CaptionStyleCompat {
        val fontFamily = PrefMgr.Settings.playerCaptionFontFamily
        val textColor = PrefMgr.Settings.playerCaptionTextColor
        val textOpacity = PrefMgr.Settings.playerCaptionTextOpacity
        val edgeType = PrefMgr.Settings.playerCaptionEdgeType
        val edgeColor = PrefMgr.Settings.playerCaptionEdgeColor
        val showBackground = PrefMgr.Settings.playerCaptionShowBackground
        val backgroundColor = PrefMgr.Settings.playerCaptionBackgroundColor
        val backgroundOpacity = PrefMgr.Settings.playerCaptionBackgroundOpacity

        // When showBackground is off, the background is transparent whatever the colour and
        // opacity settings hold. The chosen font family is always used in its normal weight.
        return CaptionStyleCompat(
            applyOpacity(textColor.color, textOpacity.opacity),
            if (showBackground) applyOpacity(backgroundColor.color, backgroundOpacity.opacity) else Color.TRANSPARENT,
            Color.TRANSPARENT,
            parseCaptionEdgeToCompatEdge(edgeType),
            edgeColor.color,
            Typeface.create(fontFamily.typeface, Typeface.NORMAL)
        )
    }

    /**
     * Scales the color's own alpha by opacity. For example, 0.5 on an opaque color gives alpha
     * 127, since toInt truncates 127.5, and a transparent color stays transparent.
     */
    private fun applyOpacity(color: Int, opacity: Float): Int {
        return Color.argb((Color.alpha(color) * opacity).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun parseCaptionEdgeToCompatEdge(edgeType: CaptionEdgeType): Int {
        // Unspecified is drawn with no edge like None. Any other value throws
        // IllegalArgumentException, which setCaption does not catch.
        return when (edgeType) {
            CaptionEdgeType.None,
            CaptionEdgeType.Unspecified -> CaptionStyleCompat.EDGE_TYPE_NONE
            CaptionEdgeType.Outline -> CaptionStyleCompat.EDGE_TYPE_OUTLINE
            CaptionEdgeType.DropShadow -> CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW
            CaptionEdgeType.Raised -> CaptionStyleCompat.EDGE_TYPE_RAISED
            CaptionEdgeType.Depressed -> CaptionStyleCompat.EDGE_TYPE_DEPRESSED
            else -> throw IllegalArgumentException("this edgeType($edgeType) does not supported")
        }
    }

    private class CaptioningChangeListenerImpl(private val callback: (CaptioningManager.CaptionStyle) -> Unit) : CaptioningManager.CaptioningChangeListener() {
        override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) {
            super.onUserStyleChanged(userStyle)
            callback.invoke(userStyle)
        }
    }

    /**
     * Told each time the shutter that covers the video until a frame is drawn changes visibility.
     */
    fun interface OnShutterListener {
        fun onShutterVisibilityChanged(visibility: Int)
    }

    private var shutterListener: OnShutterListener? = null
    /**
     * -1 matches none of the View visibility values, so the first shutter visibility seen is
     * always reported.
     */
    private var lastShutterVisibility = -1

    // The shutter's visibility is checked before each draw, and a change is reported once.
    private val shutterWatcher = android.view.ViewTreeObserver.OnPreDrawListener {
        // If the layout has no shutter view, nothing is reported.
        findViewById<android.view.View>(com.google.android.exoplayer2.ui.R.id.exo_shutter)?.visibility?.let { visibility ->
            if (visibility != lastShutterVisibility) {
                lastShutterVisibility = visibility
                shutterListener?.onShutterVisibilityChanged(visibility)
            }
        }
        // Returning true lets the frame draw, so the watcher never holds up drawing.
        true
    }

    open fun setOnShutterListener(listener: OnShutterListener?) {
        shutterListener = listener
        // Removing first keeps the watcher from being registered twice when the listener is
        // replaced. A null listener leaves it removed. When the view is detached,
        // onAttachedToWindow installs the watcher instead.
        viewTreeObserver.removeOnPreDrawListener(shutterWatcher)
        if (listener != null && isAttachedToWindow) {
            viewTreeObserver.addOnPreDrawListener(shutterWatcher)
        }
    }

    /** The shutter's visibility, or -1 when the layout has no shutter. */
    fun getShutterViewVisibility(): Int =
        findViewById<android.view.View>(com.google.android.exoplayer2.ui.R.id.exo_shutter)?.visibility ?: -1

    /** Fixes the video frame to the given width/height ratio. */
    fun setAspectRatio(aspectRatio: Float) {
        // Nothing happens if the layout has no content frame.
        findViewById<com.google.android.exoplayer2.ui.AspectRatioFrameLayout>(
            com.google.android.exoplayer2.ui.R.id.exo_content_frame
        )?.setAspectRatio(aspectRatio)
    }
}
