/*
 * Searches the selected group's channels by name and lets the user check results under a budget of
 * how many more items may be added. Each text change filters the group into the adapter, while an
 * empty query hides the grid and shows history, which is loaded on a worker thread and handed back
 * through mHandler. mAvailableCheckCount is the shared budget, moved by select-all, clear-all and
 * single checks. Handlers are flushed in onStop and the worker thread quits in onDestroy.
 */
package tv.solvinia.mol3.favoriteeditor.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.favoriteeditor.FavoriteEditHelper;
import tv.solvinia.mol3.favoriteeditor.channels.ChannelItem;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.favoriteeditor.group.BaseButtonsLayout;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleFragment;
import tv.solvinia.mol3.wrapper.Wrapper;

public class SearchDialog extends FavEditorBaseDialogFragment {
    public static final String TAG = "SearchDialog";

    public interface OnConfirmListener {
        void onConfirm(ArrayList<ChannelItem> checkedItem);
    }

    /**
     * Worker thread for loading history; started in onCreate and quit in onDestroy, so
     * mWorkHandler is usable only between those calls.
     */
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    private Handler mHandler = new Handler();

    private FavoriteEditHelper mHelper;

    private SearchDialogSearchLayout mSearchLayout;
    private SearchButtonsLayout mButtonsLayout;

    private final Group mSelectedGroup;
    private final int mFavoriteItemCount;

    private  OnConfirmListener mOnConfirmListener;

    /**
     * Items that may still be checked; favCnt 480 gives 20 at start, and each single check or
     * uncheck moves it by one.
     */
    private int mAvailableCheckCount;

