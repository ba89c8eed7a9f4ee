/*
 * Shows a two-level options panel for live playback in one pane: a menu of categories, and for the
 * chosen category a list of values, with only one of the two lists visible at a time. setMenuList
 * builds the menu when the view is created. Picking a menu row by click or right key stores it in
 * selectedMenu, and showSubList fills the option list for it. Picking an option calls setOption,
 * which applies the value through LiveMgr, AppSettings or the hosting LiveActivity and then brings
 * the menu back. dispatchKeyEvent moves focus between the back button and the lists, and back,
 * escape and the left key step from the options back to the menu.
 */
package tv.solvinia.mol3.live.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.solvinia.mol3.KeyDispatcher;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.adapter.CustomAdapter;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.adapter.OptionListAdapter;
import tv.solvinia.mol3.live.adapter.OptionListItem;
import tv.solvinia.mol3.live.channel.StkChannel;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.ExoOptionsItem;
import tv.solvinia.mol3.live.player.Ratio;
import tv.solvinia.mol3.wrapper.Wrapper;

import settings.AppSettings;

import tv.solvinia.mol3.live.Logger;

public class LiveOptionFragment extends Fragment implements KeyDispatcher {
    public static final String TAG = "LiveOptionFragment";

    protected ImageButton backButton;

    protected TextView mTitleView;
    private LiveVerticalGridView mMenuVerticalGridView;
    private LiveVerticalGridView mOptionVerticalGridView;
    private OptionListAdapter mMenuAdapter;
    private OptionListAdapter mOptionAdapter;

    /**
     * Menu identifiers, stored as the index of each menu row; showSubList and setOption switch on
     * them, so rows are matched by id rather than by position, which changes when optional rows
     * are left out.
     */
    public static final int MENU_AUDIO_TRACK = 0;
    public static final int MENU_AUDIO_MODE = 1;
    public static final int MENU_SUBTITLE = 2;
    public static final int MENU_ASPECT_RATIO = 3;
    public static final int MENU_JUMP_INTERVAL = 4;
    public static final int MENU_COMPLAIN = 5;
    public static final int MENU_SLEEP = 6;

    /**
     * Set by a menu click or the right key just before showSubList runs; setOption reads its id to
     * decide how to apply the chosen option and does nothing while it is null.
     */
    OptionListItem selectedMenu = null;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next.
     */
    private Toast mToast;

    /**
     * Option ids for the complaint list; setOption only shows a toast with the chosen title for
     * them.
     */
    private static final int COMPLAIN_ON_SOUND = 0;
    private static final int COMPLAIN_ON_VIDEO = 1;
    private static final int COMPLAIN_NO_EPG = 2;
    private static final int COMPLAIN_WRONG_EPG = 3;

    private static final int DISABLED = 0;
    private static final int ENABLED = 1;
    protected LinearLayout mTitleContainer;

    /**
     * Jump intervals in seconds. 0 is labelled auto, values under 60 are shown in seconds, and
     * larger ones in whole minutes, so 180 becomes 3 followed by the minute string.
     */
    public static final int[] JUMP_INTERVAL = {0, 10, 30, 60, 180, 300, 600};

