/*
 * Runs the schedule screen, which has a row of three categories (recordings, reminders, watchlist)
 * above a grid of items grouped by date. Selecting a category rebuilds the date grid from AlarmMgr
 * or WatchlistMgr, sorted by start time and bucketed by a formatted date label. Alarm events
 * arrive through a listener while the fragment is started, and edits arrive through dialog
 * callbacks; both rebuild the grid and the category counts. A long press enters a multi-delete
 * mode that hides the category row and search button. The red and green keys then check all or
 * delete, and alarm deletions run one at a time through a helper that leaves delete mode when its
 * queue is empty.
 */
package tv.solvinia.mol3.alarm.schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.alarm.AlarmSettingDialog;
import tv.solvinia.mol3.alarm.OnAlarmEditListener;
import tv.solvinia.mol3.alarm.watchlist.OnWatchlistListener;
import tv.solvinia.mol3.alarm.watchlist.Watchlist;
import tv.solvinia.mol3.alarm.watchlist.WatchlistEditDialog;
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.common.view.FoldButton;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.register.BackPressFragment;
import tv.solvinia.mol3.register.CustomFocusRelativeLayout;
import tv.solvinia.mol3.universalsearch.UsActivity;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

/**
 * Delete mode has no field of its own; it is read from the title view, see isDeleteMode.
 */
public class ScheduleFragment extends Fragment implements BackPressFragment, IDispatchKeyEvent {
    private static final String TAG = "ScheduleFragment";
    private CommonTitleView mTitleView;
    private FoldButton mSearchButton;
    private View mShortcutContainer;
    private CategoryGridView mCategoryGridView;
    private DateGridView mDateGridView;
    private MoreNotificationLayout mMoreItemsIcon;
    private Toast mToast;
    /**
     * Limits the long-press help toast to the first downward move into the date grid for each
     * fragment instance.
     */
    private boolean mIsFirstTime = true;
    private WatchlistMgr mWatchlistMgr;

    /**
     * Registered in onStart and unregistered in onStop, so alarm events only reach the grid while
     * the fragment is started; the pre-start callback is ignored.
     */
    private final AlarmMgr.OnAlarmListener mOnAlarmListener = new AlarmMgr.OnAlarmListener() {
        @Override
        public void onPreAlarmStarted(AlarmItem alarmItem) {
        }

        @Override
        public void onPostAlarmStarted(AlarmItem alarmItem) {
            Clog.d(TAG, "onPostAlarmStarted");
            refreshDateGridAlarm(alarmItem.getAlarm().getType());
        }

        @Override
        public void onAlarmCanceled(AlarmItem alarmItem) {
            Clog.d(TAG, "onAlarmCanceled");
            refreshDateGridAlarm(alarmItem.getAlarm().getType());
        }
    };


    /**
     * Shared by every item in the date grid; the same click means toggle in delete mode and edit
     * otherwise.
     */
    private final DateItemView.OnAlarmItemViewClickListener mOnAlarmItemViewClickListener = new DateItemView.OnAlarmItemViewClickListener() {
        @Override
        public void onItemClick(View v) {
            ScheduleItemView itemView = (ScheduleItemView) v;
            ScheduleItem scheduleItem = (ScheduleItem) itemView.getItem();
            // The model flag and the checkbox are both set so the checked state survives rebinding
            // and is visible at once.
            if (scheduleItem.isDeleteMode()) {
                boolean checked = !scheduleItem.isChecked();
                scheduleItem.setChecked(checked);
                itemView.getCheckBox().setChecked(checked);
            } else {
                // Edit results come back here: a changed alarm rebuilds the grid for its alarm
                // type, and a deleted watchlist entry is removed in place.
                ScheduleFragment.onItemClick(scheduleItem, new OnAlarmEditListener() {
                    @Override
                    public void onAlarmChanged(AlarmItem alarmItem) {
                        Clog.r(TAG, "onAlarmChanged - " + alarmItem);
                        refreshDateGridAlarm(alarmItem.getAlarm().getType());
                    }
                }, new OnWatchlistListener() {
                    @Override
                    public void onWatchlistDeleted(Watchlist watchlist) {
                        deleteWatchlistItem(watchlist);
                    }
                }, getParentFragmentManager());
            }
        }

        @Override
        public void onItemLongClick(View v) {
            enableDeleteMode();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, because initCategoryGrid needs it for the watchlist count.
        mWatchlistMgr = WatchlistMgr.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CustomFocusRelativeLayout root = (CustomFocusRelativeLayout) inflater.inflate(R.layout.fragment_schedule, container, false);
        root.setBackground(MolUtils.getWallpaper(requireContext()));

        mTitleView = root.findViewById(R.id.common_title_view_schedule_fragment_title);
        mTitleView.setTitle(getString(tv.solvinia.stream.R.string.schedule_manager));
        mTitleView.setButtonIcon(R.drawable.selectable_ic_menu);
        // Down always leads to the category row; right reaches the search button only while it is
        // shown, which excludes delete mode.
        mTitleView.setFocusSearchListener(new CommonTitleView.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View searchWrapper, View focused, int direction) {
                if (direction == View.FOCUS_DOWN) {
                    return mCategoryGridView;
                }
                if (direction == View.FOCUS_RIGHT && mSearchButton.isShown()) {
                    return mSearchButton;
                }
                return null;
            }
        });

