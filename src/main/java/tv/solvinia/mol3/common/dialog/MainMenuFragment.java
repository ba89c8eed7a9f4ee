/*
 * Shows the main menu as a dialog holding a one-column list of categories. onCreate builds the
 * category list from what content is available right now, onViewCreated turns that list into a
 * leanback grid, and each click is routed by the category's numeric id to a screen, a dialog or an
 * exit prompt. How the menu closes depends on the host: inside LiveActivity it only dismisses
 * itself, elsewhere the host activity finishes. Keys reach dispatchKeyEvent through the dialog key
 * listener and are swallowed while the loading bar shows. An alarm listener is attached only
 * between onStart and onStop.
 */
package tv.solvinia.mol3.common.dialog;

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

import java.util.ArrayList;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmManager;
import tv.solvinia.mol3.alarm.schedule.ScheduleActivity;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.manager.OnServerRefreshedListener;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.notification.NotificationDialog;
import tv.solvinia.mol3.rec.RecordingsBrowseActivity;
import tv.solvinia.mol3.register.ContentManagerActivity;
import tv.solvinia.mol3.register.refresh.RefreshApplyConfirmDialog;
import tv.solvinia.mol3.setting.SettingsActivity;
import tv.solvinia.mol3.vod.ui.StreamActivity;
import tv.solvinia.mol3.wrapper.Wrapper;
import tv.solvinia.stream.R;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.live.Logger;
import tv.solvinia.mol3.common.util.MolUtils;

public class MainMenuFragment extends BaseDialog implements View.OnClickListener, IDispatchKeyEvent {

    /**
     * Consulted only by launchStream for ids 2 and 3; returning false makes the menu dismiss
     * itself instead of launching.
     */
    public interface MenuFilter {
        public boolean handleMenu(int menu);
    }

    private static final String TAG = "MainMenuFragment";

    /**
     * Filled once by buildCategories and copied into rowsAdapter by setupGrid; each entry's id
     * selects the branch taken in onItemClicked.
     */
    private ArrayList<CategoryListData> categories = new ArrayList<CategoryListData>();

    private FrameLayout gridContainer;
    private ArrayObjectAdapter rowsAdapter;
    private ProgressBar loadingBar;
    /**
     * One slot shared by the about and notification dialogs, so showing or hiding either one acts
     * on whichever dialog is stored here.
     */
    private DialogFragment popupDialog = null;
    private MenuFilter menuFilter = null;

