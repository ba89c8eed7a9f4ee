/*
 * Button column for the search dialog, filling the title and the three buttons of
 * BaseButtonsLayout with the search, select-all, clear-all and confirm strings.
 */
package tv.solvinia.mol3.favoriteeditor.dialog;

import android.content.Context;
import android.util.AttributeSet;

import tv.solvinia.mol3.favoriteeditor.group.BaseButtonsLayout;
import tv.solvinia.stream.R;

public class SearchButtonsLayout extends BaseButtonsLayout {
    private static final String TAG = "SearchButtonsLayout";

    public SearchButtonsLayout(Context context) {
        this(context, null);
    }

    public SearchButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        mTitleView.setTitle(getResources().getString(R.string.search));
        mButtonOne.setText(getResources().getString(R.string.select_all));
        mButtonTwo.setText(getResources().getString(R.string.clear_all));
        mButtonThree.setText(getResources().getString(R.string.confirm));
    }
}
