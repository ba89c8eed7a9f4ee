/*
 * Recording card used by RecordingsContentPresenter. It inflates recordings_content_list_item into
 * itself and keeps its child views in fields. It hands those views out through getters and offers
 * setters that switch the checkbox, lock icon and dim overlay between VISIBLE and GONE. Its
 * selected state drives the description marquee.
 */
package tv.solvinia.mol3.rec.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import tv.solvinia.mol3.real.R;

public class RecordingsContentCardView extends RelativeLayout {

    private RelativeLayout mImageArea;
    private ImageView mImageBgView;
    private ImageView mDimView;
    private ViewGroup mInfoArea;
    private AppCompatCheckBox mCheckBox;
    private ImageView mLockIconView;

    private TextView mRecordingNameView;
    private TextView mChannelNameView;
    private TextView mTimeView;
    private TextView mDurationView;
    private RecordingsDescriptionView mDescView;

    private ImageView mChannelIconView;
    private ProgressBar mProgressBar;

    private ObjectAnimator mFadeInAnimator;

    /**
     * The layout is built in the constructor, so each getter returns its view as soon as
     * construction ends, provided the layout contains every looked-up id.
     */
    public RecordingsContentCardView(Context context) {
        super(context);

        buildCardView();
    }

    private void buildCardView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The view is inflated with attachToRoot false and added only after initUI. Its root
        // layout params are still resolved against this RelativeLayout.
        View view = inflater.inflate(R.layout.recordings_content_list_item, this, false);

        initUI(view);

        addView(view);
    }

    private void initUI(View view) {
        mImageArea = (RelativeLayout) view.findViewById(R.id.recording_img_area);
        mImageBgView = (ImageView) view.findViewById(R.id.recording_app_bg);
        mInfoArea = (ViewGroup) view.findViewById(R.id.recording_info_field);

        mCheckBox = (AppCompatCheckBox) view.findViewById(R.id.recording_item_checkbox);
        mLockIconView = (ImageView) view.findViewById(R.id.recording_lock_icon);
        // The lock icon starts hidden and appears only through setLockVisible.
        mLockIconView.setVisibility(View.GONE);

        mRecordingNameView = (TextView) view.findViewById(R.id.recording_name);
        mChannelNameView = (TextView) view.findViewById(R.id.recording_channel_name);
        mTimeView = (TextView) view.findViewById(R.id.recording_time);
        mDurationView = (TextView) view.findViewById(R.id.recording_duration);
        mDescView = (RecordingsDescriptionView) view.findViewById(R.id.recording_desc);

        mChannelIconView = (ImageView) view.findViewById(R.id.recording_channel_icon);
        mDimView = (ImageView) view.findViewById(R.id.item_dim);

        // The animator fades the background's alpha to 1 over the platform's short animation time.
        // It is not started here, only handed out through getFadeInAnimator.
        mFadeInAnimator = ObjectAnimator.ofFloat(mImageBgView, View.ALPHA, 1.f);
        mFadeInAnimator.setDuration(mImageBgView.getResources().getInteger(android.R.integer.config_shortAnimTime));
        mProgressBar = (ProgressBar) view.findViewById(R.id.recording_history_progressbar);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mDescView.setMarquee(selected);
    }

    public TextView getRecordingNameView() {
        return mRecordingNameView;
    }

    public TextView getChannelNameView() {
        return mChannelNameView;
    }

    public TextView getTimeView() {
        return mTimeView;
    }

    public RecordingsDescriptionView getDescView() {
        return mDescView;
    }

    public ImageView getChannelIconView() {
        return mChannelIconView;
    }

    public AppCompatCheckBox getCheckBox() {
        return mCheckBox;
    }

    public ImageView getLockIconView() {
        return mLockIconView;
    }

    public ImageView getDimView() {
        return mDimView;
    }

    public ObjectAnimator getFadeInAnimator() {
        return mFadeInAnimator;
    }

    public RelativeLayout getImageArea() {
        return mImageArea;
    }

    public ImageView getImageBgView() {
        return mImageBgView;
    }

    public ViewGroup getInfoArea() {
        return mInfoArea;
    }

    public TextView getDurationView() {
        return mDurationView;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden checkbox takes no layout space. The lock and dim
     * setters below follow the same rule.
     */
    public void setCheckBoxVisible(boolean visible) {
        mCheckBox.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCheck(boolean isCheck) {
        mCheckBox.setChecked(isCheck);
    }

    public void setLockVisible(boolean visible) {
        mLockIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDim(boolean dim) {
        mDimView.setVisibility(dim ? VISIBLE : GONE);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
