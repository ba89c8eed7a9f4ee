/*
 * Dialog listing the channel history from LiveMgr in a vertical grid, with a back button above the
 * grid and a clear button below it. A key listener moves focus between the back button, the grid
 * and the clear button, and it swallows horizontal, paging and channel keys. A one-shot layout
 * listener sets the first focus. Clicking an entry asks LiveActivity to change channel and closes
 * the dialog unless the change was blocked by a recording.
 */
package tv.solvinia.mol3.live.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;

import java.util.List;

import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.adapter.CustomAdapter;
import tv.solvinia.mol3.live.adapter.CustomPresenter;
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView;
import tv.solvinia.mol3.live.adapter.LiveEpgPresenter;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.group.WatchlistGroup;
import tv.solvinia.mol3.live.manager.HistoryData;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;

public class LiveHistoryDialog extends BaseDialog {
    public static final String TAG = "LiveHistoryDialog";

    private LiveVerticalGridView mGridView;
    private HistoryAdapter mAdapter;

    protected LinearLayout mTitleContainer;
    protected TextView mTitleView;
    protected ImageButton backButton;
    protected ImageButton clearButton;

    public LiveHistoryDialog() {
    }

    /**
     * Removes itself on the first layout, so focus is set only once: the grid when it has items,
     * otherwise the back button.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mGridView.removeOnLayoutChangeListener(mLayoutChangeListener);
            if (mAdapter.getItemCount() > 0) {
                mGridView.requestFocus();
            } else {
                backButton.requestFocus();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blur is turned off before the style is set.
        disableBlur();
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Clog.d(TAG, "dispatchKeyEvent : " + event.getAction() + " " + event.getKeyCode());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyCode = event.getKeyCode();
                    // The key code is re-read from the event, and only key-down presses are routed
                    // here.
                    switch(keyCode) {
                        // Up inside the grid, past the first item, is left to the grid. At item 0
                        // focus jumps to the back button, and from the clear button it jumps back
                        // into the grid. Other views pass the key on.
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            if (mGridView.hasFocus()) {
                                if (mGridView.getSelectedPosition() > 0) {
                                    return false;
                                }
                                backButton.requestFocus();
                            } else if (clearButton.hasFocus()) {
                                mGridView.requestFocus();
                            } else {
                                return false;
                            }
                            return true;
                        }

                        // Down goes from the back button into the grid and from the last grid item
                        // to the clear button. For example, with 4 items, position 3 moves focus
                        // to the clear button.
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (backButton.hasFocus()) {
                                mGridView.requestFocus();
                                return true;
                            } else if (mGridView.hasFocus()) {
                                if (mGridView.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                                    clearButton.requestFocus();
                                    return true;
                                }
                            }
                            return false;
                        }

                        // These keys are consumed with no action, so they do nothing while the
                        // dialog is open.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_PAGE_UP:
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                        case KeyEvent.KEYCODE_CHANNEL_UP:
                        case KeyEvent.KEYCODE_CHANNEL_DOWN:
                            return true;
                        default:
                            return false;
                    }
                } else if ((event.getAction() == KeyEvent.ACTION_UP)) {
                    keyCode = event.getKeyCode();
                    switch(keyCode) {
                        // On release, left and right are also consumed, and ESCAPE closes the
                        // dialog.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                            dismiss();
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
    }

    /***************************************************
     * View: Create View.
     ***************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_history, container, false);

        mTitleContainer = root.findViewById(R.id.title_container);
        mTitleView = root.findViewById(tv.solvinia.mol3.live.R.id.title);
        backButton = root.findViewById(R.id.back_icon);
        clearButton = root.findViewById(R.id.clear_icon);

        mTitleView.setText(tv.solvinia.mol3.live.R.string.channel_history);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history is cleared before the dialog is dismissed.
                LiveMgr.get().clearHistory();
                dismiss();
            }
        });

        // Custom list.
        mGridView = root.findViewById(R.id.menu_vertical_grid);
        // Looping is off, so focus does not wrap from the last item to the first; the up and down
        // handlers move it to the buttons instead.
        mGridView.setLoop(false);
        mGridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.live_simple_vertical_space));

        // Note: 1st item can be same with live channel.
        List<HistoryData> histories = LiveMgr.get().getHistoryData();
        // The first entry is kept while an adult channel is playing. For example, history [A, B,
        // C] becomes [B, C] while a non-adult channel plays.
        if (!histories.isEmpty() && !LiveMgr.get().getLiveChannel().isAdult()) {
            histories.remove(0);
        }

        mAdapter = new HistoryAdapter();
        // With an empty history the grid is made unfocusable and gets no adapter, click listener
        // or layout listener, so the back button keeps focus.
        if (histories.isEmpty()) {
            mGridView.setFocusable(false);
            mGridView.setFocusableInTouchMode(false);
        } else {
            mAdapter.histories = histories;
            mAdapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CustomAdapter.CustomViewHolder viewHolder) {
                    HistoryData historyData = (HistoryData) viewHolder.item;
                    Channel channel = historyData.getChannel();
                    Group group = historyData.getGroup();
                    if (group instanceof WatchlistGroup) {
                        // Fall back to the channel's own group when its watchlist entry is no longer playing.
                        if (WatchlistMgr.get().hasNowPlayingWatchlist(channel) == false) {
                            group = LiveMgr.get().getGroup(channel.getGroupUid());
                        }
                    }
                    Clog.r(TAG, "onItemClick - channel:" + channel + ", group:" + group);

                    // Business: Change or hide if change.
                    LiveActivity activity = (LiveActivity)requireActivity();
                    // The dialog stays open only when the change result reports that a recording
                    // prevented it.
                    if (!activity.changeChannel(channel, group).isNotChangedByRecord()) {
                        dismiss();
                    }
                }
            });
            mGridView.addOnLayoutChangeListener(mLayoutChangeListener);
            mGridView.setAdapter(mAdapter);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached when the view is destroyed, so the grid drops its reference to
        // it.
        mGridView.setAdapter(null);
    }

    /***************************************************
     * View: Adapter.
     ***************************************************/
    private static class HistoryAdapter extends CustomAdapter {
        List<HistoryData> histories;

        @Override
        protected CustomPresenter newPresenter(@NonNull ViewGroup parent, int viewType) {
            // Each row is a LiveChannelListItemView that is filled with the entry's channel after
            // the base presenter binds it.
            return new LiveEpgPresenter(parent) {
                @Override
                public Channel getChannel(Object item) {
                    return ((HistoryData) item).getChannel();
                }

                @Override
                public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
                    return new Presenter.ViewHolder(
                            new LiveChannelListItemView(parent.getContext())
                    );
                }

                @Override
                public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
                    super.onBindViewHolder(viewHolder, item);
                    LiveChannelListItemView itemView = (LiveChannelListItemView) viewHolder.view;
                    itemView.updateChannelView(getChannel(item));
                }
            };
        }

        @Override
        public int getItemCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int position) {
            return histories.get(position);
        }
    }

}
