/*
 * Shows one alarm as a cell built from the EPG grid item layout. Each constructor inflates that
 * layout into this view, hides its loading indicator and forces the title on. bindAlarm then fills
 * the title from the alarm's EPG entry, sets the icon, and keeps the alarm for getAlarm.
 */
package tv.solvinia.mol3.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real.R;

public class AlarmItemView extends RelativeLayout {

	/**
	 * Null until bindAlarm runs, so getAlarm returns null for a view that was never bound.
	 */
	AlarmItem alarmItem = null;

	public AlarmItemView(Context context) {
		super(context);
		inflateLayout(context);
	}

	public AlarmItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public AlarmItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.epg_grid_item_layout, this);
		// Loading 사용안함
		findViewById(R.id.epg_grid_item_image_loading).setVisibility(GONE);
		// Title은 항상 표시
		findViewById(R.id.epg_grid_horizontal_name).setVisibility(VISIBLE);
	}

	public void bindAlarm(AlarmItem alm, int iconResId) {
		alarmItem = alm;

		ImageView imageView = (ImageView)findViewById(R.id.epg_grid_horizontal_alarm);
		TextView title = (TextView) findViewById(R.id.epg_grid_horizontal_name);
		title.setText(alm.getEpg().getName());

		// Any negative id hides the icon; 0 or above makes it visible and is passed to
		// setImageResource as is.
		if(iconResId >= 0) {
			imageView.setVisibility(VISIBLE);
			imageView.setImageResource(iconResId);
		}
		else {
			imageView.setVisibility(GONE);
		}
	}

	public AlarmItem getAlarm() {
		return alarmItem;
	}

}
