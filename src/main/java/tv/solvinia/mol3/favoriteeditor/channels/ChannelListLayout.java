/*
 * Channel list panel for one group: a title row with an add-channels button, a movable channel
 * grid backed by MoveChannelGridAdapter, a help panel, a delete area and a dim overlay. Three show
 * methods switch between "no group", "no channels" and "channel list" states by toggling the
 * title, help and grid visibility. Item operations go through the adapter, using positions taken
 * either from the grid's child views or from equality lookups. Focus search can be overridden by a
 * FocusListener after the default search.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.favoriteeditor.FavoriteEditorButton;
import tv.solvinia.mol3.real.R;

public class ChannelListLayout extends FrameLayout {
    private static final String TAG = "ChannelListLayout";

    /**
     * Number of positions one page up or down moves the selection.
     */
    private static final int ITEM_COUNT_PAGE_UP_DOWN = 11;
    private RelativeLayout mTitleLayout;
    private TextView mTitleGroupName;
    private RelativeLayout mHelpLayout;
    private RelativeLayout mDeleteAreaLayout;
    private TextView mHelpTextView;
    private FavoriteEditorButton mAddChannelsButton;
    private MoveChannelGridAdapter mAdapter;
    private FocusListener mFocusListener;
    private ChannelGridView mChannelGridView;
    private View mDimView;

    public void setDim(boolean value) {
        // The overlay switches between the black_alpha_60 color and transparent; it only changes
        // color and is never hidden.
        mDimView.setBackgroundColor(ContextCompat.getColor(getContext(),
                value ? R.color.black_alpha_60 : android.R.color.transparent));
    }

    public ChannelListLayout(Context context) {
        this(context, null);
    }

    public ChannelListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_favorite_editor_channel_list, this, true);

        mTitleLayout = root.findViewById(R.id.channel_list_title_layout);
        mTitleGroupName = root.findViewById(R.id.channel_list_title_group_name);
        mAddChannelsButton = root.findViewById(R.id.channel_list_title_add_channels);
        mAddChannelsButton.setImage(ResourcesCompat.getDrawable(getResources(),
                R.drawable.selectable_ic_plus_14, context.getTheme()));
        // The button label and help messages come from the stream module's string resources, not
        // this module's R.
        mAddChannelsButton.setText(getResources().getString(tv.solvinia.stream.R.string.add_channels));
        mHelpLayout = root.findViewById(R.id.help_layout);
        mHelpTextView = root.findViewById(R.id.help_text_view);
        mDeleteAreaLayout = root.findViewById(R.id.channel_list_delete_area);

        mChannelGridView = root.findViewById(R.id.channel_list_grid);
        mAdapter = new MoveChannelGridAdapter();
        mChannelGridView.setAdapter(mAdapter);

        mDimView = root.findViewById(R.id.dim_view);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Moving down from the add-channels button while the grid is not shown returns null, so
        // focus stays on the button instead of leaving the panel.
        if (focused.getId() == mAddChannelsButton.getId()) {
            if (direction == View.FOCUS_DOWN && !mChannelGridView.isShown()) {
                return null;
            }
        }

        View nextFocus = super.focusSearch(focused, direction);

        // The listener sees the default candidate and its result replaces it, so it has the last
        // word on where focus goes.
        if (mFocusListener != null) {
            nextFocus = mFocusListener.focusSearch(focused, direction, nextFocus);
        }

        return nextFocus;
    }

    public RelativeLayout getDeleteAreaLayout() {
        return mDeleteAreaLayout;
    }

    /**
     * The delete area is visible only in move mode.
     */
    public void setMoveMode(boolean moveMode) {
        mDeleteAreaLayout.setVisibility(moveMode ? VISIBLE : GONE);
    }

    public int getViewPosition(ChannelItemView itemView) {
        // Returns RecyclerView.NO_POSITION (-1) if the view is not a child of this grid.
        return mChannelGridView.getChildAdapterPosition(itemView);
    }

    public int getItemPosition(ChannelItem item) {
        // Matches by channel through ChannelItem.equals and returns -1 if the item is absent.
        return mAdapter.getItems().indexOf(item);
    }

    public Object getItem(int pos) {
        // A position outside the list throws IndexOutOfBoundsException.
        return mAdapter.getItems().get(pos);
    }

    public void moveItem(int oldPos, int newPos) {
        mAdapter.moveItem(oldPos, newPos);
    }

    public void removeItem(ChannelItemView itemView) {
        Object item = itemView.getItem();
        // The item comes from the view and its position from the grid, and both are handed to the
        // adapter together.
        int pos = mChannelGridView.getChildAdapterPosition(itemView);

        mAdapter.removeItem(item, pos);
    }

    public void notifyItem(ChannelItem item) {
        mAdapter.notifyItem(item);
    }

    public void replaceItem(ChannelItem item) {
        mAdapter.replaceItem(item);
    }

    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    public void showNoGroupHelpView() {
        // No-group state: the title is hidden and the help panel asks the user to create a group.
        mTitleLayout.setVisibility(GONE);
        mHelpLayout.setVisibility(VISIBLE);
        mChannelGridView.setVisibility(GONE);
        mHelpTextView.setText(getResources().getString(tv.solvinia.stream.R.string.msg_help_create_group));
    }

    public void showNoChannelHelpView() {
        // No-channel state: the title stays visible, so the add-channels button is still
        // reachable, and the help panel asks the user to add channels.
        mTitleLayout.setVisibility(VISIBLE);
        mHelpLayout.setVisibility(VISIBLE);
        mChannelGridView.setVisibility(GONE);
        mHelpTextView.setText(getResources().getString(tv.solvinia.stream.R.string.msg_help_add_channel));
    }

    public void showChannelListView() {
        // Shows the grid only; the help text keeps whatever message was last set.
        mTitleLayout.setVisibility(VISIBLE);
        mHelpLayout.setVisibility(GONE);
        mChannelGridView.setVisibility(VISIBLE);
    }

    public void setItems(List<ChannelItem> items) {
        // Replaces the whole list and redraws every item.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    public void setGroupName(String groupTitle) {
        mTitleGroupName.setText(groupTitle);
    }

    public FavoriteEditorButton getAddChannelsButton() {
        return mAddChannelsButton;
    }

    public ChannelGridView getChannelGridView() {
        return mChannelGridView;
    }

    public boolean hasFocusGridView() {
        return mChannelGridView.hasFocus();
    }

    public void pageUpDown(boolean pageUp) {
        mChannelGridView.changeSelectedPosition(pageUp ? -ITEM_COUNT_PAGE_UP_DOWN : ITEM_COUNT_PAGE_UP_DOWN);
    }

    public void enableAnimator(boolean value) {
        mChannelGridView.enableAnimator(value);
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        mAdapter.setOnItemLongClickListener(listener);
    }

    public void setAddChannelsButtonClickListener(View.OnClickListener listener) {
        mAddChannelsButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        mAdapter.setOnItemFocusChangeListener(listener);
    }

    public void setOnFocusSearchListener(BaseVerticalGridView.OnFocusSearchListener listener) {
        mChannelGridView.setOnFocusSearchListener(listener);
    }

    public void setFocusListener(FocusListener selectNextFocusListener) {
        mFocusListener = selectNextFocusListener;
    }

    public interface FocusListener {
        /**
         * Receives the default candidate and returns the view that focusSearch will actually
         * return.
         */
        View focusSearch(View focused, int direction, View nextFocus);
    }
}
