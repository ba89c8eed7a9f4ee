/*
 * Shows the app's main navigation menu as a one-column leanback grid inside a dialog fragment.
 * onCreate builds the category list before any view exists, and onViewCreated then builds the grid
 * and fills its adapter from that list, so list order is on-screen order. Clicks go to
 * onMenuItemClicked, which picks a branch by numeric menu id: it dismisses when the host already
 * is the target, launches another activity and then finishes or dismisses, or opens a sub-dialog
 * behind a recording warning, PIN or rec-interrupt prompt. dispatchKeyEvent consumes every key
 * while the loading bar is visible. An alarm listener, registered only between onStart and onStop,
 * closes the about dialog.
 */
package tv.solvinia.mol3.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import device.solvinia.util.storage.FStorageManager;
import device.solvinia.util.storage.StorageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.alarm.schedule.ScheduleActivity;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.epg.monitor.EpgMonitor;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.mobile.MobileActivity;
import tv.solvinia.mol3.notification.NotificationActivity;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.rec.RecordingsBrowseActivity;
import tv.solvinia.mol3.rec.RecordingsManager;
import tv.solvinia.mol3.register.ContentManagerActivity;
import tv.solvinia.mol3.register.refresh.ServerDataApplier;
import tv.solvinia.mol3.setting.SettingsActivity;
import tv.solvinia.mol3.sports.SportsActivity;
import tv.solvinia.mol3.sports.SportsTutorialDialog;
import tv.solvinia.mol3.vod.ui.StreamActivity;
import tv.solvinia.mol3.wrapper.Wrapper;
import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.server.OttServer;
import tv.solvinia.molprovider.module.server.StkServer;
import tv.solvinia.molprovider.util.MClog;

public class MainMenuDialog extends BaseDialog implements IDispatchKeyEvent {

    private static final String TAG = "MainMenuFragment";
    /**
     * Created in buildGridPresenter, so it is null until onViewCreated; the apply-changes branch
     * removes entries from it after binding.
     */
    private ArrayObjectAdapter adapter;
    /**
     * Filled once by addItems in onCreate; its order is the grid order and decides the index used
     * to anchor the sports tutorial.
     */
    private ArrayList<CategoryListData> mCategoryList = new ArrayList<>();
    /**
     * Null before onCreateView runs. Its visibility is the only busy flag here: while VISIBLE,
     * dispatchKeyEvent consumes every key.
     */
    private ProgressBar mLoadingView;
    private FrameLayout mGridContainer;
    /**
     * The about dialog currently shown, kept so it can be dismissed before a new one opens or when
     * a playing alarm is about to start.
     */
    private DialogFragment dialog = null;
    /**
     * Optional veto for the VOD and TV series entries; when null, those entries open without
     * asking.
     */
    private Listener listener = null;
    /**
     * Only the pre-start event acts: it closes the about dialog when the alarm reports isPlay().
     * Post-start and cancel events are ignored.
     */
    private AlarmMgr.OnAlarmListener mOnAlarmListener = new AlarmMgr.OnAlarmListener() {
        @Override
        public void onPreAlarmStarted(AlarmItem alarm) {
            Clog.d(TAG, "onPreAlarmStarted");

            if (alarm.getAlarm().isPlay()) {
                hideAboutDialog();
            }
        }

        @Override
        public void onPostAlarmStarted(AlarmItem alarm) {
        }

        @Override
        public void onAlarmCanceled(AlarmItem alarm) {
        }
    };