    public SearchDialog(FavoriteEditHelper helper, Group selectedGroup, int favCnt) {
        super();

        mHelper = helper;
        mSelectedGroup = selectedGroup;
        mFavoriteItemCount = favCnt;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandlerThread = new HandlerThread("SearchDialog_HandlerThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());

        // Reads history off the calling thread, then posts the result back; if the search layout
        // is not shown by then, the result is dropped.
        mWorkHandler.post(new Runnable() {
            List<String> data;
            @Override
            public void run() {
                data = Wrapper.getFavEdit().get();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mSearchLayout.isShown()) {
                            mSearchLayout.setHistories(data);
                        }
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Recomputed each time the view is created, which discards earlier adjustments; with
        // favCnt 495 only 5 more items can be checked.
        mAvailableCheckCount = 500 - mFavoriteItemCount;

        Clog.d(TAG, "onCreate - mAvailableCheckCount: " + mAvailableCheckCount);

        View view = inflater.inflate(R.layout.dialog_favorite_editor_search, container, false);

        mButtonsLayout = view.findViewById(R.id.buttons_layout);
        mButtonsLayout.setTitleEventListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mButtonsLayout.setOnFocusSearchListener(new BaseButtonsLayout.FocusSearchListener() {
            @Override
            public View onFocusSearch(int direction, View searchedBySuper) {
                View nextFocus = searchedBySuper;
                // Moving right from the buttons jumps to the search field; any other direction
                // keeps the focus the layout itself found.
                if (direction == View.FOCUS_RIGHT) {
                    nextFocus = mSearchLayout.getEditText();
                }
                return nextFocus;
            }
        });
        mButtonsLayout.setOnClickListenerButtonOne(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkAll checks at most the budget's worth of still-unchecked items and returns
                // how many it changed. The toast compares the unchecked count left afterwards with
                // the budget from before: budget 2 and 6 results leave 4 unchecked and 2 - 4 < 0
                // shows it; budget 3 and 5 results give 3 - 2 = 1 and no toast.
                int checkCount = mSearchLayout.getChannelAdapter().checkAll(mAvailableCheckCount);
                final int uncheckedItemCount = mSearchLayout.getChannelAdapter().getUncheckedItemCount();
                if (mAvailableCheckCount - uncheckedItemCount < 0) {
                    FavoriteEditHelper.showChannelMaxToast(getContext());
                }
                // Only newly checked items count against the budget, since checkAll skips items
                // that were already checked.
                mAvailableCheckCount -= checkCount;
                // A non-empty query is saved to history when select-all is used.
                if (!mSearchLayout.getEditText().getText().toString().isEmpty()) {
                    mSearchLayout.addHistory(mSearchLayout.getEditText().getText().toString());
                }
            }
        });
        mButtonsLayout.setOnClickListenerButtonTwo(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uncheckAll returns how many flags it cleared, and these are given back to the
                // budget.
                int uncheckedCount = mSearchLayout.getChannelAdapter().uncheckAll();
                mAvailableCheckCount += uncheckedCount;
            }
        });
        mButtonsLayout.setOnClickListenerButtonThree(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or with an empty result list, confirm does nothing;
                // otherwise the adapter's whole item list, each item with its isChecked flag, is
                // passed on.
                if (mOnConfirmListener != null) {
                    ArrayList checkedItems = mSearchLayout.getChannelAdapter().getItems();
                    if (!checkedItems.isEmpty()) {
                        mOnConfirmListener.onConfirm(checkedItems);
                    }
                }
            }
        });


        mSearchLayout = view.findViewById(R.id.channel_list_layout);
        mSearchLayout.getEditText().addTextChangedListener(mTextWatcher);
        mSearchLayout.setOnFocusSearchListener(new SearchDialogSearchLayout.FocusSearchListener() {
            @Override
            public boolean onFocusSearch(int direction) {
                boolean consumed = false;
                // Left moves to the first button and hides history, up returns to the search
                // field; true marks the direction as handled, false leaves it to the layout.
                if (direction == View.FOCUS_LEFT) {
                    mButtonsLayout.getFirstFocusableView().requestFocus();
                    mSearchLayout.setHistoryVisibility(View.GONE);
                    consumed = true;
                } else if (direction == View.FOCUS_UP) {
                    mSearchLayout.getEditText().requestFocus();
                    consumed = true;
                }
                return consumed;
            }
        });

        mSearchLayout.getChannelAdapter().setOnItemCheckedListener(new CheckBoxChannelGridAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(boolean checked, View view) {
                CheckBoxChannelItemView itemView = (CheckBoxChannelItemView) view;
                ChannelItem checkedChannelItem = (ChannelItem) itemView.getItem();

                // CheckBoxChannelItemView.onClick has already toggled the box before this runs, so
                // with no budget left the box is set back to unchecked and the item flag is left
                // alone.
                if (checked) {
                    if (mAvailableCheckCount > 0) {
                        checkItem(checkedChannelItem, true);
                    } else {
                        itemView.setChecked(false);

                        FavoriteEditHelper.showChannelMaxToast(getContext());
                    }
                } else {
                    checkItem(checkedChannelItem, false);
                }
            }
        });

        return view;
    }

    /**
     * Marks the first adapter item equal to the given one and moves the budget by one; if none
     * matches, neither the flag nor the budget changes.
     */
    private void checkItem(ChannelItem checkedChannelItem, boolean checked) {
        Iterator<?> iterator = mSearchLayout.getChannelAdapter().getItems().iterator();
        while (iterator.hasNext()) {
            ChannelItem item = (ChannelItem) iterator.next();
            if (checkedChannelItem.equals(item)) {
                item.isChecked = checked;
                if (checked) {
                    mAvailableCheckCount--;
                } else {
                    mAvailableCheckCount++;
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mSearchLayout.getEditText().addTextChangedListener(mTextWatcher);
        // Defers the focus request to a later message on this thread, after the current start-up
        // step has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mSearchLayout.getEditText().requestFocus();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // flush remained actions
        mWorkHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);

        // Removing the watcher stops filtering while the dialog is stopped; onStart adds it again.
        mSearchLayout.getEditText().removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // flush all remained actions
        mWorkHandler.removeCallbacksAndMessages(null);
        // quitSafely handles messages already due, then stops the looper; posts made after that
        // are not delivered.
        mHandlerThread.quitSafely();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-empty query replaces the adapter's items with matching channels and shows the
            // grid; an empty or null one clears the items and shows history instead.
            if (s != null && !s.toString().isEmpty()) {
                ArrayList<Channel> filteredList = filter(
                        mSelectedGroup.getChannels(), s.toString());
                mSearchLayout.getChannelAdapter()
                        .setItems(mHelper.groupChannelsToChannelItems(filteredList));
                mSearchLayout.getChannelAdapter().notifyDataSetChanged();
                mSearchLayout.setChannelGridViewVisibility(View.VISIBLE);
                mSearchLayout.setHistoryVisibility(View.GONE);
            } else {
                mSearchLayout.getChannelAdapter().clearItems();
                mSearchLayout.getChannelAdapter().notifyDataSetChanged();
                mSearchLayout.setChannelGridViewVisibility(View.GONE);
                mSearchLayout.setHistoryVisibility(View.VISIBLE);
            }
        }

        // Keeps, in group order, each channel whose lowercased name passes
        // containsIncludeDiacritical against the lowercased query; an empty group gives an empty
        // list.
        public ArrayList<Channel> filter(List<Channel> channels, String query) {
            ArrayList<Channel> filteredList = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                if (LiveModuleFragment.containsIncludeDiacritical(channel.getName().toLowerCase(), query.toLowerCase())) {
                    filteredList.add(channel);
                }
            }
            return filteredList;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
