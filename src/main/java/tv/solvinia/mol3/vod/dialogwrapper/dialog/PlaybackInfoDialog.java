/*
 * Shows playback details: a poster, a title, a description, a track summary row, a bitrate row and
 * a player alias row. The static factory puts only non-empty values into the argument Bundle, and
 * onCreate reads them back, so missing keys become null. onCreateView inflates and binds the views
 * through initUI. onActivityCreated then builds the rows, sets the text and starts the poster
 * load. The bitrate arrives as an integer string in kilobits per second and is shown in Mbps above
 * 999.
 */
package tv.solvinia.mol3.vod.dialogwrapper.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.real.R;

public class PlaybackInfoDialog extends BaseDialog {

    private String mPosterUrl;
    private String mTitle;
    private String mDescription;
    private String mVideoCodec; // video codec
    private String mVideoResolution; // video resolution
    private String mVideoFrameRate; // video framerate
    private String mVideoAspectRatio; // video aspect-ratio
    private String mAudioCodec; // audio codec
    private String mBitrate;
    private String mAlias;
    private RelativeLayout mInfoContainer;
    private RelativeLayout mTextContainer;
    private ImageView mPosterView;
    private TextView mTitleView;
    private TextView mDescView;
    private TextView mTrackRowFirst;
    private TextView mTrackRowSecond;
    private TextView mAliasTextView;


