/*
 * A single-programme row for the EPG list, built by inflating its layout into itself and then
 * filled in by callers through setters for the time, name, description, icons and info-panel
 * animation. Every constructor runs initView, which keeps the child views and sets the width of
 * the time column from the system 12/24-hour setting. The same width goes to a second time view,
 * so both columns line up.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.real.R;

public class EpgSingleView extends RelativeLayout {
	private TextView mTime;
	private ImageView mLive;
	private ImageView mCatchUp;
	private ImageView mRemind;
	private TextView mEpgName;
	private RelativeLayout mInfoLayout;
	private TextView mEpgDesc;
	
	public EpgSingleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public EpgSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EpgSingleView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Inflating with this as the root attaches the layout's children to this view, so contentView
	 * is this view itself and the findViewById lookups search its new children.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.epg_item_single, this);
		 
		mTime = (TextView)contentView.findViewById(R.id.epg_single_time);
		mLive = (ImageView)contentView.findViewById(R.id.epg_single_live);
		mCatchUp = (ImageView)contentView.findViewById(R.id.epg_single_catchup);
		mRemind = (ImageView)contentView.findViewById(R.id.epg_single_remind);
		
		mEpgName = (TextView)contentView.findViewById(R.id.epg_single_name);
		mInfoLayout = (RelativeLayout)contentView.findViewById(R.id.epg_single_desc_layout);
		mEpgDesc = (TextView)contentView.findViewById(R.id.epg_single_desc);
		TextView dummyTime = (TextView)contentView.findViewById(R.id.epg_single_time_dummy);
		
		// The 24-hour setting picks the width2 dimension and 12-hour picks width1, so the time
		// column matches the clock format the user has chosen.
		boolean is24Hour = DateFormat.is24HourFormat(context);
		int width;
		if (is24Hour)
			width = context.getResources().getDimensionPixelOffset(R.dimen.epg_signle_item_time_width2);
        else 
        	width = context.getResources().getDimensionPixelOffset(R.dimen.epg_signle_item_time_width1);
		
		// The cast requires the time view's parent in epg_item_single to be a LinearLayout; any
		// other parent throws ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mTime.getLayoutParams();
		lp.width = width;
		mTime.setLayoutParams(lp);
		
		// Unqualified LayoutParams resolves to RelativeLayout.LayoutParams because this class
		// extends RelativeLayout, so the dummy time view must sit directly in a RelativeLayout.
		LayoutParams dummyTimeLp = (LayoutParams)dummyTime.getLayoutParams();
		dummyTimeLp.width = width;
		dummyTime.setLayoutParams(dummyTimeLp);
	}

	/**
	 * Returns 0 until the description view has been through a layout pass, and also while it is
	 * GONE.
	 */
	public int getEpgDescriptionHeight() {
		return mEpgDesc.getHeight();
	}

	public void setCatchUpVisibility(int visibility) {
		mCatchUp.setVisibility(visibility);
	}

	public void setEpgDescription(String description) {
		mEpgDesc.setText(description);
	}

	public void setEpgDescriptionVisibility(int visibility) {
		mEpgDesc.setVisibility(visibility);
	}

	public void setEpgName(String name) {
		mEpgName.setText(name);
	}

	public void setLiveVisibility(int visibility) {
		mLive.setVisibility(visibility);
	}

	/**
	 * The drawable is resolved with no theme, so theme attributes inside it are not applied.
	 */
	public void setRemindImageResource(int resId) {
		mRemind.setImageDrawable(ResourcesCompat.getDrawable
		 	(getResources(), resId, null));
	}

	public void setRemindVisibility(int visibility) {
		mRemind.setVisibility(visibility);
	}

	public void setTimeText(String text) {
		mTime.setText(text);
	}

	/**
	 * This overloads View.startAnimation(Animation) rather than overriding it: only a
	 * TranslateAnimation argument is routed to the info layout, and any other Animation animates
	 * the whole row.
	 */
	public void startAnimation(TranslateAnimation animation) {
		mInfoLayout.startAnimation(animation);
	}
}
