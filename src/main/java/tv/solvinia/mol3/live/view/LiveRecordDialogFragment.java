/*
 * Shows a panel for the recording in progress, filled from the record controller's current
 * RecordData. The view is built in onCreateView and filled in onResume; a record listener keeps
 * the recorded length current between onStart and onStop. D-pad left or right on the focused
 * duration row shortens or lengthens the planned recording through the static step helpers, which
 * can be called without a dialog. The stop button asks the hosting LiveActivity to stop recording
 * and then closes the dialog.
 */
package tv.solvinia.mol3.live.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Pair;

import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolStorageUtils;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.RecStopReason;
import tv.solvinia.mol3.live.player.pvr.OnRecordListener;
import tv.solvinia.mol3.live.player.pvr.RecordData;
import tv.solvinia.mol3.real.R;

public class LiveRecordDialogFragment extends BaseDialog implements DialogInterface.OnKeyListener {
    public static final String TAG = "LiveRecordDialogFragment";

    private static final String PREFIX_TITLE_CHANNEL_NAME = " - ";

    /**
     * Shortening never leaves less than this many seconds between the recorded position and the
     * new end.
     */
    private static final int RECORD_DURATION_MIN_SEC = 2 * 60;
    /**
     * Upper clamp for the planned length, applied only when lengthening.
     */
    private static final int RECORD_DURATION_MAX_SEC = 24 * 60 * 60;
    private static final int RECORD_10MIN = 10 * 60;
    private static final int RECORD_1MIN = 1 * 60;

    protected TextView mTitle;
    private TextView mTitleChannelName;
    private TextView mDurationTime;
    private TextView mChannel;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mRecordedLength;
    private TextView mFileName;

    private RelativeLayout mGoToLive;
    private RelativeLayout mDurationLayout;
    private RelativeLayout mStopRecord;
    private RecordData recordData;
    /**
     * Counts D-pad ACTION_DOWN events on the duration row since the last key release; once it
     * passes 20, each step becomes 10 minutes instead of 1.
     */
    private int repeatCount = 0;

    /**
     * Latest recorded seconds from onTimeUpdated, 0 until the first update; used as the floor when
     * shortening the duration.
     */
    private int mRecordingPosition;

    private DatePattern mDateFormat;
    private View.OnClickListener mOnGoToLiveClickListener;

    private OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onTimeUpdated(int recSec, RecordData recData) {
            mRecordingPosition = recSec;
            mRecordedLength.setText(RecordData.timeSecToString(mRecordingPosition));
        }

