/*
 * Binds recording entries to Leanback card views in a browse row. onCreateViewHolder builds a
 * focusable card whose focus changes drive its selected state. onBindViewHolder copies a
 * RecordingsContentData item's text, lock, dim, checkbox and playback progress onto the card's
 * child views, and starts Glide loads for the thumbnail and channel logo. onUnbindViewHolder
 * cancels the thumbnail load and clears the image so a recycled card does not keep the previous
 * picture. Whether the checkbox shows depends on the view mode held by RecordingsManager.INSTANCE.
 */
package tv.solvinia.mol3.rec.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.rec.RecordingUtils;
import tv.solvinia.mol3.rec.RecordingsManager;
import tv.solvinia.mol3.rec.model.RecordingsContentData;
import tv.solvinia.mol3.rec.view.RecordingsContentCardView;
import tv.solvinia.mol3.rec.view.RecordingsDescriptionView;

public class RecordingsContentPresenter extends Presenter {
    private static final String TAG = "RecordingsContentPresenter";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        RecordingsContentCardView recordingsContentCardView =
                new RecordingsContentCardView(parent.getContext());

        // Each focus change calls the card's setSelected, which the card overrides to start or
        // stop its description marquee. Both focusable flags let the card take focus with a remote
        // and in touch mode.
        recordingsContentCardView.setOnFocusChangeListener(View::setSelected);
        recordingsContentCardView.setFocusable(true);
        recordingsContentCardView.setFocusableInTouchMode(true);

