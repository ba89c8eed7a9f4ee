/*
 * Shows text capped at a collapsed or an expanded line count, animating the view height when it
 * switches between them. collapse, expand and refresh go through setState, which starts a height
 * animation toward the target line count; maxLines is committed only after the view height reaches
 * the computed end height. When the text overflows maxLines, onDraw replaces the normal drawing
 * with a StaticLayout in which the last visible line uses lastLineColor. Both the animation and
 * the drawing rebuild the text with buildSpanText and measure it with buildStaticLayout, so their
 * line breaking has to match the TextView's own.
 */
package tv.solvinia.mol3.vod.ui.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.text.LineBreaker
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import timber.log.Timber

import tv.solvinia.mol3.R.styleable
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R

class ExpandableTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {
    companion object

    private val isExpanded: Boolean
        get() = state is State.Expanded

    private val isCollapsed: Boolean
        get() = state is State.Collapsed

    /**
     * toString gives plain names for the two states, for use in log text.
     */
    sealed class State {
        object Expanded : State()
        object Collapsed : State()

        override fun toString(): String {
            return when (this) {
                is Expanded -> "Expanded"
                is Collapsed -> "Collapsed"
            }
        }
    }

    /**
     * Setting true lowers both limits by one and setting false restores them, for example from
     * collapsed 4 and expanded 6 to 3 and 5. The early return stops a repeated value from shifting
     * the limits twice. maxLines changes at once, with no animation.
     */
    var oneMoreFold = false
        set(value) {
            if (value == field) {
                return
            }

            if (value) {
                --collapsedMaxLine
                --expandedMaxLine
            } else {
                ++collapsedMaxLine
                ++expandedMaxLine
            }

            maxLines = when (state) {
                is State.Collapsed -> collapsedMaxLine
                is State.Expanded -> expandedMaxLine
            }

            field = value
        }

    private var collapsedMaxLine = 4
    private var expandedMaxLine = 4
    private var lastLineColor = ResourcesCompat.getColor(resources, R.color.dashboard_overview_description_color, null)

    /**
     * The running height animation, kept so a later state change or a detach can cancel it; it is
     * null once that animation ends.
     */
    private var animator: Animator? = null

    /**
     * Starts as Collapsed, which matches the maxLines applied in init.
     */
    private var state: State = State.Collapsed

    /**
     * Attribute indices 0, 1 and 2 are the collapsed line count, the expanded line count and the
     * last-line colour; both counts default to 4.
     */
    init {
        with(context.obtainStyledAttributes(attrs, styleable.ExpandableTextView)) {
            collapsedMaxLine = getInt(0, 4)
            expandedMaxLine = getInt(1, 4)
            lastLineColor = getColor(2, ResourcesCompat.getColor(resources,
                R.color.dashboard_overview_description_color, null))
            recycle()
        }

        maxLines = collapsedMaxLine
        // buildStaticLayout uses the same break strategy, so the redrawn text wraps at the same
        // points as the TextView's own layout.
        breakStrategy = LineBreaker.BREAK_STRATEGY_HIGH_QUALITY
    }

