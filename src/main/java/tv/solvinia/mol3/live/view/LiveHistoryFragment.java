/*
 * A channel-history dialog that lists recent channels from LiveMgr in a vertical grid, with a back
 * button above the list and a clear button below it. A key listener moves D-pad focus between the
 * back button, the grid and the clear button. It also swallows horizontal, paging and channel keys
 * so they are not handled elsewhere. Picking a row asks the host LiveActivity to change channel,
 * and the dialog closes only when the change goes through. A one-shot layout listener gives the
 * grid focus after its first layout.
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

import androidx.leanback.widget.Presenter;

import java.util.List;

import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.live.WatchlistGroup;
import tv.solvinia.mol3.live.adapter.ChannelListEpgPresenter;
import tv.solvinia.mol3.live.adapter.CustomAdapter;
import tv.solvinia.mol3.live.adapter.CustomPresenter;
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.manager.HistoryData;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.live.Logger;

public class LiveHistoryFragment extends BaseDialog {
    public static final  String TAG = "LiveHistoryFragment" ;
    private LiveVerticalGridView mGridView;
    protected ImageButton backButton;
    protected ImageButton clearButton;
    protected TextView mTitleView;
    protected LinearLayout mTitleContainer;

    private HistoryAdapter mAdapter;

    public LiveHistoryFragment() {
        disableBlur();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);

        // Focus moves on ACTION_DOWN. The ACTION_UP branch only swallows left/right and closes the
        // dialog on Escape.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.debug(TAG, "dispatchKeyEvent : " + event.getAction() + " " + event.getKeyCode());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int code = event.getKeyCode();
                    switch (code) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_PAGE_UP:
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                        case KeyEvent.KEYCODE_CHANNEL_UP:
                        // Horizontal, page and channel keys are all consumed with no action, so
                        // they cannot move focus out of the dialog or zap channels behind it.
                        case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                            return true;
                        }
                        // From the grid's first row, where a position of -1 (nothing selected)
                        // also counts, Up jumps to the back button. Other rows let the grid scroll
                        // normally. From the clear button, Up returns to the grid and breaks out
                        // to the final return true.
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            if (mGridView.hasFocus()) {
                                if (mGridView.getSelectedPosition() <= 0) {
                                    backButton.requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            } else if (clearButton.hasFocus()) {
                                mGridView.requestFocus();
                            } else {
                                return false;
                            }
                            break;
                        }
                        // Down moves from the back button into the grid, and from the grid's last
                        // row to the clear button. The adapter list is set only for a non-empty
                        // history, the only case in which the grid can take focus, so getItemCount
                        // is reached only once a list is set.
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (backButton.hasFocus()) {
                                mGridView.requestFocus();
                                return true;
                            } else if (mGridView.hasFocus()) {
                                if (mGridView.getSelectedPosition() == mAdapter.getItemCount() -1) {
                                    clearButton.requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                            // falls through: nothing relevant has focus
                        }
                        default: {
                            return false;
                        }
                    }

                    // Reached only by the Up-from-clear-button case, which breaks out of the
                    // switch after moving focus.
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    int code = event.getKeyCode();
                    switch (code) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            return true;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_history, container, false);

        mTitleContainer = rootView.findViewById(R.id.title_container);
        mTitleView = rootView.findViewById(tv.solvinia.mol3.live.R.id.title);
        backButton = rootView.findViewById(R.id.back_icon);
        clearButton = rootView.findViewById(R.id.clear_icon);

        mTitleView.setText(tv.solvinia.mol3.live.R.string.channel_history);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMgr.get().clearHistory();
                dismiss();
            }
        });

        // Looping is off so Up at the top and Down at the bottom reach the key listener's edge
        // checks instead of wrapping.
        mGridView = rootView.findViewById(R.id.menu_vertical_grid);

        mGridView.setLoop(false);
        mGridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.live_simple_vertical_space));
        // When the current live channel is not adult, the first history entry is removed before
        // display. getLiveChannel() must be non-null whenever the history is non-empty.
        List<HistoryData> histories = LiveMgr.get().getHistoryData();
        if (!histories.isEmpty()) {
            if (!LiveMgr.get().getLiveChannel().isAdult()) {
                histories.remove(0);
            }
        }
        mAdapter = new HistoryAdapter();
        // With no history the adapter is never attached and gets no list, and the grid is made
        // non-focusable so focus stays on the buttons.
        if (histories.isEmpty()) {
            mGridView.setFocusable(false);
            mGridView.setFocusableInTouchMode(false);

        } else {
            mAdapter.histories = histories;
            // A WatchlistGroup entry is replaced by the channel's own group, looked up by its
            // group uid, when the watchlist no longer has it as now playing.
            mAdapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CustomAdapter.CustomViewHolder holder) {
                    HistoryData data = (HistoryData) holder.item;
                    Channel channel = data.getChannel();
                    Group group = data.getGroup();

                    if (group instanceof WatchlistGroup) {
                        if (!WatchlistMgr.get().hasNowPlayingWatchlist(channel)) {
                            group = LiveMgr.get().getGroup(channel.getGroupUid());
                        }
                    }

                    Logger.info(TAG, "onItemClick - channel:" + channel + ", group:" + group);
                    // The host activity must be a LiveActivity or the cast throws. The dialog
                    // stays open when the change result reports no change.
                    if (((LiveActivity) requireActivity()).changeChannel(channel, group).isChanged()) {
                        dismiss();
                    }
                }
            });
            // The listener is added before setAdapter so the layout triggered by the new adapter
            // is the one that moves focus.
            mGridView.addOnLayoutChangeListener(mLayoutChangeListener);
            mGridView.setAdapter(mAdapter);
        }
        return rootView;
    }

    /**
     * The listener removes itself first, so focus is set only on the first layout and later
     * relayouts do not pull focus back to the grid.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mGridView.removeOnLayoutChangeListener(mLayoutChangeListener);
            if (mAdapter.getItemCount() > 0) {
                mGridView.requestFocus();
            } else {
                backButton.requestFocus();
            }

        }
    };

    /**
     * Backed by a plain list that is assigned from outside; histories must be set before the grid
     * queries items or the count.
     */
    private static class HistoryAdapter extends CustomAdapter {
        List<HistoryData> histories;
        @Override
        public Object getItem(int pos) {
            return histories.get(pos);
        }

        @Override
        public int getItemCount() {
            return histories.size();
        }

        @Override
        protected CustomPresenter newPresenter(ViewGroup parent, int viewType) {
            // Each row is a LiveChannelListItemView made in onCreateViewHolder, which makes the
            // cast in onBindViewHolder valid. After the base bind, the row is refreshed from the
            // HistoryData's channel.
            return new ChannelListEpgPresenter(parent) {
                @Override
                public Channel getChannel(Object item) {
                    HistoryData h = (HistoryData) item;
                    return h.getChannel();
                }

                @Override
                public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
                    super.onBindViewHolder(vh, item);
                    LiveChannelListItemView itemView = (LiveChannelListItemView) vh.view;
                    itemView.updateChannelView(getChannel(item));
                }

                @Override
                public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
                    return new Presenter.ViewHolder(new LiveChannelListItemView(parent.getContext()));
                }
            };
        }
    }
}