    /**
     * Null or empty values are left out of the Bundle, so onCreate reads them as null. The dismiss
     * listener goes to the fragment through setOnDismissListener, not through the Bundle.
     */
    public static PlaybackInfoDialog newVodPlayerDialog(String posterUrl, String title, String description,
                                                        String audioCodec, String videoFrameRate, String videoCodec,
                                                        String videoResolution, String videoAspectRatio,
                                                        String bitrate, String player_alias,
                                                        DialogInterface.OnDismissListener listener) {
        PlaybackInfoDialog frag = new PlaybackInfoDialog();
        frag.setOnDismissListener(listener);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(posterUrl)) {
            bundle.putString("param_poster_url", posterUrl);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("param_title", title);
        }
        if (!TextUtils.isEmpty(description)) {
            bundle.putString("param_desc", description);
        }
        if (!TextUtils.isEmpty(videoCodec)) {
            bundle.putString("param_video_codec", videoCodec);
        }
        if (!TextUtils.isEmpty(videoResolution)) {
            bundle.putString("param_video_resolution", videoResolution);
        }
        if (!TextUtils.isEmpty(videoFrameRate)) {
            bundle.putString("param_video_frame_rate", videoFrameRate);
        }
        if (!TextUtils.isEmpty(videoAspectRatio)) {
            bundle.putString("param_video_aspect_ratio", videoAspectRatio);
        }
        if (!TextUtils.isEmpty(audioCodec)) {
            bundle.putString("param_audio_codec", audioCodec);
        }
        if (!TextUtils.isEmpty(bitrate)) {
            bundle.putString("param_bit_rate", bitrate);
        }
        if (!TextUtils.isEmpty(player_alias)) {
            bundle.putString("param_alias", player_alias);
        }
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the factory, which always sets a Bundle, even an empty one. A null Bundle
        // here would throw on the next line.
        Bundle bundle = getArguments();
        mPosterUrl = bundle.getString("param_poster_url");
        mTitle = bundle.getString("param_title");
        mDescription = bundle.getString("param_desc");
        mVideoCodec = bundle.getString("param_video_codec");
        mVideoResolution = bundle.getString("param_video_resolution");
        mVideoFrameRate = bundle.getString("param_video_frame_rate");
        mVideoAspectRatio = bundle.getString("param_video_aspect_ratio");
        mAudioCodec = bundle.getString("param_audio_codec");
        mBitrate = bundle.getString("param_bit_rate");
        mAlias = bundle.getString("param_alias");
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_vod_player_info, container, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty title or description leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mDescView.setText(mDescription);
        }
        // Example: resolution "1920x1080", frame rate "25", codec "H.264" and audio "AAC" give
        // "1920x1080 25fps H.264/AAC". With only the audio codec, the row is "/AAC".
        StringBuilder trackRow1 = new StringBuilder();
        if (!TextUtils.isEmpty(mVideoResolution)) {
            trackRow1.append(mVideoResolution).append(" ");
        }
        if (!TextUtils.isEmpty(mVideoFrameRate)) {
            trackRow1.append(mVideoFrameRate).append("fps").append(" ");
        }
        if (!TextUtils.isEmpty(mVideoCodec)) {
            trackRow1.append(mVideoCodec);
        }
        if (!TextUtils.isEmpty(mAudioCodec)) {
            trackRow1.append("/").append(mAudioCodec);
        }
        // Always set, so an empty builder clears any text from the layout.
        mTrackRowFirst.setText(trackRow1.toString());

        StringBuilder trackRow2 = new StringBuilder();
        // Example: "4500" gives the bitrate label, then ": 4.5Mbps". "800" gives ": 800Kbps".
        if (!TextUtils.isEmpty(mBitrate)) {
            trackRow2.append(getString(tv.solvinia.stream.R.string.bitrate)).append(": ")
                    .append(castBitrate(mBitrate)).append(getBitrateUnit(mBitrate));
        }
        // Always set, like the first row, so a missing bitrate clears the layout text.
        mTrackRowSecond.setText(trackRow2.toString());

        StringBuilder aliasBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mAlias)) {
            // Gives the player label, a space, then the alias.
            aliasBuilder.append(getString(tv.solvinia.stream.R.string.player)).append(" ").append(mAlias);
        }
        mAliasTextView.setText(aliasBuilder.toString());

        // The placeholder shows while loading and again if the load fails. The memory cache is
        // skipped.
        if (!TextUtils.isEmpty(mPosterUrl)) {
            Glide.with(getContext())
                    .load(mPosterUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.cover_vod)
                    .error(R.drawable.cover_vod)
                    .into(mPosterView);
        }
    }

    private void initUI(View rootView) {
        mInfoContainer = (RelativeLayout) rootView.findViewById(R.id.vod_player_info_container);
        mTextContainer = (RelativeLayout) rootView.findViewById(R.id.vod_player_info_text_container);
        mPosterView = (ImageView) rootView.findViewById(R.id.vod_player_info_img);
        mTitleView = (TextView) rootView.findViewById(R.id.vod_player_info_title);
        mDescView = (TextView) rootView.findViewById(R.id.vod_player_info_desc);
        mTrackRowFirst = (TextView) rootView.findViewById(R.id.vod_player_info_row_1);
        mTrackRowSecond = (TextView) rootView.findViewById(R.id.vod_player_info_row_2);
        mAliasTextView = (TextView) rootView.findViewById(R.id.vod_player_info_alias);
    }

    /**
     * Values above 999 are divided by 1000 and printed with one decimal, so 1540 gives "1.5" and
     * 999 gives "999". String.format uses the default locale, so some locales show "1,5". A
     * non-integer string throws NumberFormatException, which is not caught here.
     */
    private String castBitrate(String bitrate) {
        String trackBitrate;
        int bitrateValue = Integer.parseInt(bitrate);
        if (bitrateValue > 999) {
            trackBitrate = String.format("%.1f", bitrateValue / 1000f);
        } else {
            trackBitrate = String.valueOf(bitrateValue);
        }

        return trackBitrate;
    }

    /**
     * Uses the same above-999 threshold as castBitrate, so the number and unit always agree. For
     * example, 1000 gives "1.0" with "Mbps".
     */
    private String getBitrateUnit(String bitrate) {
        String bitrateUnit = "Kbps";
        if (Integer.parseInt(bitrate) > 999) {
            bitrateUnit = "Mbps";
        }

        return bitrateUnit;
    }
}
