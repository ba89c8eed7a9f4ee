/*
 * Drives the full-screen live TV overlay on top of playback owned by the hosting LiveActivity and
 * LiveMgr: an info bar with action buttons, a channel list, a floating channel-number entry and
 * title-bar status icons. Key events enter through dispatchKeyEvent, which splits them into
 * onKeyDown, onKeyDownLong and onKeyUp. Those route each key to whichever overlay layer is
 * currently visible. Channel changes go to LiveActivity with listeners that react to PIN dialogs
 * and delayed switches. A main-looper UiHandler carries the auto-hide and network-refresh
 * messages, and the fade-out animation decides when the info layout actually becomes GONE.
 * Playback, refresh, sleep and volume listeners live from onStart to onStop, while the screen-on
 * receiver spans onCreate to onDestroy.
 */
package tv.solvinia.mol3.live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import device.solvinia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.MyTvOnlineApp;
import tv.solvinia.mol3.alarm.TurnOffMgr;
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.cloudts.CloudTsMgr;
import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.ChannelRefreshDialog;
import tv.solvinia.mol3.common.dialog.CommonDialog;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.view.DigitalClock;
import tv.solvinia.mol3.live.ChannelOption;
import tv.solvinia.mol3.live.OnLivePlayerListener;
import tv.solvinia.mol3.live.PlayType;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.VpnManager;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.NoFavChannel;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.group.WatchlistGroup;
import tv.solvinia.mol3.live.manager.HistoryData;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.tuner.TunerMgr;
import tv.solvinia.mol3.register.ExpireReminder;
import tv.solvinia.mol3.vod.ui.StreamActivity;
import tv.solvinia.mol3.wrapper.WrapperServerOtt;

/**
 * Abstract base for concrete live screens: subclasses supply screen-on handling, the right-key
 * action in the info bar and the stream type. Keys arrive both as raw dispatch (IDispatchKeyEvent)
 * and as the split down/long/up callbacks (KeyListener), and dispatchKeyEvent feeds the latter.
 */
public abstract class LiveFragment extends BaseLiveFragment implements IDispatchKeyEvent, KeyListener {

    public static final String TAG = "LiveFragment";

    private static final boolean DEBUG_KEY_EVENT = false;

    /**
     * Message codes for mUiHandler. handleMessage maps 1 to hiding the info layout and 8 to
     * refreshing the network icons, so the two codes must stay distinct.
     */
    static final int MSG_HIDE_INFO_LAYOUT = 1;
    private static final int MSG_UPDATE_NETWORK = 8;

    /**
     * Milliseconds, applied through setDuration to both fade animations, so showing and hiding
     * take the same time.
     */
    private static final int DURATION_ANIMATE_INFO_LAYOUT = 400;
    /**
     * Milliseconds between onStart and the start of the expiry reminder, posted with postDelayed.
     */
    private static final int DELAY_EXPIRE_REMINDER = 3000;

    static final int DELAY_INFO_UPDATE = 200;
    /**
     * Period in milliseconds of the network-icon refresh loop that runs while the info layout is
     * visible.
     */
    static final int INTERVAL_INFO_UPDATE = 5000;

    /**
     * Special values for the seconds argument of reserveHideInfoLayout: 0 takes the OSD timeout
     * from settings and -1 keeps the layout up. A positive value is a number of seconds.
     */
    static final int INFO_LAYOUT_AUTO_HIDE = 0;
    static final int INFO_LAYOUT_NO_HIDE = -1;

    /**
     * Called from mReceiver when the system broadcasts ACTION_SCREEN_ON.
     */
    abstract void handleScreenOn();
    /**
     * Called by onKeyDown when DPAD_RIGHT arrives while the navigation button bar has focus and no
     * fade-out is running.
     */
    abstract void handleKeyDownRightInInfoBar();

    LiveActivity mParentActivity;

    /* modules */
    ChNumInputLayoutFloating mChNumInputLayout;
    LiveChannelListLayout mChannelListLayout;
    LiveButtonContainer mButtonContainer;
    LiveInfoContainer mInfoContainer;
    LiveStreamInfoIcon mStreamInfoIconAfr;

    /**
     * Root of the info overlay. Its visibility and its running animation are the state that
     * showInfoLayout, hideInfoLayout and the key handlers test.
     */
    RelativeLayout mInfoLayout;
    /**
     * Created at the end of onCreate. All of its pending messages and runnables are dropped in
     * onPause and again in onStop.
     */
    UiHandler mUiHandler;

    private TextView mServerNameView;
    private ImageView mNetworkIcon;
    private FrameLayout mSleepIconLayout;
    private LiveStreamInfoIcon mStreamIconSubtitle;
    private LiveStreamInfoIcon mStreamIconAudio;

    /* vod */
    private CommonDialog mLiveVodDialog;

    /**
     * Queried for VPN state when choosing the Wi-Fi or Ethernet icon, and released in onDestroy.
     */
    private VpnManager mVpnManager;

    /**
     * Non-null only after onStart registered it because a playback limit hour is set. onStop uses
     * the null check to decide whether to unregister it.
     */
    private ContentObserver mVolumeObserver;

    /**
     * Mirrors the sleep timer on the title-bar sleep icon: the icon is shown while a sleep is
     * reserved and hidden once the sleep fires or is cancelled. Registered in onStart and removed
     * in onStop.
     */
    private final TurnOffMgr.OnSleepListener mSleepListener = new TurnOffMgr.OnSleepListener() {
        @Override
        public void onSleep() {
            mSleepIconLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSleepReserved() {
            mSleepIconLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSleepCanceled() {
            mSleepIconLayout.setVisibility(View.GONE);
        }
    };

    private DigitalClock mDigitalClock;

    /**
     * Receives the result of a favorite or lock toggle and refreshes each visible place that shows
     * that option.
     */
    private final OnOptionChangedListener mOnOptionChangedListener = new OnOptionChangedListener() {
        @Override
        public void onOptionChanged(ChannelOption optionType, Channel channel) {
            // The action bar buttons are synced only while the bar is shown. A hidden bar gets the
            // live channel later, for example through setChannel on DPAD_DOWN.
            if (mButtonContainer.isActionButtonBarShown()) {
                switch (optionType) {
                    case LOCK:
                        mButtonContainer.setLockButtonEnable(channel.isLocked());
                        break;
                    case FAV:
                        mButtonContainer.setFavoriteButtonEnable(channel.isFav());
                        break;
                    default:
                        break;
                }

            }
            // Group and server name are re-read from LiveMgr, rather than taken from the callback,
            // and only while the info container is visible.
            if (mInfoContainer.isShown()) {
                mInfoContainer.setGroupName(LiveMgr.get().getLiveGroup());
                setServerName(LiveMgr.get().getServer(channel.getServerId()).getName());
            }
            // The channel list is told of the change whichever overlay is visible.
            mChannelListLayout.onChannelOptionChanged(optionType, channel);
        }
    };

    /**
     * Reacts only to ACTION_SCREEN_ON, the single action added to its filter in onCreate.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handleScreenOn();
            }
        }
    };

    /**
     * Playback callbacks from LiveMgr, registered in onStart and removed in onStop.
     */
    private final OnLivePlayerListener mLivePlayerListener = new OnLivePlayerListener() {
        @Override
        public void onStreamStarted(Channel channel) {
            // UI work is posted to mUiHandler, which runs on the main looper, so the icons are
            // touched on the main thread whichever thread delivers the callback.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateStreamIcons();
                }
            });
        }