        return new Presenter.ViewHolder(recordingsContentCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Any exception during binding is printed and swallowed, including a ClassCastException
        // when item is not RecordingsContentData. The card is then left with whatever the earlier
        // steps had already set.
        try {
            RecordingsContentCardView cardView = (RecordingsContentCardView) viewHolder.view;
            ImageView imageBgView = cardView.getImageBgView();
            TextView recordingNameView = cardView.getRecordingNameView();
            TextView channelNameView = cardView.getChannelNameView();
            TextView timeView = cardView.getTimeView();
            RecordingsDescriptionView descView = cardView.getDescView();
            TextView durationView = cardView.getDurationView();
            ImageView channelIconView = cardView.getChannelIconView();
            ProgressBar progressBar = cardView.getProgressBar();

            RecordingsContentData cardItem = (RecordingsContentData) item;
            String recordingName = cardItem.getTitle();
            String time = cardItem.getInfo();
            String duration = cardItem.getDurationString();
            String filePath = cardItem.getFilePath();
            String channelName = cardItem.getChannel();
            Clog.r(TAG, "onBindViewHolder cardItem = " + cardItem);

            // add Name
            recordingNameView.setText(recordingName);

            // add time
            if (!TextUtils.isEmpty(time)) {
                // Visibility is set in both branches because cards are recycled. A GONE left by an
                // earlier binding would otherwise hide this item's time.
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(time);
            } else {
                timeView.setVisibility(View.GONE);
            }

            // duration
            if (!TextUtils.isEmpty(duration)) {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(duration);
            } else {
                durationView.setVisibility(View.GONE);
            }

            // channel name
            if (!TextUtils.isEmpty(channelName)) {
                channelNameView.setText(channelName);
            } else {
                // The text is cleared rather than hidden so a recycled card never shows another
                // item's channel name.
                channelNameView.setText("");
            }

            cardView.setLockVisible(cardItem.isLocked());

            // Locked recordings start no thumbnail request. The boolean from requestThumbnail is
            // used only in the log line.
            if (!cardItem.isLocked()) {
                Clog.r(TAG, "isSuccess : " + requestThumbnail(imageBgView, cardItem) + " / cardItem.isChecked() : " + cardItem.isChecked());
            }

            // A non-null icon string is loaded with disk caching off, and the default logo is
            // shown if the load fails. A null icon uses the same default drawable directly.
            if (cardItem.getChannelIcon() != null) { // channel logo found
                RequestBuilder<Drawable> channelLogoUrlBuilder =
                        Glide
                                .with(channelIconView.getContext())
                                .load(Uri.parse(cardItem.getChannelIcon()))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.drawable.selectable_ic_live_channel_logo);

                channelLogoUrlBuilder.into(channelIconView);
            } else {
                channelIconView.setImageResource(R.drawable.selectable_ic_live_channel_logo);
            }

            descView.setText(cardItem.getEpgDesc());

            // View mode 1 shows the checkbox with the item's checked state. Any other mode hides
            // it.
            if (RecordingsManager.INSTANCE.getViewMode() == 1) {
                    cardView.setCheckBoxVisible(true);
                    cardView.setCheck(cardItem.isChecked());
            } else {
                cardView.setCheckBoxVisible(false);
            }
            cardView.setDim(cardItem.isDim());

            setHistory(progressBar, cardItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Clog.d(TAG, "onUnbindViewHolder");
        RecordingsContentCardView cardView = (RecordingsContentCardView) viewHolder.view;
        ImageView bgView = cardView.getImageBgView();
        // Clearing the Glide target cancels a pending thumbnail request, so a late result cannot
        // land in a card that has been rebound to another recording.
        Glide.with(bgView.getContext()).clear(bgView);

        bgView.setImageDrawable(null);
    }

    /**
     * Shows the progress bar only when both the play duration and the play position, each cast to
     * int, are nonzero. Example: duration 3600000 and position 900000 make the bar visible and a
     * quarter full. With position 0 the bar is GONE, but max and progress are still updated. Null
     * data counts as 0 for both. Each setter runs only when its value differs.
     */
    private void setHistory(ProgressBar progressBar, RecordingsContentData data) {
        int duration = data != null ? (int) data.getPlayDuration() : 0;
        int position = data != null ? (int) data.getPlayPosition() : 0;
        int progressVisible = (duration != 0 && position != 0) ? View.VISIBLE : View.GONE;

        if (progressBar.getVisibility() != progressVisible)
            progressBar.setVisibility(progressVisible);

        if (progressBar.getMax() != duration)
            progressBar.setMax(duration);

        if (progressBar.getProgress() != position)
            progressBar.setProgress(position);
    }

    /**
     * Appends "/Record_1.jpg" to the file path, so "/rec/a" becomes "/rec/a/Record_1.jpg", then
     * asks RecordingUtils for a mapped path. If that mapped path is an existing regular file it is
     * loaded with disk caching off. Otherwise the unmapped path is loaded with Glide's default
     * caching. Both loads are resized to the card image dimensions. Returns true when a load was
     * started and false when the view or data is null.
     */
    private boolean requestThumbnail(ImageView bgView, RecordingsContentData data) {
        if (bgView != null && data != null) {
            final String thumbnailUrl = data.getFilePath() + "/Record_1.jpg";
            final Context viewContext = bgView.getContext();

            String originThumbnailUrl = RecordingUtils.Companion.getThumbnailFilePath(thumbnailUrl);
            File file = new File(originThumbnailUrl);
            if (file.exists() && file.isFile()) {
                Clog.d(TAG, "use thumbnail >> " + file.getAbsolutePath());
                Glide
                        .with(viewContext)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override((int) viewContext.getResources().getDimension(R.dimen.recordings_content_list_item_width)
                                , (int) viewContext.getResources().getDimension(R.dimen.recordings_content_list_item_img_height))
                        .into(bgView);
            } else {
                Glide
                        .with(viewContext)
                        .load(Uri.fromFile(new File(thumbnailUrl)))
                        .override((int) viewContext.getResources().getDimension(R.dimen.recordings_content_list_item_width)
                                , (int) viewContext.getResources().getDimension(R.dimen.recordings_content_list_item_img_height))
                        .into(bgView);
            }

            return true;
        }

        return false;
    }
}
