/*
 * Shows one text input with an optional title and title bar, prefilled text and a confirm button,
 * inside the blurred BaseDialog. Pressing the button or an editor action on the input both call
 * the listener set through setOnButtonClickListener. The caller reads the text with
 * getEditTextString, and this class does not dismiss itself on confirm.
 */
package tv.solvinia.mol3.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public class EditTextDialog extends BaseDialog {
    private final String mTitleString;
    private final String mEditTextString;
    private final String mCommonTitleString;
    private final String mButtonString;
    private EditText mEditText;
    private View.OnClickListener mOnClickCallback;

    /**
     * A null title or prefilled text leaves that view as the layout has it, and a null title bar
     * text hides the bar. The button label is set as given.
     */
    public EditTextDialog(String title, String editText, String commonTitleText, String button) {
        super();
        mTitleString = title;
        mEditTextString = editText;
        mCommonTitleString = commonTitleText;
        mButtonString = button;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_edit_text, container, false);

        CommonTitleView commonTitleView = root.findViewById(R.id.common_title_view_edit_text_dialog);
        if (mCommonTitleString != null) {
            commonTitleView.setTitle(mCommonTitleString);
            commonTitleView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            commonTitleView.setVisibility(View.GONE);
        }

        if (mTitleString != null) {
            TextView titleTextView = root.findViewById(R.id.text_view_edit_text_dialog_title);
            titleTextView.setText(mTitleString);
        }

        mEditText = root.findViewById(R.id.edit_text_edit_text_dialog);
        if (mEditTextString != null) {
            mEditText.setText(mEditTextString);
        }

        // The callback is looked up at click time, so the listener can be set before or after the
        // view is created.
        Button confirmButton = root.findViewById(R.id.button_edit_text_dialog);
        confirmButton.setText(mButtonString);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClick(v);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on each resume so key input goes to the text field.
        mEditText.requestFocus();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action first hides the soft keyboard. It is consumed only when a
                // callback is set; otherwise default handling goes on.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClick(v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the trimmed text, so "  abc " gives "abc". It needs mEditText, which onCreateView
     * sets.
     */
    public String getEditTextString() {
        return mEditText.getText().toString().trim();
    }

    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        mOnClickCallback = onClickListener;
    }
}
