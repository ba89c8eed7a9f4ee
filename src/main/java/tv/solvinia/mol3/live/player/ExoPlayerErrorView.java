/*
 * A frame view that inflates a fixed layout holding a progress spinner, an icon, a title and a
 * description, and shows either a loading state or a message state. Making the view visible resets
 * it to loading with both texts cleared. setMsg then fills the texts and, when not loading, swaps
 * the spinner for the icon. setUiSize picks one of three dimension sets and applies the text size,
 * a square spinner and icon size, and text padding from it. The four child views are looked up
 * once at construction, so the layout must contain all four ids.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.solvinia.mol3.real.R;

public class ExoPlayerErrorView extends FrameLayout {

    private static final String TAG = ExoPlayerErrorView.class.getSimpleName();

    public static final int ERROR_UI_SIZE_NORMAL = 0;
    public static final int ERROR_UI_SIZE_MEDIUM = 1;
    public static final int ERROR_UI_SIZE_SMALL = 2;

    @IntDef({ERROR_UI_SIZE_NORMAL, ERROR_UI_SIZE_MEDIUM, ERROR_UI_SIZE_SMALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ERROR_UI_SIZE {
    }

    private ProgressBar mProgress;
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mDescView;

    public ExoPlayerErrorView(Context context) {
        this(context, null);
    }

    public ExoPlayerErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_exo_player_view_error, this, true);

        mImageView = view.findViewById(R.id.image_exo_player_view_error);
        mProgress = view.findViewById(R.id.progress_exo_player_view_error);
        mTitleView = view.findViewById(R.id.title_exo_player_view_error);
        mDescView = view.findViewById(R.id.desc_exo_player_view_error);
    }

    /**
     * Only a change to VISIBLE resets the state. Hiding keeps the texts and the icon, so getTitle
     * and getDesc still return the last message while hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mProgress.setVisibility(VISIBLE);
            mImageView.setVisibility(GONE);

            mTitleView.setText("");
            mDescView.setText("");
        }

        super.setVisibility(visibility);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setUiSize(@ERROR_UI_SIZE int size) {
        int textRid;
        int progressRid;

        // Any value other than medium or small, including values outside the three constants, uses
        // the normal dimensions.
        switch (size) {
            case ERROR_UI_SIZE_MEDIUM:
                textRid = R.dimen.live_exo_error_text_size_medium;
                progressRid = R.dimen.live_exo_error_progress_size_medium;
                break;
            case ERROR_UI_SIZE_SMALL:
                textRid = R.dimen.live_exo_error_text_size_small;
                progressRid = R.dimen.live_exo_error_progress_size_small;
                break;
            case ERROR_UI_SIZE_NORMAL:
            default:
                textRid = R.dimen.live_exo_error_text_size;
                progressRid = R.dimen.live_exo_error_progress_size;
                break;
        }

        int textSize = getResources().getDimensionPixelSize(textRid);
        setErrorMessageSize(textSize);

        int progressSize = getResources().getDimensionPixelSize(progressRid);

        setSize(mProgress, progressSize);
        setSize(mImageView, progressSize);

        // The padding is a third of the spinner size: a 48 px spinner gives 16 px above both the
        // title and the description.
        int padding = progressSize / 3;

        mTitleView.setPadding(0, padding, 0, 0);
        mDescView.setPadding(0, padding, 0, 0);
    }

    /**
     * When isLoading is true, the spinner and icon visibility is left as it was. The spinner shows
     * only if an earlier setVisibility(VISIBLE) already turned it on.
     */
    public void setMsg(String title, String desc, boolean isLoading) {
        mTitleView.setText(title);
        mDescView.setText(desc);

        if (!isLoading) {
            mProgress.setVisibility(GONE);
            mImageView.setVisibility(VISIBLE);
        }
    }

    public boolean isProgressShown() {
        return mProgress.getVisibility() == VISIBLE;
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }

    public String getDesc() {
        return mDescView.getText().toString();
    }

    /**
     * The sizes come from getDimensionPixelSize, so the unit is set to pixels rather than
     * TextView's default scaled unit.
     */
    private void setErrorMessageSize(int size) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    /**
     * Writes one value to both width and height to keep the child square. The child must already
     * have layout params from the inflated layout.
     */
    private void setSize(View child, int dp) {
        ViewGroup.LayoutParams params = child.getLayoutParams();

        params.width = dp;
        params.height = dp;

        child.setLayoutParams(params);
    }
}