    /**
     * Returns only baseText[0, end): [0, start) gets the current text colour and [start, end) gets
     * lastLineColor, and anything after end is dropped. Indices past the text length are clamped
     * and logged, and the method carries on; for example, length 50 with end 60 uses end 50.
     */
    private fun buildSpanText(start: Int, end: Int, baseText: CharSequence): CharSequence {
        val text = SpannableStringBuilder()
        val safeStartIndex = start.coerceAtMost(baseText.length)
        val safeEndIndex = end.coerceAtMost(baseText.length)

        if (start > safeStartIndex || end > safeEndIndex) {
            Clog.r("ExpandableTextView", "text to span failed. cause by string length[${baseText.length}] out of bounds. " +
                    "parseSafeStartIndex: $safeStartIndex / expectedStartIndex: $start "+
                    "parseSafeEndIndex: $safeEndIndex / expectedEndIndex: $end")
        }
        val firstCharSequence = baseText.subSequence(0, safeStartIndex).toString()
        val lastCharSequence = baseText.subSequence(safeStartIndex, safeEndIndex).toString()

        // leading lines keep the text color, the trailing part gets the last line color
        val firstStart = text.length
        text.append(firstCharSequence)
        text.setSpan(ForegroundColorSpan(currentTextColor), firstStart, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val lastStart = text.length
        text.append(lastCharSequence)
        text.setSpan(ForegroundColorSpan(lastLineColor), lastStart, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return SpannedString(text)
    }

    /**
     * maxLines is not set here; animateMaxLineChange commits it after the height animation, or at
     * once when no layout exists yet. state switches right away, so isExpanded and isCollapsed
     * report the target state during the animation.
     */
    private fun setState(v: State) {
        val nextMaxLines = when (v) {
            is State.Collapsed -> collapsedMaxLine
            is State.Expanded -> expandedMaxLine
        }

        animateMaxLineChange(nextMaxLines)

        state = v
    }

    fun collapse() {
        if (isCollapsed.not()) {
            setState(State.Collapsed)
        }
    }

    fun expand() {
        if (isExpanded.not()) {
            setState(State.Expanded)
        }
    }

    /**
     * Runs the height animation again for the current state, recomputing the target height from
     * the current text and layout.
     */
    fun refresh() {
        setState(state)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Focusable only while expanded and the text still has more lines than expandedMaxLine
        // allows.
        isFocusable = isExpanded && lineCount > expandedMaxLine

        // A maxLines of -1 means there is no line limit; in that case, or when every line fits,
        // the normal TextView drawing is enough.
        if (maxLines == -1 || lineCount <= maxLines) {
            super.onDraw(canvas)
            return
        }

        val text = buildSpanText(
            if (maxLines < 2) 0 else layout.getLineVisibleEnd(maxLines - 2) + 1, // +1 => due to string length in 0
            layout.getLineVisibleEnd(maxLines - 1),
            this.text
        )
        val staticLayout = buildStaticLayout(text, maxLines)

        // If the recoloured layout needs more height than the view currently has, which can happen
        // mid-animation, the code logs and falls back to the plain drawing.
        if (staticLayout.height > height) {
            Timber.w("text space measured. but canvas too small. reload layout. canvas height: $height / need height / ${staticLayout.height}")
            super.onDraw(canvas)
            return
        }

        // Translating by the compound padding places the layout where TextView itself would draw
        // its text.
        canvas.apply {
            save()
            translate(compoundPaddingStart.toFloat(), compoundPaddingTop.toFloat())
            staticLayout.draw(canvas)
            restore()
        }
    }

    @SuppressLint("DrawAllocation")
    private fun buildStaticLayout(text: CharSequence, maxLines: Int): StaticLayout {
        // The width is the view width minus the left and right compound padding. The remaining
        // settings are copied from this TextView so that line breaks and line heights match what
        // it would render.
        val paddingWidth = compoundPaddingRight + compoundPaddingLeft
        val width = (right - left) - paddingWidth

        return StaticLayout.Builder
            .obtain(text, 0, text.length, paint, width)
            .setAlignment(layout.alignment)
            .setTextDirection(textDirectionHeuristic)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .setUseLineSpacingFromFallbacks(isFallbackLineSpacing)
            .setBreakStrategy(LineBreaker.BREAK_STRATEGY_HIGH_QUALITY)
            .setHyphenationFrequency(hyphenationFrequency)
            .setJustificationMode(justificationMode)
            .setMaxLines(maxLines)
            .build()
    }

    /**
     * Cancelling first stops an older animation from writing heights after this one starts.
     * Without a layout there is nothing to measure, so maxLines is applied directly.
     */
    private fun animateMaxLineChange(maxLines: Int) {
        animator?.cancel()

        if (layout == null) {
            this.maxLines = maxLines
            return
        }

        // The target cannot exceed the real line count; for example, a 3-line text asked for 6
        // lines animates to the height of 3 lines. The end height is that StaticLayout height plus
        // the top and bottom compound padding.
        val currentMaxLines = lineCount.coerceAtMost(maxLines)

        val startIndex = layout.getLineEnd(currentMaxLines - 2) + 1 // +1 => due to string length in 0
        val endIndex = layout.getLineEnd(currentMaxLines - 1)
        val startHeight = measuredHeight
        val baseText = text
        val endHeight = buildStaticLayout(buildSpanText(startIndex, endIndex, baseText), maxLines).height +
                compoundPaddingTop + compoundPaddingBottom

        animator = ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = 300
            addUpdateListener { value ->
                val isEqualHeight = this@ExpandableTextView.height == value.animatedValue
                // Each frame writes the animated height into layoutParams only when it differs
                // from the current height, which avoids redundant layout requests.
                if (value.animatedValue !is Int || isEqualHeight.not()) {
                    this@ExpandableTextView.layoutParams =
                        this@ExpandableTextView.layoutParams.apply {
                            height = value.animatedValue as Int
                        }
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {

                }

                // This also runs after cancel(). maxLines is committed only when the height
                // actually reached endHeight. If a layout is still pending, the check waits for
                // the next layout change through a one-shot listener that removes itself.
                override fun onAnimationEnd(animation: Animator) {
                    this@apply.removeListener(this)
                    animator = null

                    if (ViewCompat.isLaidOut(this@ExpandableTextView) && isLayoutRequested.not()) {
                        if (this@ExpandableTextView.height == endHeight) {
                            this@ExpandableTextView.maxLines = maxLines
                        }

                        return
                    }

                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            view.removeOnLayoutChangeListener(this)
                            if (view.height == endHeight) {
                                this@ExpandableTextView.maxLines = maxLines
                            }
                        }
                    })
                }
            })

            start()
        }
    }

    /**
     * Cancelling here stops the animator from changing layoutParams on a view that has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        animator?.cancel()
    }
}