    /**
     * evaluateStreamMenu gets menu id 2 or 3; true lets handleStreamMenuClick go on to launch the
     * stream screen, false just dismisses this dialog.
     */
    public interface Listener {
        boolean evaluateStreamMenu(int id);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Items are built here, before onCreateView, so buildGridPresenter finds a full list. The
     * dialog key listener forwards to dispatchKeyEvent, and its boolean decides whether the dialog
     * consumes the key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Clog.r(TAG, "onCreate");
        disableBlur();
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        addItems();
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return MainMenuDialog.this.dispatchKeyEvent(event);
            }
        });
    }

    /**
     * Only inflates and caches the grid container and loading bar; the grid itself is added in
     * onViewCreated, which needs mGridContainer to be set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_mainmenu, container, false);

        mGridContainer = rootView.findViewById(R.id.grid_contaienr);
        mLoadingView = rootView.findViewById(R.id.main_menu_loading_bar);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buildGridPresenter();
    }

    /**
     * Registering here and unregistering in onStop means alarms that fire while the dialog is
     * stopped never reach hideAboutDialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Clog.r(TAG, "onStart");
        AlarmMgr.get().registerAlarmListener(mOnAlarmListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");
        AlarmMgr.get().unregisterAlarmListener(mOnAlarmListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Clog.r(TAG, "onDestroy");
    }

    /**
     * Drives a VerticalGridPresenter by hand, outside any browse fragment: it creates a view
     * holder inside mGridContainer, styles and adds the grid view, fills the adapter from
     * mCategoryList and only then binds, so the grid shows every entry on first layout.
     */
    private void buildGridPresenter() {
        VerticalGridPresenter presenter = new VerticalGridPresenter(
                FocusHighlight.ZOOM_FACTOR_NONE, false);
        presenter.setShadowEnabled(false);
        presenter.setKeepChildForeground(false);
        presenter.setNumberOfColumns(1);
        presenter.enableChildRoundedCorners(false);

        Presenter.ViewHolder gridHolder = presenter.onCreateViewHolder(mGridContainer);
        presenter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                MainMenuDialog.this.onMenuItemClicked(itemViewHolder, item, rowViewHolder, row);
            }
        });

        VerticalGridView gridView = (VerticalGridView) gridHolder.view;

        int mainMenuPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.main_menu_padding_left);

        int mainMenuGridVerticalPadding = getResources().getDimensionPixelSize(R.dimen.main_menu_grid_vertical_padding);
        gridView.setPadding(mainMenuPaddingLeft, mainMenuGridVerticalPadding, 0, mainMenuGridVerticalPadding);
        gridView.setGravity(Gravity.LEFT);
        gridView.setHasFixedSize(true);
        // Consumes only ACTION_MOVE, so dragging does not scroll while down and up still reach the
        // items and taps still click.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Returning true marks every fling as handled, so the grid never scrolls from a fling
        // gesture.
        gridView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return true;
            }
        });
        gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.main_menu_item_spacing));
        // The column is the item width minus the left padding, so padding plus column equals the
        // item dimension; for example a 300 px item with 40 px padding gives a 260 px column.
        gridView.setColumnWidth(getResources().getDimensionPixelOffset(
                R.dimen.mainmenu_item_width) - mainMenuPaddingLeft);
        ViewGroup.LayoutParams gridLayoutParams = gridView.getLayoutParams();
        gridLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        gridLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        gridView.setLayoutParams(gridLayoutParams);
        // Focus goes to the grid at once so D-pad input lands on the menu entries.
        gridView.requestFocus();

        mGridContainer.addView(gridView);

        adapter = new ArrayObjectAdapter(new MainMenuPresenter());

        // Stays 0 if no id 21 is found; with addItems' list the game day entry is always present.
        // Example: search, live TV and VOD present, TV series and radio absent, so game day sits
        // at index 3.
        int mainMenuSportsIndex = 0;
        if (mCategoryList != null && mCategoryList.size() > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                CategoryListData data = mCategoryList.get(i);
                // 21: game day (sports) entry
                if (data.getId() == 21) {
                    mainMenuSportsIndex = i;
                }

                adapter.add(data);
            }
        }

        // Binding after every add lets the grid lay out the complete list in one pass.
        presenter.onBindViewHolder(gridHolder, adapter);

        // The tutorial waits for the first layout so findViewByPosition can return the laid-out
        // sports row as its pivot; the listener then removes itself, so one build shows the
        // tutorial once.
        if (PrefMgr.isShowSportsTutorialDialog()) {
            final int finalSportsIndex = mainMenuSportsIndex;
            gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    SportsTutorialDialog sportsTutorialDialog = new SportsTutorialDialog();
                    sportsTutorialDialog.setPivotView(gridView.getLayoutManager().findViewByPosition(finalSportsIndex));
                    sportsTutorialDialog.show(getChildFragmentManager(), TAG);

                    gridView.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Search is inserted at index 0 and is always first. Live TV, VOD, TV series and radio appear
     * only when content of that kind exists; every later entry is always added. Each id here
     * matches a branch in onMenuItemClicked.
     */
    private void addItems() {
        mCategoryList.add(0, new CategoryListData(14, getString(tv.solvinia.stream.R.string.search), R.drawable.selectable_ic_search));

        if (LiveMgr.get().hasChannels(StreamType.TV))
            mCategoryList.add(new CategoryListData(1, getString(tv.solvinia.stream.R.string.live_tv), R.drawable.selector_ic_live_tv));

        if (Wrapper.getOtt().getVodGroupAllSize() > 0)
            mCategoryList.add(new CategoryListData(2, getString(tv.solvinia.stream.R.string.vod), R.drawable.selector_ic_vod));

        if (Wrapper.getOtt().getTvSeriesGroupAllSize() > 0) {
            mCategoryList.add(new CategoryListData(3, getString(tv.solvinia.stream.R.string.tv_series), R.drawable.selector_ic_tv_series));
        }

        if (LiveMgr.get().hasChannels(StreamType.RADIO))
            mCategoryList.add(new CategoryListData(4, getString(tv.solvinia.stream.R.string.radio), R.drawable.selectable_ic_radio));

        mCategoryList.add(new CategoryListData(21, getString(tv.solvinia.stream.R.string.game_day), R.drawable.selector_ic_trophy_sports_gameday));
        mCategoryList.add(new CategoryListData(10, getString(tv.solvinia.stream.R.string.recordings), R.drawable.selectable_ic_rec_white));
        mCategoryList.add(new CategoryListData(12, getString(tv.solvinia.stream.R.string.schedule), R.drawable.selector_ic_schedule));
        mCategoryList.add(new CategoryListData(13, getString(tv.solvinia.stream.R.string.content_manager), R.drawable.selectable_ic_folder));
        mCategoryList.add(new CategoryListData(19, getString(tv.solvinia.stream.R.string.notifications), R.drawable.selectable_ic_notification));
        mCategoryList.add(new CategoryListData(15, getString(tv.solvinia.stream.R.string.settings), R.drawable.selectable_ic_settings));
        mCategoryList.add(new CategoryListData(16, getString(tv.solvinia.stream.R.string.about), R.drawable.selector_ic_info));
        mCategoryList.add(new CategoryListData(17, getString(tv.solvinia.stream.R.string.exit), R.drawable.selectable_ic_exit));
    }

    /**
     * Returns true after showing the record warning when a recording is running; callers treat
     * true as "do not navigate". Needs the host to be a BaseActivity.
     */
    private boolean checkRecordWarning() {
        if (LiveMgr.getRecController().isRecording()) {
            ((BaseActivity) getActivity()).showRecordWarningDialog();
            return true;
        }

        return false;
    }

    /**
     * Inside LiveActivity only the dialog closes, leaving live playback beneath; any other host is
     * finished with its exit transition. With no activity attached it does nothing.
     */
    private void finishOrDismiss() {
        if (getActivity() instanceof LiveActivity) {
            dismiss();
        } else if (getActivity() != null) {
            getActivity().finishAfterTransition();
        }
    }

    /**
     * The activity is captured before dismiss so the deferred runnable can still use it after the
     * dialog goes away. The runnable runs at once, or only after the rec-interrupt dialog when a
     * recording is active.
     */
    private void handleLiveItemClick(int menuId) {
        FragmentActivity activity = getActivity();

        if (activity instanceof LiveActivity) {
            dismiss();
        }

        showRecInterruptDialog(new Runnable() {
            @Override
            public void run() {
                // 4: radio, otherwise live TV
                StreamType type = menuId == 4 ? StreamType.RADIO : StreamType.TV;

                // Inside LiveActivity the fragment switches only when the stream type changes;
                // otherwise LiveMgr gets the new type before the live activity intent starts.
                if (activity instanceof LiveActivity) {
                    if (LiveMgr.get().getLiveStreamType() != type) {
                        ((LiveActivity) activity).gotoLiveFragment(type);
                    }
                } else {
                    LiveMgr.get().changeStreamType(type);
                    activity.startActivity(MolUtils.getLiveActivityIntent(activity));
                }
            }
        });
    }

    /**
     * Ignores anything that is not CategoryListData. For most targets, when the host already is
     * the target activity the dialog just dismisses instead of launching a second copy.
     */
    private void onMenuItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
        Clog.r(TAG, "onItemClicked item = " + item);

        if (!(item instanceof CategoryListData)) {
            return;
        }

        int menuId = ((CategoryListData) item).getId();

        Clog.r(TAG, "onItemClicked menuId = " + menuId);

        // Inside LiveActivity search opens in place; otherwise LiveActivity is started with the
        // "show_search" extra. Both paths dismiss.
        if (menuId == 14) { // search
            Activity activity = getActivity();

            if (activity instanceof LiveActivity) {
                ((LiveActivity) activity).showSearch();
                dismiss();
            } else {
                Intent intent = new Intent(activity, LiveActivity.class);
                intent.putExtra("show_search", true);
                activity.startActivity(intent);
                dismiss();
            }
        } else if (menuId == 1 || menuId == 4) { // live TV, radio
            handleLiveItemClick(menuId);
        } else if (menuId == 2 || menuId == 3) { // VOD, TV series
            handleStreamMenuClick(menuId);
        } else if (menuId == 10) { // recordings
            if (getActivity() instanceof RecordingsBrowseActivity) {
                dismiss();
            } else {
                // The configured recording storage path is checked first; the recordings screen
                // opens only from onStorageSelected, so nothing is launched if the check never
                // selects storage.
                String storage = PrefMgr.Settings.RecStorage.getRec().getPath();

                RecordingsManager.INSTANCE.checkRecordingsEnable(
                        (BaseActivity) getActivity(),
                        storage,
                        new RecordingsManager.ICheckRecordingsCallback() {
                            @Override
                            public void onStorageSelected() {
                                MolUtils.startRecordingsActivity(getActivity());
                                finishOrDismiss();
                            }
                        }
                );
            }
        } else if (menuId == 12) { // schedule
            if (getActivity() instanceof ScheduleActivity) {
                dismiss();
            } else {
                // Schedule and content manager are both blocked while a recording runs; on a
                // warning the dialog stays open.
                if (!checkRecordWarning()) {
                    MolUtils.startScheduleActivity(getActivity());
                    finishOrDismiss();
                }
            }
        } else if (menuId == 13) { // content manager
            if (getActivity() instanceof ContentManagerActivity) {
                dismiss();
            } else {
                if (!checkRecordWarning()) {
                    MolUtils.startContentManagerActivity(getActivity(), ContentManagerActivity.StartWith.STANDARD);
                    finishOrDismiss();
                }
            }
        } else if (menuId == 20) { // mobile
            if (getActivity() instanceof MobileActivity) {
                dismiss();
            } else {
                MolUtils.startMobileActivity(getActivity());
                finishOrDismiss();
            }
        } else if (menuId == 21) { // sports
            if (getActivity() instanceof SportsActivity) {
                dismiss();
            } else {
                MolUtils.startSportsActivity(getActivity());
                finishOrDismiss();
            }
        } else if (menuId == 19) { // notifications
            if (getActivity() instanceof NotificationActivity) {
                dismiss();
            } else {
                MolUtils.startNotificationActivity(getActivity());
                finishOrDismiss();
            }
        } else if (menuId == 15) { // settings
            // The recording warning comes first and the PIN second: a running recording stops
            // settings before any PIN prompt.
            if (getActivity() instanceof SettingsActivity) {
                dismiss();
            } else if (!checkRecordWarning()) {
                showMenuLockPinDialog(() -> {
                    MolUtils.startSettingsActivity(getActivity());
                    finishOrDismiss();
                });
            }
        } else if (menuId == 16) { // about
            Clog.r(TAG, "MAIN_MENU_ABOUT");
            showAboutDialog();
        } else if (menuId == 17) { // exit app
            ((BaseActivity) getActivity()).showExitDialog();
        } else if (menuId == 18) { // apply changes
            // If applying does not start, a toast is shown and the apply entry is removed from the
            // adapter instead of dismissing.
            if (ServerDataApplier.get().startApply()) {
                dismiss();
            } else {
                Toast.makeText(getActivity(), "Already Applied", Toast.LENGTH_SHORT).show();

                for (int i = 0; i < adapter.size(); i++) {
                    CategoryListData data = (CategoryListData) adapter.get(0);
                    if (data.getId() == 18) {
                        adapter.removeItems(i, 1);
                        break;
                    }
                }
            }
        } else if (menuId == 100) { // EPG test
            startEpgTest();
        } else if (menuId == 101) { // pull database
            startPullDatabase();
        }
    }

    /**
     * With the menu lock on, the action runs only when the PIN dialog closes with a match; a
     * failed or cancelled entry does nothing. Unlocked, the action runs synchronously.
     */
    private void showMenuLockPinDialog(final Runnable action) {
        if (PrefMgr.Settings.Parental.isMenuLocked()) {
            ((BaseActivity) getActivity()).showPinDialog(getView(), new PinDialogFragment.OnPinDismissListener() {
                @Override
                public void onDismiss(boolean matched) {
                    if (matched) {
                        action.run();
                    }
                }
            }, null, PinDialogFragment.PinType.MENU);
        } else {
            action.run();
        }
    }

    /**
     * Defers the action behind the away-from-live interrupt dialog while recording.
     * requireActivity throws if the fragment is no longer attached.
     */
    private void showRecInterruptDialog(final Runnable action) {
        if (LiveMgr.getRecController().isRecording()) {
            RecordInterruptDialog.show(requireActivity(), PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE, action);
        } else {
            action.run();
        }
    }

    /**
     * The listener can veto. TV series (id 3) also needs Wrapper.isTvSeriesSupported(); for
     * example id 3 without support does nothing and the dialog stays open. Id 2 maps to the movie
     * stream type, anything else to TV.
     */
    private void handleStreamMenuClick(int menuId) {
        if (listener == null || listener.evaluateStreamMenu(menuId)) {
            // 2: VOD, 3: TV series
            if (menuId != 3 || Wrapper.isTvSeriesSupported()) {
                finishOrDismiss();
                StreamActivity.Companion.startByStreamType(requireActivity(),
                        menuId == 2 ? tv.solvinia.stream.core.StreamType.Movie.INSTANCE
                                : tv.solvinia.stream.core.StreamType.Tv.INSTANCE, null);
            }
        } else {
            dismiss();
        }
    }

    /**
     * Any earlier about dialog is closed first, so the field tracks only one. The new dialog goes
     * on the activity's fragment manager and gets this dialog's root view.
     */
    private void showAboutDialog() {
        Clog.r(TAG, "showAboutDialog");
        hideAboutDialog();

        dialog = new AboutDialogFragment((ViewGroup) getView());
        dialog.show(getActivity().getSupportFragmentManager(), "AboutDialogFragment");
    }

    private void hideAboutDialog() {
        Clog.r(TAG, "hideAboutDialog");

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The null check lets these be called before onCreateView or without a layout bar; in those
     * cases they do nothing.
     */
    public void showLoading() {
        Clog.d(TAG, "showLoading");
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        Clog.d(TAG, "hideLoading");
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mLoadingView directly, unlike showLoading and hideLoading.
     */
    private boolean isShowLoading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only a BACK key-down inside LiveActivity with no attached fragments is taken over, and it
     * opens the exit dialog. Every other event returns false and falls through to the dialog's
     * default key handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isShowLoading()) {
            Clog.r(TAG, "dispatchKeyEvent process fail (show loading)");
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getActivity() instanceof LiveActivity) {
                if (!((LiveActivity) getActivity()).hasAttachedFragments()) {
                    ((BaseActivity) getActivity()).showExitDialog();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Needs at least one storage entry and uses the first one's mount path. The collection runs on
     * a new thread; loading hide, the completion toast and dismiss are posted back to the UI
     * thread in that order.
     */
    private void startEpgTest() {
        List<StorageInfo> usbList = FStorageManager.getInstance().getStorageInfoList();

        if (usbList.isEmpty()) {
            Toast.makeText(getActivity(), "Insert Usb Storage", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();

        final String rootPath = usbList.get(0).getMountPath();

        Toast.makeText(getActivity(), "Start - file path:" + rootPath + "/mol3", Toast.LENGTH_SHORT).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                collectTestEpgData(rootPath);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        Toast.makeText(getActivity(), "Completed - file path:" + rootPath + "/mol3", Toast.LENGTH_SHORT).show();

                        dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * For each StkServer and each timezone it requests the all-EPG dump, then short and simple EPG
     * for every stream id in EpgMonitor's map under that server id, then sleeps 10 ms. Example: 2
     * timezones and 3 stream ids give 2 all-EPG, 6 short and 6 simple requests.
     */
    private void collectTestEpgData(String rootPath) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // Today's date in yyyy-MM-dd form, passed to every epgSimpleTest call of this run.
        String day = format.format(now);
        Clog.r(TAG, "collectTestEpgData start now: " + now + ", date:" + day);

        final List<OttServer> servers = MolProvider.serverMgr().getServers();

        for (OttServer server : servers) {
            if (server instanceof StkServer) {
                final List<String> timezones = EpgMonitor.getTimezoneList();
                final Map<Integer, List<Long>> testData = EpgMonitor.getStreamIdMap();

                for (String timezone : timezones) {
                    StkServer stkServer = (StkServer) server;
                    int serverId = stkServer.getServerId();

                    Clog.r(TAG, "collectTestEpgData request allepg - timezone:" + timezone + ", serverId:" + serverId);
                    Clog.r(TAG, "collectTestEpgData allEpgSavePath:" + stkServer.updateAllEpgTest(rootPath, timezone));

                    List<Long> streamIds = testData.get(serverId);

                    for (long streamId : streamIds) {
                        MClog.r(TAG, "collectTestEpgData request epgshort, epgsimple - timezone:" + timezone + ", serverId:" + serverId + ", streamId:" + streamId);
                        stkServer.epgShortTest(rootPath, timezone, streamId);
                        stkServer.epgSimpleTest(rootPath, timezone, 0, streamId, day);
                    }

                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Elapsed wall-clock milliseconds since the start timestamp, logged once at the end.
        long runTime = System.currentTimeMillis() - now;
        MClog.r(TAG, "collectTestEpgData run time: " + runTime);
    }

    /**
     * Same threading pattern as startEpgTest: the loading bar blocks keys while
     * MolUtils.pullDatabase runs off the UI thread, then the UI thread hides it, toasts and
     * dismisses.
     */
    private void startPullDatabase() {
        MolUtils.showToast(getActivity(), "start pull database", Toast.LENGTH_SHORT);
        showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                MolUtils.pullDatabase();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        MolUtils.showToast(getActivity(), "end pull database", Toast.LENGTH_SHORT);

                        dismiss();
                    }
                });
            }
        }).start();
    }
}
