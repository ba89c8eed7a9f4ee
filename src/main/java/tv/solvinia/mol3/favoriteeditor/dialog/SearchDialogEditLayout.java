/*
 * Shows a search text field above a list of recent queries, and mirrors each history insertion or
 * removal made by addHistory and removeHistory into Wrapper.getFavEdit(). Submitting the field
 * from the keyboard pushes its text to the top of the history. Choosing a history entry copies it
 * back into the field. Pressing right on an entry deletes it after a slide-out animation.
 * setHistories loads a list into the adapter without touching the store.
 */
package tv.solvinia.mol3.favoriteeditor.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.favoriteeditor.FavoriteEditHelper;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.wrapper.Wrapper;

public class SearchDialogEditLayout extends FrameLayout {
    private static final String TAG = "SearchDialogEditLayout";

    /**
     * Upper bound for addHistory, which trims the list to one below this before inserting, so it
     * holds at most five entries after an add.
     */
    private static final int MAX_COUNT_HISTORIES = 5;

    private EditText mEditText;
    private HistoryGridView mHistoryGridView;
    private View mHistoryContainer;

    public SearchDialogEditLayout(Context context) {
        this(context, null);
    }

    public SearchDialogEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDialogEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater
                .inflate(R.layout.layout_favorite_editor_search_dialog_edit_text, this, true);
        mEditText = contentView.findViewById(R.id.edit_text);
        mHistoryGridView = contentView.findViewById(R.id.history_list);
        mHistoryContainer = contentView.findViewById(R.id.container_history);

        // Either the IME search action or an Enter key event counts as a submit: the soft keyboard
        // is hidden, non-empty text goes to addHistory, and true consumes the event; any other
        // action returns false and falls through to default handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Clog.d(TAG, "onEditorAction - actionId: " + actionId + ", event: " + event);

                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String editText = v.getText().toString();
                    if (!editText.isEmpty()) {
                        addHistory(editText);
                    }

                    return true;
                }

                return false;
            }
        });

        // Up moves focus to the text field; right deletes the currently selected entry through
        // removeHistory and returns null, as every other direction does.
        mHistoryGridView.setOnFocusSearchListener(new BaseVerticalGridView.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(int direction, View searchedBySuper) {
                switch (direction) {
                    case FOCUS_UP:
                        return mEditText;
                    case FOCUS_RIGHT:
                        String historyItemToRemove = mHistoryGridView.getSelectedItem();
                        removeHistory(historyItemToRemove);
                        return null;
                }

                return null;
            }
        });

        // Selecting an entry copies it into the field, puts the cursor after its last character,
        // focuses the field and hides the history panel.
        mHistoryGridView.getHistoryAdapter().setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = (String) ((HistoryItemView) v).getItem();
                mEditText.setText(item);
                mEditText.setSelection(item.length());
                mEditText.requestFocus();
                mHistoryContainer.setVisibility(View.GONE);
            }
        });
    }

    public void setHistories(List<String> histories) {
        mHistoryGridView.getHistoryAdapter().setItems(histories);
        mHistoryGridView.getHistoryAdapter().notifyDataSetChanged();
    }

    /**
     * Moves text to the front of the history, most recent first. Example with [a, b, c, d, e] and
     * text c: the scan from index 1 finds c at index 2 and removes it from the adapter and the
     * store, leaving four items, so the trim loop does nothing (4 < 5) and the result is [c, a, b,
     * d, e]. With new text f instead, the trim drops e and the result is [f, a, b, c, d].
     */
    public void addHistory(String text) {
        Clog.r(TAG, "addHistory - text: " + text);

        // first
        if (!mHistoryGridView.getHistoryAdapter().getItems().isEmpty() && text.equals(
                mHistoryGridView.getHistoryAdapter().getItems().get(0))) {
            Clog.d(TAG, "addHistory - already first");
            return;
        }

        // delete same item
        ArrayList<String> items = mHistoryGridView.getHistoryAdapter().getItems();
        // Index 0 was checked above, so the scan starts at 1; the break right after removeItem
        // stops the loop before it reads the shortened list again.
        for (int i = 1, max = items.size(); i < max; ++i) {
            String item = items.get(i);
            if (text.equals(item)) {
                Clog.d(TAG, "addHistory - delete duplicated " + text);
                mHistoryGridView.getHistoryAdapter().removeItem(i);
                Wrapper.getFavEdit().remove(text);
                break;
            }
        }

        // delete all remaining items after MAX_COUNT_HISTORIES
        while (mHistoryGridView.getHistoryAdapter().getItemCount() >= MAX_COUNT_HISTORIES) {
            int last = mHistoryGridView.getHistoryAdapter().getItemCount() - 1;
            Wrapper.getFavEdit().remove(mHistoryGridView.getHistoryAdapter().getItem(last));
            mHistoryGridView.getHistoryAdapter().removeItem(last);
        }

        // One notifyDataSetChanged after all the edits above refreshes the grid a single time.
        mHistoryGridView.getHistoryAdapter().addItem(0, text);
        Wrapper.getFavEdit().add(text);
        mHistoryGridView.getHistoryAdapter().notifyDataSetChanged();
    }

    /**
     * The store entry is removed at once, but the adapter entry stays until the animation on the
     * matching child finishes; if text is not in the list, no animation runs and only the store
     * removal happens.
     */
    public void removeHistory(String text) {
        Clog.r(TAG, "removeHistory - text: " + text);

        // animation
        ArrayList<String> items = mHistoryGridView.getHistoryAdapter().getItems();
        for (int i = 0, max = items.size(); i < max; ++i) {
            String item = items.get(i);
            if (item.equals(text)) {
                View child = mHistoryGridView.getChildAt(i);
                startDeleteAnimation(child, text);
                break;
            }
        }

        Wrapper.getFavEdit().remove(text);
    }

    /**
     * Plays the delete animators together on view. When they end, the entry is removed from the
     * adapter by value, and if the list is then empty, focus returns to the field and the history
     * panel is hidden.
     */
    private void startDeleteAnimation(View view, String text) {
        AnimatorSet anis = new AnimatorSet();
        anis.playTogether(FavoriteEditHelper.getDeleteItemAnimators(view,
                R.dimen.fav_edit_ch_list_item_del_ani_x_long));
        anis.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHistoryGridView.getHistoryAdapter().removeItem(text);
                mHistoryGridView.getHistoryAdapter().notifyDataSetChanged();
                if (mHistoryGridView.getHistoryAdapter().getItems().isEmpty()) {
                    mEditText.requestFocus();
                    mHistoryContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anis.start();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public HistoryGridView getHistoryGridView() {
        return mHistoryGridView;
    }

    public View getHistoryContainer() {
        return mHistoryContainer;
    }

    /**
     * SearchDialogSearchLayout calls this to decide whether the history panel may be shown.
     */
    public boolean hasHistory() {
        Clog.d(TAG, "hasHistory - getItemCount: " + mHistoryGridView.getHistoryAdapter().getItemCount());
        return (mHistoryGridView.getHistoryAdapter().getItemCount() > 0);
    }
}
