/*
 * Channel row view for the EPG grid: it inflates a layout with the channel name, number, logo and
 * status icons, plus a container for timed item views. The presenter fills the container with EPG
 * items, and other code can fill it with alarm-conflict items. Each replace method clears it
 * first. Focus only changes the container's alpha.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.solvinia.mol3.alarm.AlarmConflictItemView;
import tv.solvinia.mol3.live.adapter.ChannelListItemView;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.real.R;

public class EpgGridRowView extends ChannelListItemView {
	private final TextView channelNameView;
	private final TextView channelNumberView;
	private final ImageView logoView;
	private final RelativeLayout epgGridItemContainer;
	private final ImageView favIconView;
	private final ImageView lockIconView;
	private final ImageView catchupIconView;

	public EpgGridRowView(Context context) {
		this(context, null);
	}

	public EpgGridRowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated into this view, and the row is made focusable because focus drives
	 * item selection. It starts dimmed as unfocused.
	 */
	public EpgGridRowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View rootView = LayoutInflater.from(context).inflate(R.layout.epg_grid_row_layout, this);

		this.channelNameView = rootView.findViewById(R.id.epg_grid_channel_name);
		this.channelNumberView = rootView.findViewById(R.id.epg_grid_num);
		this.logoView = rootView.findViewById(R.id.image_view_epg_grid_row_channel_logo);
		this.epgGridItemContainer = rootView.findViewById(R.id.epg_grid_item_row);
		this.favIconView = rootView.findViewById(R.id.epg_grid_fav);
		this.lockIconView = rootView.findViewById(R.id.epg_grid_lock);
		this.catchupIconView = rootView.findViewById(R.id.epg_grid_catchup);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setFocused(false);
	}

	/**
	 * Only the item container is dimmed, so the channel column stays fully visible when unfocused.
	 */
	public void setFocused(boolean focused) {
		this.epgGridItemContainer.setAlpha(focused ? 1.0f : 0.5f);
	}

	/**
	 * Each item copies the row's current clickable state, so items added later need the same
	 * treatment.
	 */
	public void replaceEpgItemViews(ArrayList<EpgGridItemView> itemViews) {
		removeAllGridItemViews();
		for (View itemView : itemViews) {
			itemView.setClickable(isClickable());
			this.epgGridItemContainer.addView(itemView);
		}
	}

	public void replaceAlarmConflictItemViews(ArrayList<AlarmConflictItemView> itemViews) {
		removeAllGridItemViews();
		for (View itemView : itemViews) {
			itemView.setClickable(isClickable());
			this.epgGridItemContainer.addView(itemView);
		}
	}

	/**
	 * Appends without clearing, so conflict items can be added to the existing contents one by
	 * one.
	 */
	public void addAlarmConflictItemView(AlarmConflictItemView itemView) {
		itemView.setClickable(isClickable());
		this.epgGridItemContainer.addView(itemView);
	}

	public void removeAllGridItemViews() {
		this.epgGridItemContainer.removeAllViews();
	}

	/**
	 * This row shows programmes as grid items rather than through a single EPG text line. So these
	 * overrides do nothing, and the EPG name and icon margin views are null.
	 */
	@Override
	public void clearEpgInfo() {
		; // ignore
	}

	@Override
	public void onEpgUpdated(Epg epg) {
		; // ignore
	}

	@Override
	public TextView getEpgNameView() {
		return null; // ignore
	}

	@Override
	public TextView getChannelNameView() {
		return this.channelNameView;
	}

	@Override
	public View getIconMarginView() {
		return null; // ignore
	}

	@Override
	public TextView getNumberView() {
		return this.channelNumberView;
	}

	@Override
	public ImageView getLogoView() {
		return this.logoView;
	}

	@Override
	public ImageView getFavIconView() {
		return this.favIconView;
	}

	@Override
	public ImageView getLockIconView() {
		return this.lockIconView;
	}

	@Override
	public ImageView getCatchupIconView() {
		return this.catchupIconView;
	}

	/**
	 * Reads the container's children rather than the presenter's list and returns the first
	 * activated EpgGridItemView. Other views, such as a plain loading layout, are skipped, and the
	 * result is null when nothing is activated.
	 */
	public EpgGridItemView getSelectedEpgGridItemView() {
		for (int i = 0; i < this.epgGridItemContainer.getChildCount(); i++) {
			View itemView = this.epgGridItemContainer.getChildAt(i);
			if (itemView instanceof EpgGridItemView && itemView.isActivated()) {
				return (EpgGridItemView)itemView;
			}
		}

		return null;
	}
}
