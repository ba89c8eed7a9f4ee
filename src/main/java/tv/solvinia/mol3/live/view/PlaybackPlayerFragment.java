/*
 * Drives the timeshift playback controls shown over live TV. While the fragment is started it
 * listens to the playback and record controllers and maps their time updates onto the controller
 * bar's seek bar. It also turns remote keys and seek buttons into playback commands. Seek presses
 * build up an offset in mSeekValue, and a delayed handler message applies it as one position
 * change once the presses stop for SEEK_DELAY. Option dialogs offer audio, subtitle and
 * jump-interval choices, and the jump interval is saved through PrefMgr.
 */
package tv.solvinia.mol3.live.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.common.dialog.DelayType;
import tv.solvinia.mol3.common.dialog.list.ListDialogItem;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolStorageUtils;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.adapter.OptionListItem;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.ExoOptionsItem;
import tv.solvinia.mol3.live.player.RecStopReason;
import tv.solvinia.mol3.live.player.pvr.OnPlaybackListener;
import tv.solvinia.mol3.live.player.pvr.OnRecordListener;
import tv.solvinia.mol3.live.player.pvr.PlaybackController;
import tv.solvinia.mol3.live.player.pvr.PlaybackTime;
import tv.solvinia.mol3.live.player.pvr.RecordData;
import tv.solvinia.mol3.live.player.pvr.RecordMode;
import tv.solvinia.mol3.player.OptionButtonLayout;
import tv.solvinia.mol3.player.PlayerFragment;

public class PlaybackPlayerFragment extends PlayerFragment implements IDispatchKeyEvent {

	public static final String TAG = "PlaybackPlayerFragment";
	public static final String TRACE_PLAYBACK_POPPED = "TRACE_PLAYBACK_POPPED";

	/**
	 * Message codes for UiHandler: MSG_POP_WITH_ANIMATION hides the player UI, and
	 * MSG_PVR_MOVE_SEEK applies the pending seek offset.
	 */
	private static final int MSG_POP_WITH_ANIMATION = 0;
	private static final int MSG_PVR_MOVE_SEEK = 0x12;
	/**
	 * Milliseconds after the last seek press before the built-up offset is applied.
	 */
	private static final int SEEK_DELAY = 1000;

	/**
	 * Pending seek offset in seconds, added to the current time. It is reset to zero when applied
	 * or when the PVR UI is reset.
	 */
	private int mSeekValue = 0;
	/**
	 * Jump size in seconds taken from preferences; zero or less means automatic, see
	 * getJumpInterval.
	 */
	private int mJumpInterval = 0;

	private final OnPlaybackListener mPbListener = new OnPlaybackListener() {

		@Override
		public void onTimeUpdated(PlaybackTime pbTime, long recDurationMs) {

			// Progress is measured from the begin time and includes the unapplied seek offset, so
			// the bar previews the target. Example: begin 100, current 400 and mSeekValue -60 give
			// progress 240.
			int progress =pbTime.getCurrentTimeSec() - pbTime.getBeginTimeSec() + mSeekValue;
			int max = pbTime.getMaxTimeSec() - pbTime.getBeginTimeSec();
			int secondaryProgress;
			int secMax;

			// Mode 1 scales the bar to the next step of getTempRecordingMaxTime, mode 2 uses the
			// recording duration, and any other mode uses the buffered span.
			switch (pbTime.getMode()) {
				case 1:
					secondaryProgress = max;
					secMax =	getTempRecordingMaxTime(max);
					break;
				case 2:
					secondaryProgress = (int) (recDurationMs / 1000);
					secMax = secondaryProgress;
					break;
				default:
					secondaryProgress = max;
					secMax = max;
					break;
			}

			// Clamps the preview into 0..max so a large pending offset cannot push the thumb off
			// the bar.
			if (progress < 0) {
				progress = 0;
			} else  if (progress > max) {
				progress = max;
			}

			Clog.d(TAG, "onTimeUpdated - rec mode : " + RecordMode.recModeToString(pbTime.getMode())
					+ ", playbackTime : " + pbTime
					+ ", progress : " + progress
					+ ", secProgress : " + max
					+ ", max : " + secondaryProgress
					+ ", seekBarMax : " + secMax
					+ ", mSeekValue : " + mSeekValue);

			controllerBar.updateSeekBar(secMax,progress,max,secondaryProgress);
		}

		@Override
		public void onSpeedChanged(float speed) {
			Clog.d(TAG, "onSpeedChanged speed = " + speed);
			// Paused (0) or normal speed (1) hides the speed indicator; any other speed shows it.
			if (speed == 0 || speed == 1) {
				hideFloatingUi();
				return;
			}
			showFloatingUiSpeed(speed);
		}

	};

