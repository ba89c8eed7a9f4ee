/*
 * A horizontal LinearLayout that is itself focusable and clickable and holds an icon and a title
 * from a view binding. Each focus change shows the title when focus arrives and removes it from
 * the layout when focus leaves, so the button is wide only while focused. Both focusSearch forms
 * run the default search first, and then a listener, if one is set, may replace that result.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import tv.solvinia.mol3.databinding.AttachmentButtonFoldBinding;

/**
 * Icon button that folds its title away: the title shows beside the icon only while the button
 * has focus.
 */
public class FoldButton extends LinearLayout {

    /** Given the view the default search found (may be null), returns where focus goes. */
    public interface OnFocusSearchListener {
        /**
         * Answers searches that start from this button itself; the other form answers searches
         * from a given focused view.
         */
        View focusSearch(int direction, View searchedView);

        View focusSearch(View focused, int direction, View searchedView);
    }

    private final AttachmentButtonFoldBinding mBinding;
    private OnFocusSearchListener mFocusSearchListener;

    public FoldButton(Context context) {
        this(context, null);
    }

    public FoldButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The container takes focus rather than its icon or title, so onFocusChanged below fires
        // on this view.
        setFocusable(true);
        setClickable(true);
        // Passing this as parent adds the binding's views under this layout, in the horizontal row
        // set above.
        mBinding = AttachmentButtonFoldBinding.inflate(LayoutInflater.from(context), this);
    }

    public void setIconRes(@DrawableRes int resId) {
        mBinding.foldIcon.setImageResource(resId);
    }

    public void setTitleRes(@StringRes int resId) {
        mBinding.foldTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mBinding.foldTitle.setText(title);
    }

    public void setFocusSearchListener(OnFocusSearchListener listener) {
        mFocusSearchListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // GONE rather than INVISIBLE takes the title out of the width measure, so an unfocused
        // button shrinks to its icon; until the first focus change the title keeps its layout
        // visibility.
        mBinding.foldTitle.setVisibility(gainFocus ? VISIBLE : GONE);
    }

    @Override
    public View focusSearch(int direction) {
        View searched = super.focusSearch(direction);
        // The listener's answer is returned as is, including null, so a listener that wants the
        // default must return searchedView.
        return mFocusSearchListener != null ? mFocusSearchListener.focusSearch(direction, searched) : searched;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View searched = super.focusSearch(focused, direction);
        return mFocusSearchListener != null
                ? mFocusSearchListener.focusSearch(focused, direction, searched) : searched;
    }
}
