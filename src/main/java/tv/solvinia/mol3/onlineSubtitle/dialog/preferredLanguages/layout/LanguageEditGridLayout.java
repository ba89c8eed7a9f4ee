/*
 * One titled grid panel for the language editor. It holds a LanguageGridView placed in a
 * container, a help view shown when the list is empty, and an optional count label. initAdapter
 * chooses the adapter type and must run before any list method, because they all use mAdapter.
 * setLanguageList, addSelectLanguage and removeSelectedLanguage switch between the grid and the
 * help view as the list becomes empty or non-empty.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import tv.solvinia.mol3.favoriteeditor.channels.BaseItem;
import tv.solvinia.mol3.favoriteeditor.channels.ChannelGridAdapter;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelGridAdapter;
import tv.solvinia.mol3.live.Log;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.adapter.CheckBoxLanguageGridAdapter;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.adapter.DeleteLanguageGridAdapter;
import tv.solvinia.mol3.real.R;

public class LanguageEditGridLayout extends FrameLayout {

    private TextView mTitleTextView;
    private FrameLayout mGridContainer;
    private LanguageGridView mGridView;
    private RelativeLayout mHelpLayout;
    private TextView mCountTextView;

    private ChannelGridAdapter mAdapter;

    public LanguageEditGridLayout(Context context,
                                  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageEditGridLayout(Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_online_subtitle_lang_edit_grid, this,
                true);

        mTitleTextView = layout.findViewById(R.id.title_text_view);
        mGridContainer = layout.findViewById(R.id.channel_grid_container);
        mHelpLayout = layout.findViewById(R.id.channel_grid_help_layout);
        mCountTextView = findViewById(R.id.item_count_text_view);

        // The grid view is created in code and added to the inflated container rather than
        // declared in the layout.
        mGridView = new LanguageGridView(getContext());
        mGridContainer.addView(mGridView);
    }

    /**
     * The supported flag wins if both flags are true. If both are false, no adapter is created and
     * mAdapter keeps its earlier value (null on a first call), and that value is set on the grid.
     */
    public void initAdapter(boolean isSupportLanguage, boolean isSelectedLanguage) {
        if (isSupportLanguage) {
            mAdapter = new CheckBoxLanguageGridAdapter();
        } else if (isSelectedLanguage) {
            mAdapter = new DeleteLanguageGridAdapter();
        }

        mGridView.setAdapter(mAdapter);
    }

    public void setCountTextViewVisibility(int visibility) {
        mCountTextView.setVisibility(visibility);
    }

    public void setCount(int count) {
        String strCount = String.valueOf(count);
        mCountTextView.setText(strCount);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * A null or empty list clears the adapter and shows the help view. Otherwise the items replace
     * the adapter's contents, selection returns to position 0 and the grid is shown.
     */
    public void setLanguageList(List<? extends BaseItem> languageList) {
        if (languageList == null || languageList.isEmpty()) {
            mAdapter.clearItems();
            mAdapter.notifyDataSetChanged();

            mGridContainer.setVisibility(View.GONE);
            mHelpLayout.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setItems(languageList);
            mGridView.setSelectedPosition(0);
            mAdapter.notifyDataSetChanged();

            mGridContainer.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.GONE);
        }
    }

    void addSelectLanguage(int position, BaseItem item) {
        // A negative position appends, and position is then set to the new last index so the
        // insert notice is correct; for example, appending to two items gives position 2.
        if (position < 0)   {
            mAdapter.addItem(item);
            position = mAdapter.getItemCount() - 1;
        } else {
            mAdapter.addItem(position, item);
        }

        mAdapter.notifyItemInserted(position);

        // isShown also checks ancestors, so this runs whenever the container or any parent is not
        // visible.
        if (!mGridContainer.isShown()) {
            mGridContainer.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.GONE);
        }
    }

    void removeSelectedLanguage(BaseItem item) {
        // indexOf relies on the item's equals, so for LanguageItem any entry with the same id is
        // found.
        int position = mAdapter.getItems().indexOf(item);

        if (position == -1) {
            Log.d("LanguageEditGridLayout", "** item remove failed. cause by target not found **");
            return;
        }

        mAdapter.removeItem(position);
        mAdapter.notifyItemRemoved(position);

        // Removing the last entry swaps the grid for the help view.
        if (mAdapter.getItems().isEmpty()) {
            mGridContainer.setVisibility(View.GONE);
            mHelpLayout.setVisibility(View.VISIBLE);
        }
    }

    public LanguageGridView getGridView() {
        return mGridView;
    }

    public ChannelGridAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Only the checkbox adapter takes a checked listener; on a delete-adapter panel the call does
     * nothing.
     */
    public void setOnItemCheckedListener(CheckBoxChannelGridAdapter.OnItemCheckedListener listener) {
        if (mAdapter instanceof CheckBoxLanguageGridAdapter) {
            ((CheckBoxLanguageGridAdapter)mAdapter).setOnItemCheckedListener(listener);
        }
    }

    void setOnItemClickListener(View.OnClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    void setOnItemFocusChangeListener(OnFocusChangeListener listener) {
        mAdapter.setOnItemFocusChangeListener(listener);
    }
}
