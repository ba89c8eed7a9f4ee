/*
 * Shows the programme guide for one channel as two vertical lists: a column of dates and the
 * programmes of the selected date. How loading starts depends on the channel type. TnChannel uses
 * an EpgReader, while StkChannel and XtcChannel ask EpgMgr for all dates and get the reply through
 * mCatchupListener. Each reply is posted to UiHandler, which on the handler's thread fills the
 * date list, selects today and filters programmes for it. Selecting a programme fetches its
 * description and animates it open, and Enter on a started catchup programme starts playback.
 * onStop cancels readers and queued messages, and onStart requests again if loading never
 * finished.
 */
package tv.solvinia.mol3.live.view;

import epg.EpgDescReader;
import epg.EpgMgr;
import epg.EpgReader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cloudts.CloudTsMgr;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.KeyDispatcher;
import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.favoriteeditor.BaseAdapter;
import tv.solvinia.mol3.favoriteeditor.BasePresenter;
import tv.solvinia.mol3.live.adapter.EpgSingleAdapter;
import tv.solvinia.mol3.live.adapter.EpgSingleDateItemView;
import tv.solvinia.mol3.live.adapter.EpgSingleView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PtChannel;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.channel.XtcChannel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.StreamActivity;

import tv.solvinia.mol3.live.Logger;

public class EpgSingleFragment extends Fragment implements KeyDispatcher {
    public static final String TAG = "EpgSingleFragment";
    /**
     * Wait in milliseconds before the selected row's description is shown; each new selection
     * first removes the pending message, so only the last selection animates.
     */
    private static final int DELAY_ANIMATE_DESC = 200;
    private static final int MSG_DATE_UPDATED = 0;
    private static final int MSG_ANIMATE_DESC = 3;
    private static final int MSG_SPECIFIC_DATE_EPG_UPDATED = 768;
    private static final int MSG_ALL_DATE_EPG_UPDATED = 784;
    private static final int MSG_NO_DATA = 256;

    private final Channel mChannel;
    private final Group mGroup;
    private EpgSingleAdapter mEpgListAdapter;
    private BaseAdapter mEpgDateAdapter;
    private ImageView mChannelIcon;
    private TextView mChannelName;
    private RelativeLayout mLoadingLayout;
    private VerticalGridView mDateListView;
    private VerticalGridView mEpgListView;
    /**
     * Date whose programmes are shown. It is null until the first changeDate, and updateDateList
     * resets it so changeDate never skips the new default date. Replies for a single date are
     * matched against its toString.
     */
    EpgSingleDateItem mSelectedDate = null;
    /**
     * Y of the focused row taken just before its description is laid out; layoutListener compares
     * it with the new Y and then clears it.
     */
    private float viewY = 0;
    private EpgSingleView focusView = null;
    /**
     * Day key in yyyy-MM-dd form, used both to group programmes into dates and to match them to a
     * date item's toString.
     */
    SimpleDateFormat mUpToDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Programmes for every date; while it is non-null changeDate filters locally, and while it is
     * null each date is requested from EpgMgr.
     */
    private ArrayList<Epg> mAllDateEpgList;
    private TextView mNoInfoDate;
    private TextView mNoInfoEpg;
    private ImageButton mBackIcon;
    private Handler uiHandler = new UiHandler(this);

    /**
     * Holds the fragment only weakly, so queued results do not keep it reachable. Messages run on
     * the looper of the thread that constructs the fragment.
     */
    private static class UiHandler extends Handler {
        WeakReference<EpgSingleFragment> weakFragment;

