/*
 * A grid row view with a channel header (number, logo, name and status icons) and a container of
 * programme or alarm item views, inflated from a layout. Presenters fill the header with
 * updateChannelView and swap the whole container content with the replace methods. Focus is shown
 * through opacity: the container is fully opaque when focused and half transparent otherwise. The
 * row itself is focusable, so it takes focus as one unit.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.solvinia.mol3.alarm.AlarmItemView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.view.EpgGridItemView;
import tv.solvinia.mol3.real.R;

public class EpgGridRowView extends RelativeLayout {
    private static final float ALPHA_FOCUSED = 1.0f;
    private static final float ALPHA_UNFOCUSED = 0.50f;
    private TextView channelNameView;
    private RelativeLayout epgGridItemContainer;

    public EpgGridRowView(Context context) {
        this(context, null);
    }

    public EpgGridRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgGridRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them under it.
        final View rootView= inflater.inflate(R.layout.epg_grid_row_layout, this);

        channelNameView = rootView.findViewById(R.id.epg_grid_channel_name);
        epgGridItemContainer = rootView.findViewById(R.id.epg_grid_item_row);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Rows start dimmed until they gain focus.
        setFocused(false);
    }

    /**
     * Hidden views use GONE so they take no space; an id with no matching view is ignored.
     */
    public void setChildViewVisibility(int id, boolean visible) {
        View v = this.findViewById(id);
        if (v != null) {
            v.setVisibility(visible? VISIBLE: GONE);
        }
    }

    public void setFocused(boolean focusYn) {
        epgGridItemContainer.setAlpha( focusYn ? ALPHA_FOCUSED : ALPHA_UNFOCUSED);
    }

    public void addGridItemView(View view) {
        epgGridItemContainer.addView(view);
    }

    public void removeAllGridItemViews() {
        epgGridItemContainer.removeAllViews();
    }

    /**
     * Clears the container first so items do not pile up across draws, then adds the views in list
     * order. A view that already has another parent makes addView throw.
     */
    public void replaceEpgItemViews(ArrayList<EpgGridItemView> items) {
        removeAllGridItemViews();

        for (View view : items) {
            this.addGridItemView(view);
        }
    }

    public void replaceAlarmItemViews(ArrayList<AlarmItemView> items) {
        removeAllGridItemViews();

        for (View view : items) {
            this.addGridItemView(view);
        }
    }

    /**
     * The no-favourites placeholder hides the number while keeping its space and shows the filter
     * icon as its logo. Otherwise the number and the channel's logo URL are used. The name and the
     * three status icons are set in both cases.
     */
    public void updateChannelView(Channel channel, String channelNumber) {
        TextView numberView = findViewById(R.id.epg_grid_num);
        if (ChannelListAdapter.isNoFavItem(channel)) {
            numberView.setVisibility(View.INVISIBLE);
            ImageView channelLogo = findViewById(R.id.image_view_epg_grid_row_channel_logo);
            channelLogo.setImageResource(R.drawable.selectable_ic_filter_on);
        } else {
            numberView.setVisibility(VISIBLE);
            numberView.setText(channelNumber);

            setIcon(LiveMgr.get().getLogoUrl(channel));
        }

        channelNameView.setText(channel.getName());

        setChildViewVisibility(R.id.epg_grid_fav, channel.isFav());
        setChildViewVisibility(R.id.epg_grid_lock, channel.isLocked());
        setChildViewVisibility(R.id.epg_grid_catchup, channel.isCatchup());
    }

    /**
     * With a null or empty URL the default logo is set directly; otherwise Glide loads the image
     * from the URL into the view.
     */
    private void setIcon(String url) {
        ImageView img = findViewById(R.id.image_view_epg_grid_row_channel_logo);

        if (TextUtils.isEmpty(url)) {
            img.setImageResource(R.drawable.selectable_ic_live_channel_logo);
        } else {
            Glide.t(getContext()).load(url)
                    .U(R.drawable.selectable_ic_live_channel_logo)
                    .j(R.drawable.selectable_ic_live_channel_logo)
                    .h().into(img);
        }
    }
}
