/*
 * Shows one favorite-group row: its name, an add icon for add-type entries, and a side image that
 * is the move handle in move mode or a delete icon after showDeleteImage. The view is focusable
 * and clickable and has a selectable background. onItemSet rebinds all of this from a
 * FavoriteGroupItem.
 */
package tv.solvinia.mol3.favoriteeditor.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.favoriteeditor.BaseGridItemView;
import tv.solvinia.mol3.real.R;

public class FavGroupItemView extends BaseGridItemView {
    @SuppressWarnings("unused")
    private static final String TAG = "FavGroupItemView";

    private TextView mTextView;
    private View mAddIcon;
    private ImageView mImageView;
    private Drawable mMoveDrawable;

    public FavGroupItemView(Context context) {
        this(context, null);
    }

    public FavGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.selector_list_item_bg_with_selected, context.getTheme()));

        View root = LayoutInflater.from(context).inflate(
                R.layout.layout_favorite_editor_group_item, this);

        mTextView = root.findViewById(R.id.favorite_editor_group_item_text_view);
        mAddIcon = root.findViewById(R.id.favorite_editor_group_item_image);
        mImageView = root.findViewById(R.id.favorite_editor_group_item_move_image);
        // Keeps the layout's move handle so that onItemSet can put it back after showDeleteImage
        // has swapped in the delete icon.
        mMoveDrawable = mImageView.getDrawable();
    }

    @Override
    public void onItemSet(Object item) {
        // The item must be a FavoriteGroupItem, or this cast throws ClassCastException.
        FavoriteGroupItem favoriteGroupItem = (FavoriteGroupItem) item;

        // Clears any horizontal offset left on the view before it shows new data.
        setTranslationX(0);
        mImageView.setImageDrawable(mMoveDrawable);
        if (favoriteGroupItem.isMoveMode) {
            enableMoveMode();
        } else {
            disableMoveMode();
        }
        mAddIcon.setVisibility(favoriteGroupItem.mType == FavoriteGroupItem.TYPE_ADD
                ? View.VISIBLE : View.GONE);
        // mGroup must be non-null for add entries too, because its name is read for every item.
        mTextView.setText(favoriteGroupItem.mGroup.getName());
    }

    public void enableMoveMode() {
        mImageView.setVisibility(View.VISIBLE);
    }

    public void disableMoveMode() {
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Has the same effect as enableMoveMode or disableMoveMode, chosen by the flag.
     */
    public void setMoveMode(boolean isMoveMode) {
        mImageView.setVisibility(isMoveMode ? View.VISIBLE : View.GONE);
    }

    /**
     * The delete icon stays until the next onItemSet restores the move handle.
     */
    public void showDeleteImage() {
        mImageView.setImageDrawable(ResourcesCompat.getDrawable(
                getResources(), R.drawable.selector_ic_delete, getContext().getTheme()));
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the text on screen, so the result is the group name from the last onItemSet.
     */
    public String getName() {
        return mTextView.getText().toString();
    }
}
