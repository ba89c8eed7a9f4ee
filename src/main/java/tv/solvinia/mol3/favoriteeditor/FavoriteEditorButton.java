/*
 * A compound button built from an inflated layout that holds an icon and a label, drawn over a
 * shared selector background so its look follows its state. The constructor makes it focusable and
 * clickable and looks up the child views once. Callers then set the label with setText and the
 * icon with setImage, and getLayout exposes the inner layout for further adjustment.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.real.R;

public class FavoriteEditorButton extends RelativeLayout {
    private RelativeLayout mLayout;
    private ImageView mImageView;
    private TextView mTextView;

    public FavoriteEditorButton(@NonNull Context context) {
        this(context, null);
    }

    public FavoriteEditorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteEditorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so view is this button itself and the child views are
        // found beneath it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_button, this, true);

        setFocusable(true);
        // Also focusable in touch mode, so it can keep focus while the device is in touch mode.
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_common_button_bg, getContext().getTheme()));
        mLayout = view.findViewById(R.id.favorite_editor_button_layout);
        mImageView = view.findViewById(R.id.favorite_editor_button_image);
        mTextView = view.findViewById(R.id.favorite_editor_button_text);
    }

    public RelativeLayout getLayout() {
        return mLayout;
    }

    public void setImage(Drawable drawable) {
        // Visibility is switched on each time a drawable is set, whatever the icon's state in the
        // layout.
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
