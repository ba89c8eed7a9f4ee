/*
 * Runs a tuner channel scan, shows its live progress and then a result dialog. onStart calls
 * startScan, which registers mOnScanListener with TunerMgr, starts the auto scan for the tuner
 * server's country and begins a once-a-second signal and quality poll. Listener callbacks become
 * messages or runnables on mHandler, so view updates and the found-channel counters are handled
 * there. When the scan ends, mChReader refreshes the channel list if anything was found, and
 * showScanResultDialog then offers a return to the server screen or finishing the activity. onStop
 * unregisters the listener, stops the scan and drops all queued handler work.
 */
package tv.solvinia.mol3.register.server.add.tuner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.server.TnServer;
import tv.solvinia.mol3.live.tuner.AutoScanner;
import tv.solvinia.mol3.live.tuner.DvbCountry;
import tv.solvinia.mol3.live.tuner.Frequency;
import tv.solvinia.mol3.live.tuner.FrequencyData;
import tv.solvinia.mol3.live.tuner.TnChRefresher;
import tv.solvinia.mol3.live.tuner.TunerMgr;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.register.BackPressFragment;
import tv.solvinia.mol3.register.server.ServerFragment;
import tv.solvinia.mol3.wrapper.Wrapper;

public class ScanFragment extends Fragment implements IDispatchKeyEvent, BackPressFragment {
    private static final String TAG = "ScanFragment";

    private static final int MSG_UPDATE_SCAN_PROGRESS_INFO = 1000;
    private static final int MSG_UPDATE_SEARCHED_CHANNELS = 1010;

    /**
     * TV and radio channels found during the current scan. They change only in handler work and
     * feed the result dialog.
     */
    private int mTvTotalFoundCnt;
    private int mRadioTotalFoundCnt;
    private CommonTitleView mCommonTitleView;
    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private ImageView mLockIcon;
    private TextView mFreqTextView;
    private TextView mPercentView;
    private TextView mTvFoundCntView;
    private TextView mTvLastChannelView;
    private TextView mRadioFoundCntView;
    private TextView mRadioLastChannelView;

    private TextView mSignalTextView;
    private TextView mQualityTextView;
    private ProgressBar mSignalProgressBar;
    private ProgressBar mQualityProgressBar;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Clog.r(TAG, "onCreateView");

        // Playback is stopped only when the live channel is a TnChannel; other channel types keep
        // playing.
        if (LiveMgr.get().getLiveChannel() instanceof TnChannel) {
            LiveMgr.get().stopPlayback(true);
        }

