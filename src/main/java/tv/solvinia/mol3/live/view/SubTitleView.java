/*
 * Shows closed captions in fifteen hidden text rows, one per caption line, inside an inflated
 * container. drawText styles and shows one row and posts a timeout message, and when that message
 * arrives the handler clears every row. The rows are created on first attach, and detaching drops
 * any pending timeout messages.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;

public class SubTitleView  extends LinearLayout {

    private static final String TAG = "SubTitleView";

    private LinearLayout mContainer;

    private static final int HANDLE_MSG_DRAW_CC_TIMEOUT = 0x0100;

    /**
     * One TextView per row, created in onAttachedToWindow and null until then, so clearAll,
     * clearText and drawText rely on the view having been attached.
     */
    private TextView[] mTextViews;
    private UiHandler mUiHandler;

    public SubTitleView(Context context) {
        super(context);
        init(context);
    }

    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mUiHandler = new UiHandler(this);
        inflate(context, R.layout.layout_live_subtitle, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup depends on init having already inflated the layout into this view.
        mContainer = this.findViewById(R.id.layout_subtitle_view);
        if (mTextViews == null) {
            initTextViews(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the view weakly. The timeout clears all rows, whatever row the message carries in
     * arg1.
     */
    private static class UiHandler extends Handler {
        WeakReference<SubTitleView> weakView;

        UiHandler(SubTitleView subTitleView) {
            weakView = new WeakReference<>(subTitleView);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_DRAW_CC_TIMEOUT:
                    weakView.get().clearAll();
                    break;
            }
        }
    }

    private void initTextViews(Context context) {
        mTextViews = new TextView[MAX_FRAME_CNT];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < MAX_FRAME_CNT; i++) {
            TextView view = (TextView) inflater.inflate(R.layout.live_subtitle_item, mContainer, false);
            mTextViews[i] = view;
            view.setVisibility(View.INVISIBLE);
            mContainer.addView(view);
        }
    }

    public void clearAll() {
        Clog.r(TAG, "clearAll ");
        for (int i = 0; i < MAX_FRAME_CNT; i++) {
            if (mTextViews[i] == null) continue;
            mTextViews[i].setText("");
            mTextViews[i].setVisibility(View.INVISIBLE);
        }
    }

    private void clearText(int row) {
        Clog.r(TAG, "clearText row = " + row);

        // Rows outside 0..MAX_FRAME_CNT-1 are ignored.
        if (row < 0 || row >= MAX_FRAME_CNT) return;

        mTextViews[row].setText("");
        mTextViews[row].setVisibility(View.INVISIBLE);
    }

    private static final int MAX_FRAME_CNT = 15;

    private void drawText(int row, int fgColor, int bgColor, String message) {
        Clog.r(TAG, "drawText - row : "+ row + ", textColor = " + fgColor
                + ", drawText bgColor = " + bgColor + ", drawText text = " + message);


        // Posted before the row check, so even an ignored row schedules a full clear 5000 ms
        // later. Earlier posts are not removed, so each draw schedules its own clear.
        mUiHandler.sendMessageDelayed(mUiHandler.obtainMessage(HANDLE_MSG_DRAW_CC_TIMEOUT, row, 0), 3000 + 2000);

        if (row < 0 || row >= MAX_FRAME_CNT) return;

        mTextViews[row].setTextColor(fgColor);
        mTextViews[row].setBackgroundColor(bgColor);
        // A null or empty message is shown as an empty string.
        mTextViews[row].setText(TextUtils.isEmpty(message) ? "" : message);
        mTextViews[row].setVisibility(View.VISIBLE);
    }
}