        @Override
        public void onStopped(RecordData recData, String path, RecStopReason reason,
                int durationSec, int recordSec, int pauseSec,
                ArrayList<Pair<Integer, Integer>> pauseList,
                ArrayList<Pair<Integer, Integer>> errorList,
                ArrayList<Pair<String, String>> msgList) {
            // After a stop, the recording can no longer be ended or resized, so both controls are
            // hidden.
            if (recData != null) {
                mStopRecord.setVisibility(View.GONE);
                mDurationLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Clog.r(TAG, "onCreate");
        disableBlur();
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        // Routes dialog keys to onKey, which handles duration changes and back.
        setOnKeyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Clog.r(TAG, "onCreateView");

        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_live_recording, container, false);

        ImageButton backBtn = layout.findViewById(R.id.back_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The title view and string come from the live module's R class, unlike the other views,
        // which use the imported R.
        mTitle = layout.findViewById(tv.solvinia.mol3.live.R.id.title);
        mTitle.setText(tv.solvinia.mol3.live.R.string.recording);

        mTitleChannelName = layout.findViewById(R.id.title_channel_name);
        // The selected state lets the channel name scroll if the layout sets marquee ellipsizing.
        mTitleChannelName.setSelected(true);

        mGoToLive = layout.findViewById(R.id.live_record_go_to_live_button);

        mStopRecord = layout.findViewById(R.id.live_record_stop_button);

        mDurationLayout = layout.findViewById(R.id.live_record_duration_button);
        mDurationTime = layout.findViewById(R.id.live_record_duration_time);

        mChannel = layout.findViewById(R.id.live_record_channel_value);
        mStartTime = layout.findViewById(R.id.live_record_start_time_value);
        mEndTime = layout.findViewById(R.id.live_record_end_time_value);
        mRecordedLength = layout.findViewById(R.id.live_record_record_length_value);

        TextView recordingDeviceTextView = layout.findViewById(R.id.live_record_record_device_value);
        mFileName = layout.findViewById(R.id.live_record_file_name_value);

        // Read once per view creation; a null value means no recording, and onResume then
        // dismisses the dialog.
        recordData = LiveMgr.getRecController().getRecordData();

        MolStorageUtils.PathData pathData = MolStorageUtils.getRecordPathData();
        String storePathText = MolStorageUtils.typeToString(getResources(), pathData.type);
        recordingDeviceTextView.setText(storePathText + " (" + pathData.path + ")");

        mStopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveActivity) requireActivity()).stopRecord();
                dismiss();
            }
        });

        // The go-to-live listener may be set before the view exists, so a stored one is attached
        // here; setOnGoToLiveClickListener covers calls made after this point.
        if (mOnGoToLiveClickListener != null) {
            mGoToLive.setOnClickListener(mOnGoToLiveClickListener);
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        LiveMgr.getRecController().registerListener(mOnRecordListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Clog.r(TAG, "onResume");

        mDateFormat = new DatePattern.Builder(requireContext())
                .appendYear(DatePattern.Builder.Year.LONG.INSTANCE)
                .appendMonth(DatePattern.Builder.Month.SHORT.INSTANCE)
                .appendDay(DatePattern.Builder.Day.LONG.INSTANCE)
                .appendHour()
                .appendMinute()
                .build();

        if (recordData == null) {
            Clog.r(TAG, "onResume - force dismiss dialog");
            dismiss();
        } else {
            // Appends the separator to the current title text; the channel name goes in its own
            // view so it can scroll independently.
            String title = mTitle.getText().toString() + PREFIX_TITLE_CHANNEL_NAME;
            mTitle.setText(title);
            mTitleChannelName.setText(recordData.getChannel().getName());

            mDurationTime.setText(recordData.getDurationText());
            mChannel.setText(recordData.getChannel().getName());
            mStartTime.setText(mDateFormat.format(recordData.getStartTimeMs()));
            mEndTime.setText(mDateFormat.format(recordData.getEndTimeMs()));
            mFileName.setText(recordData.getFile().getName());

            Channel liveChannel = LiveMgr.get().getLiveChannel();
            // Going to live makes no sense while the recorded channel is already the live one, so
            // the button is hidden.
            if (((LiveActivity) requireActivity()).isRecording() && liveChannel.equals(
                    recordData.getChannel())) {
                mGoToLive.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Clog.r(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LiveMgr.getRecController().unregisterListener(mOnRecordListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Clog.r(TAG, "onDestroy");
    }

    private void updateDuration(int durationSec) {
        Clog.r(TAG, "updateDuration - durationSec: " + durationSec);
        // The controller takes milliseconds. A non-null result is treated as accepted, and the
        // duration and end time are then re-read from recordData.
        if (LiveMgr.getRecController().setRecordDuration(durationSec * 1000L) != null) {
            mDurationTime.setText(recordData.getDurationText());
            mEndTime.setText(mDateFormat.format(recordData.getEndTimeMs()));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Presses change the duration and releases reset the step counter. Left and right are
        // consumed even when the duration row has no focus, so focus never moves sideways.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int action = event.getKeyCode();
            if (action == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mDurationLayout.hasFocus()) {
                    updateDuration(
                            decreaseRecordDuration(recordData.getDurationSec(), mRecordingPosition,
                                    repeatCount));
                    repeatCount++;
                }
                return true;
            } else if (action == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mDurationLayout.hasFocus()) {
                    updateDuration(
                            increaseRecordDuration(recordData.getDurationSec(), mRecordingPosition,
                                    repeatCount));
                    repeatCount++;
                }
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            int action = event.getKeyCode();
            // Back is acted on at release, not at press.
            if (action == KeyEvent.KEYCODE_BACK || action == KeyEvent.KEYCODE_ESCAPE) {
                dismiss();
                return true;
            } else if (action == KeyEvent.KEYCODE_DPAD_LEFT
                    || action == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Releasing the key ends a hold, so the next press starts again with 1-minute
                // steps.
                repeatCount = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Safe to call before or after onCreateView; the listener is stored for later and also
     * attached at once if the button already exists.
     */
    public void setOnGoToLiveClickListener(View.OnClickListener goToClickListener) {
        mOnGoToLiveClickListener = goToClickListener;
        if (mGoToLive != null) {
            mGoToLive.setOnClickListener(goToClickListener);
        }
    }

    public static int increaseRecordDuration(final int durationSec, final int recordingPosition,
            final int repeatCount) {
        return increaseDecreaseRecordDuration(durationSec, recordingPosition,
                repeatCount, true);
    }

    public static int decreaseRecordDuration(final int durationSec, final int recordingPosition,
            final int repeatCount) {
        return increaseDecreaseRecordDuration(durationSec, recordingPosition,
                repeatCount, false);
    }

    /**
     * Steps by 1 minute, or by 10 minutes when repeatCount is over 20, then clamps. For example,
     * duration 3600, position 3500 and a decrease give 3540, which is below 3620, so the result
     * becomes 3680 rounded down to 3660. An increase from 86000 with repeatCount 25 gives 86600,
     * which is clamped to 86400.
     */
    private static int increaseDecreaseRecordDuration(final int durationSec,
            final int recordingPosition, final int repeatCount, final boolean increase) {
        int newDurationSec = 0;

        if (repeatCount > 20) {
            if (increase) {
                newDurationSec = durationSec + RECORD_10MIN;
            } else {
                newDurationSec = durationSec - RECORD_10MIN;
            }
        } else {
            if (increase) {
                newDurationSec = durationSec + RECORD_1MIN;
            } else {
                newDurationSec = durationSec - RECORD_1MIN;
            }
        }

        if (increase) {
            if (newDurationSec > RECORD_DURATION_MAX_SEC) {
                newDurationSec = RECORD_DURATION_MAX_SEC;
            }
        } else {
            // The clamped value is one minute above the minimum gap, rounded down to a whole
            // minute. Dropping less than 60 from position+180 always keeps it above position+120.
            if (newDurationSec < recordingPosition + RECORD_DURATION_MIN_SEC) {
                newDurationSec = recordingPosition + RECORD_DURATION_MIN_SEC + RECORD_1MIN;
                newDurationSec -= (newDurationSec % RECORD_1MIN);
            }
        }

        return newDurationSec;
    }
}