        // The keep-screen-on flag set here is cleared in onDestroyView.
        keepScreenOn();

        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_dvb_search, container, false);
        view.setBackground(MolUtils.getWallpaper(requireContext()));

        mCommonTitleView = view.findViewById(R.id.common_title_container);

        mTitleView = view.findViewById(R.id.dvb_t2_search_title);
        mProgressBar = view.findViewById(R.id.dvb_t2_search_progress);
        mLockIcon = view.findViewById(R.id.dvb_t2_search_top_info_icon);
        mFreqTextView = view.findViewById(R.id.dvb_t2_search_top_info_freq_value);
        mPercentView = view.findViewById(R.id.dvb_t2_search_top_info_percent_value);

        mTvFoundCntView = view.findViewById(R.id.dvb_t2_search_result_tv_channel_count);
        mTvLastChannelView = view.findViewById(R.id.dvb_t2_search_result_tv_last_value);

        mRadioFoundCntView = view.findViewById(R.id.dvb_t2_search_result_radio_channel_count);
        mRadioLastChannelView = view.findViewById(R.id.dvb_t2_search_result_radio_last_value);

        mSignalTextView = view.findViewById(R.id.dvb_t2_search_signal_value);
        mSignalProgressBar = view.findViewById(R.id.dvb_t2_search_signal_progress);
        mQualityTextView = view.findViewById(R.id.dvb_t2_search_quality_value);
        mQualityProgressBar = view.findViewById(R.id.dvb_t2_search_quality_progress);

        mCommonTitleView.setTitle("");
        // The title button, like the back key, only calls stopAutoScan and does not leave the
        // screen itself.
        mCommonTitleView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TunerMgr.get().stopAutoScan();
            }
        });

        mTitleView.setText(tv.solvinia.stream.R.string.scanning);

        // Every display starts from zero, so a recreated view shows no stale values before the
        // first callback arrives.
        mProgressBar.setProgress(0);
        mFreqTextView.setText("0");
        mPercentView.setText("0%");

        mTvFoundCntView.setText("0");
        mTvLastChannelView.setText("");

        mRadioFoundCntView.setText("0");
        mRadioLastChannelView.setText("");

        mSignalTextView.setText("0%");
        mSignalProgressBar.setProgress(0);
        mQualityTextView.setText("0%");
        mQualityProgressBar.setProgress(0);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Clog.r(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Clog.r(TAG, "onStart");

        // Starting here pairs with the stop in onStop, so a fragment that comes back to the
        // foreground runs a fresh scan with reset counters.
        startScan();
    }

    @Override
    public void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");

        // The listener is removed before stopAutoScan is called. The handler is cleared last,
        // which also ends the repeating signal poll started in startScan.
        TunerMgr.get().unregisterOnScanListener(mOnScanListener);
        TunerMgr.get().stopAutoScan();

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Clog.r(TAG, "onDestroyView");

        keepScreenOff();
    }

    private void startScan() {
        // The counters reset here so that the result dialog reports only this scan.
        mTvTotalFoundCnt = 0;
        mRadioTotalFoundCnt = 0;
        Animation fadeInOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_out);
        mLockIcon.startAnimation(fadeInOut);
        TunerMgr.get().registerOnScanListener(mOnScanListener);

        // frequency channels of the server's country
        TnServer server = LiveMgr.get().getTunerServer();
        List<FrequencyData.FrequencyChannel> frequencyChannels =
            Frequency.getChannels(server.getCountryIndex());
        // scan only selected channel
        if (server.getTpIndex() >= 0) {
            FrequencyData.FrequencyChannel frequencyChannel =
                frequencyChannels.get(server.getTpIndex());
            // clear() and add() change the list returned by Frequency.getChannels in place.
            frequencyChannels.clear();
            frequencyChannels.add(frequencyChannel);
        }

        TunerMgr.get().startAutoScan(
            DvbCountry.getCountry(server.getCountryIndex()),
            frequencyChannels,
            server.isNitEnabled());

        TunerMgr.get().refreshPicon();

        // The poll reads signal and quality, clamps negative readings to 0 and reposts itself
        // every 1000 ms. Only removeCallbacksAndMessages in onStop ends it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int signalStrength = TunerMgr.getSignalStrength();
                int qualityStrength = TunerMgr.getQualityStrength();
                refreshSignal(Math.max(signalStrength, 0), Math.max(qualityStrength, 0));

                mHandler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Each callback only packages its data and hands it to mHandler; views and counters are
     * touched only in handler work.
     */
    private AutoScanner.OnScanListener mOnScanListener = new AutoScanner.OnScanListener() {
        @Override
        public void onTuneStarted(
            FrequencyData.FrequencyChannel frequencyChannel,
            int totalChannelCount,
            int remainChannelCount) {
            Clog.d(TAG, "onTuneStarted");
            // tuneEnded is false here and true in onTuneEnded, which lets updateProgressInfo count
            // the half-step of a channel whose tune has finished.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SCAN_PROGRESS_INFO,
                new ProgressInfoData(frequencyChannel, totalChannelCount, remainChannelCount, false)));
        }

        @Override
        public void onTuneEnded(
            FrequencyData.FrequencyChannel frequencyChannel,
            int totalChannelCount,
            int remainChannelCount) {
            Clog.d(TAG, "onTuneEnded");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SCAN_PROGRESS_INFO,
                new ProgressInfoData(frequencyChannel, totalChannelCount, remainChannelCount, true)));
        }

        @Override
        public void onChannelSearched(
            int frequency, String channelName, int srvId, int tsId, boolean hasVideo) {
            Clog.d(TAG, "onChannelSearched");
            // The stream type travels in arg1 and the name in obj. A null name becomes an empty
            // string, so the view shows blank text.
            int streamType = hasVideo ? StreamType.TV.getValue() : StreamType.RADIO.getValue();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SEARCHED_CHANNELS,
                streamType, 0, channelName == null ? "" : channelName));
        }

        @Override
        public void onEnded(boolean canceled) {
            Clog.d(TAG, "onEnded - canceled: " + canceled);

            TunerMgr.get().unregisterOnScanListener(mOnScanListener);

            TnServer tunerServer = LiveMgr.get().getTunerServer();
            // The end time becomes the tuner server's last scanned date and is saved through
            // Wrapper.getTuner(), whether or not the scan was canceled.
            tunerServer.setLastScannedDate(System.currentTimeMillis());
            Wrapper.getTuner().updateScannedDate(tunerServer);

            // This runnable is queued behind any channel messages already sent to mHandler, so the
            // counts it checks include every channel reported before onEnded.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // refresh the channel list before showing the result when anything was found
                    if (mTvTotalFoundCnt > 0 || mRadioTotalFoundCnt > 0) {
                        // mChReader calls handleScanEnded from onRefreshed, so the dialog appears
                        // only after the refresh completes. With no channels found, the refresh is
                        // skipped.
                        mChReader.refresh();
                    } else {
                        handleScanEnded();
                    }
                }
            });
        }

        @Override
        public void onFailed() {
            // A failed scan does not update the last scanned date. After a toast, it shows the
            // result dialog with whatever counts were gathered.
            TunerMgr.get().unregisterOnScanListener(mOnScanListener);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "scan failed", Toast.LENGTH_SHORT).show();
                    handleScanEnded();
                }
            });
        }
    };

    /**
     * Listener for the post-scan channel-list refresh; it ends the scan screen the same way as the
     * no-channel case.
     */
    private TnChRefresher mChReader = new TnChRefresher(new TnChRefresher.Listener() {
        @Override
        public void onRefreshed() {
            handleScanEnded();
        }
    });

    private Handler mHandler = new UiHandler(this);

    /**
     * Holds the fragment through a WeakReference so that queued messages do not keep it alive.
     * Built with the no-argument constructor, it uses the looper of the thread that creates the
     * fragment.
     */
    private static class UiHandler extends Handler {
        WeakReference<ScanFragment> mWeakFragment;

        UiHandler(ScanFragment fragment) {
            super();
            mWeakFragment = new WeakReference<ScanFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SCAN_PROGRESS_INFO:
                    mWeakFragment.get().updateProgressInfo((ProgressInfoData) msg.obj);
                    break;
                case MSG_UPDATE_SEARCHED_CHANNELS:
                    mWeakFragment.get().updateSearchedChannels(msg.arg1, (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * A snapshot of one tune event: the channel being tuned, the total and remaining channel
     * counts, and whether the tune has finished.
     */
    private static class ProgressInfoData {
        FrequencyData.FrequencyChannel frequencyChannel;
        int totalChannelCount;
        int remainChannelCount;
        boolean tuneEnded;

        ProgressInfoData(
            FrequencyData.FrequencyChannel frequencyChannel,
            int totalChannelCount,
            int remainChannelCount,
            boolean tuneEnded) {
            this.frequencyChannel = frequencyChannel;
            this.totalChannelCount = totalChannelCount;
            this.remainChannelCount = remainChannelCount;
            this.tuneEnded = tuneEnded;
        }
    }

    private void updateSearchedChannels(int streamType, String channelName) {
        Clog.r(TAG, "updateSearchedChannels - channelName = " + channelName + ", streamType:" + streamType);

        // Any stream type for which isTv() is false is counted as radio.
        StreamType sType = StreamType.from(streamType);
        if (sType.isTv()) {
            mTvLastChannelView.setText(channelName);
            ++mTvTotalFoundCnt;
            mTvFoundCntView.setText(String.valueOf(mTvTotalFoundCnt));
        } else { // Radio
            mRadioLastChannelView.setText(channelName);
            ++mRadioTotalFoundCnt;
            mRadioFoundCntView.setText(String.valueOf(mRadioTotalFoundCnt));
        }
    }

    /**
     * Uses the counts accumulated during the current scan; startScan resets them, so a restarted
     * scan counts from zero.
     */
    private void handleScanEnded() {
        showScanResultDialog(mTvTotalFoundCnt, mRadioTotalFoundCnt);
    }

    /**
     * Back and "go back to scan" both dismiss the dialog and return to the server screen. The
     * watch action finishes the whole activity without dismissing first.
     */
    public void showScanResultDialog(int tvCount, int radioCount) {
        ScanResultDialog dialog = new ScanResultDialog(tvCount, radioCount);
        dialog.setButtonEventListener(new ScanResultDialog.OnButtonClickListener() {
            @Override
            public void onBackButtonClicked() {
                dialog.dismiss();
                goBack();
            }

            @Override
            public void onGotoLiveClicked() {
                requireActivity().finish();
            }

            @Override
            public void onGoBackToScanClicked() {
                dialog.dismiss();
                goBack();
            }
        });
        dialog.showDialog(
            getParentFragmentManager(), "ScanResultFragment", requireActivity());
    }

    /**
     * Expects the fragment manager to hold a ServerFragment tagged "ServerFragment" and a back
     * stack entry named "ScanFragment". The inclusive pop removes that entry and everything above
     * it, returning to the server list with the tuner server focused.
     */
    private void goBack() {
        ServerFragment fragment = (ServerFragment) getParentFragmentManager().findFragmentByTag("ServerFragment");
        fragment.setFocusedServer(LiveMgr.get().getTunerServer());
        getParentFragmentManager().popBackStack(ScanFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Values are percentages, and the progress bars get ten times the value: signal 57 shows "57%"
     * with progress 570.
     */
    private void refreshSignal(int signal, int quality) {
        mSignalTextView.setText(signal + "%");
        mSignalProgressBar.setProgress(signal * 10);

        mQualityTextView.setText(quality + "%");
        mQualityProgressBar.setProgress(quality * 10);
    }

    private void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void keepScreenOff() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void updateProgressInfo(ProgressInfoData progressInfo) {
        int totalChannelCount = progressInfo.totalChannelCount;
        int remainChannelCount = progressInfo.remainChannelCount;

        // Each channel counts as two jobs. Example: total 10, remaining 7, tune ended gives 3
        // completed channels, 6 jobs, plus 1 for 7 of 20, so 35%. The title then shows "[4/10]"
        // and the bar gets 350.
        int completedChannelCount = totalChannelCount - remainChannelCount;
        int completedJobCount = completedChannelCount * 2;
        if (progressInfo.tuneEnded) {
            ++completedJobCount;
        }

        int totalJobCount = 2 * totalChannelCount; // tune start and tune end per channel
        // With a total of zero the float division yields NaN, and the int casts below turn it into
        // 0.
        float percent = (float) completedJobCount / (float) totalJobCount * 100;
        Clog.d(TAG, "updateProgressInfo - totalChannelCount: " + progressInfo.totalChannelCount
            + ", remainChannelCount: " + progressInfo.remainChannelCount + ", percent: " + percent);

        mTitleView.setText(
            String.format(
                Locale.US,
                "%s Ch.%d [%d/%d]",
                getString(tv.solvinia.stream.R.string.scanning),
                progressInfo.frequencyChannel.getChannelNumber(),
                progressInfo.totalChannelCount - progressInfo.remainChannelCount + 1,
                progressInfo.totalChannelCount));

        // The frequency value is divided by ten before it is shown with a "MHz" suffix.
        float freqValue = progressInfo.frequencyChannel.getFrequency() / 10;
        mFreqTextView.setText(freqValue + "MHz");
        mPercentView.setText(((int) percent) + "%");

        mProgressBar.setProgress(((int) percent) * 10);
    }

    //
    // IDispatchKeyEvent
    //
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of BACK are consumed, but onBackPressed runs only on up, so
        // one press stops the scan once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }

        return false;
    }

    //
    // BackPressFragment
    //
    @Override
    public boolean onBackPressed() {
        // Back stops the scan rather than leaving the screen, and the return value reports the
        // press as handled.
        TunerMgr.get().stopAutoScan();
        return true;
    }
}
