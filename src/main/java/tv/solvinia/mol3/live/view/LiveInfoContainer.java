/*
 * Shows the live-TV info panel for one channel: group label, channel number and name, logo,
 * catch-up badge, the current and next programme rows with a progress bar, and a detail area with
 * the programme description and stream text. switchSimpleInfo and switchDetailInfo both start with
 * setChannelInfo. The simple path also blanks the EPG rows and then either asks the
 * LiveInfoEpgReader for guide data, whose callback feeds updateEpgView, or shows the radio
 * placeholder. onLiveLayoutShown brackets the reader's use, calling init when the panel is shown
 * and release when it is hidden.
 */
package tv.solvinia.mol3.live.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;

public class LiveInfoContainer extends FrameLayout {
	private static final String TAG = LiveInfoContainer.class.getSimpleName();

	/**
	 * Length in milliseconds of the slide-up animation that switchDetailInfo runs on the detail
	 * layout.
	 */
	private static final int DURATION_ANIMATE_DETAIL = 500;

	/**
	 * Placeholder states for updateEpgViewNoEpg; NO_INFO and LOADING render the same way, and any
	 * other value leaves the views unchanged.
	 */
	private static final int NO_EPG_STATE_EMPTY = 0;
	private static final int NO_EPG_STATE_RADIO = 1;
	private static final int NO_EPG_STATE_NO_INFO = 10;
	private static final int NO_EPG_STATE_LOADING = 20;

	/**
	 * The reader hands its guide list to updateEpgView, which reads index 0 as the current
	 * programme and index 1 as the next; null is returned only to satisfy the callback's return
	 * type.
	 */
	private final LiveInfoEpgReader mLiveInfoEpgReader = new LiveInfoEpgReader(epgList -> {
		updateEpgView(epgList);
		return null;
	});

	private final TextView mGroupName;
	private final ImageView mChannelIcon;
	private final TextView mChannelNumber;
	private final ImageView mCatchupIcon;
	private final DelayedMarqueeTextView mChannelName;
	private final TextView mEpgTimeCurrent;
	private final TextView mEpgNameCurrent;
	private final TextView mEpgTimeNext;
	private final TextView mEpgNameNext;
	private final RelativeLayout mDetailLayout;
	private final TextView mEpgDescription;
	private final TextView mStreamInfo;
	private final EpgProgressView mEpgProgress;
	private final ProgressBar mInfoRefreshProgress;
	private final ObjectAnimator refreshProgressAnimation;
	private final LinearLayout mStreamInfoLayout;

	/**
	 * Set when a logo load starts and nulled by the load's listener once it succeeds or fails, so
	 * a non-null value means a request that can still be cleared.
	 */
	private RequestManager mReqMgr;

	public LiveInfoContainer(@NonNull Context context) {
		this(context, null);
	}

