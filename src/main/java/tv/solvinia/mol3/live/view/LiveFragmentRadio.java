/*
 * Radio version of the live fragment. On start it hides the EPG, record, cloud time-shift,
 * sports-mode and PiP buttons. It shows no info bar on screen-on and ignores the right key in the
 * info bar. Left or right with nothing shown opens the detailed info for the live channel. When a
 * main channel start is requested, it checks that the channel's stream type matches the live
 * stream type before showing the simple info layout.
 */
package tv.solvinia.mol3.live.view;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.manager.LiveMgr;

public class LiveFragmentRadio extends LiveFragment implements ILiveRadio {
    public static final String TAG = "LiveFragmentRadio";

    @Override
    public void onStart(Group liveGroup, Channel liveChannel) {
        // The buttons are hidden after super.onStart, so they stay hidden even if the base class
        // shows them there.
        super.onStart(liveGroup, liveChannel);

        Clog.r(TAG, "onStart");

        mButtonContainer.showEpgButton(false);
        mButtonContainer.showRecordButton(false);
        mButtonContainer.showCloudTimeShiftButton(false);
        mButtonContainer.showSportsModeButton(false);
        mButtonContainer.showPipButton(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Clog.r(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Clog.r(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");
    }

    /*****************************************************************************************
     * Business: Show live bar.
     *****************************************************************************************/
    // region live bar
    @Override
    void handleScreenOn() {
        // NA, do not show info bar on screen on.
    }

    @Override
    void handleKeyDownLeftRightInNoViewShown() {
        // The detail view always shows LiveMgr's current live channel, not a selected one.
        Channel liveChannel = LiveMgr.get().getLiveChannel();
        showInfoLayoutDetail(liveChannel);
    }
    // endregion

    // region receiver
    @Override
    void handleKeyDownRightInInfoBar() {
        // NA
    }
    // endregion

    @Override
    public StreamType getStreamType() {
        // Lets callers tell this fragment apart from the other stream types.
        return StreamType.RADIO;
    }

    /*****************************************************************************************
     * Business: Play radio station.
     *****************************************************************************************/
    // region regular listeners
    @Override
    public void onMainChannelStartRequested(Channel channel, Group group, Channel prevChannel) {
        super.onMainChannelStartRequested(channel, group, prevChannel);

        Clog.r(TAG, "onMainChannelStartRequested - channel : " + channel + ", group item : " + group);
        // A channel whose stream type differs from the live stream type fails with
        // IllegalStateException instead of being shown; the message names both types.
        if (LiveMgr.get().getLiveStreamType() != channel.getStreamType()) {
            throw new IllegalStateException("mismatch service type live:" + LiveMgr.get().getLiveStreamType() + ", change:" + channel.getStreamType());
        }

        showInfoLayoutSimple(group, channel, 0);
    }
    // endregion
}
