/*
 * Titled channel grid that swaps between a grid and a help panel depending on whether its adapter
 * holds any items. The grid view is built in code and placed in a container, but it has no adapter
 * until initAdapter picks a check-box or delete adapter. After that, every list operation edits
 * the adapter, sends the matching RecyclerView notification and then updates grid and help
 * visibility. An item count label shows the total against a fixed maximum. Listener setters pass
 * straight through to the chosen adapter.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.real.R;

public class ChannelEditGridLayout extends FrameLayout {
    private static final String TAG = "ChannelEditGridLayout";

    /**
     * Number of positions one page up or down moves the selection.
     */
    public static final int ITEM_COUNT_PAGE_UP_DOWN = 11;

    private TextView mTitleTextView;
    private TextView mCountTextView;
    private FrameLayout mGridContainer;
    private RelativeLayout mHelpLayout;
    private ChannelGridView mGridView;
    private ChannelGridAdapter mAdapter;

    public ChannelEditGridLayout(Context context) {
        this(context, null);
    }

    public ChannelEditGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation attaches the layout to this view, so the lookups below find children of this view;
     * the grid itself is created here and added to the container.
     */
    public ChannelEditGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_favorite_editor_channel_grid, this, true);

        mTitleTextView = root.findViewById(R.id.title_text_view);
        mGridContainer = root.findViewById(R.id.channel_grid_container);
        mHelpLayout = root.findViewById(R.id.channel_grid_help_layout);

        // Because the layout was attached to this view, this lookup matches root.findViewById.
        mCountTextView = findViewById(R.id.item_count_text_view);

        mGridView = new ChannelGridView(getContext());

        mGridContainer.addView(mGridView);
    }

    /**
     * Check-box mode wins if both flags are true; if both are false, no adapter is created and
     * mAdapter keeps its previous value. The list, listener and count methods below all use
     * mAdapter, so this must run before them.
     */
    public void initAdapter(boolean isCheckBoxMode, boolean isDeleteMode) {
        if (isCheckBoxMode) {
            mAdapter = new CheckBoxChannelGridAdapter();
        } else if (isDeleteMode) {
            mAdapter = new DeleteChannelGridAdapter();
        }
        mGridView.setAdapter(mAdapter);
    }

    public void setCountTextViewVisibility(int viewVisibility) {
        mCountTextView.setVisibility(viewVisibility);
    }

    public void setCount(int count) {
        // The denominator is fixed, so a count of 3 displays as "3/500".
        String countMsg = String.valueOf(count) + "/500";
        mCountTextView.setText(countMsg);
    }

    public void setTitle(String titleMessage) {
        mTitleTextView.setText(titleMessage);
    }

    /**
     * A non-empty list replaces the items, moves the selection back to the first position and
     * shows the grid; null or empty clears the adapter and shows the help panel instead.
     */
    void setChannelList(List<ChannelItem> channelList) {
        if (channelList != null && !channelList.isEmpty()) {
            mAdapter.setItems(channelList);
            mGridView.setSelectedPosition(0);
            mAdapter.notifyDataSetChanged();

            mGridContainer.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.GONE);
        } else {
            mAdapter.clearItems();
            mAdapter.notifyDataSetChanged();

            mGridContainer.setVisibility(View.GONE);
            mHelpLayout.setVisibility(View.VISIBLE);
        }
    }

    void addChannel(ChannelItem channelItem) {
        mAdapter.addItem(channelItem);
        // The new item is expected at the end, so the inserted position is count minus one.
        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);

        showGrid();
    }

    void addChannels(ArrayList<ChannelItem> itemList) {
        // Read before adding so the inserted range starts at the old end: with 4 items and 3
        // added, the notification covers positions 4 to 6.
        final int oldItemCount = mAdapter.getItemCount();
        mAdapter.addItems(itemList);
        mAdapter.notifyItemRangeInserted(oldItemCount, itemList.size());

        showGrid();
    }

    private void showGrid() {
        // isShown also checks ancestors, so this can run even when only a parent is hidden; it is
        // harmless because it sets the same states.
        if (!mGridContainer.isShown()) {
            mGridContainer.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.GONE);
        }
    }

    void removeChannel(ChannelItem channelItem) {
        // indexOf relies on ChannelItem.equals, which matches items by channel alone.
        final int index = mAdapter.getItems().indexOf(channelItem);
        mAdapter.removeItem(index);
        mAdapter.notifyItemRemoved(index);

        hideGrid();
    }

    void removeChannels(ArrayList<ChannelItem> channelList) {
        for (ChannelItem channelItem : channelList) {
            // Each index is looked up again after earlier removals, because every removal shifts
            // later positions; items that are not present are skipped.
            final int index = mAdapter.getItems().indexOf(channelItem);
            if (index >= 0) {
                mAdapter.removeItem(index);
                mAdapter.notifyItemRemoved(index);
            }
        }

        hideGrid();
    }

    /**
     * The help panel returns only once the adapter is completely empty.
     */
    private void hideGrid() {
        if (mAdapter.getItems().isEmpty()) {
            mGridContainer.setVisibility(View.GONE);
            mHelpLayout.setVisibility(View.VISIBLE);
        }
    }

    ChannelGridView getGridView() {
        return mGridView;
    }

    ChannelGridAdapter getAdapter() {
        return mAdapter;
    }

    public void pageUpDown(boolean pageUp) {
        // A negative offset pages up, a positive one pages down.
        mGridView.changeSelectedPosition(pageUp ? -ITEM_COUNT_PAGE_UP_DOWN : ITEM_COUNT_PAGE_UP_DOWN);
    }

    void setOnItemCheckedListener(CheckBoxChannelGridAdapter.OnItemCheckedListener listener) {
        // Only the check-box adapter supports checked listeners; with any other adapter the
        // listener is ignored.
        if (mAdapter instanceof CheckBoxChannelGridAdapter) {
            ((CheckBoxChannelGridAdapter) mAdapter).setOnItemCheckedListener(listener);
        }
    }

    void setOnItemClickListener(View.OnClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        mAdapter.setOnItemFocusChangeListener(listener);
    }
}
