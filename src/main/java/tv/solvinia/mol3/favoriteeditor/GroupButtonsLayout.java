/*
 * Configures the shared button layout for adding channels: it sets the panel title, gives the
 * second button a search icon and label, and labels the third button to finish. The title and
 * buttons come from BaseButtonsLayout.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.favoriteeditor.group.BaseButtonsLayout;
import tv.solvinia.stream.R;

public class GroupButtonsLayout extends BaseButtonsLayout {
    private static final String TAG = GroupButtonsLayout.class.getSimpleName();

    public GroupButtonsLayout(@NonNull Context context) {
        this(context, null);
    }

    public GroupButtonsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupButtonsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        mTitleView.setTitle(getResources().getString(R.string.add_channels));
        mButtonTwo.setImage(ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_search_fav_edit, getContext().getTheme()));
        mButtonTwo.setText(getResources().getString(R.string.search_channels));
        mButtonThree.setText(getResources().getString(R.string.complete));
    }
}
