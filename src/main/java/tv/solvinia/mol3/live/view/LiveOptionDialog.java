package tv.solvinia.mol3.live.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.DelayData;
import tv.solvinia.mol3.common.dialog.DelayPickerDialog;
import tv.solvinia.mol3.common.dialog.DelayType;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.model.Ratio;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.adapter.CustomAdapter;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.adapter.OptionListAdapter;
import tv.solvinia.mol3.live.adapter.OptionListItem;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.ExoOptionsItem;
import tv.solvinia.mol3.wrapper.Wrapper;

/**
 * Dialog with two stacked lists: a top-level menu and, once an entry is chosen, a list of choices
 * for that entry. Only one list is visible at a time, and the back button, key listener and click
 * listeners switch between them. Choosing a value applies it through the live managers, the player
 * or the host activity, then returns to the menu.
 */
public class LiveOptionDialog extends BaseDialog {

    public static final String TAG = "LiveOptionDialog";

    /**
     * These codes are the indices given to the menu items in initMenuList, and showSubList and
     * setOption switch on them, so a menu item's number must match one of these values to get a
     * sub-list or an action.
     */
    public static final int MENU_AUDIO_TRACK = 0;
    public static final int MENU_AUDIO_MODE = 1;
    public static final int MENU_SUBTITLE = 2;
    public static final int MENU_SYNCHRONIZATION = 3;
    public static final int MENU_ASPECT_RATIO = 4;
    public static final int MENU_JUMP_INTERVAL = 5;
    public static final int MENU_COMPLAIN = 6;
    public static final int MENU_SLEEP = 7;
    private static final int COMPLAIN_ON_SOUND = 0;
    private static final int COMPLAIN_ON_VIDEO = 1;
    private static final int COMPLAIN_NO_EPG = 2;
    private static final int COMPLAIN_WRONG_EPG = 3;
    /**
     * Jump interval choices in seconds, where 0 means automatic; showSubList labels them and the
     * chosen value is stored as the timeshift interval preference.
     */
    public static final int[] JUMP_INTERVAL = {0, 10, 30, 60, 180, 300, 600};

    protected ImageButton backButton;
    protected LinearLayout mTitleContainer;
    protected TextView mTitleView;
    private LiveVerticalGridView mMenuVerticalGridView;
    private LiveVerticalGridView mOptionVerticalGridView;
    private Toast mToast;
    private OptionListAdapter mMenuAdapter;
    private OptionListAdapter mOptionAdapter;

