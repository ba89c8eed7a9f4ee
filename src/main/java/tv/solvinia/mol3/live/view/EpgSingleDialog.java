/*
 * Shows a program guide for one channel, with a date column on the left and that date's entries on
 * the right, and starts catch-up playback of a past entry. When the view is created, requestEpg
 * picks a source by channel type. For TnChannel and PlChannel, an EpgReaderImpl delivers every
 * date at once. For StkChannel and XtcChannel, requests go through the channel EPG manager, and
 * its listener posts replies to a main-looper handler. When the full guide arrives, it is cached
 * in mAllDateEpgList and each date change filters it locally; otherwise each date change sends its
 * own request, matched by mEpgReceiver. Whether each grid is focusable doubles as a marker that
 * its data has loaded, and handleNoData and onStart read that marker.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.cloudts.CloudTsMgr;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.favoriteeditor.BaseAdapter;
import tv.solvinia.mol3.favoriteeditor.BasePresenter;
import tv.solvinia.mol3.live.adapter.EpgSingleAdapter;
import tv.solvinia.mol3.live.adapter.EpgSingleDateItemView;
import tv.solvinia.mol3.live.adapter.EpgSingleEpgItemView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.PlChannel;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.channel.TnChannel;
import tv.solvinia.mol3.live.channel.XtcChannel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.epg.EpgReader;
import tv.solvinia.mol3.live.epg.EpgReaderImpl;
import tv.solvinia.mol3.live.epg.EpgReceiver;
import tv.solvinia.mol3.live.epg.OnChEpgListener;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.StreamActivity;

public class EpgSingleDialog extends BaseDialog {
    public static final String TAG = "EpgSingleDialog";

    /**
     * Message codes that UiHandler dispatches on; only their distinctness matters.
     */
    private static final int MSG_DATE_UPDATED = 0;
    private static final int MSG_ANIMATE_DESC = 3;
    private static final int MSG_NO_DATA = 256;
    private static final int MSG_SPECIFIC_DATE_EPG_UPDATED = 768;
    private static final int MSG_ALL_DATE_EPG_UPDATED = 784;

    /**
     * Milliseconds between an entry becoming selected and its description being shown.
     */
    private static final int DELAY_ANIMATE_DESC = 500;

    private final Channel mChannel;

    private RelativeLayout mLoadingLayout;
    private VerticalGridView mDateListView, mEpgListView;
    private TextView mNoInfoDate, mNoInfoEpg;
    private ImageButton mBackIcon;
    private BaseAdapter mEpgDateAdapter;
    /**
     * Stays null until the first full-guide result arrives; once set, changeDate filters it
     * instead of requesting a date.
     */
    private List<? extends Epg> mAllDateEpgList;
    private EpgSingleAdapter mEpgListAdapter;
    /**
     * The date whose entries are shown; changeDate compares its timeMs to tell a re-confirm from a
     * real change.
     */
    EpgSingleDateItem mSelectedDate = null;

    /**
     * Prepared in changeDate with the per-date request; its received() yields a non-null list only
     * for replies it accepts.
     */
    private final EpgReceiver mEpgReceiver = new EpgReceiver();

    /**
     * Day key shared by extractDateList and extractEpg, so entries starting at 23:59 and 00:01 of
     * consecutive days fall under different dates.
     */
    SimpleDateFormat mUpToDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Handler uiHandler = new UiHandler(this);

    /**
     * Updated by the global focus listener while started, and restored in onStart.
     */
    private View mLastFocused = null;
    /**
     * Only created for TnChannel and PlChannel; onStop cancels it.
     */
    private EpgReaderImpl mEpgReader = null;
    /**
     * Set by onStop and cleared in onStart, so onStart can tell a restart from the first start.
     */
    private boolean mStopped = false;

    /**
     * Holds the dialog weakly and runs on the main looper, so every message handler touches views
     * on the UI thread.
     */
    private static class UiHandler extends Handler {
        WeakReference<EpgSingleDialog> weakDialog;

        UiHandler(EpgSingleDialog dialog) {
            super(Looper.getMainLooper());
            weakDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // msg.obj carries the date list, a description string, one date's entries or the full
            // guide, depending on the code.
            switch (msg.what) {
                case MSG_DATE_UPDATED:
                    weakDialog.get().updateDateList((ArrayList<EpgSingleDateItem>) msg.obj);
                    break;
                case MSG_ANIMATE_DESC:
                    weakDialog.get().handleAnimateDesc((String) msg.obj);
                    break;
                case MSG_SPECIFIC_DATE_EPG_UPDATED:
                    weakDialog.get().setEpgList((ArrayList<Epg>) msg.obj);
                    break;
                case MSG_ALL_DATE_EPG_UPDATED:
                    weakDialog.get().handleAllDateEpgUpdated((ArrayList<? extends Epg>) msg.obj);
                    break;
                case MSG_NO_DATA:
                    weakDialog.get().handleNoData();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The key listener drives grid navigation, date loading and catch-up selection.
     */
    public EpgSingleDialog(Channel channel) {
        if (channel == null) {
            throw new IllegalArgumentException("EpgSingleDialog - invalid channel");
        }
        mChannel = channel;
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Before onCreateView has built the adapters, every key falls through to default
                // handling.
                if (mEpgListAdapter == null) {
                    return false;
                }
                // Back and Escape are checked before the loading test, so releasing them dismisses
                // even while loading.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            return true;
                    }
                }

                // While the spinner is visible, all other keys are consumed so focus cannot move
                // onto half-filled grids.
                if (mLoadingLayout.isShown()) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int downKeyCode = event.getKeyCode();
                    // Enter skips the switch and goes straight to the selection handling below;
                    // DPAD_CENTER reaches the same code through its break.
                    if (downKeyCode != KeyEvent.KEYCODE_ENTER) {
                        // Back is consumed on press so that only its release, handled above,
                        // dismisses.
                        if (downKeyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        switch (downKeyCode) {
                            case KeyEvent.KEYCODE_ESCAPE:
                                return true;
                            // Up inside the entry grid is blocked only when that grid is empty; at
                            // the top of the date grid, or with no selection (-1), focus jumps to
                            // the back icon.
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (mEpgListView.hasFocus()) {
                                    return mEpgListAdapter.getItemCount() <= 0;
                                }
                                if (mDateListView.hasFocus() && mDateListView.getSelectedPosition() <= 0) {
                                    mBackIcon.requestFocus();
                                    return true;
                                }
                                return false;
                            // Horizontal presses are consumed here and acted on at release,
                            // further down.
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                return true;
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down is blocked only in an empty entry grid, so focus cannot
                                // leave it downward.
                                return mEpgListView.hasFocus() && mEpgListAdapter.getItemCount() <= 0;
                            default:
                                return false;
                        }
                    }
                    // Confirming a date loads it, or moves focus into the entries if that date is
                    // already shown.
                    if (mDateListView.hasFocus()) {
                        changeDate((EpgSingleDateItem)mEpgDateAdapter.getItem(mDateListView.getSelectedPosition()));
                        return true;
                    } else if (mEpgListView.hasFocus()) {
                        // A confirmed entry plays only if it has started and either the channel or
                        // the entry allows catch-up; an entry starting in ten minutes is consumed
                        // with no action.
                        final int selectedPosition = mEpgListView.getSelectedPosition();
                        if (selectedPosition != -1) {
                            long timeMs = System.currentTimeMillis();
                            Epg epg = mEpgListAdapter.getItem(selectedPosition);
                            if (epg.getStartTimeMs() <= timeMs
                                    && (mChannel.isCatchup() || epg.isCatchup())) {
                                handleCatchupItemClick(epg);
                            }
                        }
                    } else {
                        return false;
                    }

                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Returning false leaves the release unconsumed after focus has been
                            // moved back to the dates.
                            if (mEpgListView.hasFocus()) {
                                mDateListView.requestFocus();
                                return false;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT :
                            // Releasing Right on a date acts like confirming it.
                            if (mDateListView.hasFocus()) {
                                changeDate((EpgSingleDateItem)mEpgDateAdapter.getItem(mDateListView.getSelectedPosition()));
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Added in onStart and removed in onStop, so focus is recorded only while the dialog is
     * started.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            mLastFocused = newFocus;
        }
    };

    /**
     * Rebuilds the date column from a new list, selects today if present or else the first date,
     * and then loads that date through changeDate.
     */
    private void updateDateList(ArrayList<EpgSingleDateItem> dateList) {
        Clog.r(TAG, "updateDateList - date size: " + dateList.size() + ", " + mChannel);
        mEpgListAdapter.getEpgList().clear(); // clear list
        mEpgDateAdapter.setItems(dateList); // updates date list

        mEpgDateAdapter.notifyDataSetChanged();

        // Making the date grid focusable also marks the dates as loaded for handleNoData and
        // onStart.
        if (dateList.isEmpty()) {
            mBackIcon.requestFocus();
        } else {
            mDateListView.setFocusable(true);
        }
        int position = 0;
        // Example: with three dates and today at index 1, position becomes 1; without today, it
        // stays 0.
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).isSameDay(System.currentTimeMillis())) {
                position = i;
                break;
            }
        }
        mDateListView.setSelectedPosition(position);
        changeDate((EpgSingleDateItem) mEpgDateAdapter.getItem(position));
    }

    /**
     * Shows the description only in the focused child and hides it in every other child; a null
     * description keeps the old text but still makes it visible.
     */
    private void handleAnimateDesc(String description) {
        Clog.d(TAG, "handleAnimateDesc");
        int selectedPos = mEpgListView.getSelectedPosition();
        if (selectedPos != -1) {
            for (int i = 0; i < mEpgListView.getChildCount(); i++) {
                // Each child is cast to EpgSingleEpgItemView, so the entry grid must hold only
                // that view type.
                EpgSingleEpgItemView itemView = (EpgSingleEpgItemView)mEpgListView.getChildAt(i);
                boolean hasFocus = itemView.hasFocus();
                if (hasFocus && description != null) {
                    itemView.setEpgDescription(description);
                }
                itemView.setEpgDescriptionVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void handleAllDateEpgUpdated(List<? extends Epg> epgList) {
        // The first full guide wins; later deliveries are logged and dropped, so the date list is
        // not rebuilt twice.
        if (mAllDateEpgList == null) {
            // This is assigned before updateDateList, so the changeDate it triggers filters the
            // cache instead of sending a per-date request.
            mAllDateEpgList = epgList;
            updateDateList(extractDateList(epgList));

            mLoadingLayout.setVisibility(View.GONE);
        } else {
            Clog.r(TAG, "handleAllDateEpgUpdated - already has epgs");
        }
    }

    /**
     * The focusable markers show which stage lacks data: an unfocusable date grid means no dates
     * arrived, while an unfocusable entry grid means the chosen date had no entries; if both are
     * focusable, only the spinner is hidden.
     */
    private void handleNoData() {
        Clog.d(TAG, "handleNoData");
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must apply before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Clog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_epg_single, container, false);
        RelativeLayout rootLayout = (RelativeLayout) view;
        ImageView channelIcon = rootLayout.findViewById(R.id.epg_channel_icon);
        TextView channelName = rootLayout.findViewById(R.id.epg_channel_name);
        mBackIcon = rootLayout.findViewById(R.id.back_icon);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Pressing Down from the back icon lands on the date grid.
        mBackIcon.setNextFocusDownId(R.id.epg_date_vertical_grid);
        mLoadingLayout = rootLayout.findViewById(R.id.epg_loading_progress);
        mNoInfoDate = rootLayout.findViewById(R.id.text_view_no_info_date);
        mNoInfoEpg = rootLayout.findViewById(R.id.text_view_no_info_epg);
        mDateListView = rootLayout.findViewById(R.id.epg_date_vertical_grid);
        mEpgListView = rootLayout.findViewById(R.id.epg_vertical_grid);

        // On each selection change, descriptions are hidden and a new one is scheduled after
        // DELAY_ANIMATE_DESC; removing the pending message first means fast scrolling shows only
        // the last selection's description.
        mEpgListView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
                for (int i = 0; i < mEpgListView.getChildCount(); i++) {
                    ((EpgSingleEpgItemView)mEpgListView.getChildAt(i)).setEpgDescriptionVisibility(View.GONE);
                }
                if (position != -1) {
                    uiHandler.removeMessages(MSG_ANIMATE_DESC);
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_ANIMATE_DESC, mEpgListAdapter.getItem(position).getDescription()), DELAY_ANIMATE_DESC);
                }
            }
        });

        mDateListView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.epg_signle_date_vertical_spacing));
        mEpgListView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.epg_single_epg_vertical_spacing));
        // prevent grid auto-focusing by focusable=false
        mDateListView.setFocusable(false);
        mEpgListView.setFocusable(false);

        // Date items are EpgSingleDateItem objects drawn by EpgSingleDateItemView.
        mEpgDateAdapter = new BaseAdapter() {

            @Override
            // item view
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

        channelName.setText(mChannel.getName());
        // The default channel logo is shown while loading and if the logo load fails.
        Glide.with(requireActivity())
                .load(LiveMgr.get().getLogoUrl(mChannel))
                .placeholder(R.drawable.selectable_ic_live_channel_logo)
                .error(R.drawable.selectable_ic_live_channel_logo)
                .into(channelIcon);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before the request is made, so an immediate reply is not
        // missed.
        EpgMgrGetter.getCh().registerListener(mChEpgListener);
        requestEpg();
    }

    /**
     * Channel types outside these four branches request nothing and leave the spinner as it is.
     */
    private void requestEpg() {
        if (mChannel instanceof TnChannel || mChannel instanceof PlChannel) {
            mEpgReader = new EpgReaderImpl(TAG, new EpgReader.Listener() {
                @Override
                public void onRead(@NonNull Channel channel, @NonNull List<? extends Epg> epgs,
                                   long refDateTimeMs, long offsetTimeMs, boolean isEpgWaitingResponse) {
                    // An empty reader result goes to handleNoData, which, with no dates loaded
                    // yet, shows the no-date notice.
                    if (epgs.isEmpty()) {
                        handleNoData();
                    } else {
                        handleAllDateEpgUpdated(epgs);
                    }
                }
            }, false);
            mEpgReader.read(TAG, mChannel, LiveMgr.get().getEpgOffsetTimeMs(mChannel.getServerId()),
                    false, true);
        } else if (mChannel instanceof StkChannel) {
            // Only the date list is requested here; it returns through onDateReceived, and the
            // entries for each date come from changeDate's own request.
            EpgMgrGetter.getCh().reqDate((StkChannel) mChannel);
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else if (mChannel instanceof XtcChannel) {
            EpgMgrGetter.getCh().reqGetSimple((XtcChannel) mChannel);
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Clog.d(TAG, "onStart");
        // Requires a LiveActivity host; an adult channel's guide is closed rather than shown again
        // after returning.
        if (((LiveActivity)requireActivity()).isCameBack() && mChannel.isAdult()) {
            Clog.d(TAG, "onStart - came back while adult info displayed - dismiss");
            dismiss();
        } else {
            EpgMgrGetter.getCh().registerListener(mChEpgListener);
            // A first load that onStop cut off (reader cancelled, replies dropped) is asked again.
            if (mStopped && !mDateListView.isFocusable() && mNoInfoDate.getVisibility() != View.VISIBLE) {
                requestEpg();
            }
            mStopped = false;
            // Restores the focus that the global listener last recorded before the stop.
            if (mLastFocused != null) {
                mLastFocused.requestFocus();
            }
            getView().getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Clog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Clog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        // The listener is removed while the view still exists, before the base class stops.
        getView().getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
        super.onStop();
        Clog.d(TAG, "onStop");
        EpgMgrGetter.getCh().unregisterListener(mChEpgListener);
        if (mEpgReader != null) {
            mEpgReader.cancel();
        }
        // Drops queued replies and any pending description, so no handler runs on a stopped
        // dialog; onStart reloads if the first load was lost this way.
        uiHandler.removeCallbacksAndMessages(null);
        mStopped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Clog.d(TAG, "onDestroyView");
    }

    /**
     * Blocked while recording; the entry's own channel and the current live channel must both
     * resolve, and a parental PIN is asked when needed. A cancelled or failed PIN does nothing.
     */
    private void handleCatchupItemClick(Epg epg) {
        Clog.r(TAG, "handleCatchupItemClick - name : " + epg.getName() + ", is catchup " + epg.isCatchup());
        if (((LiveActivity)requireActivity()).isRecording()) {
            Clog.r(TAG, "handleCatchupItemClick - now recording");
            ((BaseActivity)requireActivity()).showRecordWarningDialog();
            return;
        }

        Channel curCh = LiveMgr.get().getLiveChannel();
        Channel ch = LiveMgr.get().getChannel(epg.getChannelUid());
        if (curCh == null || ch == null) {
            Clog.w(TAG, "handleCatchupItemClick - invalid channel - live: " + curCh + ", epg: " + ch);
            return;
        }

        if (LiveMgr.get().needPinCheck(ch)) {
            ((LiveActivity)requireActivity()).showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                @Override
                public void onDismiss(boolean success) {
                    if (success) {
                        // The successful PIN result is recorded for the channel before playback
                        // starts.
                        LiveMgr.get().setLockPinResult(ch, true);
                        runCatchup(ch, epg);
                    }
                }
            }, null, PinDialogFragment.PinType.PARENTAL);
        } else {
            runCatchup(ch, epg);
        }
    }

    private void runCatchup(@NonNull Channel ch, Epg epg) {
        // XtcChannel entries start cloud timeshift with the dialog's channel and the entry as the
        // start point; other entries open StreamActivity with the shown date's entry list.
        if (ch instanceof XtcChannel) {
            CloudTsMgr cloudTsMgr = ((LiveActivity) requireActivity()).getCloudTsMgr();
            cloudTsMgr.setChannel4Play(mChannel);
            cloudTsMgr.setStartEpg(epg);
            cloudTsMgr.startCloudTimeshift();
        } else {
            String logoUrl = LiveMgr.get().getLogoUrl(ch);
            List<Epg> epgList = mEpgListAdapter.getEpgList();
            StreamActivity.Companion.startByEpg(requireContext(), epg, logoUrl, ch.getName(), epgList, false);
        }
    }

    /**
     * Adds a date only when it differs from the previous entry's date, so only consecutive repeats
     * merge: days A, A, B, A give A, B, A.
     */
    private ArrayList<EpgSingleDateItem> extractDateList(List<? extends Epg> epgList) {
        ArrayList<EpgSingleDateItem> dateList = new ArrayList<>();
        String prevDate = null;
        for (int i = 0; i < epgList.size(); i++) {
            String curDate = mUpToDayFormat.format(epgList.get(i).getStartTimeMs());
            if (!TextUtils.equals(prevDate, curDate)) {
                dateList.add(new EpgSingleDateItem(curDate));
                prevDate = curDate;
            }
        }
        return dateList;
    }

    /**
     * Re-confirming the shown date only moves focus into the entries; a new date updates the
     * selection flags, then shows cached entries or requests that date.
     */
    private void changeDate(EpgSingleDateItem changeDate) {
        Clog.r(TAG, "changeDate - " + changeDate);
        if (mSelectedDate != null && changeDate.timeMs.equals(mSelectedDate.timeMs)) {
            // already selected
            mEpgListView.requestFocus();
        } else {
            mSelectedDate = changeDate;
            // Only rows whose flag flips are notified: moving from index 0 to 2 redraws rows 0 and
            // 2.
            for (int i = 0; i < mEpgDateAdapter.getItemCount(); i++) {
                EpgSingleDateItem item = (EpgSingleDateItem) mEpgDateAdapter.getItem(i);
                boolean isTargetDate = item.timeMs.equals(changeDate.timeMs);
                if (item.isSelected() != isTargetDate) {
                    item.setSelected(isTargetDate);
                    mEpgDateAdapter.notifyItemChanged(i);
                }
            }
            mEpgListView.setFocusable(false); // prevent auto-focusing while loading

            if (mAllDateEpgList != null) {
                setEpgList(extractEpg(changeDate, mAllDateEpgList));
            } else {
                // Without a cache, the old entries are cleared under the spinner, and the receiver
                // is primed with this request so onReceived can match its reply.
                mLoadingLayout.setVisibility(View.VISIBLE);
                mEpgListAdapter.getEpgList().clear(); // clear list
                mEpgListAdapter.notifyDataSetChanged();
                mEpgReceiver.prepare(EpgMgrGetter.getCh().reqGetSimple(mChannel.getUid(), changeDate.timeMs, LiveMgr.get().getEpgOffsetTimeMs(mChannel.getServerId()),
                        1, 1, LiveMgr.get().getEpgMode(mChannel).isSimpleOnly(), true));
            }
        }
    }

    /**
     * Keeps entries whose day key equals the date item's string form, preserving their order.
     */
    private ArrayList<Epg> extractEpg(EpgSingleDateItem changeDate, List<? extends Epg> epgList) {
        ArrayList<Epg> list = new ArrayList<>();
        for (int i = 0; i < epgList.size(); i++) {
            Epg epg = epgList.get(i);
            if (changeDate.toString().equals(mUpToDayFormat.format(epg.getStartTimeMs()))) {
                list.add(epg);
            }
        }
        return list;
    }

    /**
     * Shows a date's entries; when the list is not empty, it focuses the grid and selects the
     * entry playing now, or else the first. The spinner is hidden in both cases.
     */
    private void setEpgList(List<Epg> epgList) {
        Clog.d(TAG, "setEpgList");
        mEpgListAdapter.setEpgList(epgList);
        mEpgListAdapter.notifyDataSetChanged();
        if (!epgList.isEmpty()) {
            mEpgListView.setFocusable(true);
            mEpgListView.setVisibility(View.VISIBLE);
            mNoInfoEpg.setVisibility(View.GONE);
            mEpgListView.requestFocus();
            long curruntTimeMs = System.currentTimeMillis();
            int selectedPosition = 0;
            for (int i = 0; i < epgList.size(); i++) {
                if (epgList.get(i).isPlaying(curruntTimeMs)) {
                    selectedPosition = i;
                    break;
                }
            }
            mEpgListView.setSelectedPosition(selectedPosition);
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Each callback drops replies for another server or channel and posts accepted results to
     * uiHandler, so the UI work runs on the main looper.
     */
    private OnChEpgListener mChEpgListener = new OnChEpgListener() {
        @Override
        public void onDateReceived(int serverId, List<String> dates) {
            Clog.r(TAG, "onDateReceived - serverId:" + serverId + ", dateList:" + dates);
            if (mChannel.getServerId() != serverId) {
                Clog.r(TAG, "onDateReceived mismatch server id");
                return;
            }
            if (dates.isEmpty()) {
                uiHandler.sendEmptyMessage(MSG_NO_DATA);
            } else {
                ArrayList<EpgSingleDateItem> dateList = new ArrayList<>();
                for (int i = 0; i < dates.size(); i++) {
                    dateList.add(new EpgSingleDateItem(dates.get(i)));
                }
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DATE_UPDATED, dateList));
            }
        }

        @Override
        public void onReceived(Channel.Uid chUid, String refDate, ArrayList<Epg> epgs) {
            Clog.r(TAG, "onReceived - channel uid:" + chUid + ", date:" + refDate + ", epg list size:" + (epgs != null ? epgs.size() : "null"));
            if (!mChannel.getUid().equals(chUid)) {
                Clog.r(TAG, "onReceived mismatch channel");
                return;
            }

            // A "*" date marks a reply holding every date's entries.
            if ("*".equals(refDate)) { // epgs of all dates received
                if (epgs == null || epgs.isEmpty()) { // no data
                    uiHandler.sendEmptyMessage(MSG_NO_DATA);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ALL_DATE_EPG_UPDATED, epgs));
                }
            } else {
                // Replies the receiver does not accept return null and are ignored.
                ArrayList<Epg> target = mEpgReceiver.received(chUid, refDate, epgs);
                if (target != null) {
                    if (target.isEmpty()) {
                        uiHandler.sendEmptyMessage(MSG_NO_DATA);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_SPECIFIC_DATE_EPG_UPDATED, target));
                    }
                }
            }
        }

        @Override
        public void onDbUpdated(Channel.Uid uid, String date) {
            // no-op
        }
    };
}
