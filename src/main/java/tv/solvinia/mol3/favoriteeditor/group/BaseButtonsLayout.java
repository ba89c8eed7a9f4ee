/*
 * Holds a title bar and three buttons inflated from one layout, and leaves per-screen setup to
 * subclasses through initView, which the constructor calls once all view fields are found. Callers
 * attach click handlers to the title and buttons through setters, and getFirstFocusableView
 * returns the first button as the entry point for focus. focusSearch stops focus moving left, and
 * moving down from the third button, and otherwise lets an optional FocusSearchListener replace
 * the target that the normal search found.
 */
package tv.solvinia.mol3.favoriteeditor.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.favoriteeditor.FavoriteEditorButton;
import tv.solvinia.mol3.real.R;

public abstract class BaseButtonsLayout extends FrameLayout {

    protected CommonTitleView mTitleView;
    protected FavoriteEditorButton mButtonOne;
    protected FavoriteEditorButton mButtonTwo;
    protected FavoriteEditorButton mButtonThree;
    protected LinearLayout mLinearLayoutButtons;
    /**
     * Optional hook used by focusSearch; while it is null, the result of the normal search is
     * returned unchanged.
     */
    protected FocusSearchListener mOnFocusSearchListener;

    /**
     * Called from the base constructor after the view fields are bound, so it runs before any
     * subclass field initializers or subclass constructor body; implementations should only rely
     * on the inherited views.
     */
    public abstract void initView();

    public BaseButtonsLayout(Context context) {
        this(context, null);
    }

    public BaseButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot set to true the returned view is this layout itself, so the lookups
        // below search the inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_group_buttons, this, true);

        mTitleView = root.findViewById(R.id.add_channels_button_title_view);

        mLinearLayoutButtons = root.findViewById(R.id.add_channels_button_container);
        mButtonOne = root.findViewById(R.id.add_channels_button_one);
        mButtonTwo = root.findViewById(R.id.add_channels_button_two);
        mButtonThree = root.findViewById(R.id.add_channels_button_three);

        initView();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Focus never leaves to the left, nor down past the last button
        if (direction == View.FOCUS_LEFT) {
            return null;
        }

        if (focused.getId() == mButtonThree.getId() && direction == View.FOCUS_DOWN) {
            return null;
        }

        View view = super.focusSearch(focused, direction);

        if (mOnFocusSearchListener != null) {
            // The listener gets the direction and the view the normal search picked, which may be
            // null, and its return value replaces that view entirely.
            return mOnFocusSearchListener.onFocusSearch(direction, view);
        } else {
            return view;
        }
    }

    public View getFirstFocusableView() {
        return mButtonOne;
    }

    public void setButtonOneText(String text) {
        mButtonOne.setText(text);
    }

    public void setTitleEventListener(OnClickListener listener) {
        mTitleView.setOnButtonClickListener(listener);
    }

    public void setOnClickListenerButtonOne(OnClickListener listener) {
        mButtonOne.setOnClickListener(listener);
    }

    public void setOnClickListenerButtonTwo(OnClickListener listener) {
        mButtonTwo.setOnClickListener(listener);
    }

    public void setOnClickListenerButtonThree(OnClickListener listener) {
        mButtonThree.setOnClickListener(listener);
    }

    public void setOnFocusSearchListener(FocusSearchListener listener) {
        mOnFocusSearchListener = listener;
    }

    public interface FocusSearchListener {
        View onFocusSearch(int direction, View originalFocusedView);
    }
}