    public MainMenuFragment() {
        disableBlur();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        // DialogFragment reads the style when it creates its dialog, so it is set here, before
        // that happens.
        setStyle(DialogFragment.STYLE_NO_TITLE, tv.solvinia.mol3.real.R.style.DialogFragmentTheme);

        // getString needs the fragment attached, which holds by onCreate; the list must exist
        // before onViewCreated calls setupGrid.
        buildCategories();

        // The dialog window, not the activity, receives keys while the menu shows, so they are
        // forwarded to dispatchKeyEvent here.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(tv.solvinia.mol3.real.R.layout.dialog_mainmenu, container, false);

        gridContainer = (FrameLayout) root.findViewById(tv.solvinia.mol3.real.R.id.grid_contaienr);
        loadingBar = root.findViewById(tv.solvinia.mol3.real.R.id.main_menu_loading_bar);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // Paired with the removal in onStop so alarm callbacks only reach a started fragment.
        AlarmManager.getInstance().addListener(alarmListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        AlarmManager.getInstance().removeListener(alarmListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on gridContainer from onCreateView and on categories from onCreate.
        setupGrid();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Conditional entries come first in a fixed order, then the fixed entries, and the refresh
     * entry is inserted at the front last. With TV channels, VOD groups and refresh data ready but
     * no series or radio, the ids read 18, 1, 2, 10, 12, 13, 19, 15, 16, 17.
     */
    private void buildCategories() {
        if(LiveMgr.get().hasChannels(StreamType.TV)) {
            categories.add(new CategoryListData(1, getString(R.string.live_tv), tv.solvinia.mol3.real.R.drawable.selector_ic_live_tv));
        }
        if(Wrapper.getOtt().getVodGroupAllSize() > 0) {
            categories.add(new CategoryListData(2, getString(R.string.vod), tv.solvinia.mol3.real.R.drawable.selector_ic_vod));
        }
        if(Wrapper.getOtt().getTvSeriesGroupAllSize() > 0) {
            categories.add(new CategoryListData(3, getString(R.string.tv_series), tv.solvinia.mol3.real.R.drawable.selector_ic_tv_series));
        }
        if(LiveMgr.get().hasChannels(StreamType.RADIO)) {
            categories.add(new CategoryListData(4, getString(R.string.radio), tv.solvinia.mol3.real.R.drawable.selectable_ic_radio));
        }
        categories.add(new CategoryListData(10, getString(R.string.recordings), tv.solvinia.mol3.real.R.drawable.selectable_ic_rec_white));
        categories.add(new CategoryListData(12, getString(R.string.schedule), tv.solvinia.mol3.real.R.drawable.selector_ic_schedule));
        categories.add(new CategoryListData(13, getString(R.string.content_manager), tv.solvinia.mol3.real.R.drawable.selector_ic_folder));
        categories.add(new CategoryListData(19, getString(R.string.notifications), tv.solvinia.mol3.real.R.drawable.selector_ic_notification));
        categories.add(new CategoryListData(15, getString(R.string.settings), tv.solvinia.mol3.real.R.drawable.selectable_ic_settings));
        categories.add(new CategoryListData(16, getString(R.string.about), tv.solvinia.mol3.real.R.drawable.selector_ic_info));
        categories.add(new CategoryListData(17, getString(R.string.exit), tv.solvinia.mol3.real.R.drawable.selectable_ic_exit));

        // refresh content add
        if(Wrapper.getOtt().isRefreshedServerDataReady()){
            // Index 0 pushes every earlier entry down one place, so refresh is always the top row
            // when present.
            categories.add(0, new CategoryListData(18, getString(R.string.refresh_contents), tv.solvinia.mol3.real.R.drawable.ic_apply_now));
        }
    }

    /**
     * The presenter creates the VerticalGridView itself through onCreateViewHolder; it is added to
     * gridContainer by hand and bound to the filled adapter at the end.
     */
    private void setupGrid() {
        VerticalGridPresenter presenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        presenter.setShadowEnabled(false);
        presenter.setKeepChildForeground(false);
        // One column turns the grid into a vertical list.
        presenter.setNumberOfColumns(1);
        presenter.enableChildRoundedCorners(false);
        Presenter.ViewHolder vh = presenter.onCreateViewHolder(gridContainer);

        // set onclick listener
        presenter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                MainMenuFragment.this.onItemClicked(itemViewHolder, item, rowViewHolder, row);
            }
        });

        // grid view
        VerticalGridView mGridView = (VerticalGridView) vh.view;
        int padding_left = getResources().getDimensionPixelOffset(tv.solvinia.mol3.real.R.dimen.main_menu_padding_left);
        mGridView.setPadding(padding_left, 0, 0, 0);
        mGridView.setGravity(Gravity.LEFT);
        mGridView.setHasFixedSize(true);

        // Swallow touch moves
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE stops drags from scrolling while down and up events
                // still reach the items as taps.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Disable all scroll by touch
        mGridView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Claiming every fling stops RecyclerView from running its own fling scroll.
                return true;
            }
        });

        mGridView.setVerticalSpacing(getResources().getDimensionPixelOffset(tv.solvinia.mol3.real.R.dimen.main_menu_item_spacing));
        // The column width is the item width minus the left padding, so padding plus column equals
        // the item width; for example a 300px item with 40px padding gives a 260px column.
        mGridView.setColumnWidth(getResources().getDimensionPixelOffset(tv.solvinia.mol3.real.R.dimen.mainmenu_item_width
        )
                - padding_left);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mGridView.setLayoutParams(params);
        mGridView.requestFocus();

        gridContainer.addView(mGridView);

        // adapter
        rowsAdapter = new ArrayObjectAdapter(new CategoryPresenter());
        // With no categories the adapter stays empty and the grid shows no rows.
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                rowsAdapter.add(categories.get(i));
            }
        }

        presenter.onBindViewHolder(vh, rowsAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While loading shows, every key including BACK is consumed, so the menu cannot be closed
        // or used.
        if (isLoadingVisible() == true) {
            Logger.debug(TAG, "dispatchKeyEvent process fail (show loading)");
            return true;
        }

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // BACK on a LiveActivity with no attached fragments asks to exit the app
                    // instead of closing the menu; any other case returns false and leaves the key
                    // to the dialog's own handling.
                    if (getActivity() instanceof LiveActivity && ((LiveActivity) getActivity()).hasAttachedFragments() == false) {
                        ((BaseActivity) getActivity()).showExitDialog();
                        return true;
                    }
            }
        }

        return false;
    }

    private boolean isLoadingVisible() {
        // loadingBar is set in onCreateView, so this expects the view to exist when keys arrive.
        return loadingBar.getVisibility() == View.VISIBLE ? true : false;
    }

    private void onItemClicked(final Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Logger.debug(TAG, "onItemClicked item = " + item);

        // Only CategoryListData rows carry a menu id; anything else is ignored.
        if (!(item instanceof CategoryListData)) {
            return;
        }

        CategoryListData clDt = (CategoryListData) item;
        int menuId = clDt.getId();
        Logger.debug(TAG, "onItemClicked menuId = " + menuId);

        switch (menuId) {
            case 1: // live TV
                // Inside LiveActivity the menu dismisses and switches to TV only when the current
                // stream is not TV already; from other activities the live screen is opened.
                if (getActivity() instanceof LiveActivity) {
                    dismiss();
                    if (!LiveMgr.get().getLiveStreamType().isTv()) {
                        ((LiveActivity) getActivity()).gotoLiveFragment(StreamType.TV);
                    }
                } else {
                    Navigator.openLive(getActivity(), StreamType.TV);
                }
                break;

            case 2: // VOD
            case 3: // TV series
                launchStream(menuId);
                break;

            case 4: // radio
                // Kept in a final local before dismiss so the runnable, which may run later from
                // the interrupt dialog, still has the activity after this fragment is gone.
                final FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof LiveActivity) {
                    dismiss();
                }
                runAfterRecordCheck(new Runnable() {
                    @Override
                    public void run() {
                        if (fragmentActivity instanceof LiveActivity) {
                            if (!LiveMgr.get().getLiveStreamType().isRadio()) {
                                ((LiveActivity) fragmentActivity).gotoLiveFragment(StreamType.RADIO);
                            }
                        } else {
                            Navigator.openLive(fragmentActivity, StreamType.RADIO);
                        }
                    }
                });

                break;

            case 10: // recordings
                if (getActivity() instanceof RecordingsBrowseActivity) {
                    dismiss();
                } else {
                    // Navigation and closing the menu happen only in onVerified; if verification
                    // does not pass, the menu stays open.
                    String pinEnteredFromSchedule = AppSettings.INSTANCE.getRecordingPin();
                    PinGuard.INSTANCE.verify((BaseActivity) getActivity(), pinEnteredFromSchedule, new PinGuard.PinCallback() {
                        @Override
                        public void onVerified() {
                            Navigator.openRecordings(getActivity());
                            closeMenu();
                        }
                    });
                }
                break;

            case 12: // schedule
                if (getActivity() instanceof ScheduleActivity) {
                    dismiss();
                } else if (!handleRecordingWarning()) {
                    Navigator.openSchedule(getActivity());
                    closeMenu();
                }
                break;

            case 13: // content manager
                if (getActivity() instanceof ContentManagerActivity) {
                    dismiss();
                } else if (!handleRecordingWarning()) {
                    // Lock mode 1 puts a PIN in front of the screen; only a successful PIN opens
                    // it and closes the menu, while a failed one leaves the menu open.
                    if (AppSettings.INSTANCE.getMenuLockMode() == 1) {
                        ((BaseActivity) getActivity()).showPinDialog(getView(), new PinDialogFragment.PinResultListener() {
                            @Override
                            public void onDismiss(boolean success) {
                                if (success) {
                                    Navigator.openContentManager(getActivity());
                                    closeMenu();
                                }
                            }
                        }, null, PinDialogFragment.PinType.MENU);
                    } else {
                        Navigator.openContentManager(getActivity());
                        closeMenu();
                    }
                }
                break;

            case 15: // settings
                if (getActivity() instanceof SettingsActivity) {
                    dismiss();
                } else if (!handleRecordingWarning()) {
                    if (AppSettings.INSTANCE.getMenuLockMode() == 1) {
                        ((BaseActivity) getActivity()).showPinDialog(getView(), new PinDialogFragment.PinResultListener() {
                            @Override
                            public void onDismiss(boolean success) {
                                if (success) {
                                    Navigator.openSettings(getActivity());
                                    closeMenu();
                                }
                            }
                        }, null, PinDialogFragment.PinType.MENU);
                    } else {
                        Navigator.openSettings(getActivity());
                        closeMenu();
                    }
                }
                break;

            case 16: // about
                Logger.debug(TAG, "MAIN_MENU_ABOUT");
                showAboutDialog();
                break;

            case 17: // exit
                ((BaseActivity) getActivity()).showExitDialog();
                break;

            case 18: // refresh contents
                // Refresh data that is no longer ready means it was already applied, so the
                // refresh row, which buildCategories put at index 0, is taken out of the adapter.
                if (!Wrapper.getOtt().isRefreshedServerDataReady()) {
                    Toast.makeText(getActivity(), "Already Applied", Toast.LENGTH_SHORT).show();
                    int count = rowsAdapter.size();
                    for (int i = 0; i < count; i++) {
                        CategoryListData lsData = (CategoryListData) rowsAdapter.get(0);
                        if (lsData.getId() == 18) {
                            rowsAdapter.removeItems(i, 1);
                            break;
                        }
                    }
                } else {
                    // Applying is left to RefreshApplyConfirmDialog, which asks first. The menu
                    // only dismisses itself.
                    Intent intent = new Intent(getActivity(), RefreshApplyConfirmDialog.class);
                    getActivity().startActivity(intent);
                    dismiss();
                }
                break;

            case 19: // notifications
                showNotificationDialog();
                break;
            default:
                break;
        }
    }

    private void launchStream(int menuId) {
        // A filter returning false closes the menu without launching, so the host can handle the
        // choice itself.
        if(menuFilter != null && menuFilter.handleMenu(menuId) == false) {
            dismiss();
            return;
        }

        // Unsupported series returns without closing the menu, leaving the user on it.
        if (menuId == 3 && Wrapper.isTvSeriesSupported() == false) {
            return;
        }

        closeMenu();

        androidx.fragment.app.FragmentActivity activity = requireActivity();
        // Id 2 maps to Movie and any other id that gets here, in practice 3, maps to Tv.
        tv.solvinia.stream.core.StreamType type = menuId == 2
                ? tv.solvinia.stream.core.StreamType.Movie.INSTANCE
                : tv.solvinia.stream.core.StreamType.Tv.INSTANCE;
        StreamActivity.Companion.start(activity, type, null);
    }

    /**
     * LiveActivity stays and only the menu goes away; elsewhere the whole host activity finishes,
     * and the null check covers a fragment that is already detached.
     */
    private void closeMenu() {
        if (getActivity() instanceof LiveActivity) {
            dismiss();
        } else {
            if(getActivity() != null) {
                getActivity().finishAfterTransition();
            }
        }
    }

    public void hideLoading() {
        Logger.info(TAG, "hideLoading");
        // loadingBar exists only after onCreateView, hence the null check for calls made before
        // it.
        if(loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters itself before anything else so it acts on one refresh only, then hides loading
     * and closes the menu.
     */
    private OnServerRefreshedListener refreshListener = new OnServerRefreshedListener() {
        @Override
        public void onRefreshed() {
            LiveMgr.get().unregisterServerRefreshedListener(refreshListener);
            hideLoading();
            dismiss();
        }
    };

    /**
     * Returns true when a recording is running and the warning was shown; callers then skip their
     * navigation.
     */
    private boolean handleRecordingWarning() {
        if (LiveMgr.getRecController().isRecording()) {
            // BaseActivity can handle it.
            ((BaseActivity) getActivity()).showRecordWarningDialog();
            return true;
        }
        return false;
    }

    private void hideAboutDialog() {
        Logger.debug(TAG, "hideAboutDialog");
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    private void hideNotificationDialog() {
        Logger.debug(TAG, "hideNotificationDialog");
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    private void showAboutDialog() {
        Logger.debug(TAG, "showAboutDialog");
        // Clears the shared slot first, so any about or notification dialog already open is
        // dismissed before the new one shows.
        hideAboutDialog();
        popupDialog = new AboutDialogFragment((ViewGroup) getView());
        popupDialog.show(getActivity().getSupportFragmentManager(), "AboutDialogFragment");
    }

    private void showNotificationDialog() {
        Logger.debug(TAG, "showNotificationDialog");
        hideNotificationDialog();
        popupDialog = new NotificationDialog((ViewGroup) getView());
        popupDialog.show(getActivity().getSupportFragmentManager(), "NotificationDialog");
        // The notification dialog stays up on its own while the menu closes; the about dialog, by
        // contrast, leaves the menu open.
        dismiss();
    }

    public void setMenuFilter(MenuFilter filter) {
        menuFilter = filter;
    }

    /**
     * While recording, the action is handed to RecordInterruptDialog with the away-from-live
     * reason and runs only through that dialog; otherwise it runs at once on the calling thread.
     */
    private void runAfterRecordCheck(Runnable actionToRun) {
        if (LiveMgr.getRecController().isRecording()) {
            RecordInterruptDialog.show(requireActivity(), AppSettings.Record.InterruptReason.AWAY_FROM_LIVE, actionToRun);
        } else {
            actionToRun.run();
        }
    }

    private AlarmManager.AlarmListener alarmListener = new AlarmManager.AlarmListener() {
        @Override
        public void onPreAlarmStarted(AlarmItem alarm) {
            Logger.info(TAG, "onPreAlarmStarted");

            // Only watch alarms close the popup, and since the slot is shared, a notification
            // dialog stored there is closed as well.
            if (alarm.getProgram().isWatchAlarm()) {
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
}
