/*
 * Text view that scrolls its text vertically with a Scroller when the text is taller than the
 * padded view, starting after a 2 second delay. setText and visibility changes schedule or cancel
 * the scroll; startScroll runs one pass, and a 300 ms poll restarts it from below the view once
 * the text has passed. Every pending step sits on one Handler, so clearing it stops the loop, as
 * detaching does.
 */
package tv.solvinia.mol3.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;

@SuppressLint("AppCompatCustomView")
public class DetailScrollingTextView extends TextView {
    private static final String TAG = "DetailScrollingTextView";
    public DetailScrollingTextView(Context context) {
        this(context, null);
    }

    /**
     * Every delayed step goes through this handler, and each new schedule clears it first so only
     * one chain runs.
     */
    Handler handler = new Handler();
    private Scroller scroller;

    public DetailScrollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scroller is created here but attached to the view only when it is attached to a
        // window.
        scroller = new Scroller(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Clog.logDebug(TAG,"onAttachedToWindow");
        setScroller(scroller);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Clog.logDebug(TAG,"onDetachedFromWindow");
        // Drops pending restarts so no scroll step runs on a detached view.
        handler.removeCallbacksAndMessages(null);
        scroller.forceFinished(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (isTextViewOverflow()) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScroll(true);
                }
            }, 2000);
        } else if (scroller != null) {
            // Text that fits drops pending steps, and a zero-length scroll puts the offset back at
            // 0; the null check covers calls before the scroller exists.
            handler.removeCallbacksAndMessages(null);
            scroller.forceFinished(true);
            scroller.startScroll(0, 0, 0, 0);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only when this view or the detail layout container changes, not other ancestors.
        if (changedView.getId() == this.getId() || changedView.getId() == R.id.live_info_detail_layout) {
            Clog.logDebug(TAG, "onVisibilityChanged - visibility : " + visibility);
            if (visibility == VISIBLE) {
                if (isTextViewOverflow()) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScroll(true);
                        }
                    }, 2000);
                }
            } else {
                // Hidden or gone: pending steps are dropped and the offset returns to the top, so
                // the scroll starts over when shown.
                handler.removeCallbacksAndMessages(null);
                scroller.forceFinished(true);
                scroller.startScroll(0, 0, 0, 0);
            }
        }
    }
    private boolean isTextViewOverflow() {
        // Compares against the padded content height, as startScroll does. Before the first layout
        // there are no lines (and in the constructor no handler yet), so it is no overflow.
        return getLineCount() > 0 && getHeight() - getPaddingTop() - getPaddingBottom() < (getLineHeight() * getLineCount());

    }

    /**
     * The first pass scrolls from 0 by distance plus height; later passes start at minus height,
     * so the text enters from below, and move by distance plus twice the height. Example: height
     * 100 and ten 20 px lines give distance 200, a first pass from 0 to 300, later passes from
     * -100 to 300, each lasting 200 × 200 = 40000 ms.
     */
    private void startScroll(boolean isFirstTime) {
        handler.removeCallbacksAndMessages(null);
        scroller.forceFinished(true);
        final int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int line_height = getLineHeight();
        int start = -height;
        final int distance = line_height * getLineCount();
        int scrollDistance = distance + height;
        int distanceConsiderSpeed = isFirstTime ? scrollDistance : scrollDistance - start;
        int duration = (int) (200.0f * distance);
        Log.d(TAG, "startScroll - distance : " + distance + ", distanceConsiderSpeed : " + distanceConsiderSpeed+", offset : "+start + ", duration : "+duration);
        scroller.startScroll(0, isFirstTime ? 0 : start, 0, distanceConsiderSpeed
                , duration);
        // Redraws so computeScroll applies the scroller's new position.
        invalidate();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restarts once the pass ends or the offset passes distance, where the last line
                // has gone above the top; otherwise checks again in 300 ms.
                if (scroller.isFinished() || scroller.getCurrY() > distance) {
                    startScroll(false);
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        }, 300);
    }
}
