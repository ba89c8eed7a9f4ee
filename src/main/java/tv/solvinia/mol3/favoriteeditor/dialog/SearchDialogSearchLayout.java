/*
 * Builds a search panel from an edit layout, which holds the text field and query history, and a
 * channel grid backed by SearchDialogChannelGridAdapter. When focus enters the text field, history
 * is shown if the field is empty and channel results are shown otherwise. When focus leaves the
 * field for the channel grid, the current text is recorded as history. focusSearch routes D-pad
 * down from the field into whichever list is showing, and gives an outside FocusSearchListener
 * first claim on up moves and on left moves out of either list.
 */
package tv.solvinia.mol3.favoriteeditor.dialog;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.List;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.favoriteeditor.channels.ChannelGridView;
import tv.solvinia.mol3.real.R;

public class SearchDialogSearchLayout extends FrameLayout {

    private static final String TAG = "SearchDialogSearchLayout";

    private SearchDialogEditLayout mEditLayout;
    private ChannelGridView mChannelGridView;
    private SearchDialogChannelGridAdapter mSearchDialogChannelGridAdapter;

    private FocusSearchListener mOnFocusSearchListener;

    /**
     * When an implementation returns true, focusSearch returns null instead of the view the
     * framework found.
     */
    public interface FocusSearchListener {

        // returns true if handled
        boolean onFocusSearch(int direction);
    }

    public SearchDialogSearchLayout(Context context) {
        this(context, null);
    }

    public SearchDialogSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDialogSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater
                .inflate(R.layout.layout_favorite_editor_search_dialog_search, this, true);

        mEditLayout = contentView.findViewById(R.id.edit_layout);

        // The field's content picks which list appears; setChannelGridViewVisibility(VISIBLE) has
        // no effect while the adapter has no items.
        mEditLayout.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Clog.d(TAG, "onFocusChange - editText - v: " + v + ", hasFocus: " + hasFocus);
                if (hasFocus) {
                    if (mEditLayout.getEditText().getText().toString().isEmpty()) {
                        setChannelGridViewVisibility(View.GONE);
                        setHistoryVisibility(View.VISIBLE);
                    } else {
                        setChannelGridViewVisibility(View.VISIBLE);
                        setHistoryVisibility(View.GONE);
                    }

                    // Puts the cursor after the last character, so typing continues the existing
                    // query.
                    if (!mEditLayout.getEditText().getText().toString().isEmpty()) {
                        mEditLayout.getEditText().setSelection(
                                mEditLayout.getEditText().getText().toString().length());
                    }
                } else {
                    // setHistoryVisibility ignores this GONE request while the history grid holds
                    // focus.
                    setHistoryVisibility(View.GONE);
                    // Only a move into the channel grid records the query; leaving the field any
                    // other way records nothing.
                    if (mChannelGridView.hasFocus()) {
                        String editText = mEditLayout.getEditText().getText().toString();
                        if (!editText.isEmpty()) {
                            mEditLayout.addHistory(editText);
                        }
                    }
                }
            }
        });

        mChannelGridView = contentView.findViewById(R.id.channel_list_grid);

        // Up from the channel grid returns to the text field; every other direction yields null.
        mChannelGridView.setOnFocusSearchListener(new BaseVerticalGridView.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(int direction, View searchedBySuper) {
                switch (direction) {
                    case FOCUS_UP:
                        return mEditLayout.getEditText();
                }

                return null;
            }
        });

        mSearchDialogChannelGridAdapter = new SearchDialogChannelGridAdapter();
        mChannelGridView.setAdapter(mSearchDialogChannelGridAdapter);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The framework's candidate is computed first and is returned unless one of the cases
        // below overrides it.
        View next = super.focusSearch(focused, direction);

        // Down from the text field, matched by view id, prefers the channel grid when it is shown
        // and the history grid otherwise; if neither is shown, the framework's candidate is used.
        if (direction == View.FOCUS_DOWN && focused.getId() == mEditLayout.getEditText().getId()) {
            if (mChannelGridView.isShown()) {
                return mChannelGridView;
            } else if (mEditLayout.getHistoryGridView().isShown()) {
                return mEditLayout.getHistoryGridView();
            }
        } else if (direction == View.FOCUS_UP) {
            // A listener that handles the move makes this method return null.
            if (mOnFocusSearchListener != null && mOnFocusSearchListener.onFocusSearch(direction)) {
                return null;
            }
        } else if (direction == View.FOCUS_LEFT) {
            // Left is offered to the listener only while one of the two grids holds focus; left
            // from the text field keeps the framework's result.
            if (mChannelGridView.hasFocus() || mEditLayout.getHistoryGridView().hasFocus()) {
                if (mOnFocusSearchListener != null && mOnFocusSearchListener.onFocusSearch(direction)) {
                    return null;
                }
            }
        }

        return next;
    }

    public SearchDialogChannelGridAdapter getChannelAdapter() {
        return mSearchDialogChannelGridAdapter;
    }

    public EditText getEditText() {
        return mEditLayout.getEditText();
    }

    public HistoryGridView getHistoryGridView() {
        return mEditLayout.getHistoryGridView();
    }

    /**
     * VISIBLE takes effect only when there is at least one channel result; with an empty adapter
     * the current visibility stays as it is. Any other value is applied directly.
     */
    public void setChannelGridViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mSearchDialogChannelGridAdapter.getItemCount() > 0) {
                mChannelGridView.setVisibility(View.VISIBLE);
            }
        } else {
            mChannelGridView.setVisibility(visibility);
        }
    }

    /**
     * VISIBLE shows the container and selects the first entry when history exists, and hides it
     * otherwise; GONE is skipped while the history grid holds focus; INVISIBLE and any other value
     * are applied directly.
     */
    public void setHistoryVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mEditLayout.hasHistory()) {
                mEditLayout.getHistoryContainer().setVisibility(View.VISIBLE);
                mEditLayout.getHistoryGridView().setSelectedPosition(0);
            } else {
                mEditLayout.getHistoryContainer().setVisibility(View.GONE);
            }
        } else if (visibility == View.GONE) {
            if (!mEditLayout.getHistoryGridView().hasFocus()) {
                mEditLayout.getHistoryContainer().setVisibility(View.GONE);
            }
        } else {
            mEditLayout.getHistoryContainer().setVisibility(visibility);
        }
    }

    public void setHistories(List<String> histories) {
        mEditLayout.setHistories(histories);
    }

    public void addHistory(String text) {
        mEditLayout.addHistory(text);
    }

    /**
     * addTextChangedListener adds rather than replaces, so each call attaches another watcher.
     */
    public void setEditTextWatcher(TextWatcher watcher) {
        mEditLayout.getEditText().addTextChangedListener(watcher);
    }

    /**
     * Replaces any earlier listener; with null, focusSearch keeps the framework's result for up
     * and left moves.
     */
    public void setOnFocusSearchListener(FocusSearchListener listener) {
        mOnFocusSearchListener = listener;
    }
}
