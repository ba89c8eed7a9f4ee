/*
 * Shows a classic channel list beside a smaller live video window, with programme details for
 * whichever channel is highlighted and key handling for remote controls. LiveChannelListPolicy
 * (mPolicy) owns the list state: the group shown, the selected channel, and the channels narrowed
 * by number search or the favourite filter. EPG data arrives through listener callbacks and is
 * forwarded to mUiHandler, which redraws the detail panel and re-arms a one-minute refresh.
 * onCreateView binds the views and builds the policy. onStart(Group, Channel) registers listeners
 * and tunes to the live channel, and onStop unregisters them, drops pending messages and cancels
 * EPG reads.
 */
package tv.solvinia.mol3.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.afr.AfrIcon;
import tv.solvinia.mol3.afr.IAfrFragment;
import tv.solvinia.mol3.cloudts.CloudTsMgr;
import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.dialog.list.FilterItemView;
import tv.solvinia.mol3.common.dialog.list.FilterListDialog;
import tv.solvinia.mol3.common.dialog.list.FilterListDialogItem;
import tv.solvinia.mol3.common.dialog.list.ListDialog;
import tv.solvinia.mol3.common.dialog.list.ListDialogItem;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.common.view.DigitalClock;
import tv.solvinia.mol3.live.ChannelOption;
import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.live.LivePref;
import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.adapter.CustomScrollbarVerticalGrid;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.epg.AllEpgMgr;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.epg.EpgReader;
import tv.solvinia.mol3.live.epg.EpgReaderImpl;
import tv.solvinia.mol3.live.epg.OnChEpgListener;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.group.OttNormalGroup;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.ChannelSorter;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.real.R;

/**
 * Abstract base that receives key events through IDispatchKeyEvent.dispatchKeyEvent, where
 * returning true consumes the event. It reports no AFR icon.
 */
