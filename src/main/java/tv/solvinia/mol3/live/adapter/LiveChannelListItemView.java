/*
 * Renders one channel row in the live channel list: logo, name, number, current programme name, a
 * progress bar, and favourite, lock and catch-up icons. The base ChannelListItemView reaches these
 * children through the overridden getters. This class adds the programme line and progress bar:
 * onEpgUpdated fills them and clearEpgInfo empties them. The three updateChannelView overloads
 * each set or hide the number view differently.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.view.ChannelLogoImageView;
import tv.solvinia.mol3.real.R;

public class LiveChannelListItemView extends ChannelListItemView {
    private static final String TAG = "LiveChannelListItemView";

    private ChannelLogoImageView logoView;
    private DelayedMarqueeTextView nameView;
    private EpgProgressView progressView;
    private TextView numberView;
    private TextView epgNameView;

    private ImageView favIconView;
    private ImageView lockIconView;
    private ImageView catchupIconView;

    private View iconMarginView;

    public LiveChannelListItemView(Context context) {
        this(context, null);
    }

    public LiveChannelListItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LiveChannelListItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root returns this row itself, so lookups on view and on this
        // resolve the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.live_channel_list_item_view, this);

        nameView = findViewById(R.id.text_view_live_channel_list_name);
        numberView = findViewById(R.id.text_view_list_channel_list_number);
        logoView = findViewById(R.id.image_view_live_channel_list_logo);
        epgNameView = findViewById(R.id.text_view_list_channel_list_epg_name);
        progressView = view.findViewById(R.id.view_live_channel_list_epg_progress);
        favIconView = findViewById(R.id.live_simple_fav);
        lockIconView = findViewById(R.id.live_simple_lock);
        catchupIconView = findViewById(R.id.live_simple_catchup);
        iconMarginView = findViewById(R.id.live_simple_icon_margin);

        setBackgroundResource(R.drawable.selector_common_list_item_bg);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // On focus, the name and programme text views become selected, which TextView uses to run
        // a marquee when it is configured for one, and the logo gets elevation. Losing focus
        // reverses all three.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                nameView.setSelected(isFocused);
                epgNameView.setSelected(isFocused);
                logoView.enableElevation(isFocused);
            }
        });
    }

    @Override
    public ImageView getFavIconView() {
        return favIconView;
    }

    @Override
    public ImageView getLockIconView() {
        return lockIconView;
    }

    @Override
    public ImageView getCatchupIconView() {
        return catchupIconView;
    }

    @Override
    public TextView getChannelNameView() {
        return nameView;
    }

    @Override
    public TextView getNumberView() {
        return numberView;
    }

    @Override
    public ImageView getLogoView() {
        return logoView;
    }

    @Override
    public void updateChannelView(Channel channel, String number, boolean isCas, boolean isCurrent) {
        super.updateChannelView(channel, number, isCas, isCurrent);

        // For the item that ChannelListAdapter.isNoFavItem accepts, the programme line shows the
        // clear-filter message instead of programme text.
        if (ChannelListAdapter.isNoFavItem(channel)) {
            final String noFavItemName = getResources().getString(tv.solvinia.mol3.live.R.string.msg_clear_filter);
            setEpgName(noFavItemName);
        }

        // Keeps the progress bar's transparency in step with the value getEnableAlpha gives for
        // the current channel state.
        progressView.setAlpha(getEnableAlpha());
    }

    public void updateChannelView(Channel channel, boolean isCas, boolean showNumberView) {
        // Passes an empty number and forwards showNumberView as the base's fourth argument. The
        // number view is hidden afterwards, whatever that flag is.
        super.updateChannelView(channel, "", isCas, showNumberView);

        progressView.setAlpha(getEnableAlpha());
        numberView.setVisibility(View.GONE);
    }

    public void updateChannelView(Channel channel) {
        // This overload skips the base update entirely. It sets only the name, the logo URL from
        // LiveMgr and the icon visibility, and leaves the programme line and progress bar
        // untouched.
        nameView.setText(channel.getName());

        logoView.setChannelLogo(LiveMgr.get().getLogoUrl(channel));

        updateIconVisibility(channel);

        numberView.setVisibility(View.GONE);
    }

    public void setEpgName(String name) {
        epgNameView.setText(name);
    }

    @Override
    public void onEpgUpdated(Epg epg) {
        // A null programme shows the no-information text. Only a non-null programme updates and
        // shows the progress bar, so after a null update the bar keeps its previous state until
        // clearEpgInfo hides it.
        setEpgName(epg != null ? epg.getName() : getContext().getString(tv.solvinia.mol3.live.R.string.no_information));
        if (epg != null) {
            long startTimeMs = epg.getStartTimeMs();
            long durationMs = epg.getDurationMs();
            // The arguments go duration first, then start time, then the current clock. For
            // example, a 60-minute programme that started 15 minutes ago passes 3600000, now minus
            // 900000, and now.
            progressView.setProgress(durationMs, startTimeMs, System.currentTimeMillis());
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearEpgInfo() {
        setEpgName("");
        progressView.setVisibility(View.GONE);
    }

    @Override
    public TextView getEpgNameView() {
        return epgNameView;
    }

    @Override
    public View getIconMarginView() {
        return iconMarginView;
    }
}