	public LiveInfoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveInfoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.new_layout_live_info_container, this, true);
		mGroupName = findViewById(R.id.live_info_group_name);
		mChannelIcon = findViewById(R.id.live_info_channel_image);
		mChannelNumber = findViewById(R.id.live_info_group_name_channel_number);
		mCatchupIcon = findViewById(R.id.live_info_catchup_icon);
		mChannelName = findViewById(R.id.live_info_channel_name);
		mEpgTimeCurrent = findViewById(R.id.live_info_epg_current_time);
		mEpgNameCurrent = findViewById(R.id.live_info_epg_current_name);
		mEpgTimeNext = findViewById(R.id.live_info_epg_next_time);
		mEpgNameNext = findViewById(R.id.live_info_epg_next_name);
		mDetailLayout = findViewById(R.id.live_info_detail_layout);
		mEpgDescription = findViewById(R.id.live_info_detail_epg_text_view);
		mStreamInfo = findViewById(R.id.live_info_detail_stream_text_view);
		mEpgProgress = findViewById(R.id.live_info_epg_progress);
		mInfoRefreshProgress = findViewById(R.id.live_info_detail_info_refresh_progress);
		// One reusable animator drives the refresh bar from 0 to its maximum over 5000 ms;
		// updateDetailLayout starts it.
		refreshProgressAnimation = ObjectAnimator.ofInt(mInfoRefreshProgress, "progress", 0, mInfoRefreshProgress.getMax());
		refreshProgressAnimation.setDuration(5000);
		mStreamInfoLayout = findViewById(R.id.live_info_stream_info_image_container);
	}

	public void setGroupName(@NonNull Group group) {
		if (!group.getName().equals(mGroupName.getText().toString())) {
			mGroupName.setText(CommonStrings.plusColon(getContext().getString(tv.solvinia.mol3.live.R.string.group), group.getName()));
		}
	}

	/**
	 * A LayoutTransition animates children being added to or removed from the stream info
	 * container; passing null turns that off.
	 */
	public void enableStreamInfoLayoutAnimation(boolean enabled) {
		if (enabled)
			mStreamInfoLayout.setLayoutTransition(new LayoutTransition());
		else
			mStreamInfoLayout.setLayoutTransition(null);
	}

	private void updateChannelIcon(@NonNull Context context, @Nullable String logoUrl) {
		// With a null or empty URL, any pending load is cleared first so it cannot later overwrite
		// the default logo set next.
		if (TextUtils.isEmpty(logoUrl)) {
			if (mReqMgr != null)
				mReqMgr.clear(mChannelIcon);
			mChannelIcon.setImageResource(R.drawable.selectable_ic_live_channel_logo);
		} else {
			if (mReqMgr != null)
				mReqMgr.clear(mChannelIcon);
			// A fresh manager is taken for each load; both listener callbacks return false so
			// Glide still places the loaded image or the error drawable into the view itself.
			mReqMgr = Glide.with(context);
			mReqMgr.load(logoUrl)
					.error(R.drawable.selectable_ic_live_channel_logo)
					.dontAnimate()
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							mReqMgr = null;
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							mReqMgr = null;
							return false;
						}
					})
					.into(mChannelIcon);
		}
	}

	private void setChannelInfo(@NonNull Context context, @NonNull Channel channel, @NonNull Group group) {
		// The catch-up badge shows only for a PtChannel that reports catch-up; every other channel
		// hides it with GONE.
		mCatchupIcon.setVisibility((channel instanceof PtChannel) && channel.isCatchup() ? VISIBLE : GONE);

		// Progress is reset only when the name changes, so the later setProgress call in
		// updateEpgView sees 0 and passes false as its last argument for a new channel, for
		// example after switching from a channel at 40 to another one.
		if (mChannelName.getText() == null || !mChannelName.getText().equals(channel.getName())) {
			mEpgProgress.setProgress(0);
			mChannelName.setText(channel.getName());
		}

		// The shown number depends on the group as well as the channel, so it is recomputed on
		// every call and set only when it differs.
		final String displayNumber = LiveChannelListPolicy.getDisplayNumber(channel, group);
		if (mChannelNumber.getText() == null || !mChannelNumber.getText().equals(displayNumber))
			mChannelNumber.setText(displayNumber);

		updateChannelIcon(context, LiveMgr.get().getLogoUrl(channel));

		setGroupName(group);
	}

	/**
	 * Refreshes the header, hides the detail area, clears the stream text and blanks the EPG rows
	 * before new guide data can arrive.
	 */
	public void switchSimpleInfo(@NonNull Context context,
								 @NonNull Channel channel,
								 @NonNull Group group) {
		setChannelInfo(context, channel, group);

		mDetailLayout.setVisibility(GONE);
		mStreamInfo.setText("");
		updateEpgViewNoEpg(NO_EPG_STATE_EMPTY);

		if (channel.isTv()) {
			// Pending requests on the channel EPG manager are cleared before the new read is
			// queued.
			EpgMgrGetter.getCh().clearRequests();
			mLiveInfoEpgReader.readEpg(channel);
		} else {
			// Non-TV channels get no guide read; the reader is released and set up again, and the
			// radio placeholder replaces the blank rows.
			EpgMgrGetter.getCh().clearRequests();
			mLiveInfoEpgReader.release();
			mLiveInfoEpgReader.init();
			updateEpgViewNoEpg(NO_EPG_STATE_RADIO);
		}
	}

	/**
	 * Only the header is refreshed here; the EPG rows keep what the last read filled in. The
	 * layout's height is read while it may still be hidden, so a layout that was never laid out
	 * gives 0 and no visible slide, while a height of 300 starts it 300 px lower and moves it up
	 * to rest.
	 */
	public void switchDetailInfo(@NonNull Context context,
								 @NonNull Channel channel,
								 @NonNull Group group) {
		setChannelInfo(context, channel, group);
		int height = mDetailLayout.getHeight();
		final TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
		animation.setDuration(DURATION_ANIMATE_DETAIL);
		mDetailLayout.setVisibility(VISIBLE);
		mDetailLayout.startAnimation(animation);
	}

	/**
	 * isShown is true only when the description view and every ancestor are visible and the view
	 * is attached, so this also reflects the detail layout and this container.
	 */
	public boolean isDetailViewShown() {
		return mEpgDescription.isShown();
	}

	/**
	 * Showing the panel re-inits the reader; hiding it clears any pending logo load and releases
	 * the reader.
	 */
	public void onLiveLayoutShown(boolean shown) {
		if (shown) {
			mLiveInfoEpgReader.init();
		} else {
			if (mReqMgr != null)
				mReqMgr.clear(mChannelIcon);
			mLiveInfoEpgReader.release();
		}
	}

	private void updateEpgViewNoEpg(int state) {
		switch (state) {
			case NO_EPG_STATE_EMPTY:
				mEpgTimeCurrent.setText("");
				mEpgNameCurrent.setText("");
				mEpgTimeNext.setText("");
				mEpgNameNext.setText("");
				mEpgDescription.setText("");
				mEpgProgress.setProgress(0);
				break;
			case NO_EPG_STATE_RADIO:
				mEpgTimeCurrent.setText(tv.solvinia.mol3.live.R.string.no_information);
				mEpgNameCurrent.setText("");
				mEpgTimeNext.setText("");
				mEpgNameNext.setText("");
				mEpgDescription.setText("");
				mEpgProgress.setProgress(0);
				break;
			case NO_EPG_STATE_NO_INFO:
			case NO_EPG_STATE_LOADING:
				mEpgTimeCurrent.setText(tv.solvinia.mol3.live.R.string.no_information);
				mEpgNameCurrent.setText("");
				mEpgTimeNext.setText("");
				mEpgNameNext.setText("");
				mEpgDescription.setText(tv.solvinia.mol3.live.R.string.no_information);
				mEpgProgress.setProgress(0);
				break;
		}
	}

	/**
	 * An empty list shows the no-information state. A null first entry shows placeholders in the
	 * current row, a missing second entry blanks the next row, and each text is set only when it
	 * differs from what is shown.
	 */
	private void updateEpgView(@NonNull List<? extends Epg> epgList) {
		if (epgList.isEmpty()) {
			updateEpgViewNoEpg(NO_EPG_STATE_NO_INFO);
		} else {
			final DatePattern pattern = DatePattern.buildTimeOnly(getContext());
			final long now = System.currentTimeMillis();
			final Epg current = epgList.get(0);
			final Epg next = epgList.size() > 1 ? epgList.get(1) : null;

			if (current != null) {
				// The start and end times are formatted with the time-only pattern and joined with
				// " - ".
				String timeText = String.format("%s", pattern.format(current.getStartTimeMs()))
						+ " - "
						+ String.format("%s", pattern.format(current.getEndTimeMs()));
				if (!mEpgTimeCurrent.getText().toString().equals(timeText))
					mEpgTimeCurrent.setText(timeText);
				if (!mEpgNameCurrent.getText().toString().equals(current.getName()))
					mEpgNameCurrent.setText(current.getName());

				// The bar position comes from the programme's start, end and the current time; the
				// last argument is true only when the bar already shows progress, which is false
				// right after a channel change reset it to 0.
				mEpgProgress.setProgress(current.getStartTimeMs(), current.getEndTimeMs(), now, mEpgProgress.getProgress() > 0);

				// An empty description falls back to the no-information text instead of leaving
				// the detail area blank.
				if (!current.getDescription().isEmpty())
					mEpgDescription.setText(current.getDescription());
				else
					mEpgDescription.setText(tv.solvinia.mol3.live.R.string.no_information);
			} else {
				mEpgTimeCurrent.setText(tv.solvinia.mol3.live.R.string.no_information);
				mEpgNameCurrent.setText("");
				mEpgDescription.setText(tv.solvinia.mol3.live.R.string.no_information);
			}

			if (next != null) {
				String timeText = String.format("%s", pattern.format(next.getStartTimeMs()))
						+ " - "
						+ String.format("%s", pattern.format(next.getEndTimeMs()));
				if (!mEpgTimeNext.getText().toString().equals(timeText))
					mEpgTimeNext.setText(timeText);
				if (!mEpgNameNext.getText().toString().equals(next.getName()))
					mEpgNameNext.setText(next.getName());
			} else {
				mEpgTimeNext.setText("");
				mEpgNameNext.setText("");
			}
		}
	}

	/**
	 * For a real channel this shows the stream text and starts the 5 s refresh bar; for the dummy
	 * channel it clears the text and hides the bar.
	 */
	public void updateDetailLayout(String text) {
		if (!LiveMgr.get().isDummyChannel()) {
			mStreamInfo.setText(text);
			mInfoRefreshProgress.setVisibility(VISIBLE);
			refreshProgressAnimation.start();
		} else {
			mStreamInfo.setText("");
			hideRefreshProgress();
		}
	}

	/**
	 * INVISIBLE keeps the bar's space in the layout, unlike GONE.
	 */
	public void hideRefreshProgress() {
		mInfoRefreshProgress.setVisibility(INVISIBLE);
	}
}