public abstract class LiveClassicListFragment extends BaseLiveFragment implements
        IDispatchKeyEvent, IAfrFragment {
    /**
     * Number of upcoming-programme rows under the current programme. It sizes both next-EPG
     * TextView arrays, and plus one it is the entry count each EPG read asks for: one current plus
     * two next, so 3.
     */
    public static final int SIZE_CLASSIC_LIST_NEXT_EPGS = 2;

    public static final String TAG = "LiveClassicListFragment";

    public static final long DELAY_CHANNEL_NAME_MARQUEE = 1000;

    /**
     * Self-repeating refresh: handleMessage re-posts it after each run, so detail and progress are
     * redrawn every 60 * 1000 = 60000 ms until onStop removes all messages.
     */
    private static final int MSG_REFRESH_EPG_DETAIL = 3;
    private static final long DELAY_REFRESH_EPG_DETAIL = 60 * 1000;

    /**
     * Posted from the EPG listener callbacks so the redraw runs through mUiHandler. The message
     * obj carries a boxed server id for the all-EPG update and a Channel for the per-channel
     * update.
     */
    private static final int MSG_SERVER_EPG_UPDATED = 4;
    private static final int MSG_CHANNEL_EPG_UPDATED = 5;

    /**
     * Duration in ms applied to the whole AnimatorSet, so every fade-in of one detail update runs
     * for 200 ms together.
     */
    private static final int DURATION_ANIMATE_SHOW_DETAIL = 200;

    private LiveChannelListGuideLayout mChannelListGuideLayout;
    private CustomScrollbarVerticalGrid mScrollChannelListView;
    private ChannelListEmptyView mChEmptyView;
    private EpgProgressView mEpgProgressView;

    private View mTimeShiftHelpView;
    private ImageView mShortcutImageSort;
    private ImageView mShortcutImageLock;
    private ImageView mShortcutImageFavorite;
    private TextView mChannelInfo;

    private TextView mEpgCurrentName;
    private TextView mEpgCurrentTime;
    private TextView mEpgCurrentDescription;

    /**
     * Index-aligned rows: slot i holds the name and start time of the i-th upcoming programme
     * after the current one, filled in onCreateView.
     */
    private TextView[] mEpgNextNames = new TextView[SIZE_CLASSIC_LIST_NEXT_EPGS];
    private TextView[] mEpgNextTimes = new TextView[SIZE_CLASSIC_LIST_NEXT_EPGS];

    private DigitalClock mDateClock;
    private DigitalClock mTimeClock;

    private ChNumInputLayoutClassic mChNumInputLayout;
    private CustomShutterLayout mCustomShutterLayout;

    private TextView mLiveChannelNameView;
    private DelayedMarqueeTextView mChannelName;

    /**
     * Owns the grid, its adapter and the server/group panel. Most list actions here are delegated
     * to it, and its callbacks drive the detail panel.
     */
    private LiveChannelListPolicy mPolicy;

    /**
     * Built from the context in onStart and used for every start/end time string. Equality checks
     * compare against text produced with the same pattern.
     */
    private DatePattern mTimeFormat;

    /**
     * Runs after a lock or favourite option change. The policy updates its list first, so the
     * empty view and the group count read the new state. A favourite change can empty a favourite
     * or filtered list, so the empty view is refreshed too.
     */
    private OnOptionChangedListener mOnOptionChangedListener = new OnOptionChangedListener() {
        @Override
        public void onOptionChanged(ChannelOption channelOption, Channel channel) {
            mPolicy.onChannelOptionChanged(channelOption, channel);

            if (channelOption.isFav()) {
                refreshShortcutFavorite(channel.isFav());
                mChEmptyView.refresh(mPolicy.isExtractedEmpty(), mPolicy.getGroupOfChannelList());
            } else if (channelOption.isLock()) {
                refreshShortcutLock(channel.isLocked());
            }

            // The guide text of a favourite group shows its channel count, which a lock or
            // favourite change can alter.
            if (mPolicy.getGroupOfChannelList().isFav()) {
                mChannelListGuideLayout.setLeftGuideText(getGroupInfoText());
            }
        }
    };

    /**
     * Created at construction. The no-argument Handler constructor binds it to the looper of the
     * thread that creates the fragment.
     */
    private final UiHandler mUiHandler = new UiHandler(this);

    /**
     * Static, and holds the fragment only through a WeakReference, so queued delayed messages do
     * not keep the fragment strongly reachable.
     */
    private static class UiHandler extends Handler {
        WeakReference<LiveClassicListFragment> weakFragment;

        UiHandler(LiveClassicListFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_EPG_DETAIL:
                    weakFragment.get().refreshEpgDetail();

                    // Removing before re-posting leaves at most one pending refresh, even though
                    // onChannelSelected also posts this message.
                    removeMessages(MSG_REFRESH_EPG_DETAIL);
                    sendEmptyMessageDelayed(MSG_REFRESH_EPG_DETAIL, DELAY_REFRESH_EPG_DETAIL);
                    break;
                case MSG_SERVER_EPG_UPDATED:
                    // The server id was autoboxed into msg.obj by onEpgAllListener and is unboxed
                    // by this cast.
                    weakFragment.get().handleEpgAllUpdated((int) msg.obj);
                    break;
                case MSG_CHANNEL_EPG_UPDATED:
                    weakFragment.get().handleChannelEpgUpdated((Channel) msg.obj);
                    break;
            }
        }
    }

    /**
     * Channel whose details were last drawn. onChannelSelected compares against it to skip
     * redrawing when the same channel is re-selected. It stays null until the first selection, and
     * onStart uses it to restore the panel.
     */
    private Channel lastSelectedChannel = null;

    /**
     * Base read callback. When a PtChannel returns fewer entries than the three requested, it asks
     * the channel EPG manager for more. Simple-only mode requests a simple update starting now
     * with the read's time offset; otherwise only StkChannel requests a short update. Subclasses
     * call super and then render.
     */
    private static class EpgReaderListenerImpl implements EpgReader.Listener {
        @Override
        public void onRead(Channel channel, List<? extends Epg> epgList,
                long timeMs, long timeOffsetMs, boolean isEpgAllWaiting) {

            // 3 matches SIZE_CLASSIC_LIST_NEXT_EPGS + 1, the count passed to every read here.
            if (epgList.size() < 3 && (channel instanceof PtChannel)) {
                if (LiveMgr.get().getEpgMode(channel).isSimpleOnly()) {
                    EpgMgrGetter.getCh().reqUpdateSimple(channel.getUid(),
                            System.currentTimeMillis(), timeOffsetMs, 1, 0);
                } else if (channel instanceof StkChannel) {
                    EpgMgrGetter.getCh().reqUpdateShort(channel.getUid());
                }
            }
        }
    }

    /**
     * The single active reader. It is replaced on every detail read, and cancelGetEpg cancels the
     * previous one first.
     */
    private EpgReaderImpl mEpgReader;

    /**
     * Forwards a per-channel EPG database update only when the date is empty or equals the current
     * EPG date of that channel's server; updates for other days are ignored. The Channel is
     * resolved from the uid and handed to the UI handler.
     */
    private OnChEpgListener mChEpgListener = new OnChEpgListener() {
        @Override
        public void onDbUpdated(Channel.Uid uid, String date) {
            if (date.isEmpty()
                    || date.equals(LiveActivity.getEpgDate(System.currentTimeMillis(), uid.getServerId()))) {
                mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_CHANNEL_EPG_UPDATED,
                        LiveMgr.get().getChannel(uid)));
            }
        }
    };

    /**
     * Passes only the server id on. isFreshUpdated is not used, so every update triggers the same
     * handling.
     */
    private AllEpgMgr.OnEpgAllListener onEpgAllListener = new AllEpgMgr.OnEpgAllListener() {

        @Override
        public void onUpdated(int serverId, boolean isFreshUpdated) {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_SERVER_EPG_UPDATED, serverId));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Clog.r(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Clog.r(TAG, "onCreateView");

        RelativeLayout resultView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_live_classic, container, false);

        // The wallpaper drawable becomes the background of the whole root layout.
        resultView.setBackground(MolUtils.getWallpaper(requireContext()));

        mDateClock =
                (DigitalClock) resultView.findViewById(R.id.digital_clock_clock_layout_date);
        mTimeClock =
                (DigitalClock) resultView.findViewById(R.id.digital_clock_clock_layout_time);

        ServerGroupListLayout serverGroupListView =
                (ServerGroupListLayout) resultView.findViewById(R.id.layout_live_server_group_list_live_classic);
        serverGroupListView.init(
                resultView,
                LiveMgr.get().getLiveStreamType().isTv(),
                false,
                true,
                new View[] { getLiveActivity().getLiveViewRoot() }
        );

        mChannelListGuideLayout =
                (LiveChannelListGuideLayout) resultView.findViewById(R.id.channel_list_guide_live_classic);
        mChannelListGuideLayout.setRightContainerVisible(true);
        // The right container is titled for single-channel EPG, which DPAD_RIGHT opens in
        // dispatchKeyEvent.
        mChannelListGuideLayout.setRightTitle(getString(tv.solvinia.mol3.live.R.string.epg_single));

        mScrollChannelListView =
                (CustomScrollbarVerticalGrid) resultView.findViewById(R.id.channel_list_live_classic);
        mChEmptyView =
                (ChannelListEmptyView) resultView.findViewById(R.id.channel_list_message_view);
        mChannelInfo =
                (TextView) resultView.findViewById(R.id.live_channel_info);
        mEpgCurrentTime =
                (TextView) resultView.findViewById(R.id.live_channel_cur_epg_time);
        mEpgCurrentName =
                (TextView) resultView.findViewById(R.id.live_channel_cur_epg_name);
        mEpgProgressView =
                (EpgProgressView) resultView.findViewById(R.id.live_classic_epg_progress);
        mEpgCurrentDescription =
                (TextView) resultView.findViewById(R.id.live_channel_epg_desc);

        mEpgNextNames[0] =
                (TextView) resultView.findViewById(R.id.live_channel_next_epg_name);
        mEpgNextNames[1] =
                (TextView) resultView.findViewById(R.id.live_channel_next_epg_name2);

        mEpgNextTimes[0] =
                (TextView) resultView.findViewById(R.id.live_channel_next_epg_time);
        mEpgNextTimes[1] =
                (TextView) resultView.findViewById(R.id.live_channel_next_epg_time2);

        mTimeShiftHelpView = resultView.findViewById(R.id.live_classic_shortcut_timeshift);
        // The timeshift hint starts hidden. It is shown only for a selected channel that
        // CloudTsMgr supports, and keycodePlay uses its visibility as the gate for starting
        // timeshift.
        updateTimeshiftHelpVisibility(View.INVISIBLE);

        mShortcutImageSort = (ImageView) resultView.findViewById(R.id.image_view_live_classic_shortcut_sort);
        mShortcutImageLock = (ImageView) resultView.findViewById(R.id.image_view_live_classic_shortcut_lock);
        mShortcutImageFavorite =
                (ImageView) resultView.findViewById(R.id.image_view_live_classic_shortcut_favorite);

        mChNumInputLayout =
                (ChNumInputLayoutClassic) resultView.findViewById(R.id.live_input_layout);
        mChannelName =
                (DelayedMarqueeTextView) resultView.findViewById(R.id.live_channel_name);
        // The number input stays hidden until the first digit key arrives while the grid has
        // focus.
        mChNumInputLayout.setVisibility(View.GONE);

        mCustomShutterLayout = (CustomShutterLayout) resultView.findViewById(R.id.shutter_layout);

        mLiveChannelNameView = resultView.findViewById(
                R.id.text_view_live_classic_video_layout_live_channel_name);

        // The policy reuses the grid's own adapter, cast to ChannelListAdapter, together with the
        // server/group panel created above.
        mPolicy = new LiveChannelListPolicy(
                requireContext(),
                mScrollChannelListView.getGridView(),
                (ChannelListAdapter) mScrollChannelListView.getGridView().getAdapter(),
                serverGroupListView
        );
        mPolicy.setOnChannelListListener(new LiveChannelListPolicy.OnChannelListListener() {
            @Override
            public void onChannelClick(Group groupItem, Channel channel) {
                initCloudTs();

                if (ChannelListAdapter.isNoFavItem(channel)) {
                    setFavoriteFilter(false);
                } else if (LiveMgr.get().isLive(channel)) {
                    if (!LiveMgr.get().getLiveGroup().equals(groupItem)) {
                        LiveMgr.get().changeGroup(groupItem);
                    }
                    // Inclusive pop by TAG removes this fragment's back-stack entry and every
                    // entry above it.
                    getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    changeChannel(channel, groupItem);
                }
            }

            @Override
            public void onChannelSelected(Group groupItem, Channel channel, RecyclerView.ViewHolder holder) {
                Clog.r(TAG, "onChannelSelected - " +
                        "channel : " + channel + ", group : " + groupItem);
                mChannelInfo.setVisibility(channel instanceof TnChannel ? View.VISIBLE : View.GONE);

                // While digits are being entered, moving the highlight restarts the delayed tune
                // with the newly selected channel instead of the typed one.
                if (mChNumInputLayout.isShown()) {
                    getLiveActivity().cancelChangeChannel();
                    changeChannelDelayed(channel);
                }

                // Only channels with a non-negative id that CloudTsMgr supports show the timeshift
                // hint.
                if (channel.getId() >= 0 && CloudTsMgr.isSupport(channel)) {
                    updateTimeshiftHelpVisibility(View.VISIBLE);
                } else {
                    updateTimeshiftHelpVisibility(View.INVISIBLE);
                }

                // The empty-name check forces a redraw when lastSelectedChannel survived but the
                // name view holds no text, for example with freshly created views.
                if (!channel.equals(lastSelectedChannel) ||
                        (mChannelName.getText() == null || mChannelName.getText().toString().isEmpty())) {
                    lastSelectedChannel = channel;
                    mChannelName.setText(channel.getName());

                    refreshShortcuts(channel);

                    // A TnChannel gets 5 description lines to leave room for its tuner info line;
                    // other channels get 7. The placeholder item keeps whatever was set before.
                    if (!ChannelListAdapter.isNoFavItem(channel)) {
                        if (channel instanceof TnChannel) {
                            mEpgCurrentDescription.setMaxLines(5);
                            mChannelInfo.setVisibility(View.VISIBLE);
                            mChannelInfo.setText(
                                    ((TnChannel) channel).getTunerChannelInfoText(
                                            LiveMgr.get().getTunerServer().getName(), true));
                        } else {
                            mEpgCurrentDescription.setMaxLines(7);
                            mChannelInfo.setVisibility(View.GONE);
                        }
                    }

                    clearEpgDetailView();
                    updateEpgDetail(channel);
                }

                // For TV channels the one-minute refresh timer restarts from this selection, so
                // the first refresh comes a full minute after the highlight moved.
                if (channel.isTv()) {
                    mUiHandler.removeMessages(MSG_REFRESH_EPG_DETAIL);
                    mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_EPG_DETAIL,
                            DELAY_REFRESH_EPG_DETAIL);
                }
            }

            @Override
            public void onGroupClick(Group groupItem) {
                hideGroupList(true);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onChannelListChanged(Group groupItem, boolean isLocked, boolean isChannelEmpty) {
                mChEmptyView.refresh(!isLocked && isChannelEmpty, groupItem);

                mChannelListGuideLayout.setLeftGuideText(getGroupInfoText());

                if (isLocked) {
                    getLiveActivity().showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                        @Override
                        public void onDismiss(boolean isValid) {
                            if (isValid) {
                                mPolicy.refreshChannelList();
                            }
                        }
                    }, null, PinDialogFragment.PinType.PARENTAL);
                }
                refreshFilterImageViewVisibility();
            }
        });

        // Called after the listener is set, so any callbacks it raises reach the handlers above.
        mPolicy.init();
        mScrollChannelListView.requestFocus();
        mChannelListGuideLayout.setLeftGuideText(getGroupInfoText());

        return resultView;
    }

    @Override
    public void onStart(Group liveGroup, Channel liveChannel) {
        mPolicy.registerListeners();
        mPolicy.refreshList(liveGroup, liveChannel);

        Group groupOfChannelList = mPolicy.getGroupOfChannelList();
        Clog.d(TAG, "onStart - groupOfChannelList:" + groupOfChannelList);
        if (getLiveActivity().isCameBack() &&
                groupOfChannelList instanceof OttNormalGroup &&
                ((OttNormalGroup) groupOfChannelList).isAdult() &&
                !mPolicy.isExtractedEmpty()) {
            Clog.d(TAG, "onStart - " +
                    "came back while adult info displayed - pop back stack");
            getActivity().getSupportFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }

        EpgMgrGetter.getAll().registerListener(onEpgAllListener);
        EpgMgrGetter.getCh().registerListener(mChEpgListener);

        LiveTvView tvView = getLiveActivity().getLiveTvView();
        if (tvView != null) {
            mCustomShutterLayout.startCustomShutter(
                    tvView, getLiveActivity().isShutterShown(), 1,
                    PrefMgr.Settings.getPlayerRetryInterval()
            );
        }

        // Rebuilt on each start so the time pattern follows the current context settings.
        mTimeFormat = DatePattern.buildTimeOnly(requireContext());

        initCloudTs();

        Clog.r(TAG, "onStart - " +
                "change channel to last - " + liveChannel + ", " + liveGroup);
        // changeChannel cancels any number search with the live channel as its target before
        // asking the activity to tune.
        changeChannel(liveChannel, liveGroup);

        mLiveChannelNameView.setText(liveChannel.getName());

        // A non-null lastSelectedChannel means the list was shown before, so its shortcuts and EPG
        // detail are restored and both clocks are updated immediately.
        if (lastSelectedChannel != null) {
            refreshShortcuts(lastSelectedChannel);
            updateEpgDetail(lastSelectedChannel);
            mDateClock.updateClock();
            mTimeClock.updateClock();
        } else {
            refreshShortcuts(liveChannel);
        }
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

        // Leaving the screen ends any number search and selects the live channel again.
        cancelNumberSearch(LiveMgr.get().getLiveChannel());
    }

    @Override
    public void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");

        mPolicy.unregisterListeners();
        mPolicy.cancel();

        EpgMgrGetter.getAll().unregisterListener(onEpgAllListener);
        EpgMgrGetter.getCh().unregisterListener(mChEpgListener);
        EpgMgrGetter.getCh().clearRequests();

        mUiHandler.removeCallbacksAndMessages(null);
        cancelGetEpg();

        LiveTvView tvView = getLiveActivity().getLiveTvView();
        if (tvView != null) {
            mCustomShutterLayout.stopCustomShutter(tvView.getExoPlayerView());
        }

        // The group panel is closed without animation so it is not left open.
        if (mPolicy.hasServerGroupListFocus()) {
            hideGroupList(false);
        }

        initCloudTs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Clog.r(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Clog.r(TAG, "onDestroy");
    }

    @Override
    public LiveViewSize getLiveViewSize() {
        return new LiveViewSize(
                getResources().getDimensionPixelOffset(R.dimen.live_classic_video_margin_left),
                getResources().getDimensionPixelOffset(R.dimen.live_classic_video_margin_top),
                getResources().getDimensionPixelOffset(R.dimen.live_classic_video_width),
                getResources().getDimensionPixelOffset(R.dimen.live_classic_video_height)
        );
    }

    /**
     * The sort icon follows the global favourite-filter preference, while the lock and favourite
     * icons follow the given channel.
     */
    private void refreshShortcuts(Channel channel) {
        refreshShortcutSort(LivePref.ChannelList.isFavFilterEnabled());
        refreshShortcutLock(channel.isLocked());
        refreshShortcutFavorite(channel.isFav());
    }

    private void refreshShortcutSort(boolean activated) {
        mShortcutImageSort.setImageResource(
                activated ? R.drawable.selectable_ic_filter_on : R.drawable.selectable_ic_filter_off
        );
    }

    private void refreshShortcutLock(boolean isLocked) {
        mShortcutImageLock.setImageResource(
                isLocked ? R.drawable.selectable_ic_lock : R.drawable.selectable_ic_unlock);
    }

    private void refreshShortcutFavorite(boolean isFavorite) {
        mShortcutImageFavorite.setSelected(isFavorite);
    }

    /**
     * Turning the filter off hands the live channel to the policy. Both the filter marker and the
     * sort icon are then updated to the new state.
     */
    private void setFavoriteFilter(boolean isFavorite) {
        if (isFavorite) {
            mPolicy.setFavoriteFilter();
        } else {
            Channel liveChannel = LiveMgr.get().getLiveChannel();
            mPolicy.removeFavoriteFilter(liveChannel);
        }

        refreshFilterImageViewVisibility();
        refreshShortcutSort(isFavorite);
    }

    /**
     * Puts back the full channel list that a number search narrowed, selects the given channel and
     * refocuses the grid. A locked group never shows the empty message.
     */
    private void handleNumberSearchEnded(Channel channelData) {
        mPolicy.restoreExtractedChannels();
        mPolicy.setSelectedChannel(channelData);

        mChEmptyView.refresh(
                !LiveMgr.get().isGroupLocked(mPolicy.getGroupOfChannelList()) &&
                mPolicy.isExtractedEmpty(), mPolicy.getGroupOfChannelList());
        mScrollChannelListView.requestFocus();
    }

    /**
     * The pending delayed tune is always cancelled. The list is restored only when the number
     * input was visible, so calling this without a search in progress has no other effect.
     */
    private void cancelNumberSearch(Channel channelData) {
        getLiveActivity().cancelChangeChannel();

        if (mChNumInputLayout.isShown()) {
            mChNumInputLayout.setVisibility(View.GONE);
            handleNumberSearchEnded(channelData);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN)  {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    keycodePlay();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With the group panel focused, the policy handles Left first. If it does not
                    // consume the key and the live channel is TV, the favourite editor opens.
                    // Otherwise Left ends any number search and opens the group panel.
                    if (mPolicy.hasServerGroupListFocus()) {
                        if (!mPolicy.dispatchKeyEvent(event) &&
                                LiveMgr.get().getLiveChannel().isTv()) {
                            getLiveActivity().startFavoriteEditorActivity();
                        }
                    } else {
                        cancelNumberSearch(LiveMgr.get().getLiveChannel());
                        showGroupList();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The policy gets Right first. Only if it does not consume it does a selected
                    // TV channel open the single-channel EPG dialog.
                    if (!mPolicy.dispatchKeyEvent(event)) {
                        Channel channel = mPolicy.getSelectedChannel();
                        if (channel != null && channel.isTv()) {
                            cancelNumberSearch(LiveMgr.get().getLiveChannel());
                            showEpgSingleDialog(channel);
                        }
                    }
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // Opens the group panel on a favourite group: the current group if it is a
                // favourite, else the first favourite group. get(0) needs the favourite list to be
                // non-empty.
                case -2:
                case KeyEvent.KEYCODE_F4:
                    getLiveActivity().cancelChangeChannel();
                    cancelNumberSearch(LiveMgr.get().getLiveChannel());
                    List<FavGroup> favoriteGroupList = LiveMgr.get().getFavoriteGroupList();
                    Group groupItem = mPolicy.getGroupOfChannelList();
                    if (!groupItem.isFav()) {
                        groupItem = favoriteGroupList.get(0);
                    }

                    showGroupListForce(groupItem);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // With the group panel focused, Back returns to the channel list of the live
                    // group. Otherwise it closes this list.
                    if (mPolicy.hasServerGroupListFocus()) {
                        showChannelListForce(LiveMgr.get().getLiveGroup());
                    } else {
                        getLiveActivity().cancelChangeChannel();
                        getActivity().getSupportFragmentManager()
                                .popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    return true;
                // Opens the group panel on the group currently listed, unless the panel already
                // has focus.
                case -1:
                case KeyEvent.KEYCODE_11:
                    cancelNumberSearch(LiveMgr.get().getLiveChannel());

                    if (!mPolicy.hasServerGroupListFocus()) {
                        showGroupListForce(mPolicy.getGroupOfChannelList());
                    }
                    return true;
                // For a TV live channel this closes the list and opens the grid guide. It returns
                // false in every case, so the event is never consumed here.
                case KeyEvent.KEYCODE_GUIDE:
                case KeyEvent.KEYCODE_12:
                case 297:
                    if (LiveMgr.get().getLiveChannel().isTv()) {
                        getActivity().getSupportFragmentManager()
                                .popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getLiveActivity().gotoGrid();
                    }
                    return false;
                case KeyEvent.KEYCODE_MENU:
                    getLiveActivity().showMainMenu();
                    return true;
                case KeyEvent.KEYCODE_PROG_RED:
                    cancelNumberSearch(LiveMgr.get().getLiveChannel());
                    showSortList();
                    return true;
                // The coloured keys act only without the function modifier. Yellow and blue return
                // false even when they acted.
                case KeyEvent.KEYCODE_PROG_GREEN:
                    if (!event.isFunctionPressed()) {
                        getLiveActivity().showSearch();
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (!event.isFunctionPressed()) {
                        handleKeycodeF3();
                    }
                    return false;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (!event.isFunctionPressed()) {
                        handleKeycodeF4();
                    }
                    return false;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    // Digits are taken only while the grid has focus or the number input is open.
                    if (mScrollChannelListView.hasFocus() || mChNumInputLayout.isShown()) {
                        getLiveActivity().cancelChangeChannel();

                        boolean closeInputLayout = mChNumInputLayout.isAlreadyVisible();
                        int channelNumber = mChNumInputLayout.handleNumberKey(event);

                        // If the input was already open and the returned number has one digit (7 /
                        // 10 == 0, while 42 / 10 == 4), the earlier search result is restored
                        // first so extraction starts from the full list.
                        if (closeInputLayout && channelNumber / 10 == 0) {
                            handleNumberSearchEnded(LiveMgr.get().getLiveChannel());
                        }

                        // Narrows the list to channels matching the number. A null result shows
                        // the search-empty message and blank input text, and the delayed tune then
                        // falls back to the live channel.
                        Channel channel = mPolicy.extractChannels(channelNumber);

                        mChEmptyView.refreshWithSearch(null != channel ? false : true);
                        if (null != channel) {
                            mPolicy.setSelectedChannel(channel);
                        }

                        mChNumInputLayout.setChannelName(null != channel ? channel.getName() : "");

                        changeChannelDelayed(channel);
                        return false;
                    } else {
                        return false;
                    }
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Lock toggle for the highlighted channel, only while the grid has focus and never for the
     * placeholder item. mOnOptionChangedListener then refreshes the icons and list.
     */
    private void handleKeycodeF3() {
        Clog.r(TAG, "handleKeycodeF3");
        if (mScrollChannelListView.hasFocus()) {
            Channel channelData = mPolicy.getSelectedChannel();
            if (null != channelData && !ChannelListAdapter.isNoFavItem(channelData)) {
                cancelNumberSearch(channelData);
                changeChannelOptionLock(channelData, mOnOptionChangedListener);
            }
        }
    }

    /**
     * Favourite toggle, with the same focus and placeholder guards as the lock toggle.
     */
    private void handleKeycodeF4() {
        Clog.r(TAG, "handleKeycodeF4");
        if (mScrollChannelListView.hasFocus()) {
            Channel channelData = mPolicy.getSelectedChannel();
            if (null != channelData && !ChannelListAdapter.isNoFavItem(channelData)) {
                cancelNumberSearch(channelData);
                changeChannelOptionFavorite(channelData, mOnOptionChangedListener);
            }
        }
    }

    /**
     * Joins the group label with the group name and the current extracted count through
     * CommonStrings.plusColon. A group "News" with 12 listed channels contributes "News (12)".
     */
    private String getGroupInfoText() {
        return CommonStrings.plusColon(
                getString(tv.solvinia.mol3.live.R.string.group),
                mPolicy.getGroupOfChannelList().getName() + " (" + mPolicy.getExtractedSize() + ")"
        );
    }

    /**
     * Switches the policy to the group, then opens the group panel only if it is not already
     * focused.
     */
    private void showGroupListForce(Group groupItem) {
        Clog.d(TAG, "showGroupListForce - " + groupItem);

        mPolicy.changeGroup(groupItem);
        if (!mPolicy.hasServerGroupListFocus()) {
            showGroupList();
        }
    }

    /**
     * Switches the policy to the group, then closes the group panel with animation if it is
     * focused.
     */
    void showChannelListForce(Group groupItem) {
        Clog.d(TAG, "showChannelListForce - " + groupItem);

        mPolicy.changeGroup(groupItem);
        if (mPolicy.hasServerGroupListFocus()) {
            hideGroupList(true);
        }
    }

    /**
     * The guide texts are hidden while the group panel is open. Animation follows the classic-list
     * animation setting.
     */
    private void showGroupList() {
        Clog.d(TAG, "showGroupList");

        mChNumInputLayout.setVisibility(View.GONE);
        mPolicy.showServerGroupList(LiveChannelListPolicy.isClassicGridChListAnimEnabled());

        mChannelListGuideLayout.setLeftGuideVisible(false);
        mChannelListGuideLayout.setRightContainerVisible(false);
    }

    /**
     * Restores both guide areas. Animation runs only when both the setting and the argument allow
     * it.
     */
    private void hideGroupList(boolean isAnimationEnabled) {
        Clog.d(TAG, "hideGroupList");

        mChannelListGuideLayout.setLeftGuideVisible(true);
        mChannelListGuideLayout.setRightContainerVisible(true);
        mPolicy.hideServerGroupList(
                LiveChannelListPolicy.isClassicGridChListAnimEnabled() && isAnimationEnabled
        );
    }

    private void clearEpgDetailView() {
        clearCurrentPlayingEpgView();
        clearNextEpgView();
    }

    /**
     * Emptying the texts makes the next update's equality checks see a change, so every field
     * fades in again. The progress bar is reset to 0 and hidden with the time row.
     */
    private void clearCurrentPlayingEpgView() {
        mEpgCurrentName.setText("");
        mEpgCurrentTime.setText("");

        mEpgCurrentTime.setVisibility(View.GONE);
        mEpgProgressView.setProgress(0);
        mEpgProgressView.setVisibility(View.GONE);
        mEpgCurrentDescription.setText("");
    }

    private void clearNextEpgView() {
        for (TextView epgNextName : mEpgNextNames) {
            epgNextName.setText("");
        }

        for (TextView epgNextTime : mEpgNextTimes) {
            epgNextTime.setText("");
        }
    }

    /**
     * Cancels the active reader and clears any channel EPG requests queued for the selected
     * PtChannel. Other channel types only have the reader cancelled.
     */
    private void cancelGetEpg() {
        if (mEpgReader != null) {
            mEpgReader.cancel();
        }

        Channel selectedChannel = mPolicy.getSelectedChannel();
        if (null != selectedChannel && (selectedChannel instanceof PtChannel)) {
            EpgMgrGetter.getCh().clearRequests((PtChannel) selectedChannel);
        }
    }

    /**
     * Only TV channels are read. Each call cancels the previous read, then asks for the current
     * programme plus two next entries at the channel server's EPG time offset. The callback lets
     * the base listener request missing data and then redraws everything.
     */
    private void updateEpgDetail(Channel channel) {
        if (channel.isTv()) {
            cancelGetEpg();

            mEpgReader = new EpgReaderImpl(
                    "LiveClassicListFragment_updateDetail",
                    new EpgReaderListenerImpl() {
                        @Override
                        public void onRead(Channel channel, List<? extends Epg> epgList,
                                long timeMs, long timeOffsetMs, boolean isEpgAllWaiting) {
                            super.onRead(channel, epgList, timeMs, timeOffsetMs, isEpgAllWaiting);
                            updateDetailEpgView(timeMs, epgList);
                        }
                    }, true
            );
            mEpgReader.read(
                    "LiveClassicListFragment_updateDetail",
                    channel,
                    SIZE_CLASSIC_LIST_NEXT_EPGS + 1,
                    LiveMgr.get().getEpgOffsetTimeMs(channel.getServerId())
            );
        }
    }

    /**
     * Periodic refresh, skipped unless the grid has focus. When the current programme's name and
     * time are unchanged, only the progress bar moves, so the panel does not fade again. An empty
     * result clears the panel.
     */
    private void refreshEpgDetail() {
        if (mScrollChannelListView.hasFocus()) {
            Channel channel = mPolicy.getSelectedChannel();

            if (channel != null && channel.isTv()) {
                cancelGetEpg();

                mEpgReader = new EpgReaderImpl(
                        "LiveClassicListFragment_refreshDetail",
                        new EpgReaderListenerImpl() {
                            @Override
                            public void onRead(Channel channel, List<? extends Epg> epgList,
                                    long timeMs, long timeOffsetMs, boolean isEpgAllWaiting) {
                                super.onRead(channel, epgList, timeMs, timeOffsetMs, isEpgAllWaiting);

                                if (!epgList.isEmpty()) {
                                    Epg currentEpg = epgList.get(0);
                                    if (!isDuplicatedCurrentEpg(currentEpg)) {
                                        updateDetailEpgView(timeMs, epgList);
                                    } else {
                                        mEpgProgressView.setProgress(
                                                currentEpg.getStartTimeMs(), currentEpg.getEndTimeMs());
                                    }
                                } else {
                                    clearEpgDetailView();
                                }
                            }
                        }, true
                );
                mEpgReader.read(
                        "LiveClassicListFragment_refreshDetail",
                        channel,
                        SIZE_CLASSIC_LIST_NEXT_EPGS + 1,
                        LiveMgr.get().getEpgOffsetTimeMs(channel.getServerId())
                );

                // Asks the policy to redraw the grid rows as well, alongside the detail read.
                mPolicy.notifyChannelAdapter();
            }
        }
    }

    /**
     * Only views whose text changed get a fade-in. All animators start together as one set.
     */
    private void updateDetailEpgView(long timeMs, List<? extends Epg> epgList) {
        ArrayList<Animator> animatorList = new ArrayList<>();
        boolean hasEpg = false;

        if (!epgList.isEmpty()) {
            Epg currentEpg = epgList.get(0);
            if (currentEpg != null) {
                animatorList.addAll(
                        updateCurrentPlayingEpgViews(currentEpg, timeMs, currentEpg.getDescription()));
                hasEpg = true;
            }
            // Removes the current entry from the reader's list, so the remaining entries line up
            // from index 0 with the next-programme rows. A null first entry is removed too.
            epgList.remove(0);
            animatorList.addAll(updateNextEpgViews(epgList));
        }

        // With no current programme the name shows the no-information string. The fade is skipped
        // when that string is already displayed.
        if (!hasEpg && !getString(tv.solvinia.mol3.live.R.string.no_information)
                .equals(mEpgCurrentName.getText().toString())) {
            mEpgCurrentName.setText(tv.solvinia.mol3.live.R.string.no_information);
            animatorList.add(createFadeInAnimator(mEpgCurrentName));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(DURATION_ANIMATE_SHOW_DETAIL);
        animatorSet.start();
    }

    private ObjectAnimator createFadeInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    /**
     * The time row reads "start - end" in mTimeFormat, for example "21:00 - 22:00". When it
     * changes, the time and progress views fade in together. Progress is set from start, end and
     * the read time on every call.
     */
    private ArrayList<ObjectAnimator> updateCurrentPlayingEpgViews(
            Epg epg, long timeMs, String description) {
        long startTimeMs = epg.getStartTimeMs();
        long endTimeMs = epg.getEndTimeMs();

        ArrayList<ObjectAnimator> animatorList = new ArrayList<>();

        if (!epg.getName().equals(mEpgCurrentName.getText().toString())) {
            mEpgCurrentName.setText(epg.getName());
            animatorList.add(createFadeInAnimator(mEpgCurrentName));
        }

        String timeText = String.format("%s - %s",
                mTimeFormat.format(startTimeMs), mTimeFormat.format(endTimeMs));
        if (!timeText.equals(mEpgCurrentTime.getText().toString())) {
            mEpgCurrentTime.setVisibility(View.VISIBLE);
            mEpgCurrentTime.setText(timeText);

            animatorList.add(createFadeInAnimator(mEpgCurrentTime));
            animatorList.add(createFadeInAnimator(mEpgProgressView));
        }

        mEpgProgressView.setVisibility(View.VISIBLE);
        mEpgProgressView.setProgress(startTimeMs, endTimeMs, timeMs, false);

        if (!description.equals(mEpgCurrentDescription.getText().toString())) {
            // 5 lines for programmes from a tuner server and 7 otherwise, the same split
            // onChannelSelected applies by channel type.
            mEpgCurrentDescription.setMaxLines(
                    LiveMgr.get().getServer(epg.getChannelUid().getServerId()).getType().isTuner() ? 5 : 7
            );
            mEpgCurrentDescription.setText(description);
            animatorList.add(createFadeInAnimator(mEpgCurrentDescription));
        }
        return animatorList;
    }

    /**
     * Row i takes the i-th entry of the list after the current programme was removed. Null entries
     * leave their row untouched, and each row shows only the start time.
     */
    private ArrayList<ObjectAnimator> updateNextEpgViews(List<? extends Epg> nextEpgs) {
        ArrayList<ObjectAnimator> animatorList = new ArrayList<>();

        if (nextEpgs != null) {
            for (int i = 0; i < nextEpgs.size(); i++) {
                Epg epg = nextEpgs.get(i);

                if (epg != null) {
                    if (!epg.getName().equals(mEpgNextNames[i].getText())) {
                        mEpgNextNames[i].setText(epg.getName());
                        animatorList.add(createFadeInAnimator(mEpgNextNames[i]));
                    }

                    String beforeTime = mEpgNextTimes[i].getText().toString();
                    String newTime = String.format("%s", mTimeFormat.format(epg.getStartTimeMs()));
                    if (!newTime.equals(beforeTime)) {
                        mEpgNextTimes[i].setText(newTime);
                        animatorList.add(createFadeInAnimator(mEpgNextTimes[i]));
                    }
                }
            }
        }
        return animatorList;
    }

    /**
     * True only when both the displayed name and the displayed "start - end" text match this
     * programme. refreshEpgDetail then just advances the progress bar.
     */
    private boolean isDuplicatedCurrentEpg(Epg epg) {
        boolean isSameEpgName = mEpgCurrentName.getText() != null &&
                mEpgCurrentName.getText().equals(epg.getName());
        boolean isSameEpgTime = mEpgCurrentTime.getText() != null &&
                mEpgCurrentTime.getText().toString().equals(
                        String.format("%s - %s",
                                mTimeFormat.format(epg.getStartTimeMs()),
                                mTimeFormat.format(epg.getEndTimeMs())));

        return isSameEpgName && isSameEpgTime;
    }

    /**
     * Ignores updates for any channel other than the one highlighted.
     */
    private void handleChannelEpgUpdated(Channel channel) {
        if (channel.equals(mPolicy.getSelectedChannel())) {
            updateEpgDetail(channel);
        }
    }

    /**
     * Reacts to updates for the listed group's server, or to any server while a favourite group is
     * shown. The selected channel's detail is re-read and the grid redrawn.
     */
    private void handleEpgAllUpdated(int serverId) {
        if (serverId == mPolicy.getGroupOfChannelList().getServerId() || mPolicy.getGroupOfChannelList().isFav()) {
            Channel selectedChannel = mPolicy.getSelectedChannel();
            if (null != selectedChannel) {
                updateEpgDetail(selectedChannel);
            }

            mPolicy.notifyChannelAdapter();
        }
    }

    /**
     * Selects the live channel in the list.
     */
    private void setSelectedPositionLive() {
        mPolicy.setSelectedChannel(LiveMgr.get().getLiveChannel());
    }

    /**
     * Acts only while the timeshift hint is visible. An ongoing recording shows a warning instead.
     * Only a channel highlighted in the focused grid is used; otherwise a short toast appears.
     */
    private void keycodePlay() {
        cancelNumberSearch(LiveMgr.get().getLiveChannel());

        if (mTimeShiftHelpView.getVisibility() == View.VISIBLE) {
            if (getLiveActivity().isRecording()) {
                ((BaseActivity) getActivity()).showRecordWarningDialog();
                return;
            }

            Channel channel = null;
            if (mScrollChannelListView.hasFocus()) {
                channel = mPolicy.getSelectedChannel();
            }

            if (null != channel && CloudTsMgr.isSupport(channel)) {
                runCloudTs4Play(channel);
            } else {
                Clog.r(TAG, "keycodePlay - couldn't found channel");
                Toast.makeText(getActivity(), "not support", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the sort dialog from the sort_option array, keeping each entry's array index as its
     * id. Favourite groups omit index 4, and other groups omit index 3 and show index 4 as the
     * favourite-filter toggle. With five entries, a favourite group lists 0–3 and others list 0,
     * 1, 2 and 4.
     */
    private void showSortList() {
        String[] sortOptions = getResources().getStringArray(R.array.sort_option);
        Group group = mPolicy.getGroupOfChannelList();
        int lastSelectedPosition = ChannelSorter.getSortOption(group instanceof FavGroup);

        Clog.r(TAG, "showSortList fav:" + group.isFav() + ", lastSelectedPosition:" + lastSelectedPosition);

        ArrayList<ListDialogItem> items = new ArrayList<>();
        for (int i = 0; i < sortOptions.length; i++) {
            boolean isAdd = true;
            if (group.isFav()) {
                if (i == 4) {
                    isAdd = false;
                }
            } else {
                if (i == 3) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                if (i == 4) {
                    items.add(new FilterListDialogItem(i, sortOptions[i], LivePref.ChannelList.isFavFilterEnabled()));
                } else {
                    items.add(new ListDialogItem(i, sortOptions[i]));
                }
            }
        }

        String message = getString(tv.solvinia.mol3.live.R.string.channel_list_sort);
        FilterListDialog listDialog = new FilterListDialog(message, items, lastSelectedPosition);
        listDialog.setHoldLastSelectMode(true);
        listDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ListDialogItem clickedItem) {
                // The filter toggle flips its state in place and keeps the dialog open. Any sort
                // entry is stored per favourite or normal group and closes the dialog, and the
                // list refreshes only when setSortOption reports a change.
                if (clickedItem instanceof FilterListDialogItem) {
                    FilterListDialogItem filterItem = (FilterListDialogItem) clickedItem;

                    filterItem.setEnabled(filterItem.isEnabled() ? false : true);
                    FilterItemView filterItemView = (FilterItemView) view;
                    filterItemView.enableFilter(filterItem.isEnabled());
                    setFavoriteFilter(filterItem.isEnabled());
                } else {
                    if (LiveMgr.get().setSortOption(clickedItem.getId(), group instanceof FavGroup)) {
                        handleSortOptionChanged();
                    }
                    listDialog.dismiss();
                }
            }
        });
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, the sort icon is resynchronised with the stored filter preference,
                // whichever item was used.
                refreshShortcutSort(LivePref.ChannelList.isFavFilterEnabled());
            }
        });
        showDialog(listDialog, "ListDialog");
    }

    private int getSortItemIndex(ArrayList<ListDialogItem> items, int sortItem) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == sortItem) {
                return i;
            }
        }

        return -1;
    }

    private void refreshFilterImageViewVisibility() {
        mChannelListGuideLayout.setLeftFilterVisible(mPolicy.isFavFiltered());
    }

    /**
     * A locked group keeps its list unrefreshed. Either way the live channel is reselected.
     */
    private void handleSortOptionChanged() {
        if (!LiveMgr.get().isGroupLocked(mPolicy.getGroupOfChannelList())) {
            mPolicy.refreshChannelList();
        }
        setSelectedPositionLive();
    }

    @Override
    public void onMainChannelStartRequested(Channel channel, Group groupItem, Channel oldChannelData) {
        Clog.r(TAG, "onMainChannelStartRequested - " +
                "channel : " + channel + ", group item : " + groupItem);

        if (LivePref.ChannelList.isFavFilterEnabled()) {
            if (!mPolicy.containsExtracted(channel)) {
                mPolicy.removeFavoriteFilter(channel);
                refreshShortcutSort(false);
                refreshFilterImageViewVisibility();
            }
        }

        mPolicy.setLiveItem(channel, groupItem);
        mLiveChannelNameView.setText(channel.getName());
    }

    @Override
    public void onShutterEnabled(boolean enabled) {
        mCustomShutterLayout.enableCustomShutter(enabled);
    }

    /**
     * The visibility is written only when it differs from the current value.
     */
    private void updateTimeshiftHelpVisibility(int visibility) {
        if (mTimeShiftHelpView.getVisibility() != visibility) {
            mTimeShiftHelpView.setVisibility(visibility);
        }
    }

    /**
     * Clears CloudTsMgr state. It runs on channel click, on start and on stop.
     */
    private void initCloudTs() {
        getCloudTsMgr().clear();
    }

    /**
     * For the live channel it marks it for playback. When a PIN is needed, the denial state is
     * reset and the channel re-tuned so the PIN flow runs; otherwise timeshift starts directly.
     * Any other channel gets a confirmation dialog first, and the number input is hidden.
     */
    private boolean runCloudTs4Play(Channel channel) {
        if (LiveMgr.get().isLive(channel)) {
            getCloudTsMgr().setChannel4Play(channel);

            if (LiveMgr.get().needPinCheck(channel)) {
                LiveMgr.get().resetIfPinDenied();

                changeChannel(channel, mPolicy.getGroupOfChannelList());
            } else {
                getCloudTsMgr().startCloudTimeshift();
            }
            return true;
        }

        if (showCloudTimeShiftDialog(channel)) {
            if (mChNumInputLayout.isShown()) {
                mChNumInputLayout.setVisibility(View.GONE);
            }
            return true;
        }

        return false;
    }

    /**
     * Click type 0 marks the channel for timeshift playback and tunes to it in the shown group.
     * This is posted to the handler so it runs after the click handling finishes. Every click type
     * hides the dialog, and the method always returns true.
     */
    private boolean showCloudTimeShiftDialog(final Channel channel) {
        String title = getString(tv.solvinia.mol3.live.R.string.confirm);
        String message = getString(tv.solvinia.mol3.live.R.string.server_timeshift_enter_message);
        String btnConfirm = getString(tv.solvinia.mol3.live.R.string.ok);
        String btnCancel = getString(tv.solvinia.mol3.live.R.string.cancel);

        TwoButtonDialog dialog = new TwoButtonDialog(title, message, null, btnConfirm, btnCancel,
                R.drawable.ic_round_border_confirm, 1);
        dialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 0) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getCloudTsMgr().setChannel4Play(channel);
                            changeChannel(channel, mPolicy.getGroupOfChannelList());
                        }
                    });
                }
                hideDialog();
            }
        });
        dialog.setHoldLastSelectMode(true);
        showDialog(dialog, "TwoButtonDialog");

        return true;
    }

    @Override
    public AfrIcon getAfrIcon() {
        return null;
    }

    @Override
    public int getErrorUiSize() {
        return 1;
    }

    protected CloudTsMgr getCloudTsMgr() {
        return getLiveActivity().getCloudTsMgr();
    }

    /**
     * Asks the activity to tune after 1500 ms in the listed group; cancelChangeChannel drops the
     * request. When it runs, the input is hidden and the search ends on the tuned channel, or on
     * the live channel if none was given.
     */
    private void changeChannelDelayed(Channel channel) {
        getLiveActivity().changeChannelDelayed(channel, mPolicy.getGroupOfChannelList(), 1500,
                new LiveActivity.OnChangeChannelListener() {
                    @Override
                    public void onChangeChannelRun(Channel channel, Group groupItem,
                            Channel liveChannelData) {
                        mChNumInputLayout.setVisibility(View.GONE);
                        handleNumberSearchEnded(channel != null ? channel : liveChannelData);
                    }
                });
    }

    /**
     * The number search is ended with the target channel, so the restored list highlights it
     * before the activity tunes.
     */
    private void changeChannel(Channel channel, Group groupItem) {
        cancelNumberSearch(channel);
        Clog.r(TAG, "changeChannel - channel : " + channel + ", id : " + channel.getId() + ", groupItem : " +
                groupItem);
        getLiveActivity().changeChannel(channel, groupItem);
    }
}
