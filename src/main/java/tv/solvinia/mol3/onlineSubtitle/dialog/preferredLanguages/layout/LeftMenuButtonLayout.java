/*
 * Side button panel of the preferred-language dialog, built on BaseButtonsLayout with only its
 * first button left in use.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tv.solvinia.mol3.favoriteeditor.group.BaseButtonsLayout;
import tv.solvinia.mol3.real.R;

public class LeftMenuButtonLayout extends BaseButtonsLayout {
    public LeftMenuButtonLayout(Context context,
                              AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftMenuButtonLayout(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The main button container, when present, is widened to the parent's full width. The title
     * and first button take their text from string resources, and the second and third buttons are
     * set to GONE so they take no space.
     */
    @Override
    public void initView() {
        RelativeLayout buttonContainer = findViewById(R.id.fav_edit_group_main_layout);

        if (buttonContainer != null) {
            ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            buttonContainer.setLayoutParams(params);
        }

        mTitleView.setTitle(getResources()
                .getString(tv.solvinia.stream.R.string.select_preferred_languages));
        mButtonOne.setText(getResources()
                .getString(tv.solvinia.stream.R.string.complete));

        mButtonTwo.setVisibility(GONE);
        mButtonThree.setVisibility(GONE);
    }
}