    /**
     * Builds the menu rows in display order. The jump interval row appears only when the config
     * enables it, and the complaint row only for an StkChannel, so a row's position can differ
     * from its menu id.
     */
    private void setMenuList() {
        ArrayList<OptionListItem> items = new ArrayList<>();
        items.add(new OptionListItem(MENU_AUDIO_TRACK, getString(R.string.audio_track), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selector_ic_audiotrack, null)));
        items.add(new OptionListItem(MENU_SUBTITLE, getString(R.string.subtitle), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selector_ic_subtitles, null)));
        items.add(new OptionListItem(MENU_ASPECT_RATIO, getString(R.string.aspect_ratio), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selector_ic_aspect_ratio, null)));

        if (AppSettings.config.isJumpIntervalEnabled())
            items.add(new OptionListItem(MENU_JUMP_INTERVAL, getString(R.string.jump_interval), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_jump_interval, null)));

        items.add(new OptionListItem(MENU_SLEEP, getString(R.string.sleep), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_snooze, null)));

        if (LiveMgr.get().getLiveChannel() instanceof StkChannel) {
            items.add(new OptionListItem(MENU_COMPLAIN, getString(R.string.complain), ResourcesCompat.getDrawable(getResources(), tv.solvinia.mol3.real.R.drawable.selectable_ic_feedback, null)));
        }

        // A new adapter is created and set on the menu grid, then the click listener is attached.
        mMenuAdapter = new OptionListAdapter();
        mMenuAdapter.setItemList(items);
        mMenuVerticalGridView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(mOnMenuItemClickListener);
    }

    /**
     * Appends a reset entry only when a track id is stored for the channel, that is, when it is
     * neither null nor empty, so the reset row is offered only after a track has been chosen.
     */
    private void addTrackAutoItemIfNeeded(String exoTrackID, List<OptionListItem> itemArray) {
        if (exoTrackID != null && !exoTrackID.isEmpty()) {
            itemArray.add(ExoOptionsItem.getAutoInstance(3, getString(R.string.reset)));
        }
    }

    /**
     * Fills the option list for a menu id, then swaps the grids and moves focus to the options.
     * selectedMenu must already be set, because the title is read from it. An id with no case
     * leaves the list empty, and selectedIndex stays 0 unless the jump interval case finds a
     * match.
     */
    private void showSubList(int index) {
        Logger.debug(TAG, "showSubList : " + index);
        int selectedIndex = 0;
        List<OptionListItem> items = new ArrayList<>();

        mTitleView.setText(selectedMenu.getTitle());
        switch (index) {
            case MENU_AUDIO_TRACK:
                // The list from the track manager replaces items, and the reset entry, when
                // present, is appended at its end.
                items = LiveMgr.getTrackMgr().getAudioTracks();
                String selectedTrackID = Wrapper.getTrack().getAudioTrack(LiveMgr.get().getLiveChannel().getUid());
                addTrackAutoItemIfNeeded(selectedTrackID, items);
                break;
            case MENU_SUBTITLE:
                items = LiveMgr.getTrackMgr().getSubtitleTracks(requireContext());
                String subtitle = Wrapper.getTrack().getSubtitleTrack(LiveMgr.get().getLiveChannel().getUid());
                addTrackAutoItemIfNeeded(subtitle, items);
                break;
            case MENU_COMPLAIN:
                items.add(new OptionListItem(COMPLAIN_ON_SOUND, getString(R.string.on_sound)));
                items.add(new OptionListItem(COMPLAIN_ON_VIDEO, getString(R.string.on_video)));
                items.add(new OptionListItem(COMPLAIN_NO_EPG, getString(R.string.no_epg)));
                items.add(new OptionListItem(COMPLAIN_WRONG_EPG, getString(R.string.wrong_epg)));
                break;
            case MENU_ASPECT_RATIO:
                // Each row's index is a Ratio value, so setOption can map it back with Ratio.from.
                // The current ratio is marked selected, but focus still starts on row 0.
                items.add(new OptionListItem(Ratio.ORG_16_9.getValue(), getContext().getString(R.string.vformat_16_9)));
                items.add(new OptionListItem(Ratio.FULL.getValue(), getContext().getString(R.string.full)));
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getIndex() == Ratio.get().getValue()) {
                        items.get(i).setSelected(true);
                    }
                }
                break;
            case MENU_JUMP_INTERVAL:
                // The saved interval is marked and focused. If it is not one of the JUMP_INTERVAL
                // values, nothing is marked and focus stays on row 0.
                final int jumpInterval = AppSettings.getJumpInterval();
                for (int i = 0; i < JUMP_INTERVAL.length; i++) {
                    final int interval = JUMP_INTERVAL[i];
                    String title;
                    if (interval == 0) {
                        title = getString(R.string.auto);
                    } else if (interval < 60) {
                        title = String.format("%d%s", interval, getString(R.string.short_second));
                    } else {
                        title = String.format("%d%s", interval / 60, getString(R.string.min));
                    }
                    OptionListItem item = new OptionListItem(interval, title);
                    if (interval == jumpInterval) {
                        item.setSelected(true);
                        selectedIndex = i;
                    }
                    items.add(item);
                }
                break;
            case MENU_SLEEP:
                // Milliseconds until the sleep timer ends. The off row shows whole remaining
                // minutes only when this is positive, so 125000 ms shows 2, and an expired or
                // unset end time shows nothing extra.
                long left = ((LiveActivity) requireActivity())
                        .getTurnOffMgr().getSleepTimer().getEndTime() - System.currentTimeMillis();
                items.add(new OptionListItem(0, getString(R.string.off) +
                    ((left > 0) ? " ( " + (left / (1000 * 60)) + " )" : "")));

                // Rows 1 to 12 stand for 10 to 120 minutes in steps of 10, so index 3 is labelled
                // 30. setOption turns the index back into milliseconds.
                for (int i = 1; i <= 12; i++) {
                    items.add(new OptionListItem(i,
                        String.format(Locale.US, "%d%s", (i * 10), getString(R.string.min))));
                }
                break;
        }

        // A new adapter is built on every opening, and the start row is set before the grid is
        // shown. Focus goes to the option grid, which dispatchKeyEvent uses to tell which list is
        // active.
        mOptionAdapter = new OptionListAdapter();
        mOptionAdapter.setItemList(items);
        mOptionVerticalGridView.setAdapter(mOptionAdapter);
        mOptionVerticalGridView.setSelectedPosition(selectedIndex);
        mOptionAdapter.setOnItemClickListener(mOnOptionItemClickListener);
        mMenuVerticalGridView.setVisibility(View.GONE);
        mOptionVerticalGridView.setVisibility(View.VISIBLE);
        mOptionVerticalGridView.requestFocus();
    }

    /**
     * Applies a chosen option according to selectedMenu's id rather than the item itself, then
     * restores the menu title and view. Returning early on a null selectedMenu also leaves the
     * option list on screen.
     */
    private void setOption(OptionListItem item) {
        Logger.debug(TAG, "setOption - " + item);
        if (selectedMenu == null)
            return;
        switch (selectedMenu.getIndex()) {
            case MENU_AUDIO_TRACK:
                // The cast relies on the audio list holding only ExoOptionsItem rows, both the
                // track manager's and the reset entry. The reset entry goes to resetAudioTrack,
                // any other row to setAudioTrack.
                if (((ExoOptionsItem) item).isAuto()) {
                    LiveMgr.getTrackMgr().resetAudioTrack(requireContext(), LiveMgr.get().getLiveChannel());
                } else {
                    LiveMgr.getTrackMgr().setAudioTrack((ExoOptionsItem) item, LiveMgr.get().getLiveChannel());
                }
                showToast(getString(R.string.audio_track) + " " + item.getTitle());
                break;
            case MENU_SUBTITLE:
                // Same split as the audio tracks: the reset entry calls resetSubtitle, any other
                // row calls setSubtitle.
                if (((ExoOptionsItem) item).isAuto()) {
                    LiveMgr.getTrackMgr().resetSubtitle(requireContext(), LiveMgr.get().getLiveChannel());
                } else {
                    LiveMgr.getTrackMgr().setSubtitle((ExoOptionsItem) item, LiveMgr.get().getLiveChannel());
                }
                showToast(getString(R.string.subtitle) + " " + item.getTitle());

                break;
            case MENU_JUMP_INTERVAL:
                // The row index is the interval in seconds. It is saved first, and the toast uses
                // the same label rule as showSubList, so 600 reads as 10 followed by the minute
                // string.
                final int second = item.getIndex();
                AppSettings.setJumpInterval(second);
                String text = "";
                if (second == 0) {
                    text = getString(R.string.auto);
                } else if (second < 60) {
                    text = String.format("%d%s", second, getString(R.string.short_second));
                } else {
                    text = String.format("%d%s", second / 60, getString(R.string.min));
                }
                showToast(getString(R.string.jump_interval) + " " + text);
                break;
            case MENU_COMPLAIN:
                showToast(getString(R.string.complain) + " " + item.getTitle());
                break;
            // The index is turned back into a Ratio and passed to the activity. No toast is shown
            // for this case.
            case MENU_ASPECT_RATIO:
                ((LiveActivity) getActivity()).setRatio(Ratio.from(item.getIndex()));
                break;
            // Index times 10 minutes in milliseconds: index 3 gives 3 × 60000 × 10 = 1,800,000 ms.
            // The off row passes 0.
            case MENU_SLEEP:
                ((LiveActivity) requireActivity())
                    .getTurnOffMgr().getSleepTimer().start(requireContext(), item.getIndex() * 60000L * 10L);
                break;
        }

        mTitleView.setText(R.string.option);
        mOptionVerticalGridView.setVisibility(View.GONE);
        mMenuVerticalGridView.setVisibility(View.VISIBLE);
        mMenuVerticalGridView.requestFocus();
    }

    /**
     * Handles key down and key up separately, and a true return consumes the key. Down events
     * handle focus at the list edges. Actions that change the view run on key up, and their down
     * events are consumed so a list does not act on them first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mMenuVerticalGridView.hasFocus()) {
                        // On the first row (or with no selection), up moves focus to the back
                        // button. On other rows, false lets the grid move its own selection.
                        if (mMenuVerticalGridView.getSelectedPosition() <= 0) {
                            backButton.requestFocus();
                        } else {
                            return false;
                        }
                    } else if (mOptionVerticalGridView.hasFocus()) {
                        if (mOptionVerticalGridView.getSelectedPosition() <= 0) {
                            backButton.requestFocus();
                        } else
                            return false;
                    } else {
                        return false;
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the back button returns focus to whichever list is visible.
                    if (backButton.hasFocus()) {
                        if (mMenuVerticalGridView.isShown()) {
                            mMenuVerticalGridView.requestFocus();
                        } else if (mOptionVerticalGridView.isShown()) {
                            mOptionVerticalGridView.requestFocus();
                        }
                        return true;
                    }
                    if (mMenuVerticalGridView.hasFocus()) {
                        // Consumed only on the last row, so focus cannot drop out of the list. On
                        // other rows the grid handles the move.
                        return mMenuVerticalGridView.getSelectedPosition() == mMenuAdapter.getItemCount() - 1;
                    } else if (mOptionVerticalGridView.hasFocus()) {
                        return mOptionVerticalGridView.getSelectedPosition() == mOptionAdapter.getItemCount() - 1;
                    }
                    return false;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_DPAD_LEFT:  // consume { 좌, 우 } key input
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                default:
                    return false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key up events perform the navigation.
            switch (event.getKeyCode()) {
                // Left returns from the option list to the menu without applying anything. It is
                // consumed even when the menu has focus.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mOptionVerticalGridView.hasFocus()) {
                        mTitleView.setText(R.string.option);
                        mOptionVerticalGridView.setVisibility(View.GONE);
                        mMenuVerticalGridView.setVisibility(View.VISIBLE);
                        mMenuVerticalGridView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right opens the options for the focused menu row, just like a click.
                    if (mMenuVerticalGridView.hasFocus()) {
                        selectedMenu = (OptionListItem) mMenuAdapter.getItem(mMenuVerticalGridView.getSelectedPosition());
                        showSubList(selectedMenu.getIndex());
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back or escape steps from the options back to the menu. From the menu it
                    // calls h1 on the activity's fragment manager, as the back button does.
                    if (mOptionVerticalGridView.isShown()) {
                        mTitleView.setText(R.string.option);
                        mOptionVerticalGridView.setVisibility(View.GONE);
                        mMenuVerticalGridView.setVisibility(View.VISIBLE);
                        mMenuVerticalGridView.requestFocus();
                    } else {
                        getActivity().getSupportFragmentManager().h1();
                    }
                    return true;
            }
        }

        // Other actions, and key ups not listed above, are left to the caller.
        return false;
    }

    /**
     * Opens the option list for a clicked menu row, ignoring items that are not OptionListItem.
     */
    private final CustomAdapter.OnItemClickListener mOnMenuItemClickListener = new CustomAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(CustomAdapter.CustomViewHolder customViewHolder) {
            Object object = customViewHolder.item;
            if (object instanceof OptionListItem) {
                selectedMenu = (OptionListItem) object;
                showSubList(selectedMenu.getIndex());
            }
        }
    };

    /**
     * Passes a clicked option to setOption, which applies it and returns to the menu.
     */
    private final CustomAdapter.OnItemClickListener mOnOptionItemClickListener = new CustomAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(CustomAdapter.CustomViewHolder customViewHolder) {
            Object object = customViewHolder.item;
            if (object instanceof OptionListItem) {
                setOption((OptionListItem) object);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Views must be looked up before setMenuList, which sets the adapter on the menu grid. The
     * back button repeats the back key's behaviour: options back to menu, otherwise h1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(tv.solvinia.mol3.real.R.layout.fragment_option, container, false);
        mTitleContainer = root.findViewById(tv.solvinia.mol3.real.R.id.title_container);
        backButton = root.findViewById(tv.solvinia.mol3.real.R.id.back_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionVerticalGridView.isShown()) {
                    mTitleView.setText(R.string.option);
                    mOptionVerticalGridView.setVisibility(View.GONE);
                    mMenuVerticalGridView.setVisibility(View.VISIBLE);
                    mMenuVerticalGridView.requestFocus();
                } else {
                    getActivity().getSupportFragmentManager().h1();
                }
            }
        });

        mTitleView = root.findViewById(R.id.title);
        mTitleView.setText(R.string.option);

        mMenuVerticalGridView = root.findViewById(tv.solvinia.mol3.real.R.id.menu_vertical_grid);
        mOptionVerticalGridView = root.findViewById(tv.solvinia.mol3.real.R.id.option_vertical_grid);

        mMenuVerticalGridView.setLoop(false);
        mOptionVerticalGridView.setLoop(false);

        mMenuVerticalGridView.setItemCountPerPage(4);
        mOptionVerticalGridView.setItemCountPerPage(4);

        // Runs after both grids are found, because it needs the menu grid.
        setMenuList();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu grid gets focus on every resume.
        mMenuVerticalGridView.requestFocus();
    }

    /**
     * Cancelling the previous toast replaces its message at once, so quick changes do not queue up
     * several long toasts.
     */
    private void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        mToast.show();
    }
}