        @Override
        public void onNotifyVodChannel(PlayType playType,
                                       String resultUrl,
                                       Channel channel) {
            // The server's play user agent is looked up by the channel's server id when the
            // runnable runs, not when the callback arrives.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showVodStreamingInfoDialog(playType,
                            resultUrl,
                            LiveMgr.get().getServer(channel.getServerId()).getUserAgentPlay());
                }
            });
        }

        @Override
        public void onStartChRefresh(StkChannel channel) {
            // The key listener lets channel up/down pressed inside the refresh dialog switch
            // channels. When handleKeyInDialog consumes the key, the dialog is dismissed;
            // otherwise the key goes on to the dialog.
            new ChannelRefreshDialog(channel, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = handleKeyInDialog(event);
                    if (handled) {
                        dialog.dismiss();
                    }
                    return handled;
                }
            }).show(getParentFragmentManager(), "ChannelRefreshDialog");
        }
    };

    /**
     * Reacts to a channel refresh on the OTT server. Registered in onStart and removed in onStop.
     */
    private WrapperServerOtt.OnChRefreshListener mChRefreshListener = new WrapperServerOtt.OnChRefreshListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onFailed() {
            Toast.makeText(requireContext(),
                    getString(R.string.msg_refresh_channel_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            // After a successful refresh, the last channel is replayed and the info bar is shown
            // with seconds 0, which reserveHideInfoLayout turns into the OSD timeout from
            // settings.
            LiveMgr.get().replayLastChannel();
            showInfoLayoutSimple(LiveMgr.get().getLiveGroup(), LiveMgr.get().getLiveChannel(), 0);
        }
    };

    /**
     * Clicks that land while the info layout is fading out are dropped, so a button cannot act on
     * a layout that is about to disappear.
     */
    private final View.OnClickListener mOnLiveActionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLiveLayoutFadeOutAnimating()) {
                handleActionButtonClick(v.getId());
            }
        }
    };

    private Animation mFadeInLiveLayoutAnimation;
    private Animation mFadeOutLiveLayoutAnimation;
    /**
     * Set by dispatchKeyEvent when a long-press ACTION_DOWN arrives, and consumed by the next
     * ACTION_UP so onKeyUp knows the release ends a long press. onPause resets it.
     */
    private boolean mIsLongPress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* register mReceiver */
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered for the
        // fragment's whole life, not only while it is started.
        requireActivity().registerReceiver(mReceiver, filter);

        // The cast throws ClassCastException unless the host activity is a LiveActivity.
        mParentActivity = (LiveActivity)requireActivity();

        mVpnManager = new VpnManager(getContext());

        Clog.r(TAG, "onCreate - service type : " + LiveMgr.get().getLiveStreamType());

        /* create live fade in and out animation */
        mFadeInLiveLayoutAnimation = AnimationUtils.loadAnimation(getContext(),
                tv.solvinia.mol3.real.R.anim.fade_in);
        mFadeInLiveLayoutAnimation.setDuration(DURATION_ANIMATE_INFO_LAYOUT);

        mFadeOutLiveLayoutAnimation = AnimationUtils.loadAnimation(getContext(),
                tv.solvinia.mol3.real.R.anim.fade_out);
        mFadeOutLiveLayoutAnimation.setDuration(DURATION_ANIMATE_INFO_LAYOUT);
        // The info layout becomes GONE only here, when the fade-out finishes. Any queued auto-hide
        // message is dropped because the layout is already hidden.
        mFadeOutLiveLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is changed only when the animation reports that it has ended.
                if (animation.hasEnded()) {
                    mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
                    setLiveLayoutVisibility(View.GONE);
                }
            }
        });

        // Bound to the main looper, and holding the fragment only weakly; see UiHandler.
        mUiHandler = new UiHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Clog.r(TAG, "onCreateView");
        // Every view field below comes from this one inflated layout. The lifecycle and key
        // methods that follow assume onCreateView has run.
        View view = inflater.inflate(tv.solvinia.mol3.real.R.layout.fragment_live, container, false);
        mDigitalClock = view.findViewById(tv.solvinia.mol3.real.R.id.live_title_time);
        mInfoLayout = view.findViewById(tv.solvinia.mol3.real.R.id.live_layout);

        mChannelListLayout = view.findViewById(tv.solvinia.mol3.real.R.id.live_channel_list_layout);

        mInfoContainer = view.findViewById(tv.solvinia.mol3.real.R.id.live_info_container);


        LiveMenuButton btnMenu = view.findViewById(tv.solvinia.mol3.real.R.id.live_menu_button);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Clog.d(TAG, "menu button clicked");
                ((BaseActivity) requireActivity()).showMainMenu();
            }
        });

        mButtonContainer = view.findViewById(tv.solvinia.mol3.real.R.id.live_button_container);
        // Action buttons report through mOnLiveActionButtonClickListener, which filters out clicks
        // during fade-out.
        mButtonContainer.setOnActionButtonClickListener(mOnLiveActionButtonClickListener);

        mChNumInputLayout = view.findViewById(tv.solvinia.mol3.real.R.id.channel_number_input_layout);

        mServerNameView = view.findViewById(tv.solvinia.mol3.real.R.id.text_view_live_title_server_name);
        mSleepIconLayout = view.findViewById(tv.solvinia.mol3.real.R.id.live_title_sleep_layout);

        mNetworkIcon = view.findViewById(tv.solvinia.mol3.real.R.id.live_title_network);

        mStreamIconSubtitle = view.findViewById(tv.solvinia.mol3.real.R.id.live_info_stream_info_icon_subtitle);
        // Each stream icon gets its image once here. updateStreamIcons and hideStreamIcons later
        // only show or hide it.
        mStreamIconSubtitle.setImage(tv.solvinia.mol3.real.R.drawable.selectable_ic_cc);

        mStreamIconAudio = view.findViewById(tv.solvinia.mol3.real.R.id.live_info_stream_info_icon_audio);
        mStreamIconAudio.setImage(tv.solvinia.mol3.real.R.drawable.new_ic_audio);


        mStreamInfoIconAfr = view.findViewById(tv.solvinia.mol3.real.R.id.live_info_stream_info_icon_afr);
        mStreamInfoIconAfr.setImage(tv.solvinia.mol3.real.R.drawable.new_ic_afr);

        // The number-entry layout starts hidden. The digit keys in onKeyUp are what drive it.
        mChNumInputLayout.setVisibility(View.GONE);

        return view;
    }

    /**
     * Starts a live session with the group and channel to resume. It registers the listeners that
     * onStop removes, wires the channel list callbacks, switches to the channel, and refreshes the
     * stream, cloud time-shift and clock displays.
     */
    @Override
    public void onStart(Group liveGroup, Channel liveChannel) {
        final ContentResolver contentResolver;

        // Volume changes are watched only when a playback limit is configured (hour above 0). With
        // 0, mVolumeObserver keeps its previous value, and onStop does not unregister when it is
        // null.
        if (getLiveActivity().getTurnOffMgr().getPlaybackLimit().getPlaybackLimitHour() > 0) {
            mVolumeObserver = new VolumeObserver(mUiHandler);
            contentResolver = getContext().getContentResolver();
            // With notifyForDescendants true, any change under Settings.System calls the observer.
            // VolumeObserver filters these by comparing the music stream volume.
            contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);
        }

        LiveMgr.get().registerLivePlayerListener(mLivePlayerListener);
        WrapperServerOtt.registerChRefreshListener(mChRefreshListener);
        getLiveActivity().getTurnOffMgr().getSleep().registerSleepListener(mSleepListener);

        mChannelListLayout.initList(new LiveChannelListPolicy.LiveInfoGetter() {
            @Override
            public boolean isPipChannelList() {
                return mChannelListLayout.isPipChannelList();
            }
        }, new LiveChannelListPolicy.OnChannelListListener(){
            @Override
            public void onChannelClick(Group group, Channel channel) {
                // A NoFavChannel entry is never tuned: clicking it releases the favorite filter on
                // the list instead.
                if (channel instanceof NoFavChannel) {
                    mChannelListLayout.releaseFavoriteFilter();
                } else {
                    handleChannelClick(group, channel);
                }
            }

            @Override
            public void onChannelSelected(Group group, Channel channel, RecyclerView.ViewHolder child) {
                handleChannelSelected(channel, group);
            }

            @Override
            public void onGroupClick(Group group) {
                mChannelListLayout.hideGroupList(true);
            }

            @Override
            public void onChannelListChanged(final Group group, final boolean isGroupLocked, final boolean isChannelsEmpty) {
                // The empty-list message appears only for an unlocked, empty group. A locked group
                // asks for the parental PIN instead, and the list is refreshed only when the PIN
                // matches.
                mChannelListLayout.refreshChannelListMsg(!isGroupLocked && isChannelsEmpty, group);
                mChannelListLayout.setGroupName(group.getName());
                if (isGroupLocked) {
                    getLiveActivity().showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                        @Override
                        public void onDismiss(boolean pinMatched) {
                            if (pinMatched) {
                                mChannelListLayout.refreshUnlockedGroup();
                            }
                        }
                    }, null, PinDialogFragment.PinType.PARENTAL);
                }
            }
        });

        mChNumInputLayout.setVisibility(View.GONE);

        Clog.r(TAG, "onStart - change channel to last - " + liveChannel);
        // The info bar is animated in unless the fragment is coming back from playback.
        // isCameBackFromPlayback also pops its marker entry from the back stack, so calling it
        // twice would give different answers.
        changeChannel(liveChannel, liveGroup, !isCameBackFromPlayback());

        updateStreamIcons();
        refreshCloudTsIcon(liveChannel);
        mDigitalClock.updateClock();

        MyTvOnlineApp myApp = (MyTvOnlineApp) requireActivity().getApplication();
        // isExpireRemind is application-wide and is set only inside the delayed runnable. If
        // onPause or onStop clears mUiHandler before 3000 ms pass, the flag stays false and the
        // next onStart posts the reminder again.
        if (!myApp.isExpireRemind) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyTvOnlineApp myApp = (MyTvOnlineApp) requireActivity().getApplication();
                    myApp.isExpireRemind = true;
                    ExpireReminder reminder = new ExpireReminder(requireActivity());
                    reminder.start(LiveMgr.get().getOttServerList());
                }
            }, DELAY_EXPIRE_REMINDER);
        }
    }

    /**
     * Watches system settings changes and calls reservePlaybackLimit each time the music stream
     * volume differs from the last value seen.
     */
    private class VolumeObserver extends ContentObserver {
        /**
         * Initialised with the fragment's context when the observer is created in onStart.
         */
        private final AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        /**
         * -1 is below any real stream volume, so the first onChange always counts as a change.
         */
        private int mLastVolume = -1;

        public VolumeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Clog.d(TAG, "volume changed " + mLastVolume + " to " + volume);
            // Settings.System writes that leave the music volume unchanged are ignored. Only a
            // real change updates mLastVolume and reserves the playback limit again.
            if (volume != mLastVolume) {
                getLiveActivity().getTurnOffMgr().getPlaybackLimit().reservePlaybackLimit();
                mLastVolume = volume;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Clog.r(TAG, "onResume");
        // Each resume calls reservePlaybackLimit, as does each volume change seen by
        // VolumeObserver.
        getLiveActivity().getTurnOffMgr().getPlaybackLimit().reservePlaybackLimit();
    }

    @Override
    public void onPause() {
        super.onPause();
        Clog.r(TAG, "onPause");
        // A release after the pause must not be taken as the end of an earlier long press.
        mIsLongPress = false;
        mInfoLayout.clearAnimation();
        // Drops every pending hide message, network refresh and posted runnable, including a
        // not-yet-run expiry reminder. The overlays are then hidden without animation.
        mUiHandler.removeCallbacksAndMessages(null);
        hideChannelList();
        hideInfoLayout(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");

        // Undoes the registrations made in onStart, in the same set: player, refresh, sleep and,
        // when present, volume.
        mChannelListLayout.stop();
        LiveMgr.get().unregisterLivePlayerListener(mLivePlayerListener);
        WrapperServerOtt.unregisterChRefreshListener(mChRefreshListener);
        getLiveActivity().getTurnOffMgr().getSleep().unregisterSleepListener(mSleepListener);
        if (mVolumeObserver != null) {
            final ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.unregisterContentObserver(mVolumeObserver);
        }

        // Clears anything posted since onPause, then resets the cloud time-shift button and
        // manager state.
        mUiHandler.removeCallbacksAndMessages(null);
        initCloudTs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The VOD prompt is dismissed along with the view, and the field is cleared so the
        // single-dialog guard in showVodStreamingInfoDialog does not block the next prompt.
        if (mLiveVodDialog != null) {
            mLiveVodDialog.dismiss();
            mLiveVodDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Clog.r(TAG, "onDestroy");
        requireActivity().unregisterReceiver(mReceiver);
        // Releases the VPN manager created in onCreate, after the receiver is removed.
        mVpnManager.release();
    }

    /**
     * Cancels any pending delayed channel change. If number entry is visible, it also hides the
     * entry and restores the channel list to its state before extraction.
     */
    void cancelNumberSearch() {
        getLiveActivity().cancelChangeChannel();

        LiveChannelListLayout chListLayout = mChannelListLayout;
        ChNumInputLayoutFloating channelNumberInputLayout = mChNumInputLayout;
        if (channelNumberInputLayout.isShown()) {
            channelNumberInputLayout.setVisibility(View.GONE);
            // Restoration is needed only when the number layout was showing, since digit entry is
            // what calls extractChannelListChannels.
            chListLayout.restoreExtractedChannels();
        }
    }

    /**
     * During number entry, moving the selection in the list replaces the pending change with the
     * newly selected channel, after a delay of 1500. Outside number entry, selection alone changes
     * nothing.
     */
    void handleChannelSelected(Channel channel, Group selectedGroup) {
        ChNumInputLayoutFloating channelNumberInputLayout = mChNumInputLayout;

        if (channelNumberInputLayout.isShown()) {
            getLiveActivity().cancelChangeChannel();
            changeChannelDelayed(channel, selectedGroup, 1500);
        }
    }

    /**
     * A click on a channel that is not already live tunes to it after clearing cloud time-shift
     * state. A click on the live channel only switches the live group if it differs, then shows
     * the info bar.
     */
    void handleChannelClick(Group selectedGroup, Channel clickedChannel) {
        Clog.r(TAG, "handleChannelClick");
        getLiveActivity().cancelChangeChannel();

        if (!LiveMgr.get().isLive(clickedChannel)) {
            initCloudTs();
            changeChannel(clickedChannel, selectedGroup, true);
        } else {
            if (selectedGroup != null) {
                // selectedGroup may be null. In that case no group change is attempted and the
                // info bar still shows.
                if (!selectedGroup.equals(LiveMgr.get().getLiveGroup())) {
                    LiveMgr.get().changeGroup(selectedGroup);
                }
            }
            showInfoLayoutSimple(selectedGroup, clickedChannel, 0);
        }
    }

    void handleActionButtonChannelsClick(){
        gotoClassicList();
    }

    void gotoClassicList(){
        // Both the channels button and this method lead to LiveActivity.gotoClassic.
        getLiveActivity().gotoClassic();
    }

    /**
     * Dispatches action-bar button clicks by view id. Unknown ids do nothing.
     */
    void handleActionButtonClick(int id) {
        switch (id) {
            case tv.solvinia.mol3.real.R.id.live_action_button_channels:
                handleActionButtonChannelsClick();
                break;
            case tv.solvinia.mol3.real.R.id.live_action_button_favorite: {
                Clog.d(TAG, "live_action_button_favorite");
                final Channel channel = LiveMgr.get().getLiveChannel();
                // Favorite and lock act on the live channel and do nothing when there is none.
                if (channel != null) {
                    changeChannelOptionFavorite(channel, mOnOptionChangedListener);
                }
                break;
            }
            case tv.solvinia.mol3.real.R.id.live_action_button_lock: {
                Clog.d(TAG, "live_action_button_lock");
                final Channel channel = LiveMgr.get().getLiveChannel();
                // The lock button does not toggle lock on adult channels.
                if (channel != null && !channel.isAdult()) {
                    changeChannelOptionLock(channel, mOnOptionChangedListener);
                }
                break;
            }
            case tv.solvinia.mol3.real.R.id.live_action_button_search: {
                Clog.d(TAG, "live_action_button_search");
                getLiveActivity().showSearch();
                break;
            }
            case tv.solvinia.mol3.real.R.id.live_action_button_history:
                showHistoryDialog();
                break;
            case tv.solvinia.mol3.real.R.id.live_action_button_settings:
                showOptionDialog();
                break;
        }
    }

    /**
     * True only between the start and the end of the fade-out. Handlers use it to ignore input, or
     * to cancel and re-show, while the layout is leaving.
     */
    boolean isLiveLayoutFadeOutAnimating() {
        return mFadeOutLiveLayoutAnimation.hasStarted() && !mFadeOutLiveLayoutAnimation.hasEnded();
    }

    /**
     * Hides the channel list and the number entry, each only if it is shown.
     */
    void hideChannelList() {
        Clog.r(TAG, "hideChannelList");
        if (mChannelListLayout.isShown()) {
            mChannelListLayout.hideChannelList();
        }
        if (mChNumInputLayout.isShown()) {
            mChNumInputLayout.setVisibility(View.GONE);
        }
    }

    private void showChannelList() {
        // The info layout animates out first, so the two overlays are not both up.
        hideInfoLayout(true);
        mChannelListLayout.showChannelList();
    }

    /**
     * With the list shown and no number entry, the key is passed to the list and its result
     * returned; with number entry shown, the key is swallowed. With no list, the live channel is
     * stepped up or down. Returns true except when the list declines the key.
     */
    private boolean handleChannelUpDownKey(KeyEvent event) {
        Clog.r(TAG, "handleChannelUpDownKey");
        if (mChannelListLayout.isShown()) {
            if (!mChNumInputLayout.isShown()) {
                getLiveActivity().cancelChangeChannel();
                return mChannelListLayout.handleChannelUpDownKey(event);
            }
        } else {
            initCloudTs();
            upDownChannel(event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP);
        }
        return true;
    }

    /**
     * For the main player, offers to open the stream URL in StreamActivity, with at most one
     * prompt open at a time. For any other play type, only a toast is shown.
     */
    private void showVodStreamingInfoDialog(PlayType playType,
                                            final String resultUrl,
                                            final String playUserAgent) {
        Clog.d(TAG, "showVodStreamingInfoDialog url = " + resultUrl);
        if (playType.isMain()) {
            // A prompt is already open, so this notification is ignored.
            if (mLiveVodDialog != null) {
                return;
            }

            TwoButtonDialog dialog = new TwoButtonDialog(getString(R.string.info), getString(R.string.live_vod_msg), null,
                    getString(R.string.ok), getString(R.string.cancel),
                    tv.solvinia.mol3.real.R.drawable.ic_round_border_info, 0);
            dialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public void onClick(int button) {
                    // Clicking either button dismisses the prompt. Only button index 0 launches
                    // playback.
                    if (mLiveVodDialog != null) {
                        mLiveVodDialog.dismiss();
                    }
                    if (button == 0) {
                        Channel liveChannel = LiveMgr.get().getLiveChannel();
                        // An empty name is passed when there is no live channel.
                        String channelName = liveChannel != null ? liveChannel.getName() : "";
                        StreamActivity.Companion.startByUri(requireContext(),
                                resultUrl, channelName, playUserAgent);
                    }
                }
            });

            dialog.setHoldLastSelectMode(true);
            dialog.showDialog(getFragmentManager(), "TwoButtonDialog", requireActivity());
            // The dismiss listener clears mLiveVodDialog, which lets a later VOD notification show
            // a new prompt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLiveVodDialog = null;
                }
            });
            mLiveVodDialog = dialog;
        } else {
            String msg = getString(R.string.live_pip_vod_msg);
            Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the provider label joined to name through CommonStrings.plusColon. setText is skipped
     * when the current text already equals name.
     */
    private void setServerName(String name) {
        if (!name.equals(mServerNameView.getText().toString())) {
            mServerNameView.setText(CommonStrings.plusColon(getString(R.string.provider), name));
        }
    }

    /**
     * Same as the four-argument form, with the fade-in animation on.
     */
    void showInfoLayoutSimple(Group selectedGroup, Channel channel, int autoHideSeconds) {
        showInfoLayoutSimple(selectedGroup, channel, autoHideSeconds, true);
    }

    /**
     * Fills the info container with the simple view of channel and group, shows the button layout,
     * then makes the overlay visible and schedules auto-hide.
     */
    void showInfoLayoutSimple(Group selectedGroup, Channel channel, int autoHideSeconds,
                              boolean withAnimation) {
        Activity activity = getActivity();
        // PIN-dismiss, refresh and dialog callbacks can run after the activity is gone. Returning
        // here keeps them from touching views.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        setServerName(LiveMgr.get().getServer(channel.getServerId()).getName());
        mInfoContainer.onLiveLayoutShown(true);
        mInfoContainer.switchSimpleInfo(activity, channel, selectedGroup);

        mButtonContainer.showButtonLayout(mInfoContainer);

        showInfoLayout(withAnimation);

        reserveHideInfoLayout(autoHideSeconds);
    }

    /**
     * Switches only the container contents to detail; visibility and auto-hide are left as they
     * are.
     */
    void showInfoDetailView(Channel channel) {
        mInfoContainer.switchDetailInfo(getContext(), channel, LiveMgr.get().getLiveGroup());
    }

    /**
     * Shows the detail view with fade-in. No auto-hide is scheduled here.
     */
    void showInfoLayoutDetail(Channel channel) {
        mButtonContainer.showButtonLayout(mInfoContainer);

        mInfoContainer.switchDetailInfo(getContext(), channel, LiveMgr.get().getLiveGroup());

        showInfoLayout(true);
    }

    /**
     * Shows the overlay unless a PIN dialog is up or the overlay is already fully shown. If the
     * overlay is still visible but fading out, the fade is cleared and the layout is shown again.
     * Example: a PIN dialog visible gives false; shown and not fading gives false; shown and
     * fading gives true.
     */
    private void showInfoLayout(boolean animation) {
        boolean showInfoLayout = true;
        if (((BaseActivity) requireActivity()).isPinDialogVisible()) {
            showInfoLayout = false;
        } else if (mInfoLayout.isShown()) {
            if (isLiveLayoutFadeOutAnimating()) {
                mInfoLayout.clearAnimation();
            } else {
                showInfoLayout = false;
            }
        }

        Clog.r(TAG, "showInfoLayout - withAnimation: " + animation + ", show: "
                + showInfoLayout + ", live info layout visibility: " + mInfoLayout.getVisibility());

        if (showInfoLayout) {
            LiveChannelListLayout chListLayout = mChannelListLayout;
            if (chListLayout.isShown()) {
                // The channel list and the info overlay are not both shown.
                hideChannelList();
            }

            mSleepIconLayout.setVisibility(getLiveActivity().getTurnOffMgr().getSleep().isSleepReserved()
                    ? View.VISIBLE : View.GONE);
            updateNetworkImages();
            mUiHandler.removeMessages(MSG_UPDATE_NETWORK);
            // Starts the network refresh loop, which updateNetworkImages keeps going every 5000 ms
            // while the layout is shown.
            mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_NETWORK, INTERVAL_INFO_UPDATE);

            // Alpha is forced back to 1 before the layout is made visible.
            mInfoLayout.setAlpha(1);

            setLiveLayoutVisibility(View.VISIBLE);
            // Focus goes to the button container so D-pad keys land on the bar.
            mButtonContainer.requestFocus();
            if (animation) {
                mInfoLayout.startAnimation(mFadeInLiveLayoutAnimation);
            }
        }
    }

    /**
     * Cancels the pending auto-hide and tells the container it is hidden. Nothing more happens
     * when the layout is not shown or is already fading out. With animation, the layout becomes
     * GONE only at the end of the fade-out.
     */
    public void hideInfoLayout(boolean animation) {
        Clog.d(TAG, "hideInfoLayout - withAnimation: " + animation);
        mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
        mInfoContainer.onLiveLayoutShown(false);
        if (!mInfoLayout.isShown() || isLiveLayoutFadeOutAnimating()) {
            return;
        }

        if (animation) {
            mInfoLayout.startAnimation(mFadeOutLiveLayoutAnimation);
        } else {
            setLiveLayoutVisibility(View.GONE);
        }
    }

    void setLiveLayoutVisibility(int visibility) {
        mInfoLayout.setVisibility(visibility);
    }

    /**
     * Replaces any pending auto-hide. Values of -1 or below schedule nothing. 0 uses the OSD
     * timeout from settings, and a timeout of 0 or less there also schedules nothing. Example:
     * passing 5 queues MSG_HIDE_INFO_LAYOUT 5000 ms later.
     */
    void reserveHideInfoLayout(int after) {
        Clog.r(TAG, "reserveHideInfoLayout - autoHideSec: " + after);
        mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
        if (after > INFO_LAYOUT_NO_HIDE) {
            if (after == INFO_LAYOUT_AUTO_HIDE) {
                after = PrefMgr.Settings.getOsdTimeoutSec();
                if (after <= 0) {
                    return;
                }
            }

            // Multiplying by 1000L does the arithmetic in long, so large second values do not
            // overflow an int.
            mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO_LAYOUT, after * 1000L);
        }
    }

    /**
     * Final so subclasses keep the pairing rules. An OK release is dropped unless its press was
     * seen. A long-press down goes only to onKeyDownLong. Each release gets a flag saying whether
     * a long press preceded it.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        /* ignore an OK key release whose press was not received */
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Remembering the OK press lets the matching release pass the check below.
            pairEvent = event;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (pairEvent == null) {
                Clog.r(TAG, "wrong KEYCODE_OK(DPAD_CENTER) KeyEvent. cause by ACTION_DOWN event ignored");
                return false;
            }
            pairEvent = null;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.isLongPress()) {
                mIsLongPress = true;
                return onKeyDownLong(event);
            }
            return onKeyDown(event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // The flag is read and cleared together, so only the first release after a long press
            // sees true.
            final boolean isLongPress = mIsLongPress;
            mIsLongPress = false;
            return onKeyUp(event, isLongPress);
        }

        return false;
    }

    /**
     * Last OK ACTION_DOWN not yet matched by an ACTION_UP. A null value makes dispatchKeyEvent
     * reject the next OK release.
     */
    KeyEvent pairEvent = null;

    /**
     * Handles D-pad and channel keys on press. Each branch first stops the auto-hide, and returns
     * true only when some overlay took the key.
     */
    @Override
    public boolean onKeyDown(KeyEvent event) {
        LiveButtonContainer buttonContainer = mButtonContainer;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
                getLiveActivity().cancelChangeChannel();

                // Left from the navigation bar opens the channel list, unless the bar is fading
                // out.
                if (buttonContainer.isNavigationButtonBarFocused() && !isLiveLayoutFadeOutAnimating()) {
                    showChannelList();
                    return true;
                } else if (mChannelListLayout.isShown()) {
                    cancelNumberSearch();
                    // When the list does not use the left key and the live channel is a TV
                    // channel, the list is closed and the favorite editor opened.
                    if (!mChannelListLayout.handleLeftKey(event) &&
                            LiveMgr.get().getLiveChannel().isTv()) {
                        hideChannelList();
                        getLiveActivity().startFavoriteEditorActivity();
                    }
                    return true;
                } else if (!mInfoLayout.isShown()) {
                    handleKeyDownLeftRightInNoViewShown();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
                getLiveActivity().cancelChangeChannel();

                if (buttonContainer.isNavigationButtonBarFocused() && !isLiveLayoutFadeOutAnimating()) {
                    handleKeyDownRightInInfoBar();
                    return true;
                } else if (mChannelListLayout.isShown()) {
                    cancelNumberSearch();
                    mChannelListLayout.handleRightKey(event);
                    return true;
                } else if (!mInfoContainer.isShown()) {
                    handleKeyDownLeftRightInNoViewShown();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
                // With the button container shown, DOWN first hands it the live channel. The
                // container's result is returned unless a fade-out is running. With neither
                // container nor list shown, up or down opens the channel list.
                if (buttonContainer.isShown()) {
                    if (!isLiveLayoutFadeOutAnimating()) {
                        if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                            buttonContainer.setChannel(LiveMgr.get().getLiveChannel());
                        }
                        return mButtonContainer.handleKeycodeUpDown(event, mInfoContainer);
                    }
                } else if (!mChannelListLayout.isShown()) {
                    showChannelList();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                // Channel keys are ignored here while a PIN dialog is visible. handleKeyInDialog
                // covers that case from inside the dialog.
                if (!getLiveActivity().isPinDialogVisible()) {
                    return handleChannelUpDownKey(event);
                }
                break;
        }

        return false;
    }

    /**
     * Lets channel up/down work from inside a dialog: on ACTION_DOWN it dismisses the PIN dialog
     * and steps the channel. It returns false for other keys and for releases, so the dialog
     * handles those.
     */
    private boolean handleKeyInDialog(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                getLiveActivity().dismissPinDialog();
                upDownChannel(event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles most keys on release, which allows a long press (handled in onKeyDownLong) to be
     * told apart by isLongPress.
     */
    @Override
    public boolean onKeyUp(KeyEvent event, boolean isLongPress) {
        switch (event.getKeyCode()) {
            // For these two key codes, when at least one favorite group exists, pending changes
            // and number entry are cancelled, the info layout fades out and the list shows the
            // favorites. With no favorite groups, the key is not consumed.
            case -2:
            case -1:
            {
                List<FavGroup> favoriteGroups;
                if (!(favoriteGroups = LiveMgr.get().getFavoriteGroupList()).isEmpty()) {
                    getLiveActivity().cancelChangeChannel();
                    cancelNumberSearch();
                    hideInfoLayout(true);
                    mChannelListLayout.handleFavKey(favoriteGroups);
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // The release after a long OK press is consumed without acting.
                if (isLongPress) {
                    return true;
                }
                return handleOkKey();
            }
            // Back closes the innermost layer first: with the list shown, the server/group pane
            // returns to the channel list, otherwise the list closes. Next comes the info layout.
            // Only when nothing is shown does back jump to the previous channel, and never after a
            // long press, which onKeyDownLong turned into the history dialog.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_TV_INPUT_COMPONENT_2: {
                LiveChannelListLayout chListLayout = mChannelListLayout;
                if (chListLayout.isShown()) {
                    getLiveActivity().cancelChangeChannel();
                    mChNumInputLayout.setVisibility(View.GONE);
                    if (chListLayout.hasServerGroupListFocus()) {
                        chListLayout.showChannelListForce();
                    } else {
                        hideChannelList();
                    }
                } else if (mInfoLayout.isShown()) {
                    hideInfoLayout(true);
                } else if (!isLongPress) {
                    List<HistoryData> liveHistoryList = LiveMgr.get().getHistoryData();
                    // When the current channel is adult, entry 0 is used instead of 1. Example:
                    // with history [current, previous] and a non-adult current channel, index 1
                    // selects previous; a one-entry history does nothing.
                    int index = LiveMgr.get().getLiveChannel().isAdult() ? 0 : 1;
                    if (liveHistoryList.size() > index) {
                        HistoryData liveHistoryData = liveHistoryList.get(index);
                        Channel historyChannel = liveHistoryData.getChannel();
                        Group historyGroup = liveHistoryData.getGroup();
                        // A watchlist group is kept only while the watchlist still has that
                        // channel playing; otherwise the channel's own group is used.
                        if (historyGroup instanceof WatchlistGroup) {
                            if (!WatchlistMgr.get().hasNowPlayingWatchlist(historyChannel)) {
                                historyGroup = LiveMgr.get().getGroup(historyChannel.getGroupUid());
                            }
                        }
                        Clog.d(TAG, "KEYCODE_BACK - goto history - " + historyChannel + ", " + historyGroup);
                        changeChannel(historyChannel, historyGroup, true);
                    }
                }
                return true;
            }
            // Opens the group selection in the list after cancelling pending changes and fading
            // out the info layout.
            case KeyEvent.KEYCODE_F4:
            case KeyEvent.KEYCODE_11: {
                getLiveActivity().cancelChangeChannel();
                cancelNumberSearch();
                hideInfoLayout(true);

                mChannelListLayout.handleGroupKey();
                return true;
            }
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9: {

                // Digits are left unhandled while the server/group pane has focus.
                if (mChannelListLayout.hasServerGroupListFocus()) {
                    return false;
                }
                getLiveActivity().cancelChangeChannel();

                if (!mChannelListLayout.isShown()) {
                    showChannelList();
                }
                ChNumInputLayoutFloating channelNumberInputLayout = mChNumInputLayout;
                boolean alreadyVisible = channelNumberInputLayout.isAlreadyVisible();
                int chNumber = channelNumberInputLayout.handleNumberKey(event);
                // If number entry was already on screen and the returned number is single-digit
                // (for example 7, since 7 / 10 == 0), the list is restored before extracting
                // again.
                if (alreadyVisible && chNumber / 10 == 0) {
                    mChannelListLayout.restoreExtractedChannels();
                }

                // The matching channel, or null, becomes the pending change after a delay of 1500.
                // Its name, or an empty string, is shown in the entry.
                Channel selectedChannel = mChannelListLayout.extractChannelListChannels(chNumber);
                channelNumberInputLayout.setChannelName(selectedChannel != null ? selectedChannel.getName() : "");
                changeChannelDelayed(selectedChannel, mChannelListLayout.getGroupOfChannels(), 1500);
                return false;
            }
            case KeyEvent.KEYCODE_INFO: {
                // INFO cycles the overlay: with nothing shown, the simple view appears with no
                // auto-hide; from the simple view it switches to detail; from detail it hides.
                // During a fade-out, the fade is cancelled and the simple view is shown again.
                mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
                Channel liveChannel = LiveMgr.get().getLiveChannel();
                Group liveGroup = LiveMgr.get().getLiveGroup();

                if (mInfoContainer.isShown()) {
                    if (mInfoContainer.isDetailViewShown()) {
                        hideInfoLayout(true);
                    } else {
                        if (isLiveLayoutFadeOutAnimating()) {
                            mFadeOutLiveLayoutAnimation.cancel();
                            showInfoLayoutSimple(liveGroup, liveChannel, INFO_LAYOUT_NO_HIDE);
                        } else {
                            updateStreamIcons();
                            showInfoDetailView(liveChannel);
                        }
                    }
                } else if (liveChannel != null){
                    showInfoLayoutSimple(liveGroup, liveChannel, INFO_LAYOUT_NO_HIDE);
                }

                break;
            }
            case KeyEvent.KEYCODE_PROG_BLUE:
                // Colour keys act only without the function modifier. Blue toggles favorite,
                // yellow toggles lock, green opens search and red opens options.
                if (!event.isFunctionPressed()) {
                    handleChannelOptionKey(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                if (!event.isFunctionPressed()) {
                    handleChannelOptionKey(false);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                if (!event.isFunctionPressed()) {
                    getLiveActivity().showSearch();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_PROG_RED:
                // Red is also ignored on the release after a long press.
                if (!isLongPress && !event.isFunctionPressed()) {
                    showOptionDialog();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_F6:
                // Toggles the sleep timer; mSleepListener then updates the icon.
                getLiveActivity().getTurnOffMgr().getSleep().toggleSleep(requireContext());
                return true;
        }

        return false;
    }

    /**
     * Picks the target channel: the live channel when the action bar is shown and not animating
     * (which also stops auto-hide), else the list's selected channel when the list has focus.
     * Nothing happens for no channel or a NoFavChannel.
     */
    private void handleChannelOptionKey(boolean isFavOption) {
        Clog.r(TAG, "handleChannelOptionKey");
        LiveButtonContainer buttonContainer = mButtonContainer;
        LiveChannelListLayout chListLayout = mChannelListLayout;

        Channel channel = null;
        if (buttonContainer.isActionButtonBarShown() && !buttonContainer.isAnimating()) {
            mUiHandler.removeMessages(MSG_HIDE_INFO_LAYOUT);
            channel = LiveMgr.get().getLiveChannel();
        } else if (chListLayout.hasChannelListFocus()) {
            channel = chListLayout.getSelectedChannel();
        }

        if (channel != null && !(channel instanceof NoFavChannel)) {
            cancelNumberSearch();
            if (isFavOption) {
                changeChannelOptionFavorite(channel, mOnOptionChangedListener);
            } else {
                changeChannelOptionLock(channel, mOnOptionChangedListener);
            }
        }
    }

    /**
     * Reached from dispatchKeyEvent for long-press downs only. Back opens the history dialog, and
     * channel keys step the channel just like a short press.
     */
    @Override
    public boolean onKeyDownLong(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_TV_INPUT_COMPONENT_2: {
                showHistoryDialog();
                return true;
            }
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                return handleChannelUpDownKey(event);
            }
        }
        return false;
    }

    /**
     * With the info container shown and the navigation bar focused, OK hides the overlay (unless
     * it is already fading) and is consumed. With neither info nor list shown, OK opens the main
     * menu. Otherwise it returns false.
     */
    boolean handleOkKey() {
        if (mInfoContainer.isShown()) {
            if (mButtonContainer.isNavigationButtonBarFocused()) {
                if (!isLiveLayoutFadeOutAnimating()) {
                    hideInfoLayout(true);
                }
                return true;
            }
        } else if (!mChannelListLayout.isShown()) {
            getLiveActivity().showMainMenu();
            return true;
        }
        return false;
    }

    /**
     * Reveals the button layout when it is hidden. The containers are read through a
     * LiveFragmentTv cast.
     */
    void handleKeyDownLeftRightInNoViewShown() {
        LiveButtonContainer buttonContainer = ((LiveFragmentTv) this).mButtonContainer;
        if (buttonContainer != null && !buttonContainer.isShown()) {
            buttonContainer.showButtonLayout(((LiveFragmentTv) this).mInfoContainer);
        }
    }

    /**
     * Asks LiveActivity for the next or previous channel within the live group and the list's
     * extracted channels, then shows the info bar for the result when there is one.
     */
    private void upDownChannel(final boolean up) {
        final LiveActivity activity = getLiveActivity();
        final Group selectedGroup = LiveMgr.get().getLiveGroup();
        // A reserved channel, pending from an earlier delayed change, is used as the starting
        // point, so quick repeated presses step on from it rather than from the live channel.
        final Channel reservedChannel = getLiveActivity().getChangeReservedChannel();
        final Channel channel = activity.upDownChannel(selectedGroup,
                reservedChannel != null ? reservedChannel : LiveMgr.get().getLiveChannel(),
                mChannelListLayout.getExtractedChannels(), up, new LiveActivity.OnChangeChannelListener() {
                    @Override
                    public boolean onKey(KeyEvent event) {
                        return handleKeyInDialog(event);
                    }

                    @Override
                    public void onChangeChannelRun(Channel uiChannel, Group group, Channel liveChannel) {
                        // When the change runs, a fade-out in progress is cancelled and the stream
                        // icons are cleared until onStreamStarted calls updateStreamIcons.
                        if (isLiveLayoutFadeOutAnimating()) {
                            mFadeOutLiveLayoutAnimation.cancel();
                        }
                        hideStreamIcons();
                    }

                    @Override
                    public void onPreShowPinDialog() {
                        mInfoLayout.clearAnimation();
                    }

                    @Override
                    public void onPinDialogDismissed(Channel channel, boolean pinMatched) {
                        // After the PIN dialog closes, the info bar returns without animation,
                        // whatever the PIN result.
                        showInfoLayoutSimple(LiveMgr.get().getLiveGroup(), channel, 0, false);
                    }
                });
        if (channel != null) {
            showInfoLayoutSimple(selectedGroup, channel, 0);
        }
    }

    /**
     * Cancels any delayed change and hides number entry before switching. The animation flag also
     * decides whether the info bar is shown afterwards, both directly and after a PIN dialog.
     */
    void changeChannel(Channel channel, Group group, boolean animation) {
        getLiveActivity().cancelChangeChannel();
        mChNumInputLayout.setVisibility(View.GONE);

        Clog.r(TAG, "changeChannel - channel : " + channel + ", group : " + group + ", showInfoLayout: " + animation);
        final LiveActivity.ChangeChannelResult changeChannelResult = getLiveActivity().changeChannel(channel, group,
                new LiveActivity.OnChangeChannelListener() {
            @Override
            public void onPreShowPinDialog() {
                Clog.d(TAG, "onPreShow");
                if (animation) {
                    mInfoLayout.clearAnimation();
                }
            }

            @Override
            public boolean onKey(KeyEvent event) {
                return handleKeyInDialog(event);
            }

            @Override
            public void onPinDialogDismissed(Channel channel, boolean pinMatched) {
                Clog.d(TAG, "onDismiss - pinMatched: " + pinMatched);
                // The info bar is shown after PIN dismissal only if the fragment is still resumed;
                // otherwise the event is only logged.
                if (animation && isResumed()) {
                    showInfoLayoutSimple(group, channel, INFO_LAYOUT_AUTO_HIDE, false);
                } else {
                    Clog.r(TAG, "pin dialog dismissed. ignore showInfoLayout. cause by fragment Resumed: "
                            + isResumed() + ", showInfoLayout: " + animation);
                }
            }
        });

        // Stream icons are hidden only when the channel really changed; onStreamStarted shows them
        // again.
        if (changeChannelResult.isChanged()) {
            hideStreamIcons();
        }

        // No info bar is shown when the result reports the change was blocked by a recording.
        if (animation && !changeChannelResult.isNotChangedByRecord()) {
            showInfoLayoutSimple(group, channel, INFO_LAYOUT_AUTO_HIDE);
        }
    }

    /**
     * Schedules a channel change through LiveActivity after delay. When it runs, number entry is
     * hidden, and the list is restored if the channel that went live differs from the one chosen
     * in the UI.
     */
    void changeChannelDelayed(final Channel channel, final Group selectedGroup, int delay) {
        Clog.r(TAG, "changeChannelDelayed - channel: " + channel);

        getLiveActivity().changeChannelDelayed(channel, selectedGroup, delay, new LiveActivity.OnChangeChannelListener() {
            @Override
            public boolean onKey(KeyEvent event) {
                return handleKeyInDialog(event);
            }

            @Override
            public void onChangeChannelRun(Channel uiChannel, Group group, Channel liveChannel) {
                if (mChNumInputLayout.getVisibility() == View.VISIBLE) {
                    mChNumInputLayout.setVisibility(View.GONE);
                }

                if (!liveChannel.equals(uiChannel)){
                    mChannelListLayout.restoreExtractedChannels();
                }
            }
        });
    }

    /**
     * Scans back-stack entries from index 1 upward for the name TRACE_PLAYBACK_POPPED. When it is
     * found, pops back to and including it and returns true. With one entry or none, returns
     * false. The pop is a side effect of the check.
     */
    private boolean isCameBackFromPlayback() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 1) {
            for (int index = 1; index < count; index++) {
                if ("TRACE_PLAYBACK_POPPED".equals(
                        fragmentManager.getBackStackEntryAt(index).getName())) {
                    fragmentManager.popBackStack("TRACE_PLAYBACK_POPPED",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the signal level image, then either the DVB lock icon for a tuner channel or a
     * Wi-Fi/Ethernet icon (with a VPN variant) from the connectivity type; any other type shows
     * the off icon. Returns early with no live channel.
     */
    private void updateNetworkImages() {
        if (LiveMgr.get().getLiveChannel() == null) {
            Clog.e(TAG, "updateNetworkImages - invalid live channel");
            return;
        }

        setStrengthImage(getLiveActivity().getStrength());
        if (LiveMgr.get().getLiveChannel().isTuner()) {
            mNetworkIcon.setImageResource((TunerMgr.get().isMainChannelLocked() ?
                    tv.solvinia.mol3.real.R.drawable.new_ic_dvb_signal
                    : tv.solvinia.mol3.real.R.drawable.new_ic_dvb_nosignal));
        } else {
            final int networkState = NetworkUtils.getConnectivityStatus(requireActivity());
            final boolean isVpnConnected = mVpnManager.isVpnConnected();
            switch (networkState) {
                case ConnectivityManager.TYPE_WIFI:
                    mNetworkIcon.setImageResource(isVpnConnected ? tv.solvinia.mol3.real.R.drawable.new_ic_wifi_vpn
                            : tv.solvinia.mol3.real.R.drawable.new_ic_wifi);
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    mNetworkIcon.setImageResource(isVpnConnected ? tv.solvinia.mol3.real.R.drawable.new_ic_ethernet_vpn
                            : tv.solvinia.mol3.real.R.drawable.new_ic_ethernet);
                    break;
                default:
                    mNetworkIcon.setImageResource(tv.solvinia.mol3.real.R.drawable.new_ic_wifi_off);
                    break;
            }
        }
        // Re-arms the refresh while the info layout is shown, so MSG_UPDATE_NETWORK and this
        // method form a loop that stops once the layout hides or the handler is cleared.
        if (mInfoLayout.isShown()) {
            mUiHandler.removeMessages(MSG_UPDATE_NETWORK);
            mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_NETWORK, INTERVAL_INFO_UPDATE);
        }
    }
    /**
     * Receives messages from UiHandler. Unknown codes are ignored.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_INFO_LAYOUT:
                hideInfoLayout(true);
                break;
            case MSG_UPDATE_NETWORK: {
                updateNetworkImages();
                break;
            }
        }
    }

    /**
     * Runs on the main looper and forwards each message to the fragment through a weak reference,
     * so a queued message does not keep the fragment alive.
     */
    static class UiHandler extends Handler {
        WeakReference<LiveFragment> weakFragment;

        UiHandler(LiveFragment fragment) {
            super(Looper.getMainLooper());
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            weakFragment.get().handleMessage(msg);
        }
    }

    public boolean isClassic() {
        // True only when the channel list style setting equals the exact string Classic.
        return TextUtils.equals(PrefMgr.Settings.getChannelListStyle(), "Classic");
    }

    /**
     * Maps level to one of four images: 3 or more gives signal_3, 2 gives signal_2, 1 gives
     * signal_1, and 0 or below gives signal_0.
     */
    public void setStrengthImage(int level) {
        int imageResource = tv.solvinia.mol3.real.R.drawable.new_ic_signal_0;

        if (level >= 3) {
            imageResource = tv.solvinia.mol3.real.R.drawable.new_ic_signal_3;
        }
        else if (level >= 2) {
            imageResource = tv.solvinia.mol3.real.R.drawable.new_ic_signal_2;
        }
        else if (level >= 1) {
            imageResource = tv.solvinia.mol3.real.R.drawable.new_ic_signal_1;
        }

        // The signal view is looked up in the activity's view tree, not in this fragment's view.
        ImageView imageView = (ImageView)requireActivity().findViewById(tv.solvinia.mol3.real.R.id.live_title_signal);
        imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), imageResource, requireContext().getTheme()));
    }


    private void showHistoryDialog() {
        showLiveDialog(new LiveHistoryDialog(), "LiveHistoryDialog");
    }

    private void showOptionDialog() {
        showLiveDialog(new LiveOptionDialog(), "LiveOptionDialog");
    }

    /**
     * Hides both overlays at once before showing the dialog. When the dialog is dismissed, the
     * simple info bar comes back with the settings-based auto-hide.
     */
    protected void showLiveDialog(BaseDialog dialog, String tag) {
        hideInfoLayout(false);
        hideChannelList();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showInfoLayoutSimple(LiveMgr.get().getLiveGroup(), LiveMgr.get().getLiveChannel(),
                        INFO_LAYOUT_AUTO_HIDE);
            }
        });
        showDialog(dialog, tag);
    }

    /**
     * With a real channel, the subtitle icon shows when closed captions exist or there are more
     * than two subtitle tracks, and the audio icon shows for more than two audio tracks. Example:
     * two subtitles and no CC hides the icon, three shows it. A dummy channel hides both.
     */
    void updateStreamIcons() {
        if (!LiveMgr.get().isDummyChannel()) {
            if (LiveMgr.getTrackMgr().hasCc()) {
                mStreamIconSubtitle.show();
            } else if (LiveMgr.getTrackMgr().getSubtitlesSize() > 2) {
                mStreamIconSubtitle.show();
            } else {
                mStreamIconSubtitle.hide();
            }

            if (LiveMgr.getTrackMgr().getAudioTracksSize() > 2) {
                mStreamIconAudio.show();
            } else {
                mStreamIconAudio.hide();
            }
        } else {
            Clog.r(TAG, "updateStreamIcons - inavlid service info. maybe dummy");
            mStreamIconSubtitle.hide();
            mStreamIconAudio.hide();
        }
    }

    /**
     * Container animation is switched off around the hide so the icons disappear at once, then
     * switched back on.
     */
    private void hideStreamIcons() {
        mInfoContainer.enableStreamInfoLayoutAnimation(false);
        hideStreamIconsInternal();
        mInfoContainer.enableStreamInfoLayoutAnimation(true);
    }

    void hideStreamIconsInternal() {
        mStreamIconSubtitle.hide();
        mStreamIconAudio.hide();
    }

    /**
     * Full-screen player area: origin 0,0 with MATCH_PARENT width and height.
     */
    @Override
    public BaseLiveFragment.LiveViewSize getLiveViewSize() {
        return new BaseLiveFragment.LiveViewSize(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides the cloud time-shift button and clears the manager state; used before tuning away and
     * in onStop.
     */
    protected void initCloudTs() {
        Clog.r(TAG, "initCloudTs");
        mButtonContainer.showCloudTimeShiftButton(false);
        getCloudTsMgr().clear();
    }

    protected void refreshCloudTsIcon(Channel channel) {
        // Shows the time-shift button only for channels CloudTsMgr supports, and logs either the
        // channel or that it was null.
        if (CloudTsMgr.isSupport(channel)) {
            Clog.r(TAG, "refreshCloudTsIcon support channel:" + channel.toFullString());
            mButtonContainer.showCloudTimeShiftButton(true);
        } else {
            mButtonContainer.showCloudTimeShiftButton(false);
            if (channel == null) {
                Clog.r(TAG, "refreshCloudTsIcon not support channel - null");
            } else {
                Clog.r(TAG, "refreshCloudTsIcon not support channel - " + channel.toFullString());
            }
        }
    }

    protected CloudTsMgr getCloudTsMgr() {
        return getLiveActivity().getCloudTsMgr();
    }

    @Override
    public int getErrorUiSize() {
        return 0;
    }

    /**
     * Implemented by each concrete live screen.
     */
    public abstract StreamType getStreamType();
}