    /**
     * The menu entry most recently opened, set by the menu click listener and by DPAD_RIGHT before
     * any sub-list or the delay picker is shown; setOption reads it to decide how to apply a
     * choice.
     */
    OptionListItem selectedMenu = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate because a DialogFragment applies it when the dialog is built,
        // which happens after this point.
        disableBlur();
        setStyle(STYLE_NO_TITLE, tv.solvinia.mol3.real.R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(tv.solvinia.mol3.real.R.layout.fragment_option, container, false);

        mTitleContainer = rootView.findViewById(tv.solvinia.mol3.real.R.id.title_container);
        backButton = rootView.findViewById(tv.solvinia.mol3.real.R.id.back_icon);
        // The back icon works in two steps: from an open sub-list it goes back to the menu and
        // restores the generic title, and only from the menu does it close the dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionVerticalGridView.isShown()) {
                    mTitleView.setText(R.string.option);
                    mOptionVerticalGridView.setVisibility(View.GONE);
                    mMenuVerticalGridView.setVisibility(View.VISIBLE);
                    mMenuVerticalGridView.requestFocus();
                } else {
                    dismiss();
                }
            }
        });

        mTitleView = rootView.findViewById(R.id.title);
        mTitleView.setText(R.string.option);

        mMenuVerticalGridView = rootView.findViewById(tv.solvinia.mol3.real.R.id.menu_vertical_grid);
        mOptionVerticalGridView = rootView.findViewById(tv.solvinia.mol3.real.R.id.option_vertical_grid);
        // Looping is turned off so that reaching either end of a list stops there, which the key
        // listener relies on when it moves focus to the back button or blocks DPAD_DOWN.
        mMenuVerticalGridView.setLoop(false);
        mOptionVerticalGridView.setLoop(false);

        mMenuVerticalGridView.setItemCountPerPage(4);
        mOptionVerticalGridView.setItemCountPerPage(4);

        initMenuList();

        setOnKeyListener(mKeyListener);

        // The listener removes itself on its first call, so focus is requested once, after the
        // grid has been laid out and can take focus, and not on every later layout pass.
        mMenuVerticalGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMenuVerticalGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mMenuVerticalGridView.requestFocus();
            }
        });
        return rootView;
    }

    /**
     * Gives focus back to whichever list is visible when the dialog resumes, so D-pad input keeps
     * working after another window had focus.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMenuVerticalGridView.isShown()) {
            mMenuVerticalGridView.requestFocus();
        } else if (mOptionVerticalGridView.isShown()) {
            mOptionVerticalGridView.requestFocus();
        }
    }

    /**
     * Builds the menu from the current playback context, so the number and order of entries can
     * vary; for example, a non-TV stream on a non-StkChannel channel without local timeshift shows
     * four entries: audio track, subtitle, aspect ratio and sleep.
     */
    private void initMenuList() {
        ArrayList<OptionListItem> menuItems = new ArrayList<>();
        menuItems.add(new OptionListItem(0, getString(R.string.audio_track), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.ic_audio_track, getContext().getTheme())));
        menuItems.add(new OptionListItem(2, getString(R.string.subtitle), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selector_ic_subtitle, getContext().getTheme())));
        // Synchronization is offered only for TV-type streams; choosing it opens the delay picker,
        // not a sub-list.
        if (LiveMgr.get().getLiveStreamType().isTv()) {
            menuItems.add(new OptionListItem(3, getString(R.string.synchronization), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.ic_synchronization, getContext().getTheme())));
        }
        menuItems.add(new OptionListItem(4, getString(R.string.aspect_ratio), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selector_ic_aspect_ratio, getContext().getTheme())));
        if (PrefMgr.Settings.isDvrLocalTimeshiftEnabled()) {
            menuItems.add(new OptionListItem(5, getString(R.string.jump_interval), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_jump_interval, getContext().getTheme())));
        }
        menuItems.add(new OptionListItem(7, getString(R.string.sleep), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_snooze, getContext().getTheme())));
        // Complain is added last and only for StkChannel channels, because setOption casts the
        // live channel to StkChannel when it sends the complaint.
        if (LiveMgr.get().getLiveChannel() instanceof StkChannel) {
            menuItems.add(new OptionListItem(6, getString(R.string.complain), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_feedback, getContext().getTheme())));
        }
        mMenuAdapter = new OptionListAdapter();
        mMenuAdapter.setItemList(menuItems);
        mMenuVerticalGridView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(mOnMenuItemClickListener);
    }

    /**
     * Tapping a menu entry does the same as pressing DPAD_RIGHT on it in the key listener: it
     * stores the entry, then opens either the delay picker or a sub-list.
     */
    private final CustomAdapter.OnItemClickListener mOnMenuItemClickListener = new CustomAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(CustomAdapter.CustomViewHolder holder) {
            if (holder.item instanceof OptionListItem) {
                OptionListItem item = (OptionListItem) holder.item;
                selectedMenu = item;
                if (item.getIndex() == MENU_SYNCHRONIZATION) {
                    showDelayDialog();
                } else {
                    showSubList(item.getIndex());
                }
            }
        }
    };

    /**
     * Every tap in the choice list goes through setOption, which reads selectedMenu to decide what
     * the item means.
     */
    private final CustomAdapter.OnItemClickListener mOnOptionItemClickListener = new CustomAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(CustomAdapter.CustomViewHolder holder) {
            if (holder.item instanceof OptionListItem) {
                OptionListItem item = (OptionListItem) holder.item;
                setOption(item);
            }
        }
    };

    /**
     * Adds a "reset" entry only when a track id is stored for the channel (non-null and
     * non-empty), so the reset choice appears only once a manual choice exists.
     */
    private void addTrackResetItemIfNeeded(String trackId, List<OptionListItem> itemArray) {
        if (trackId != null && !trackId.isEmpty()) {
            itemArray.add(ExoOptionsItem.getResetInstance(3, getString(R.string.reset)));
        }
    }

    /**
     * Fills the choice list for the given menu code, marks the current value, shows the list in
     * place of the menu and moves focus to it. A code with no case here (such as synchronization)
     * gives an empty list.
     */
    private void showSubList(int menu) {
        Clog.r(TAG, "showSubList : " + menu);
        List<OptionListItem> itemArray = new ArrayList<>();

        // Position to pre-select in the choice list; only the jump interval case changes it, so
        // every other list opens at its first row.
        int index = 0;

        mTitleView.setText(selectedMenu.getTitle());

        switch (menu) {
            case MENU_AUDIO_TRACK:
                // The audio and subtitle cases use the list returned by the track manager, and
                // setOption later casts its items to ExoOptionsItem, so these lists must hold only
                // that type.
                itemArray = LiveMgr.getTrackMgr().getAudioTracks();

                // The stored audio choice is looked up by the live channel's uid, so the reset
                // entry depends on what was chosen earlier for this channel.
                addTrackResetItemIfNeeded(Wrapper.getTrack().getAudioTrack(LiveMgr.get().getLiveChannel().getUid()), itemArray);

                break;
            case MENU_SUBTITLE:
                itemArray = LiveMgr.getTrackMgr().getSubtitleTracks();

                // Track entries flagged as "off" get the localized "off" label as their title.
                for (OptionListItem item : itemArray) {
                    ExoOptionsItem trackItem = (ExoOptionsItem) item;
                    if (trackItem.isOff()) {
                        trackItem.setTitle(getString(R.string.off));
                    }
                }

                addTrackResetItemIfNeeded(Wrapper.getTrack().getSubtitleTrack(LiveMgr.get().getLiveChannel().getUid()), itemArray);

                break;
            case MENU_ASPECT_RATIO:
                // One row per Ratio constant, in declaration order; each row's index is the
                // ratio's value, which setOption turns back into a Ratio with Ratio.from.
                List<Ratio> ratioList = Arrays.stream(Ratio.values()).collect(Collectors.toList());

                for (int i = 0; i < ratioList.size(); i++) {
                    itemArray.add(new OptionListItem(ratioList.get(i).getValue(), getContext().getString(ratioList.get(i).getDisplayNameId())));
                    // itemArray starts empty in this case and gets one item per loop pass, so
                    // get(i) is the item just added and the current ratio's row is marked.
                    if (ratioList.get(i).getValue() == Ratio.get().getValue()) {
                        itemArray.get(i).setSelected(true);
                    }
                }
                break;
            case MENU_JUMP_INTERVAL:
                int timeshiftInterval = PrefMgr.getPvrTimeshiftInterval();
                for (int i = 0; i < JUMP_INTERVAL.length; i++) {
                    int value = JUMP_INTERVAL[i];
                    String title;

                    // Labels are built from seconds: 0 becomes "auto", values below 60 stay in
                    // seconds (30 gives "30" plus the sec string), and larger values are divided
                    // by 60 (180 gives "3" plus the min string).
                    if (value == 0) {
                        title = getString(R.string.auto);
                    } else if (value < 60) {
                        title = String.format("%d%s", value, getString(R.string.sec));
                    } else {
                        title = String.format("%d%s", value / 60, getString(R.string.min));
                    }

                    OptionListItem item = new OptionListItem(value, title);
                    // If the stored interval matches none of the choices, nothing is marked and
                    // the list opens at its first row.
                    if (value == timeshiftInterval) {
                        item.setSelected(true);
                        index = i;
                    }

                    itemArray.add(item);
                }
                break;
            case MENU_COMPLAIN:
                itemArray.add(new OptionListItem(0, getString(R.string.on_sound)));
                itemArray.add(new OptionListItem(1, getString(R.string.on_video)));
                itemArray.add(new OptionListItem(2, getString(R.string.no_epg)));
                itemArray.add(new OptionListItem(3, getString(R.string.wrong_epg)));
                break;
            case MENU_SLEEP:
                // The sleep case needs the host to be LiveActivity; the cast fails with any other
                // activity.
                LiveActivity liveActivity = (LiveActivity) requireActivity();
                long sleepMs = liveActivity.getTurnOffMgr().getSleep().getSleepTimeMs();
                // Minutes left before the sleep timer fires; integer division rounds down, so
                // 150000 ms left shows as "2", and an expired or unset timer adds no count to the
                // "off" label.
                long remainingMs = sleepMs - System.currentTimeMillis();

                StringBuilder sbText = new StringBuilder().append(getString(R.string.off));

                if (remainingMs > 0) {
                    sbText.append(" ( ").append(remainingMs / 60000).append(" )");
                }

                itemArray.add(
                    new OptionListItem(0, sbText.toString())
                );

                // Rows 1 to 12 mean 10 to 120 minutes in steps of ten; the row index, not the
                // label, is what setOption multiplies back into milliseconds.
                for (int i = 1; i <= 12; i++) {
                    itemArray.add(new OptionListItem(i,
                        String.format(Locale.US, "%d%s", i * 10, getString(R.string.min))));
                }
                break;
        }

        mOptionAdapter = new OptionListAdapter();
        mOptionAdapter.setItemList(itemArray);
        mOptionVerticalGridView.setAdapter(mOptionAdapter);
        // The selected position is set on the new adapter before the list is shown, so focus lands
        // on the current value.
        mOptionVerticalGridView.setSelectedPosition(index);
        mOptionAdapter.setOnItemClickListener(mOnOptionItemClickListener);
        mMenuVerticalGridView.setVisibility(View.GONE);
        mOptionVerticalGridView.setVisibility(View.VISIBLE);
        mOptionVerticalGridView.requestFocus();
    }

    /**
     * Hides the menu and title while the delay picker is open; the picker's second callback shows
     * them again and gives the menu focus.
     */
    private void showDelayDialog() {
        mMenuVerticalGridView.setVisibility(View.GONE);
        mTitleContainer.setVisibility(View.GONE);

        // The picker gets a single AUDIO entry set to the player's current audio delay, so only
        // audio sync can be adjusted here.
        final List<DelayData> dataList = new ArrayList<>(Collections.singleton(new DelayData(DelayType.AUDIO, LiveMgr.getLivePlayer().getAudioDelay())));

        // Each delay the picker reports is sent straight to the live player.
        new DelayPickerDialog(dataList, (type, delay) -> {
            LiveMgr.getLivePlayer().setAudioDelay(delay);
            return null;
        }, () -> {
            mMenuVerticalGridView.setVisibility(View.VISIBLE);
            mTitleContainer.setVisibility(View.VISIBLE);
            mMenuVerticalGridView.requestFocus();
            return null;
        }).show(requireActivity().getSupportFragmentManager(), "DelayPickerDialog");
    }

    /**
     * Cancels the previous toast before showing a new one, so quick successive choices replace the
     * message and do not queue.
     */
    private void showToast(String str) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Applies a choice according to the open menu, then always returns to the menu list, including
     * for menu codes with no action.
     */
    private void setOption(OptionListItem optionListItem) {
        Clog.r(TAG, "setOption - " + optionListItem);

        // Without an opened menu the item has no meaning, so nothing is applied and the view is
        // left as it is.
        if (selectedMenu == null) return;

        switch (selectedMenu.getIndex()) {
            case MENU_AUDIO_TRACK:
                ExoOptionsItem audioItem = (ExoOptionsItem) optionListItem;
                // An item whose isAuto is true is handled as a reset of the channel's audio track;
                // any other item is set as the chosen track for the live channel.
                if (audioItem.isAuto()) {
                    LiveMgr.getTrackMgr().resetAudioTrack(LiveMgr.get().getLiveChannel());
                } else {
                    LiveMgr.getTrackMgr().setAudioTrack(audioItem, LiveMgr.get().getLiveChannel());
                }
                showToast(getString(R.string.audio_track) + " " + optionListItem.getTitle());
                break;
            case MENU_AUDIO_MODE:
                break;
            case MENU_SUBTITLE:
                ExoOptionsItem subtitleItem = (ExoOptionsItem) optionListItem;
                if (subtitleItem.isAuto()) {
                    LiveMgr.getTrackMgr().resetSubtitle(LiveMgr.get().getLiveChannel());
                } else {
                    LiveMgr.getTrackMgr().setSubtitle(subtitleItem, LiveMgr.get().getLiveChannel());
                }
                showToast(getString(R.string.subtitle) + " " + optionListItem.getTitle());
                break;
            // The row index holds the Ratio value set in showSubList, so Ratio.from rebuilds the
            // ratio the user chose.
            case MENU_ASPECT_RATIO:
                ((LiveActivity) getActivity()).setRatio(Ratio.from(optionListItem.getIndex()));
                break;
            case MENU_JUMP_INTERVAL:
                // The row index is the interval in seconds taken from JUMP_INTERVAL; it is stored,
                // then worded the same way as the list labels for the toast.
                int interval = optionListItem.getIndex();
                PrefMgr.setPvrTimeshiftInterval(interval);

                String text;
                if (interval == 0) {
                    text = getString(R.string.auto);
                } else if (interval < 60) {
                    text = String.format("%d%s", interval, getString(R.string.sec));
                } else {
                    text = String.format("%d%s", interval  / 60, getString(R.string.min));
                }
                showToast(getString(R.string.jump_interval) + " " + text);
                break;
            // The row index (0 to 3) is sent as the complaint type, in the order of the rows built
            // in showSubList.
            case MENU_COMPLAIN:
                showToast(getString(R.string.complain) + " " + optionListItem.getTitle());
                Wrapper.complain((StkChannel) LiveMgr.get().getLiveChannel(), optionListItem.getIndex());
                break;
            case MENU_SLEEP: {
                LiveActivity liveActivity = (LiveActivity) requireActivity();
                // The row index times ten minutes in milliseconds: row 3 gives 3 × 60 × 1000 × 10
                // = 1,800,000 ms (30 minutes), and row 0, the "off" row, gives 0.
                liveActivity.getTurnOffMgr().getSleep().setSleep(
                    requireContext(), optionListItem.getIndex() * 60 * 1000L * 10L);
                break;
            }
        }
        // Returning to the menu resets the title that showSubList had set to the menu entry's
        // name.
        mTitleView.setText(R.string.option);
        mOptionVerticalGridView.setVisibility(View.GONE);
        mMenuVerticalGridView.setVisibility(View.VISIBLE);

        mMenuVerticalGridView.requestFocus();
    }

    /**
     * Key handling for D-pad remote navigation. Most keys are consumed on ACTION_DOWN and acted on
     * at ACTION_UP, so one press runs its action only once.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int action = keyEvent.getKeyCode();
                switch (action) {
                    // Left and right presses are consumed so the default focus search does not
                    // move focus sideways; they take effect on release.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    // From the first row of either list, up moves focus to the back button; from
                    // any other row it is left to normal list navigation.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (mMenuVerticalGridView.hasFocus()) {
                            if (mMenuVerticalGridView.getSelectedPosition() <= 0) {
                                backButton.requestFocus();
                                return true;
                            }
                        } else if (mOptionVerticalGridView.hasFocus()) {
                            if (mOptionVerticalGridView.getSelectedPosition() <= 0) {
                                backButton.requestFocus();
                                return true;
                            }
                        }
                        return false;
                    // Down from the back button goes to whichever list is shown; on the last row
                    // of a list the press is consumed so focus cannot leave the dialog.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (backButton.hasFocus()) {
                            if (mMenuVerticalGridView.isShown()) {
                                mMenuVerticalGridView.requestFocus();
                            } else if (mOptionVerticalGridView.isShown()) {
                                mOptionVerticalGridView.requestFocus();
                            }
                            return true;
                        } else if (mMenuVerticalGridView.hasFocus()) {
                            if (mMenuVerticalGridView.getSelectedPosition() == mMenuAdapter.getItemCount() - 1) {
                                return true;
                            }
                        } else if (mOptionVerticalGridView.hasFocus()) {
                            if (mOptionVerticalGridView.getSelectedPosition() == mOptionAdapter.getItemCount() - 1) {
                                return true;
                            }
                        }
                        return false;
                    // Back and escape are consumed on press so the dialog is not cancelled at
                    // once; the release does the step-back or dismiss.
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        return true;
                    default:
                        return false;
                }

            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                int action = keyEvent.getKeyCode();
                switch (action) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Matches the back icon: a sub-list returns to the menu, and only from the
                        // menu does the dialog close.
                        if (mOptionVerticalGridView.isShown()) {
                            mTitleView.setText(R.string.option);
                            mOptionVerticalGridView.setVisibility(View.GONE);
                            mMenuVerticalGridView.setVisibility(View.VISIBLE);
                            mMenuVerticalGridView.requestFocus();
                        } else {
                            dismiss();
                        }
                        return true;
                    // Left returns from the choice list to the menu; it does nothing from the
                    // menu, but the key is still consumed.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (mOptionVerticalGridView.hasFocus()) {
                            mTitleView.setText(R.string.option);
                            mOptionVerticalGridView.setVisibility(View.GONE);
                            mMenuVerticalGridView.setVisibility(View.VISIBLE);
                            mMenuVerticalGridView.requestFocus();
                        }
                        return true;
                    // Right opens the focused menu entry the same way a tap does, reading it from
                    // the adapter at the grid's selected position.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (mMenuVerticalGridView.hasFocus()) {
                            int menu = mMenuVerticalGridView.getSelectedPosition();
                            OptionListItem item = (OptionListItem) mMenuAdapter.getItem(menu);
                            selectedMenu = item;
                            if (item.getIndex() == MENU_SYNCHRONIZATION) {
                                showDelayDialog();
                            } else {
                                showSubList(item.getIndex());
                            }
                        }
                        return true;
                }
            }
            // Keys not handled above, and any other key action, are passed on for default
            // handling.
            return false;
        }
    };
}
