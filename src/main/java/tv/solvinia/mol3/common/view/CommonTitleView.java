/*
 * Inflates a title row of an image button, a text view and a line into itself, then lets callers
 * set the text, the button's icon and click action, and which of button and title show. Text can
 * come from a CharSequence, a String or a string resource. Every focus search that passes through
 * this view is first offered to an optional listener, and a non-null answer from it wins over the
 * default search.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import tv.solvinia.mol3.real.R;

/**
 * Screen title row: a focusable icon button (back or menu), the title text and an underline.
 * The button is the only focusable part; focus moves out of it through the focus search listener.
 */
public class CommonTitleView extends LinearLayout implements tv.solvinia.mol3.favoriteeditor.group.TitleView {

    /** Returns the view to move focus to, or null to let the default search run. */
    public interface OnFocusSearchListener {
        /**
         * searchWrapper is passed as this title view itself, so one listener can tell several
         * title rows apart.
         */
        View onFocusSearch(View searchWrapper, View focused, int direction);
    }

    private ImageButton mButton;
    private TextView mTitle;
    private View mLine;
    private OnFocusSearchListener mFocusSearchListener;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * LinearLayout; the three lookups only find them because they run after the inflate.
     */
    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_common_title_view, this, true);
        mButton = findViewById(R.id.common_title_button);
        mTitle = findViewById(R.id.common_title_text);
        mLine = findViewById(R.id.common_title_line);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(String title) {
        // The cast picks the CharSequence overload; without it Java would choose this String
        // method again and recurse forever.
        setTitle((CharSequence) title);
    }

    public void setText(CharSequence title) {
        setTitle(title);
    }

    /**
     * resId is a string resource id; this is the only text setter that does not pass through
     * setTitle(CharSequence).
     */
    public void setText(int resId) {
        mTitle.setText(resId);
    }

    public String getTitleText() {
        // getText holds the resolved string after setText(int), so this works for every setter
        // above.
        return mTitle.getText().toString();
    }

    public void setButtonIcon(@DrawableRes int resId) {
        mButton.setImageResource(resId);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /**
     * Returns the button, the view that other lists hand focus to when they move onto this row.
     */
    public View getFocusableView() {
        return mButton;
    }

    public void setFocusSearchListener(OnFocusSearchListener listener) {
        mFocusSearchListener = listener;
    }

    /**
     * The show methods only toggle the button and title; the line keeps its layout visibility, and
     * showLine is the only place that changes it.
     */
    public void showAll() {
        mButton.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
    }

    public void showTitleOnly() {
        mButton.setVisibility(GONE);
        mTitle.setVisibility(VISIBLE);
    }

    public void showButtonOnly() {
        mButton.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
    }

    public void showLine() {
        mLine.setVisibility(VISIBLE);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The listener runs first; a null answer from it, or no listener at all, leaves the choice
        // to the parent search.
        if (mFocusSearchListener != null) {
            View next = mFocusSearchListener.onFocusSearch(this, focused, direction);
            if (next != null) return next;
        }
        return super.focusSearch(focused, direction);
    }
}
