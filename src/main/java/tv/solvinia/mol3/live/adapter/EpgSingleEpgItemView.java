/*
 * Builds one focusable row of a single-channel programme list. The constructor inflates the row
 * layout into this RelativeLayout, caches its child views and sizes the time column by the
 * device's 24-hour setting. A presenter then fills the row through the setters, and each setter
 * writes straight to one cached child, so the row keeps no state of its own beyond those views.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.live.ExpandTextView;
import tv.solvinia.mol3.real.R;

public class EpgSingleEpgItemView extends RelativeLayout {

    private TextView mTimeView;
    private ImageView mLiveIcon;
    private ImageView mRemindIcon;
    private ImageView mCatchUpIcon;
    private TextView mEpgNameView;
    private ExpandTextView mEpgDescView;

    public EpgSingleEpgItemView(Context context) {
        this(context, null);
    }

    public EpgSingleEpgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgSingleEpgItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this row, so the
        // findViewById calls below must come after this line to find them.
        LayoutInflater.from(context).inflate(R.layout.epg_single_epg_item_view, this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.drawable.selector_common_list_item_bg);

        mTimeView = findViewById(R.id.epg_single_time);
        mLiveIcon = findViewById(R.id.epg_single_live);
        mCatchUpIcon = findViewById(R.id.epg_single_catchup);
        mRemindIcon = findViewById(R.id.epg_single_remind);
        mEpgNameView = findViewById(R.id.epg_single_name);
        mEpgDescView = findViewById(R.id.epg_single_desc);

        // The 24-hour setting is read once, at construction. A row built before the user changes
        // the setting keeps its old time column width until it is recreated.
        final boolean is24Format = DateFormat.is24HourFormat(context);
        final int timeWidth = context.getResources().getDimensionPixelOffset(
                is24Format ? R.dimen.epg_signle_item_time_width2
                        : R.dimen.epg_signle_item_time_width1);
        ViewGroup.LayoutParams lp = mTimeView.getLayoutParams();
        lp.width = timeWidth;
        mTimeView.setLayoutParams(lp);
    }

    public void setTimeText(String text) {
        mTimeView.setText(text);
    }

    public void setLiveVisibility(int visibility) {
        mLiveIcon.setVisibility(visibility);
    }

    public void setRemindVisibility(int visibility) {
        mRemindIcon.setVisibility(visibility);
    }

    /**
     * Loading the drawable through ResourcesCompat with the context theme lets it resolve any
     * theme attributes it refers to.
     */
    public void setRemindImageResource(int resId) {
        mRemindIcon.setImageDrawable(
                ResourcesCompat.getDrawable(getResources(), resId, getContext().getTheme()));
    }

    public void setCatchUpVisibility(int visibility) {
        mCatchUpIcon.setVisibility(visibility);
    }

    public void setEpgName(String text) {
        mEpgNameView.setText(text);
    }

    public void setEpgDescription(String text) {
        mEpgDescView.setExpandText(text);
    }

    public void setEpgDescriptionVisibility(int visibility) {
        // Any value other than VISIBLE, whether GONE or INVISIBLE, first calls contract() on the
        // description and only then applies the new visibility.
        if (visibility != VISIBLE) {
            mEpgDescView.contract();
        }
        mEpgDescView.setVisibility(visibility);
    }

}