        UiHandler(EpgSingleFragment frag) {
            weakFragment = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_DATE_UPDATED:
                    // The unchecked casts rely on each sender putting the matching type into
                    // msg.obj for its code.
                    weakFragment.get().updateDateList((ArrayList<EpgSingleDateItem>)msg.obj);
                    break;
                case MSG_ANIMATE_DESC:
                    weakFragment.get().handleAnimateDesc((String)msg.obj);
                    break;
                case MSG_SPECIFIC_DATE_EPG_UPDATED:
                    weakFragment.get().setEpgList((ArrayList<Epg>)msg.obj);
                    break;
                case MSG_NO_DATA:
                    weakFragment.get().handleNoData();
                    break;
                case MSG_ALL_DATE_EPG_UPDATED:
                    AllDate allDate = (AllDate) msg.obj;
                    weakFragment.get().handleAllDateEpgUpdated(allDate.dateList, allDate.epgListAllDate);
                    break;
            }
        }
    }

    /**
     * The group is looked up once, through the channel's group uid.
     */
    public EpgSingleFragment(@NonNull Channel ch) {
        mChannel = ch;
        mGroup = LiveMgr.get().getGroup(ch.getGroupUid());
    }

    /**
     * Description replies arrive after a read started for the selected row; a reply is used only
     * if its programme is still the selected item, so a late reply for a row the user has left is
     * dropped.
     */
    private EpgDescReader mDescReader = new EpgDescReader(new EpgDescReader.DescReadListener() {
        @Override
        public void onRead(@NonNull Epg epg) {
            if (epg.equals(mEpgListAdapter.getItem(mEpgListView.getSelectedPosition()))) {
                uiHandler.removeMessages(MSG_ANIMATE_DESC);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_ANIMATE_DESC, epg.getDescription()), DELAY_ANIMATE_DESC);
            }
        }
    });

    /**
     * Source of programmes for TnChannel only; results come back through onRead and are posted to
     * the handler.
     */
    private EpgReader mEpgReader = new EpgReader(new EpgReader.EpgReadListener() {
        @Override
        public void onRead(@NonNull Channel channel, @Nullable List<Epg> epgList, long timestamp, boolean retry) {
            // The reply is copied into a new list, so later changes to the reader's list do not
            // reach this fragment. No programmes give no dates, which updateDateList cannot select.
            if (epgList == null || epgList.isEmpty()) {
                uiHandler.sendEmptyMessage(MSG_NO_DATA);
                return;
            }
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ALL_DATE_EPG_UPDATED,
                    new AllDate(extractDateList(epgList), new ArrayList<>(epgList))));
        }
    }, false);
    /**
     * Set by onStop so onStart can tell a restart from the first start, whose loading is begun in
     * onViewCreated.
     */
    private boolean mStopped = false;

    /**
     * Redraws the programme rows whenever an alarm item changes.
     */
    private AlarmEditHelper mAlarmEditHelper = new AlarmEditHelper() {
        @Override
        public void onAlarmChanged(AlarmItem item) {
            mEpgListAdapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_epg_single, container, false);
        mChannelIcon = rootLayout.findViewById(R.id.epg_channel_icon);
        mChannelName = rootLayout.findViewById(R.id.epg_channel_name);
        mBackIcon = rootLayout.findViewById(R.id.back_icon);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        mBackIcon.setNextFocusDownId(R.id.epg_date_vertical_grid);
        mLoadingLayout = rootLayout.findViewById(R.id.epg_loading_progress);
        mDateListView = rootLayout.findViewById(R.id.epg_date_vertical_grid);
        mEpgListView = rootLayout.findViewById(R.id.epg_vertical_grid);
        mNoInfoDate = rootLayout.findViewById(R.id.text_view_no_info_date);
        mNoInfoEpg = rootLayout.findViewById(R.id.text_view_no_info_epg);

        // On each selection, descriptions of all visible rows are hidden first. For a real
        // position, pending description work is cancelled, then StkChannel programmes post the
        // description they already carry, while other channels read it through mDescReader, whose
        // onRead posts it later.
        mEpgListView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Every child is cast to EpgSingleView, since all rows come from EpgSingleAdapter.
                for (int i=0;i<mEpgListView.getChildCount();i++) {
                    ((EpgSingleView)mEpgListView.getChildAt(i)).setEpgDescriptionVisibility(View.GONE);
                }
                if (position != -1) {
                    uiHandler.removeMessages(MSG_ANIMATE_DESC);
                    mDescReader.cancel();
                    Epg epg = mEpgListAdapter.getItem(position);
                    Channel ch = LiveMgr.get().getChannel(epg.getChannelUid());
                    if (ch instanceof StkChannel) {
                        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_ANIMATE_DESC, epg.getDescription()), DELAY_ANIMATE_DESC);
                    } else {
                        mDescReader.read(ch, epg);
                    }
                }
            }
        });

        mDateListView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.epg_signle_date_vertical_spacing));
        mEpgListView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.epg_signle_epg_vertical_spacing));

        // Both lists start non-focusable and become focusable only when their data arrive;
        // handleNoData reads these flags to tell which stage got no data.
        mDateListView.setFocusable(false);
        mEpgListView.setFocusable(false);

        // Each date row is drawn by an EpgSingleDateItemView through a BasePresenter.
        mEpgDateAdapter = new BaseAdapter() {
            @Override
            public Presenter newPresenter() {
                return new BasePresenter() {
                    @Override
                    protected View getItemView(Context context) {
                        return new EpgSingleDateItemView(context);
                    }
                };
            }
        };
        mDateListView.setAdapter(mEpgDateAdapter);

        mEpgListAdapter = new EpgSingleAdapter();
        mEpgListView.setAdapter(mEpgListAdapter);

        mChannelName.setText(mChannel.getName());
        String channelIconUrl = LiveMgr.get().getLogoUrl(mChannel);
        // Loads the channel logo from the URL LiveMgr gives for this channel into the icon view.
        Glide.with(getActivity()).load(channelIconUrl).U(R.drawable.selectable_ic_live_channel_logo).j(R.drawable.selectable_ic_live_channel_logo).into(mChannelIcon);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so the manager stops calling this fragment
        // once its views are gone.
        EpgMgr.get().removeCatchupListener(mCatchupListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onCreateView. Refreshing on resume redraws the rows, for
        // example after returning from playback.
        if (mEpgListAdapter != null)
            mEpgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart");
        // On a restart, TnChannel always reads again because onStop stopped the reader. Stk and
        // Xtc channels request again only while the loading layer still shows, because onStop
        // dropped any queued reply and the first request may never have been handled.
        if (mStopped) {
            mStopped = false;
            if (mChannel instanceof TnChannel) {
                mEpgReader.start(mChannel);
            } else if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
                if (mChannel instanceof StkChannel) {
                    EpgMgr.get().requestStkEpg((StkChannel) mChannel);
                } else if (mChannel instanceof XtcChannel) {
                    EpgMgr.get().requestCatchupEpg((XtcChannel) mChannel, "*");
                }
            }
        }
        // If the activity reports it came back and this channel is adult, the guide is closed
        // instead of being shown again.
        if (((LiveActivity)getActivity()).isCameBack()) {
            if (mChannel.isAdult()) {
                Logger.i(TAG, "onStart - came back while adult info displayed - pop back stack");
                getActivity().getSupportFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mEpgReader.stop();
        mDescReader.cancel();
        mStopped = true;
        // Drops every queued result and description animation; this is why onStart must request
        // again after a stop.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before the requests below are issued, since their replies
        // come through it.
        EpgMgr.get().addCatchupListener(mCatchupListener);
        // Only Tn, Stk and Xtc channels start loading here; the TnChannel path does not show the
        // loading layer.
        if (mChannel instanceof TnChannel) {
            mEpgReader.start(mChannel);
        } else if (mChannel instanceof StkChannel) {
            EpgMgr.get().requestStkEpg((StkChannel) mChannel);
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else if (mChannel instanceof XtcChannel) {
            EpgMgr.get().requestCatchupEpg((XtcChannel) mChannel, "*");
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Before onCreateView there are no views to act on, so keys pass through.
        if (mEpgListAdapter == null) {
            return false;
        }

        // While loading, every key is consumed; only Back or Escape, on release, close the guide.
        if (mLoadingLayout.isShown()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        getActivity().getSupportFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                }
            }
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Up in an empty programme list is consumed so focus stays put. Up in the date
                // list at the first row, or with none selected (-1), moves focus to the back icon.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mEpgListView.hasFocus()) {
                        return mEpgListAdapter.getItemCount() > 0 ? false : true;
                    } else if (mDateListView.hasFocus()) {
                        if (mDateListView.getSelectedPosition() <= 0) {
                            mBackIcon.requestFocus();
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                // Down is consumed only in an empty programme list, which keeps focus from leaving
                // it.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mEpgListView.hasFocus()) {
                        if (mEpgListAdapter.getItemCount() > 0) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                // Left and right presses are consumed here and acted on at key up below, so each
                // press acts once.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return true;
                // Back is consumed on press and closes the guide on release.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // handle dpad center or enter key as the same behavior with same branch
                    if (mDateListView.hasFocus()) {
                        // Enter on a date loads it; on the date already shown, changeDate just
                        // moves focus to the programme list.
                        changeDate((EpgSingleDateItem)mEpgDateAdapter.getItem(mDateListView.getSelectedPosition()));
                        return true;
                    } else if (mEpgListView.hasFocus()) {
                        int position = mEpgListView.getSelectedPosition();
                        if (position != -1) {
                            long currentTimeMillis = System.currentTimeMillis();
                            Epg selectedItem = mEpgListAdapter.getItem(position);
                            // Only programmes that have already started can play, and only if the
                            // channel or the programme is marked catchup. Other programmes still
                            // consume the key.
                            if (selectedItem.getStartTimeMs() <= currentTimeMillis) {
                                if (mChannel.isCatchup() || selectedItem.isCatchup()) {
                                        handleCatchupItemClick(selectedItem);
                                }
                            }
                        }
                    } else {
                        return false;
                    }
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // On release, left moves from programmes to dates, and right on a date acts like
                // Enter.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mEpgListView.hasFocus())
                        mDateListView.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mDateListView.hasFocus()) {
                        changeDate((EpgSingleDateItem)mEpgDateAdapter.getItem(mDateListView.getSelectedPosition()));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    getActivity().getSupportFragmentManager().j1(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
            }
        }
        return false;
    }

    /**
     * Starts catchup playback for one programme. It stops while the activity is recording, and
     * also when either the live channel or the programme's channel is unknown. An XtcChannel plays
     * through the activity's CloudTsMgr with the fragment's channel. Other channels open
     * StreamActivity with the shown programmes as the queue, behind a parental PIN dialog when
     * LiveMgr requires one.
     */
    private void handleCatchupItemClick(Epg epg) {
        Logger.d(TAG, "handleCatchupItemClick - name : " + epg.getName() + ", is catchup " + epg.isCatchup());
        if (((LiveActivity) getActivity()).isRecording()) {
            Logger.d(TAG, "handleCatchupItemClick - now recording");
            ((BaseActivity)getActivity()).showRecordWarningDialog();
            return;
        }
        Channel live = LiveMgr.get().getLiveChannel();
        Channel ch = LiveMgr.get().getChannel(epg.getChannelUid());
        if (live == null || ch == null) {
            Logger.w(TAG, "handleCatchupItemClick - invalid channel - live: " + live + ", epg: " + ch);
            return;
        }

        if (ch instanceof XtcChannel) {
            CloudTsMgr cloudTsMgr = ((LiveActivity)getActivity()).getCloudTsMgr();
            cloudTsMgr.setChannel(mChannel);
            cloudTsMgr.setEpg(epg);
            cloudTsMgr.start();
        } else {
            final String logoUrl = LiveMgr.get().getLogoUrl(ch);
            // The adapter's current programme list is taken before any PIN dialog and passed to
            // StreamActivity as the queue.
            final List<Epg> mediaQueue = mEpgListAdapter.getEpgList();
            if (LiveMgr.get().needPinCheck(ch)) {
                ((LiveActivity)getActivity()).showPinDialog(getView(), new PinDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss(boolean pinSuccess) {
                        if (pinSuccess) {
                            // The successful PIN is recorded for the channel before playback
                            // starts; a failed or cancelled PIN starts nothing.
                            LiveMgr.get().setLockPinResult(ch, true);
                            StreamActivity.Companion.start(requireContext(), epg, logoUrl, ch.getName(), mediaQueue, false);
                        }
                    }
                }, null, PinDialogFragment.PinType.PARENTAL);
            } else {
                StreamActivity.Companion.start(requireContext(), epg, logoUrl, ch.getName(), mediaQueue, false);
            }
        }
    }

    /**
     * EpgMgr calls this for every channel, so replies are filtered by this channel's uid. Date "*"
     * carries all dates and goes to MSG_ALL_DATE_EPG_UPDATED. Any other date is a reply to
     * changeDate's single-date request.
     */
    private EpgMgr.CatchupListener mCatchupListener = new EpgMgr.CatchupListener() {
        @Override
        public void onCatchupEpgReceived(@NonNull Channel.Uid uid, @NonNull String date, @NonNull ArrayList<Epg> epgList) {
            Logger.d(TAG, "onCatchupEpgReceived - channel uid:" + uid + ", date:" + date);
            if (!mChannel.getUid().equals(uid)) {
                Logger.d(TAG, "onCatchupEpgReceived mismatch channel");
                return;
            }

            if (epgList == null || epgList.isEmpty()) {
                uiHandler.sendEmptyMessage(MSG_NO_DATA);
            } else if ("*".equals(date)) {
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ALL_DATE_EPG_UPDATED,
                        new AllDate(extractDateList(epgList), epgList)));
            } else {
                // A reply for a date other than the one now selected is dropped, for example when
                // the user moved to another date before the reply came.
                if (date.equals(mSelectedDate.toString())) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_SPECIFIC_DATE_EPG_UPDATED, epgList));
                } else {
                    Logger.d(TAG, "invalid date - selected: " + mSelectedDate + ", received: " + date);
                }
            }
        }

        @Override
        public void onDateReceived(int serverId, @NonNull List<String>dates) {
            Logger.d(TAG, "onDateReceived - serverId: " + serverId);
            if (mChannel.getServerId() != serverId) {
                Logger.d(TAG, "onDateReceived mismatch server id");
                return;
            }

            if (dates == null || dates.isEmpty()) {
                uiHandler.sendEmptyMessage(MSG_NO_DATA);
            } else {
                ArrayList<EpgSingleDateItem> dateList = new ArrayList<EpgSingleDateItem>();
                for (int i = 0; i < dates.size(); i++) {
                    dateList.add(new EpgSingleDateItem(dates.get(i)));
                }
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DATE_UPDATED, dateList));
            }
        }
    };

    /**
     * The focusable flags show which stage is empty. If the date list never became focusable, no
     * dates arrived, so the date column is replaced by its message and focus goes to back. If
     * dates exist but the programme list is still non-focusable, as changeDate leaves it, the
     * chosen date has no programmes. The loading layer is hidden in every case.
     */
    private void handleNoData() {
        if (!mDateListView.isFocusable()) {
            mDateListView.setVisibility(View.GONE);
            mNoInfoDate.setVisibility(View.VISIBLE);
            mBackIcon.requestFocus();
        } else if (!mEpgListView.isFocusable()) {
            mEpgListView.setVisibility(View.GONE);
            mNoInfoEpg.setVisibility(View.VISIBLE);
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * A non-empty list takes focus and selects the programme playing now, or the first if none is.
     * For example, with starts at 10:00, 11:00 and 12:00 and the time 11:30, index 1 is selected.
     * An empty list leaves the view non-focusable.
     */
    private void setEpgList(ArrayList<Epg> epgList) {
        mEpgListAdapter.setEpgList(epgList);
        mEpgListAdapter.notifyDataSetChanged();

        if (!epgList.isEmpty()) {
            mEpgListView.setFocusable(true);
            mEpgListView.setVisibility(View.VISIBLE);
            mNoInfoEpg.setVisibility(View.GONE);
            mEpgListView.requestFocus();

            long currentTimeMillis = System.currentTimeMillis();
            int defaultFocus = 0;
            for (int i = 0; i < epgList.size(); i++) {
                if (epgList.get(i).isPlaying(currentTimeMillis)) {
                    defaultFocus = i;
                    break;
                }
            }
            mEpgListView.setSelectedPosition(defaultFocus);
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Returns, in their original order, the programmes whose start time formatted as yyyy-MM-dd
     * equals the date item's toString, so the two forms must match.
     */
    @NonNull
    private ArrayList<Epg> extractEpg(EpgSingleDateItem date, ArrayList<Epg> epgAllDate) {
        ArrayList<Epg> dateEpgList = new ArrayList<Epg>();
        for (int j = 0; j < epgAllDate.size(); j++) {
            Epg text = epgAllDate.get(j);
            if (date.toString().equals(mUpToDayFormat.format(text.getStartTimeMs()))) {
                dateEpgList.add(text);
            }
        }
        return dateEpgList;
    }

    /**
     * Slides the view from y pixels above its place (below, if y is negative) back to it over 500
     * ms, and keeps the end state.
     */
    public void moveAnimation(View view, int y) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, -y, 0);
        animate.setFillAfter(true);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    /**
     * A date is added whenever a programme's day differs from the previous programme's day, so
     * only neighbouring repeats merge. Starts on 03-01, 03-01 and 03-02 give two items, while an
     * unsorted list such as 03-01, 03-02, 03-01 would give three. The input must therefore be
     * sorted by start time to list each day once.
     */
    @NonNull
    private ArrayList<EpgSingleDateItem> extractDateList(List<Epg> epgList) {
        ArrayList<EpgSingleDateItem> dateList = new ArrayList<EpgSingleDateItem>();
        String previousDate = null;
        for (int j = 0; j < epgList.size(); j++) {
            Epg text = epgList.get(j);
            String date = mUpToDayFormat.format(text.getStartTimeMs());
            if (!TextUtils.equals(previousDate, date)) {
                dateList.add(new EpgSingleDateItem(date));
                previousDate = date;
            }
        }
        return dateList;
    }

    /**
     * Clears the shown programmes and the selected date, installs the new dates, then selects
     * today, or the first date if today is absent, and loads it through changeDate.
     */
    private void updateDateList(ArrayList<EpgSingleDateItem> dateList) {
        mEpgListAdapter.getEpgList().clear();
        mEpgListAdapter.notifyDataSetChanged();
        mSelectedDate = null;
        mEpgDateAdapter.setItems(dateList);
        mEpgDateAdapter.notifyDataSetChanged();

        if (dateList.isEmpty()) {
            mBackIcon.requestFocus();
        } else {
            mDateListView.setFocusable(true);
        }

        Logger.d(TAG, "updateDateList - date size: " + dateList.size() + ", " + mChannel);

        int defaultFocus = 0;
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).isToday()) {
                defaultFocus = i;
                break;
            }
        }
        mDateListView.setSelectedPosition(defaultFocus);
        changeDate((EpgSingleDateItem) mEpgDateAdapter.getItem(defaultFocus));
    }

    private void changeDate(EpgSingleDateItem selectedDate) {
        Logger.d(TAG, "changeDate - " + selectedDate);

        // Choosing the date already shown only moves focus to its programmes.
        if (mSelectedDate != null && selectedDate.timeMs.equals(mSelectedDate.timeMs)) {
            mEpgListView.requestFocus();
            return;
        }
        mSelectedDate = selectedDate;
        // Updates the selected flag of every date item, notifying only the rows whose flag
        // changed.
        for (int i = 0; i < mEpgDateAdapter.getItemCount(); i++) {
            EpgSingleDateItem item = (EpgSingleDateItem) mEpgDateAdapter.getItem(i);
            boolean selected = item.timeMs.equals(selectedDate.timeMs);
            if (item.isSelected() != selected) {
                item.setSelected(selected);
                mEpgDateAdapter.notifyItemChanged(i);
            }
        }
        // The programme list stays non-focusable until setEpgList receives a non-empty list;
        // handleNoData depends on this.
        mEpgListView.setFocusable(false);

        if (mAllDateEpgList != null) {
            ArrayList<Epg>  epgList = extractEpg(selectedDate, mAllDateEpgList);
            setEpgList(epgList);
        } else {
            mEpgListAdapter.getEpgList().clear();
            mEpgListAdapter.notifyDataSetChanged();
            // Programmes for this one date come back later through onCatchupEpgReceived. This path
            // casts the channel to PtChannel, so any other channel type fails the cast here.
            EpgMgr.get().requestCatchupEpg((PtChannel) mChannel, selectedDate.toString());
        }
    }

    /**
     * Shows the description under the focused visible row and hides it on the others; a null
     * description keeps the row's existing text. The focused row's Y before layout is saved, and a
     * layout listener is added to animate once the taller row is laid out.
     */
    private void handleAnimateDesc(String desc) {
        if (mEpgListView.getSelectedPosition() != -1) {
            for (int i=0;i<mEpgListView.getChildCount();i++) {
                EpgSingleView epgSingleItemView = (EpgSingleView)mEpgListView.getChildAt(i);
                boolean hasFocus = epgSingleItemView.hasFocus();
                if (hasFocus && desc != null) {
                    epgSingleItemView.setEpgDescription(desc);
                }
                epgSingleItemView.setEpgDescriptionVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (hasFocus) {
                    focusView = epgSingleItemView;
                    viewY = epgSingleItemView.getY();
                    epgSingleItemView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);;
                }
            }
        }
    }

    /**
     * After layout with the description shown, moveDiff is how far the focused row moved. Rows up
     * to and including the focused one animate back from that offset, and rows below animate from
     * descriptionHeight minus moveDiff above. For example, with a 120 px description and the row
     * moving from 300 to 260, moveDiff is 40: upper rows start 40 px lower and lower rows start 80
     * px higher.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (focusView != null) {
                // Removed at once, so each handleAnimateDesc call animates only once.
                focusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int descriptionHeight = focusView.getEpgDescriptionHeight();
                float moveDiff = viewY - focusView.getY();
                float moveDiffDescriptionDiff = descriptionHeight - moveDiff;
                boolean moveTarget = false;

                TranslateAnimation animate = new TranslateAnimation(
                        0,
                        0,
                        -descriptionHeight,
                        0);
                animate.setFillAfter(true);
                animate.setDuration(500);
                focusView.startAnimation(animate);

                for (int i=0;i<mEpgListView.getChildCount();i++) {
                    EpgSingleView epgSingleView =
                            (EpgSingleView)mEpgListView.getChildAt(i);
                    if (moveTarget) {
                        // other items below focused item
                        moveAnimation(epgSingleView,(int)moveDiffDescriptionDiff);
                    } else {
                        // focused item and other items over focused item
                        moveAnimation(epgSingleView, (int)-(moveDiff));
                    }
                    if (epgSingleView.hasFocus()) {
                        // items below focused item
                        moveTarget = true;
                    }
                }
                viewY = 0;
                focusView = null;
            }
        }
    };

    /**
     * Carries the date list and the full programme list together as one message object.
     */
    private static class AllDate {
        ArrayList<EpgSingleDateItem> dateList;
        ArrayList<Epg> epgListAllDate;

        AllDate(ArrayList<EpgSingleDateItem> dateList, ArrayList<Epg> epgListAllDate) {
            this.dateList = dateList;
            this.epgListAllDate = epgListAllDate;
        }
    }

    private void handleAllDateEpgUpdated(ArrayList<EpgSingleDateItem> dateList, ArrayList<Epg> epgListAllDate) {
        // Stored before updateDateList so the changeDate it calls filters locally instead of
        // sending a request.
        mAllDateEpgList = epgListAllDate;
        updateDateList(dateList);
        mLoadingLayout.setVisibility(View.GONE);
    }
}
