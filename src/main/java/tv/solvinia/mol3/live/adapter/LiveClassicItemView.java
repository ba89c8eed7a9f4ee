/*
 * Renders one channel row in the classic list layout and exposes its number, name, logo, programme
 * label and icons to the base ChannelListItemView through the overridden getters. All child views
 * are looked up once in the constructor and kept in final fields. onEpgUpdated and clearEpgInfo
 * are the only methods here that change content, and both act on the programme label.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.view.ChannelLogoImageView;
import tv.solvinia.mol3.real.R;

public class LiveClassicItemView extends ChannelListItemView {

    private static final String TAG = "LiveClassicItemView";
    /**
     * Every child reference is final and assigned in the constructor, so each getter always
     * returns the same view for the life of the row.
     */
    private final TextView mNumberView;
    private final TextView mNameView;
    private final TextView mEpgNameView;
    private final ChannelLogoImageView mLogoView;
    private final ImageView mFavIconView;
    private final ImageView mLockIconView;
    private final ImageView mCatchupIconView;
    private final View mIconMarignView;

    public LiveClassicItemView(Context context) {
        this(context, null);
    }

    public LiveClassicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveClassicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root returns this row itself, so lookups on view and on this find
        // the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_classic, this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.drawable.selector_common_list_item_bg);

        mNumberView = findViewById(R.id.text_view_live_classic_list_item_channel_number);
        mNameView = findViewById(R.id.live_classic_name);
        mLogoView = findViewById(R.id.channel_logo_live_classic_list_item_view);
        mEpgNameView = view.findViewById(R.id.live_classic_epg);
        mFavIconView = view.findViewById(R.id.live_classic_fav);
        mLockIconView = view.findViewById(R.id.live_classic_lock);
        mCatchupIconView = view.findViewById(R.id.live_classic_catchup);
        mIconMarignView = view.findViewById(R.id.live_classic_icon_margin);

        // Focus here toggles only the logo's elevation; no text view is selected.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                mLogoView.enableElevation(isFocused);
            }
        });
    }

    @Override
    public void onEpgUpdated(Epg epg) {
        final String epgName = (epg != null) ? epg.getName()
                : getContext().getString(tv.solvinia.mol3.live.R.string.no_information);

        // The label is written with a leading separator, so a programme named News is shown as " -
        // News".
        if (!mEpgNameView.getText()
                .equals(epgName)) {
            mEpgNameView.setText(String.format(" - %s", epgName));
        }
    }

    @Override
    public void clearEpgInfo() {
        // An empty string removes the separator as well as the name.
        mEpgNameView.setText("");
    }

    @Override
    public TextView getChannelNameView() {
        return mNameView;
    }

    @Override
    public TextView getNumberView() {
        return mNumberView;
    }

    @Override
    public ImageView getLogoView() {
        return mLogoView;
    }

    @Override
    public ImageView getFavIconView() {
        return mFavIconView;
    }

    @Override
    public ImageView getLockIconView() {
        return mLockIconView;
    }

    @Override
    public ImageView getCatchupIconView() {
        return mCatchupIconView;
    }

    @Override
    public TextView getEpgNameView() {
        return mEpgNameView;
    }

    @Override
    public View getIconMarginView() {
        return mIconMarignView;
    }

}