	/**
	 * Both record start and record stop toggle the record indicator and reset the seek bar and the
	 * pending offset.
	 */
	private final OnRecordListener mOnRecordListener = new OnRecordListener() {
		@Override
		public void onStarted(RecordData data) {
			enableRecord(true);
			resetPvrUi();
		}

		@Override
		public void onStopped(RecordData data, String outPath, RecStopReason reason, int durationSec, int actualDuration, int pausedDurationSec, ArrayList<Pair<Integer, Integer>> pausedTimeSec, ArrayList<Pair<Integer, Integer>> errors, ArrayList<Pair<String, String>> events) {
			enableRecord(false);
			resetPvrUi();
		}
	};


	/**
	 * Rounds the buffered span up to a bar maximum: up to 300 gives 300, up to 600 gives 600, then
	 * steps of 600 up to 7200, which is also the cap. Example: max 650 returns 1200, and 9000
	 * returns 7200.
	 */
	private int getTempRecordingMaxTime(int max) {
		if (max < 301) {
			return 300;
		} else if (max < 601) {
			return 600;
		} else if (max < 1201) {
			return 1200;
		} else if (max < 1801) {
			return 1800;
		} else if (max < 2401) {
			return 2400;
		} else if (max < 3001) {
			return 3000;
		} else if (max < 3601) {
			return 3600;
		} else if (max < 4201) {
			return 4200;
		} else if (max < 4801) {
			return 4800;
		} else if (max < 5401) {
			return 5400;
		} else if (max < 6001) {
			return 6000;
		} else if (max < 6601) {
			return 6600;
		} else if (max < 7201) {
			return 7200;
		}
		return 7200;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reloaded on every start, because the option dialog may have saved a new interval.
		mJumpInterval = PrefMgr.getPvrTimeshiftInterval();

		showPlayerUi();
		// Read from the activity because a recording may already be running before the record
		// listener below is registered.
		enableRecord(getLiveActivity().isRecording());

		resetPvrUi();

		// Registered here and removed in onStop, so callbacks reach the fragment only between
		// those calls.
		LiveMgr.getRecController().registerListener(mOnRecordListener);
		LiveMgr.getPbController().registerListener(mPbListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shutter stays off while this fragment is resumed; onPause restores it from the TV
		// view's setting.
		getLiveActivity().enableShutter(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		getLiveActivity().enableShutter(getLiveActivity().getLiveTvView().isShutterEnabled());
		// Drops pending hide and seek messages so none runs after pause, which means a pending
		// seek offset is not applied.
		mUiHandler.removeCallbacksAndMessages(null);
		// The inclusive pop removes this fragment's back-stack entry, so pausing closes the
		// playback UI.
		requireActivity().getSupportFragmentManager().popBackStack(TAG,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void onStop() {
		super.onStop();
		LiveMgr.getRecController().unregisterListener(mOnRecordListener);
		LiveMgr.getPbController().unregisterListener(mPbListener);
	}

	@Override
	public void onTitleButtonClick() {
		hidePlayerUi();
	}

	@Override
	public void onHideAnimEnded() {
		// After the hide animation the fragment's entry is popped, and an empty transaction tagged
		// TRACE_PLAYBACK_POPPED is pushed as a back-stack marker that the pop happened.
		getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getParentFragmentManager().beginTransaction()
				.addToBackStack(TRACE_PLAYBACK_POPPED)
				.commit();
	}

	@Override
	public void onSeekBarClick() {
		// Sends status 1 while playback is resumed and 0 otherwise, the same mapping the
		// play/pause key uses; the image then shows the resulting state.
		LiveMgr.getPbController().setPlaybackStatus(LiveMgr.getPbController().isPlaybackResumed() ?
				1 : 0);
		showPlayImage(LiveMgr.getPbController().isPlaybackResumed());
	}

	@Override
	public void onSeekPrev() {
		seek(true);
	}

	@Override
	public void onSeekNext() {
		seek(false);
	}

	@Override
	public void initContentListPosition() {
	}

	@Override
	public List<ListDialogItem> getOptionDialogItems(OptionButtonLayout.Option id) {
		ArrayList<ListDialogItem> items = new ArrayList<>();

		switch (id) {

			case AUDIO_TRACK:
			case SUBTITLE_TRACK: {
				// Audio and subtitle share this path and differ only in which track list is read.
				List<OptionListItem> opList = (id == OptionButtonLayout.Option.AUDIO_TRACK) ?
						LiveMgr.getTrackMgr().getAudioTracks() : LiveMgr.getTrackMgr().getSubtitleTracks();

				int pos = 0;
				for (int i = 0; i < opList.size(); i++){
					ExoOptionsItem item =(ExoOptionsItem) opList.get(i);

					// Each entry is cast to ExoOptionsItem and stored as the dialog item's data
					// for onOptionDialogItemClick. Entries flagged off get the localized off title
					// first.
					if (item.isOff()) {
						item.setTitle(getString(R.string.off));
					}

					items.add(new ListDialogItem(pos++, item.getTitle(), item, opList.get(i).isSelected()));
				}
				break;
			}

			case JUMP_INTERVAL:
				items = getJumpIntervalItems();
				break;

		}
		return items;
	}

	@Override
	public boolean onOptionDialogItemClick(OptionButtonLayout.Option id, ListDialogItem item) {
		switch (id) {
			case AUDIO_TRACK:
				return LiveMgr.getTrackMgr().setAudioTrack((ExoOptionsItem)item.getData(), LiveMgr.get().getLiveChannel());

			case SUBTITLE_TRACK:
				return LiveMgr.getTrackMgr().setSubtitle((ExoOptionsItem)item.getData(), LiveMgr.get().getLiveChannel());

			case JUMP_INTERVAL:
				// The data is the interval as a string, as written by getJumpIntervalItems.
				mJumpInterval = Integer.parseInt((String) item.getData());
				PrefMgr.setPvrTimeshiftInterval(mJumpInterval);
				return true;

			default:
				break;
		}

		return false;
	}

	private LiveActivity getLiveActivity(){
		return (LiveActivity) requireActivity();
	}

	/**
	 * Builds one item per LiveOptionDialog.JUMP_INTERVAL entry and marks the saved interval as
	 * selected. The title is auto for 0, seconds below 60, and whole minutes otherwise, so 90
	 * shows as 1 with the min string.
	 */
	private ArrayList<ListDialogItem> getJumpIntervalItems() {
		ArrayList<ListDialogItem> items = new ArrayList<>();

		int pvrInterval = PrefMgr.getPvrTimeshiftInterval();

		for (int i = 0; i < LiveOptionDialog.JUMP_INTERVAL.length; i++) {
			int interval = LiveOptionDialog.JUMP_INTERVAL[i];
			String title;

			if (interval == 0) {
				title = getString(R.string.auto);
			} else if (interval < 60) {
				title = interval + getString(R.string.sec);
			} else {
				title = interval / 60 + getString(R.string.min);
			}

			ListDialogItem item = new ListDialogItem(i, title, String.valueOf(interval));

			if (interval == pvrInterval) {
				item.setSelected(true);
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Each press cancels the pending seek message, clamps the offset to the playable range, adds
	 * or subtracts one jump, and reposts the message. Rapid presses therefore combine into a
	 * single seek applied SEEK_DELAY ms after the last one.
	 */
	private void seek(boolean leftSeek) {
		mUiHandler.removeMessages(MSG_PVR_MOVE_SEEK);

		PlaybackTime playbackTime = LiveMgr.getPbController().getPlaybackTime();
		if (playbackTime == null) {
			return;
		}
		int progress = playbackTime.getCurrentTimeSec() - playbackTime.getBeginTimeSec() + mSeekValue;

		// If the offset already points before the begin time, it is reset to exactly the begin
		// time so that further presses start from there.
		if (progress < 0) {
			mSeekValue = playbackTime.getBeginTimeSec() - playbackTime.getCurrentTimeSec();
			progress = 0;
		}
		// Likewise, an offset past the max time is pulled back to the max. Example: begin 0,
		// current 500, max 600 and offset 200 become an offset of 100.
		if (progress > playbackTime.getMaxTimeSec() - playbackTime.getBeginTimeSec()) {
			mSeekValue = playbackTime.getMaxTimeSec() - playbackTime.getCurrentTimeSec();
		}

		int jumpInterval = getJumpInterval();

		if (leftSeek) {
			showFloatingUiJump(true, jumpInterval);
			mSeekValue -= jumpInterval;
		} else {
			showFloatingUiJump(false, jumpInterval);
			mSeekValue += jumpInterval;
		}

		mUiHandler.sendEmptyMessageDelayed(MSG_PVR_MOVE_SEEK, SEEK_DELAY);
	}

	private boolean mIsLongPress = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event == null) return false;

		int keyCode = event.getKeyCode();
		int keyFlag = event.getFlags();

		Clog.d(TAG, "dispatchKeyEvent keyAction = " + event.getAction());
		Clog.d(TAG, "dispatchKeyEvent keyCode = " + keyCode);
		Clog.d(TAG, "dispatchKeyEvent keyFlag = " + keyFlag);

		// Any navigation or media key down postpones the automatic hide of the player UI.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Remembered until the next key up, where it stops a long-held record key from
			// starting a recording.
			if (event.isLongPress()) {
				mIsLongPress = true;
			}

			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_NEXT:
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				case KeyEvent.KEYCODE_MEDIA_REWIND:
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					reserveHidePlayerUi();
			}
		}

		// Handled key downs return true; back and escape are consumed here and acted on at key up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			PlaybackController pbController = LiveMgr.getPbController();
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_ESCAPE:
				case KeyEvent.KEYCODE_BACK:
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (isPlayerUiShown()) {
						if (pbController.isPlaybackResumed()) {
							hidePlayerUi();
						} else {
							pbController.setPlaybackStatus(0);
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					if (pbController.isPlaybackResumed()) {
						pbController.setPlaybackStatus(1);
					} else {
						pbController.setPlaybackStatus(0);
					}
					showPlayImage(pbController.isPlaybackResumed());
					break;
				// Stop returns to live while playback runs; otherwise it offers to stop an active
				// recording.
				case KeyEvent.KEYCODE_MEDIA_STOP:
					LiveActivity liveActivity = getLiveActivity();
					if (pbController.isPlaybackRunning()) {
						pbController.setPlaybackPositionToLive();
					} else if (liveActivity.isRecording()) {
						liveActivity.showRecordingStopDialog();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					if (pbController.isPlaybackRunning()) {
						pbController.setPlaybackPositionToLive();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					// Jumps to position 0, passing the same -1 second argument that
					// handlePvrMoveSeek uses.
					pbController.setPlaybackPosition(0, -1);
					break;
				case KeyEvent.KEYCODE_MEDIA_REWIND:
					pbController.fr();
					break;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					pbController.ff();
					break;
				default:
					return false;
			}

			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// The flag is read and cleared before the switch, so every key up resets it.
			boolean jmpLongKeyPress = mIsLongPress;
			mIsLongPress = false;
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_ESCAPE:
				case KeyEvent.KEYCODE_BACK:
					hidePlayerUi();
					break;

				case KeyEvent.KEYCODE_MEDIA_PLAY:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_STOP:
				case KeyEvent.KEYCODE_MEDIA_NEXT:
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				case KeyEvent.KEYCODE_MEDIA_REWIND:
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					break;

				case KeyEvent.KEYCODE_MEDIA_RECORD: {
					// Recording starts only for TV streams, on a short press, and when not already
					// recording. The storage path is requested asynchronously, and a null path
					// shows a storage-disconnected warning.
					if (!LiveMgr.get().getLiveStreamType().isTv() || jmpLongKeyPress || getLiveActivity().isRecording()) break;

					MolStorageUtils.reqRecordPath(getActivity(), new MolStorageUtils.OnPathListener() {
						@Override
						public void onResponse(String outPath) {
							if (outPath != null) {
								getLiveActivity().startRecordWithDialog(outPath);
							} else {
								MolUtils.showToast(getActivity(), getString(R.string.warning) + ": " + getString(R.string.storage_disconnected), Toast.LENGTH_LONG);
							}
						}
					});
					break;
				}
				default:
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * A non-positive configured interval falls back to getAutoTime.
	 */
	public int getJumpInterval() {
		if (mJumpInterval <= 0) {
			return getAutoTime();
		}
		return mJumpInterval;
	}

	/**
	 * The automatic jump is a thirtieth of the seek bar max, with a floor of 10 seconds. Example:
	 * max 1200 gives 40, and max 240 gives 10.
	 */
	public int getAutoTime(){
		return Math.max((controllerBar.getSeekBar().getMax() / 30), 10);
	}

	/**
	 * Runs from MSG_PVR_MOVE_SEEK. It adds the offset to the current time, clears the offset,
	 * raises the target to the begin time if it falls below, and goes live if the target passes
	 * the max time. Example: begin 100, current 150 and offset -90 target 100.
	 */
	private void handlePvrMoveSeek() {
		PlaybackController pbController = LiveMgr.getPbController();

		PlaybackTime playbackTime = pbController.getPlaybackTime();
		if (playbackTime == null) {
			return;
		}

		int progress =playbackTime.getCurrentTimeSec() + mSeekValue;
		mSeekValue = 0;
		if (playbackTime.getBeginTimeSec() > progress) {
			progress = playbackTime.getBeginTimeSec();
		}

		if (playbackTime.getMaxTimeSec() < progress) {
			// play live tv
			pbController.setPlaybackPositionToLive();
		} else {
			pbController.setPlaybackPosition(progress,-1);
		}
	}

	/**
	 * Runs on the main looper and holds the fragment only weakly, so queued messages do not keep
	 * it reachable.
	 */
	private static class UiHandler extends Handler {
		WeakReference<PlaybackPlayerFragment> weakFragment;

		UiHandler(PlaybackPlayerFragment fragment) {
			super(Looper.getMainLooper());
			weakFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_POP_WITH_ANIMATION:
					weakFragment.get().hidePlayerUi();
					break;
				case MSG_PVR_MOVE_SEEK:
					weakFragment.get().handlePvrMoveSeek();
					break;
			}
		}
	}

	private final UiHandler mUiHandler = new UiHandler(this);

	/**
	 * Zeroes the pending offset and resets the bar to max 100 with no progress.
	 */
	private void resetPvrUi() {
		mSeekValue = 0;
		controllerBar.updateSeekBar(100,0,0,0);
	}

	@Override
	public OptionButtonLayout.ButtonEnableData getOptionButtonEnableData() {
		return new OptionButtonLayout.ButtonEnableData(true,true,false, false, false, true, false);
	}

	@Override
	public long getDelay(DelayType delayType) {
		return 0;
	}

	@Override
	public void onDelayChanged(DelayType delayType, long value) {
	}
}
