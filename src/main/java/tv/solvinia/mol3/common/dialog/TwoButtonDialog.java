/*
 * Extends the one-button dialog with a second button reporting position 1, a choice of which
 * button gets first focus, and an optional loading overlay. An internal key listener installed in
 * the constructor swallows every key while the overlay is showing. Otherwise it delegates to the
 * listener given through setOnKeyListener. The overlay is inflated into the root view on the first
 * showLoading call and only toggled after that.
 */
package tv.solvinia.mol3.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;

public class TwoButtonDialog extends OneButtonDialog {
    private static final String TAG = "TwoButtonDialog";

    protected Button mSecondBtn;
    protected RelativeLayout progressContainer;

    private DialogInterface.OnKeyListener mKeyListener;
    /**
     * A value of 1 focuses the second button at start; any other value focuses the first.
     */
    private final int mStartPosition;

    protected String mSecondBtnText;

    public TwoButtonDialog(String titleString, String messageString, String commonTitle, String firstBtnText, String secondBtnText, int type, int startPosition) {
        this(titleString, messageString, commonTitle, firstBtnText, secondBtnText, type, startPosition, null);
    }

    public TwoButtonDialog(String titleString, String messageString, String commonTitle, String firstBtnText, String secondBtnText, int type, int startPosition, String checkboxText) {
        super(titleString, messageString, commonTitle, firstBtnText, type, checkboxText);
        mSecondBtnText = secondBtnText;
        mStartPosition = startPosition;

        // mDefaultKeyListener is already set here because field initializers run right after the
        // super constructor call. Calling super bypasses this class's override, so the gate is
        // what the base holds.
        super.setOnKeyListener(mDefaultKeyListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");

        View v = super.onCreateView(inflater, container, savedInstanceState);

        mSecondBtn = v.findViewById(R.id.second_btn);
        mSecondBtn.setText(mSecondBtnText);
        mSecondBtn.setVisibility(View.VISIBLE);
        // The second button is bound after super.onCreateView, so it follows the same
        // hold-last-select rules as the first button.
        initButton(mSecondBtn, 1);

        return v;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    void requestFirstFocus() {
        if (mStartPosition == 1) {
            mSecondBtn.requestFocus();
        } else {
            super.requestFirstFocus();
        }
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener kl) {
        mKeyListener = kl;
    }

    public void showLoading() {
        if (progressContainer == null) {
            // requireView throws before the view exists, so call this only after onCreateView; the
            // null check makes later calls reuse the same overlay.
            ViewGroup root = (ViewGroup) requireView();
            progressContainer = (RelativeLayout) LayoutInflater.from(requireContext()).inflate(R.layout.loading_progress, root, false);
            root.addView(progressContainer);
        }

        progressContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // showLoading must have run at least once, since progressContainer is created there.
        progressContainer.setVisibility(View.GONE);
    }

    private final DialogInterface.OnKeyListener mDefaultKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the key, so no key reaches the dialog or mKeyListener while
            // loading; isShown is false if any ancestor is hidden.
            if (progressContainer != null && progressContainer.isShown()) {
                Clog.r(TAG, "keyListener ignore key event - loading...");
                return true;
            } else if (mKeyListener != null) {
                return mKeyListener.onKey(dialog, keyCode, event);
            }
            return false;
        }
    };
}
