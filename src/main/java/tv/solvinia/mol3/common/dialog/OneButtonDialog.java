/*
 * Builds a one-button dialog on CommonDialog, overriding the id getters to point at
 * dialog_common_button and its views. onCreateView inflates through the superclass, labels the
 * first button and binds it as position 0. When checkbox text was given, it also shows the
 * checkbox row and switches to hold-last-select mode. In that mode a click reports its position
 * while the dialog stays open; otherwise the dialog is dismissed first and the listener runs on a
 * later handler pass.
 */
package tv.solvinia.mol3.common.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import tv.solvinia.mol3.real.R;

public class OneButtonDialog extends CommonDialog {
    private static final String TAG = "OneButtonDialog";

    protected AppCompatCheckBox mCheckBox;
    protected View mCheckBoxContainer;
    protected TextView mCheckBoxTextView;
    OnDialogButtonClickListener mButtonClickListener;
    protected Button mFirstBtn;
	/**
	 * When true, clicks keep the dialog open and call the listener directly; onCreateView forces
	 * it true when a checkbox is shown, overriding an earlier setHoldLastSelectMode(false).
	 */
	boolean mIsHoldLastSelectMode = false;

    protected String mFirstBtnText;
    protected String mCheckBoxText;

    public OneButtonDialog(String titleString, CharSequence messageString, String commonTitle, String firstBtnText, int iconId) {
        super(titleString, messageString, commonTitle, iconId);
        mFirstBtnText = firstBtnText;
    }

    public OneButtonDialog(String titleString, CharSequence messageString, String commonTitle, String firstBtnText, int iconId, String checkBoxText) {
        this(titleString,messageString,commonTitle,firstBtnText,iconId);
        mCheckBoxText = checkBoxText;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View v = super.onCreateView(inflater, container, savedInstanceState);

        mFirstBtn = v.findViewById(R.id.first_btn);
        mFirstBtn.setText(mFirstBtnText);
        initButton(mFirstBtn, 0);

        // With null checkbox text the checkbox fields stay null, which isChecked treats as
        // unchecked.
        if(mCheckBoxText != null) {
            mCheckBoxContainer = v.findViewById(R.id.dialog_checkbox_container);
            mCheckBoxTextView = v.findViewById(R.id.dialog_checkbox_text);
            mCheckBox = v.findViewById(R.id.dialog_checkbox);
            mCheckBoxContainer.setVisibility(View.VISIBLE);
            mCheckBoxTextView.setText(mCheckBoxText);
			mIsHoldLastSelectMode = true; // checkbox 가 있으면 conitnue mode 로 고정
        }

        return v;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Focus is requested only after the superclass has finished onActivityCreated; subclasses
        // redirect it by overriding requestFirstFocus.
        requestFirstFocus();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Shared with subclasses to bind more buttons. Position is captured per button, and the mode
     * is read at click time, so setHoldLastSelectMode still takes effect after binding.
     */
    void initButton(final Button button, final int position) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				if ( mIsHoldLastSelectMode ) {
					if (mButtonClickListener != null) {
						mButtonClickListener.onClick(position);
					}
				} else {

					// The dialog is dismissed before the listener runs, and the listener is posted
					// to the current thread's looper so it fires after this click handler returns.
					dismiss();
					if (mButtonClickListener != null) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// The listener is checked again because it may be cleared between
								// posting and running.
								if (mButtonClickListener != null) {
									mButtonClickListener.onClick(position);
								}
							}
						});
					}
				}
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_button;
    }

    @Override
    protected int getCommonTitleViewId() {
        return R.id.title_container;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.dialog_title;
    }

    @Override
    protected int getMessageViewId() {
        return R.id.dialog_message;
    }

    @Override
    protected int getIconViewId() {
        return R.id.top_icon;
    }

    void requestFirstFocus() {
        mFirstBtn.requestFocus();
    }

    /**
     * False when there is no checkbox, either because no checkbox text was given or because the
     * view is not created yet.
     */
    public boolean isChecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

	public void setHoldLastSelectMode ( boolean value ) {

		mIsHoldLastSelectMode = value;
	}

    public void setOnButtonClickListener(OnDialogButtonClickListener li) {
        mButtonClickListener = li;
    }
}