        mTitleView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) requireActivity()).showMainMenu();
            }
        });

        mSearchButton = root.findViewById(R.id.fold_button_schedule_fragment_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsActivity.Companion.startSearchJava(requireContext(),
                        tv.solvinia.mol3.universalsearch.model.Module.SCHEDULE);
            }
        });
        // Both overloads give the same routing, so focus leaves the search button the same way
        // whichever one the button calls.
        mSearchButton.setFocusSearchListener(new FoldButton.OnFocusSearchListener() {
            @Override
            public View focusSearch(int direction, View searchedView) {
                switch (direction) {
                    case View.FOCUS_DOWN:
                        return mCategoryGridView;
                    case View.FOCUS_LEFT:
                        return mTitleView.getFocusableView();
                    default:
                        return null;
                }
            }

            @Override
            public View focusSearch(View focused, int direction, View searchedView) {
                switch (direction) {
                    case View.FOCUS_DOWN:
                        return mCategoryGridView;
                    case View.FOCUS_LEFT:
                        return mTitleView.getFocusableView();
                    default:
                        return null;
                }
            }
        });

        mShortcutContainer = root.findViewById(R.id.container_schedule_help_layout);

        initCategoryGrid(root);

        mDateGridView = root.findViewById(R.id.date_grid_fragment_schedule);
        mDateGridView.setOnFocusSearchListener(new CustomFocusVerticalGrid.OnFocusSearchListener() {
            @Override
            public View focusSearch(View focused, int direction, View searchedView) {
                // Upward moves reach the category row only from adapter position 0 while the row
                // is visible; in delete mode the row is hidden, so the default target is kept.
                if (direction == View.FOCUS_UP) {
                    if (!mCategoryGridView.isShown()) {
                        return searchedView;
                    }
                    int pos = mDateGridView.getChildAdapterPosition(mDateGridView.getChildAt(mDateGridView.getSelectedPosition()));
                    if (pos == 0) {
                        return mCategoryGridView;
                    }
                }
                return searchedView;
            }
        });

        // The more-items icon is shown whenever the selection is past position 0 and hidden at
        // position 0.
        mDateGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                if (position > 0) {
                    mMoreItemsIcon.setVisibility(View.VISIBLE);
                } else {
                    mMoreItemsIcon.setVisibility(View.GONE);
                }
            }
        });

        mDateGridView.setOnAlarmItemViewClickListener(mOnAlarmItemViewClickListener);

        mMoreItemsIcon = root.findViewById(R.id.image_view_fragment_schedule_more_items);

        return root;
    }

    private void initCategoryGrid(View root) {
        mCategoryGridView = root.findViewById(R.id.horizontal_grid_schedule_category);
        // Each category selection fully replaces the date grid's items, so the grid always shows
        // only the selected category.
        mCategoryGridView.setOnCustomChildViewHolderSelectedListener(new CategoryGridView.OnCustomChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
                CategoryItemView itemView = (CategoryItemView) child.itemView;
                ScheduleCategoryItem category = (ScheduleCategoryItem) itemView.getItem();

                ArrayList<DateItem> dateItems = createDateGridItems(category.getScheduleType());
                mDateGridView.setItems(dateItems);

                // An empty grid is made unfocusable, so moving down from the category row has
                // nowhere to land in the grid.
                if (dateItems.isEmpty()) {
                    mDateGridView.setFocusable(false);
                } else {
                    mDateGridView.setFocusable(true);
                }

                // For the watchlist, selection jumps to the "now playing" group if one exists;
                // createDateGridItems puts that group ahead of "today".
                if (category.getScheduleType() == ScheduleType.WATCHLIST) {
                    for (int i = 0; i < dateItems.size(); i++) {
                        DateItem dateItem = dateItems.get(i);
                        if (dateItem.getDate().equals(getString(tv.solvinia.stream.R.string.now_playing))) {
                            mDateGridView.setSelectedPosition(i);
                            break;
                        }
                    }
                }
            }
        });

        mCategoryGridView.setOnFocusSearchListener(new CustomFocusHorizontalGrid.OnFocusSearchListener() {
            @Override
            public View focusSearch(View focused, int direction, View searchedView) {
                switch (direction) {
                    case View.FOCUS_UP:
                        return mTitleView;
                    case View.FOCUS_DOWN:
                        // The help toast is only considered when the grid can take focus, so an
                        // empty category does not use up the one-time toast.
                        if (mDateGridView.isFocusable()) {
                            showLongPressHelpToast();
                        }
                        return mDateGridView;
                    default:
                        return searchedView;
                }
            }
        });

        // One-shot listener: it removes itself on the first layout, so the category row takes
        // initial focus once and not after later relayouts.
        mCategoryGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mCategoryGridView.removeOnLayoutChangeListener(this);
                mCategoryGridView.requestFocus();
            }
        });

        ArrayList<CategoryItem> categoryItems = new ArrayList<>();
        // Counts are fixed here at creation and updated later by refreshAlarmCategoryItemCount and
        // refreshWatchlistCategoryItemCount; alarm type 1 feeds recordings and 0 feeds reminders.
        categoryItems.add(new ScheduleCategoryItem(ScheduleType.ALARM_REC, getString(tv.solvinia.stream.R.string.recordings), getAlarmCount(1)));
        categoryItems.add(new ScheduleCategoryItem(ScheduleType.ALARM_PLAY, getString(tv.solvinia.stream.R.string.reminders), getAlarmCount(0)));
        categoryItems.add(new ScheduleCategoryItem(ScheduleType.WATCHLIST, getString(tv.solvinia.stream.R.string.watchlist), mWatchlistMgr.getAll().size()));

        mCategoryGridView.setItems(categoryItems);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with onStop, so the listeners are attached only while the view is started and are
        // not added twice.
        AlarmMgr.get().registerAlarmListener(mOnAlarmListener);
        requireView().getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        requireView().getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);
        AlarmMgr.get().unregisterAlarmListener(mOnAlarmListener);
    }

    /**
     * Keeps the last focused category looking selected after focus moves down to the grid, and
     * clears that flag when focus comes back to a category item.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (newFocus instanceof CategoryItemView) {
                newFocus.setSelected(false);
            } else if (oldFocus instanceof CategoryItemView) {
                oldFocus.setSelected(true);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Back first leaves delete mode, then returns focus from the grid to the category row;
        // false lets the host handle back in every other case.
        if (isDeleteMode()) {
            disableDeleteMode();
            return true;
        } else if (mDateGridView.hasFocus()) {
            mCategoryGridView.requestFocus();
            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events are not consumed here. Menu opens the main menu on key-up but still
        // returns false. Red and green consume key-up even outside delete mode, where they do
        // nothing.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_UP && !isDeleteMode()) {
                    ((BaseActivity) requireActivity()).showMainMenu();
                }
                break;
            case KeyEvent.KEYCODE_PROG_RED:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (isDeleteMode()) {
                        mDateGridView.toggleCheckAll();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // The checked items come from the grid at key-up time; an empty selection
                    // produces a toast instead of a dialog.
                    if (isDeleteMode())
                        showDeleteConfirmDialog(mDateGridView.getCheckedContentItems());
                    return true;
                }
                break;
        }

        return false;
    }

    private void showLongPressHelpToast() {
        if (mIsFirstTime) {
            BaseActivity.showHelpToast(getContext());
            mIsFirstTime = false;
        }
    }

    /**
     * Hiding the category grid also changes date-grid focus: its upward search then keeps the
     * default target.
     */
    private void enableDeleteMode() {
        mTitleView.setTitle(getString(tv.solvinia.stream.R.string.schedule_manager) + getString(tv.solvinia.stream.R.string.dot_group_name) + getString(tv.solvinia.stream.R.string.delete_multiple_events));
        mTitleView.showTitleOnly();
        mSearchButton.setVisibility(View.GONE);
        mShortcutContainer.setVisibility(View.VISIBLE);
        mCategoryGridView.setVisibility(View.GONE);
        // The plain background color marks delete mode; disableDeleteMode restores the wallpaper
        // set in onCreateView.
        requireView().setBackgroundColor(getResources().getColor(R.color.multiple_delete_mode_bg, null));
        mDateGridView.enableDeleteMode(true);
    }

    private void disableDeleteMode() {
        mTitleView.showAll();
        mTitleView.setTitle(getString(tv.solvinia.stream.R.string.schedule_manager));
        mSearchButton.setVisibility(View.VISIBLE);
        mShortcutContainer.setVisibility(View.GONE);
        mCategoryGridView.setVisibility(View.VISIBLE);
        requireView().setBackground(MolUtils.getWallpaper(requireContext()));
        mDateGridView.enableDeleteMode(false);

    }

    /**
     * Delete mode is read back from the visibility of the title's focusable view. Anything that
     * hides or shows that view therefore changes this result and the key, back and
     * delete-mode-sync behavior that depends on it.
     */
    private boolean isDeleteMode() {
        return !mTitleView.getFocusableView().isShown();
    }

    /**
     * Items arrive sorted by start time. Each one is filed under a label: "now playing" for a
     * watchlist entry airing now, "today" for today's date, otherwise the formatted date. Groups
     * appear in the order their first item appears, except that "now playing" is inserted before
     * "today".
     */
    private ArrayList<DateItem> createDateGridItems(ScheduleType type) {
        ArrayList<DateItem> dateItems = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (ScheduleItem scheduleItem : getScheduleItems(type)) {
            String date;

            // The same now value is used for every watchlist entry, so one build cannot move an
            // entry between "now playing" and a date group partway through.
            if (scheduleItem instanceof Watchlist && ((Watchlist) scheduleItem).isPlaying(now)) {
                date = getString(tv.solvinia.stream.R.string.now_playing);
            } else {
                DatePattern datePattern = DatePattern.buildScheduleDatePattern(requireContext());
                String today = datePattern.format(System.currentTimeMillis());
                date = datePattern.format(scheduleItem.getStartTimeMs());

                // Today's label comes from the same pattern, so only an exact string match becomes
                // "today".
                if (date.equals(today)) {
                    date = getString(tv.solvinia.stream.R.string.today);
                }
            }

            DateItem dateItem = null;
            // Linear search over existing groups; with items sorted, same-day items reach the same
            // group even when they are not adjacent.
            for (DateItem item : dateItems) {
                if (item.getDate().equals(date)) {
                    dateItem = item;
                    break;
                }
            }

            if (dateItem == null) {
                dateItem = new DateItem(date);
                int index = dateItems.size();

                // "now playing" goes in front of "today"
                if (date.equals(getString(tv.solvinia.stream.R.string.now_playing))) {
                    for (int i = 0; i < dateItems.size(); i++) {
                        DateItem item = dateItems.get(i);
                        if (item.getDate().equals(getString(tv.solvinia.stream.R.string.today))) {
                            index = i;
                            break;
                        }
                    }
                }
                dateItems.add(index, dateItem);
            }

            dateItem.getScheduleItems().add(scheduleItem);
        }

        return dateItems;
    }

    /**
     * Counts occurrences rather than alarms: a non-repeating alarm adds 1, and a repeating alarm
     * adds the size of its generated week times. For example, if that list has three entries, the
     * alarm adds 3, matching the three grid entries that generateContentItems makes for it.
     */
    private int getAlarmCount(int alarmType) {
        int count = 0;

        for (AlarmItem alarmItem : AlarmMgr.get().getAlarmList()) {
            if (alarmItem.getAlarm().getType() != alarmType) {
                continue;
            }
            if (alarmItem.getAlarm().isRepetition()) {
                ArrayList<AlarmItem.AlarmData.Time> alarms = alarmItem.getAlarm().generateWeekTimes(System.currentTimeMillis());
                count += alarms.size();
            } else {
                count++;
            }
        }

        return count;
    }

    /**
     * Throws for any type other than the three categories. The watchlist is copied into a new
     * list, so the sort reorders only that copy, not the list the manager returned.
     */
    private ArrayList<ScheduleItem> getScheduleItems(ScheduleType type) {
        ArrayList<ScheduleItem> items;

        switch (type) {
            case ALARM_REC:
                items = getAlarmListItems(1);
                break;
            case ALARM_PLAY:
                items = getAlarmListItems(0);
                break;
            case WATCHLIST:
                items = new ArrayList<>(mWatchlistMgr.getAll());
                break;
            default:
                throw new IllegalArgumentException("invalid ScheduleType - " + type);
        }

        items.sort(Comparator.comparingLong(item -> item.getStartTimeMs()));
        return items;
    }

    /**
     * Expands each alarm of the given type into one or more schedule items, see
     * generateContentItems.
     */
    private ArrayList<ScheduleItem> getAlarmListItems(int alarmType) {
        ArrayList<ScheduleItem> scheduleItems = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (AlarmItem alarmItem : AlarmMgr.get().getAlarmList()) {
            if (alarmItem.getAlarm().getType() == alarmType) {
                scheduleItems.addAll(generateContentItems(alarmItem, now));
            }
        }

        // sync delete mode
        if (isDeleteMode()) {
            for (ScheduleItem item : scheduleItems) {
                item.setDeleteMode(true);
            }
        }

        return scheduleItems;
    }

    /**
     * Never returns an empty list for a valid alarm. A non-repeating alarm gives one item, and a
     * repeating alarm gives one item per generated week time. Each item wraps a clone, so changing
     * its start time leaves the alarm in the manager untouched.
     */
    public static ArrayList<ScheduleItem> generateContentItems(AlarmItem alarm, long currentTime) {
        ArrayList<ScheduleItem> alarmItems = new ArrayList<>();

        // A missing group gives an empty name. A missing channel is only logged: the logo stays
        // null and the catchup, favourite and locked flags are false, so the item is still shown.
        String groupName = LiveMgr.get().getGroup(alarm.getGroupUid()) != null
                ? LiveMgr.get().getGroup(alarm.getGroupUid()).getName() : "";
        Channel channelData = LiveMgr.get().getChannel(alarm.getChannelUid());
        if (channelData == null) {
            Clog.w(TAG, "generateContentItems - invalid channel - " + alarm);
        }
        String logoUrl = channelData != null ? LiveMgr.get().getLogoUrl(channelData) : null;
        boolean isFav = channelData != null && channelData.isFav();
        boolean isLocked = channelData != null && channelData.isLocked();
        boolean isCatchup = channelData != null && channelData.isCatchup();

        if (!alarm.getAlarm().isRepetition()) {
            alarmItems.add(new ScheduleItemAlarm(alarm.clone(), groupName, logoUrl, isCatchup, isFav, isLocked, false));
        } else {
            ArrayList<AlarmItem.AlarmData.Time> times = alarm.getAlarm().generateWeekTimes(currentTime);
            for (AlarmItem.AlarmData.Time time : times) {
                AlarmItem newValue = alarm.clone();
                newValue.getAlarm().changeStartTimeMs(time.getStartMs());
                // Each occurrence carries its own skipped flag, checked against that occurrence's
                // start time.
                boolean skipped = newValue.getAlarm().isSkipped(time.getStartMs());
                alarmItems.add(new ScheduleItemAlarm(newValue, groupName, logoUrl, isCatchup, isFav, isLocked, skipped));
            }
        }

        return alarmItems;
    }

    /**
     * Focus is moved to the category row before the grid is made unfocusable, so focus is not left
     * on a grid that can no longer hold it.
     */
    private void checkDateGridViewEmpty() {
        if (mDateGridView.getAdapter().getItemCount() <= 0) {
            mCategoryGridView.requestFocus();
            mDateGridView.setFocusable(false);
        }
    }

    /**
     * The grid is rebuilt only when the selected category shows the changed alarm type; alarm
     * counts and the empty check run every time. Type 1 maps to recordings, and any other value
     * maps to reminders.
     */
    private void refreshDateGridAlarm(int alarmType) {
        Clog.d(TAG, "refreshDateGridAlarm - " + alarmType);
        ScheduleCategoryItem category = (ScheduleCategoryItem) mCategoryGridView.getSelectedItem();
        if (category.getAlarmType() == alarmType) {
            ScheduleType type;
            if (category.getAlarmType() == 1) {
                type = ScheduleType.ALARM_REC;
            } else {
                type = ScheduleType.ALARM_PLAY;
            }
            mDateGridView.refreshItems(createDateGridItems(type));
        }
        refreshAlarmCategoryItemCount();
        checkDateGridViewEmpty();
    }

    /**
     * Removes the entry from the grid in place instead of rebuilding, and only while the watchlist
     * category is selected.
     */
    private void deleteWatchlistItem(Watchlist watchlist) {
        ScheduleCategoryItem categoryItem = (ScheduleCategoryItem) mCategoryGridView.getSelectedItem();
        if (categoryItem.isWatchlist()) {
            mDateGridView.removeItem(watchlist);
            refreshWatchlistCategoryItemCount();
            checkDateGridViewEmpty();
        }
    }

    /**
     * Only alarm categories are recounted, each by its own alarm type, and each changed row is
     * redrawn.
     */
    private void refreshAlarmCategoryItemCount() {
        for (int i = 0; i < mCategoryGridView.getAdapter().getItems().size(); i++) {
            ScheduleCategoryItem category = (ScheduleCategoryItem) mCategoryGridView.getAdapter().getItem(i);
            if (category.isAlarm()) {
                category.setCount(getAlarmCount(category.getAlarmType()));
                mCategoryGridView.getAdapter().notifyItemChanged(i);
            }
        }
    }

    /**
     * Recounts from the manager's current list, so it must run after the manager has dropped the
     * entry.
     */
    private void refreshWatchlistCategoryItemCount() {
        for (int i = 0; i < mCategoryGridView.getAdapter().getItems().size(); i++) {
            ScheduleCategoryItem category = (ScheduleCategoryItem) mCategoryGridView.getAdapter().getItem(i);
            if (category.isWatchlist()) {
                category.setCount(mWatchlistMgr.getAll().size());
                mCategoryGridView.getAdapter().notifyItemChanged(i);
            }
        }
    }

    private void showDeleteConfirmDialog(ArrayList<ScheduleItem> items) {
        Clog.r(TAG, "showDeleteConfirmDialog - items:" + items);
        // The previous toast is cancelled first, so repeated presses with nothing checked show one
        // toast instead of a queue.
        if (items.isEmpty()) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(requireContext(), tv.solvinia.stream.R.string.no_event_selected, Toast.LENGTH_SHORT);
            mToast.show();
            return;
        }
        TwoButtonDialog deleteDialog = new TwoButtonDialog(
                getString(tv.solvinia.stream.R.string.delete_selected_items),
                getString(tv.solvinia.stream.R.string.msg_delete_confirm),
                null,
                getString(tv.solvinia.stream.R.string.ok),
                getString(tv.solvinia.stream.R.string.cancel),
                R.drawable.ic_round_border_delete,
                0,
                null);

        // Position 0 is the first button, labelled OK, and is the only one that deletes; the
        // dialog is dismissed before deleting either way.
        deleteDialog.setHoldLastSelectMode(true);
        deleteDialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int position) {
                deleteDialog.dismiss();
                if (position == 0) {
                    deleteContents(items);
                }
            }
        });
        deleteDialog.show(getParentFragmentManager(), "TwoButtonDialog");
    }

    /**
     * The checked items must belong to the selected category, because they are cast by category
     * type. Alarm deletions run through AlarmDeleter, which leaves delete mode when it finishes.
     * Watchlist deletions happen at once and leave delete mode right away.
     */
    private void deleteContents(ArrayList<ScheduleItem> items) {
        ScheduleCategoryItem category = (ScheduleCategoryItem) mCategoryGridView.getSelectedItem();
        if (category.isAlarm()) {
            ArrayList<AlarmItem> deleteAlarms = new ArrayList<>();
            for (ScheduleItem scheduleItem : items) {
                deleteAlarms.add(((ScheduleItemAlarm) scheduleItem).getAlarmItem());
            }
            new AlarmDeleter().deleteAlarms(this, deleteAlarms);
        } else if (category.isWatchlist()) {
            // Each entry is removed from the grid before the manager, and the counts are refreshed
            // after the loop, once the manager no longer holds any of them.
            for (ScheduleItem item : items) {
                mDateGridView.removeItem(item);
                mWatchlistMgr.remove((Watchlist) item);
            }
            refreshWatchlistCategoryItemCount();
            checkDateGridViewEmpty();
            disableDeleteMode();
        } else {
            throw new IllegalStateException("invalid category - " + category);
        }

    }

    /**
     * Static so it can be called without a fragment instance: alarm items open the alarm setting
     * dialog, and watchlist entries open the watchlist edit dialog. Any other item type is
     * ignored.
     */
    public static void onItemClick(ScheduleItem item, OnAlarmEditListener alarmEditListener,
                                   OnWatchlistListener watchlistListener, FragmentManager fm) {
        if (item instanceof ScheduleItemAlarm) {
            ScheduleItemAlarm alarmItem = (ScheduleItemAlarm) item;
            AlarmSettingDialog settingDialog = new AlarmSettingDialog(
                    100, alarmItem.getAlarmItem(), alarmEditListener);
            settingDialog.show(fm, "AlarmSettingDialog");
        } else if (item instanceof Watchlist) {
            Watchlist watchlist = (Watchlist) item;
            // The channel is looked up again by uid. If it is missing, the dialog gets a null
            // alarm item and only a warning is logged.
            Channel channel = LiveMgr.get().getChannel(watchlist.getChannelData().getUid());
            AlarmItem alarmItem = null;
            if (channel != null) {
                alarmItem = AlarmMgr.get().createAlarmItem(-1, channel, watchlist.getEpg());
            } else {
                Clog.w(TAG, "watchlist item click - invalid channel - " + watchlist);
            }
            WatchlistEditDialog settingDialog = new WatchlistEditDialog(
                    watchlist, alarmItem, alarmEditListener, watchlistListener);
            settingDialog.show(fm, "WatchlistEditDialog");
        }
    }

    /**
     * Deletes the queued alarms strictly one after another. Each item is handed to
     * AlarmEditHelper.deleteAlarm, and the next one starts only when a deleted, skipped or cancel
     * callback comes back. The fragment is held through a weak reference so the helper does not
     * keep it alive.
     */
    private static class AlarmDeleter extends AlarmEditHelper {
        WeakReference<ScheduleFragment> mReference;
        ArrayList<AlarmItem> deleteAlarms;

        @Override
        public void onAlarmDeleted(AlarmItem alarm) {
            Clog.d(TAG, "onAlarmDeleted - " + alarm);
            // Deleting a repeating alarm drops every remaining queued occurrence with the same id,
            // so the series is not deleted again for its other checked dates.
            if (alarm.getAlarm().isRepetition()) {
                deleteAlarms.removeIf(item -> item.getId() == alarm.getId());
            }
            mReference.get().refreshDateGridAlarm(alarm.getAlarm().getType());
            continueDelete();
        }

        /**
         * A skip covers only one occurrence, so the other queued occurrences of that alarm stay in
         * the queue.
         */
        @Override
        public void onAlarmSkipped(AlarmItem alarm) {
            mReference.get().refreshDateGridAlarm(alarm.getAlarm().getType());
            continueDelete();
        }

        /**
         * Cancelling the current prompt moves on to the next item instead of stopping the batch.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            continueDelete();
        }

        /**
         * The list is used as the queue and emptied as items are processed.
         */
        void deleteAlarms(ScheduleFragment fragment, ArrayList<AlarmItem> alarms) {
            mReference = new WeakReference<>(fragment);
            deleteAlarms = alarms;
            continueDelete();
        }

        /**
         * When the queue is empty, delete mode ends; otherwise the head is removed before
         * deleteAlarm runs, so a callback coming back cannot process it twice.
         */
        private void continueDelete() {
            if (deleteAlarms.isEmpty()) {
                mReference.get().disableDeleteMode();
            } else {
                AlarmItem target = deleteAlarms.get(0);
                deleteAlarms.remove(0);
                deleteAlarm(target, mReference.get().getActivity());
            }
        }
    }
}
