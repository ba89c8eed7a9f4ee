package tv.solvinia.mol3.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;

/**
 * Asks for the app's PIN, from the on-screen keypad or the remote's number keys. A complete entry
 * is checked against the stored PIN: a match closes the dialog, a mismatch shows a warning and
 * clears the entry. The dismiss listener learns whether the PIN matched.
 */
public class PinDialogFragment extends BaseDialog {
    private static final String TAG = "PinDialogFragment";
    public static final int PIN_LENGTH = 4;

    public enum PinType {
        PARENTAL,
        MENU
    }

    public interface OnPinDismissListener {
        void onDismiss(boolean matched);
    }

    /** Keys the dialog does not use itself; true when the key was consumed. */
    public interface OnKeyListener {
        boolean onKey(KeyEvent event);
    }

    /**
     * Told of each complete entry; returning true means the entry was handled and the dialog's
     * own match handling is skipped.
     */
    public interface OnPinCodeInputListener {
        boolean onPinInput(boolean isDone, String inputPin);
    }

    protected final PinType mPinType;
    protected TextView mMessageView;
    private TextView mPinView;
    private final StringBuilder mInput = new StringBuilder();
    private boolean mMatched;
    private Toast mToast;
    private OnPinDismissListener mPinDismissListener;
    private OnKeyListener mPinKeyListener;
    private OnPinCodeInputListener mPinCodeInputListener;

    public PinDialogFragment(PinType pinType, ViewGroup parentView) {
        super(parentView);
        mPinType = pinType;
        super.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return handleKey(keyCode, event);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_pin, container, false);
        mMessageView = root.findViewById(R.id.dialog_pin_message);
        mPinView = root.findViewById(R.id.dialog_pin_input);
        mMessageView.setText(tv.solvinia.stream.R.string.enter_pin);
        new NumericKeypad(root,
                digit -> {
                    appendDigit((Integer) digit);
                    return kotlin.Unit.INSTANCE;
                },
                () -> {
                    deleteLast();
                    return kotlin.Unit.INSTANCE;
                },
                () -> {
                    confirmInput();
                    return kotlin.Unit.INSTANCE;
                });
        return root;
    }

    public void setOnDismissListener(OnPinDismissListener listener) {
        mPinDismissListener = listener;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mPinKeyListener = listener;
    }

    public void setOnPinCodeInputListener(OnPinCodeInputListener listener) {
        mPinCodeInputListener = listener;
    }

    private boolean handleKey(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) appendDigit(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        return mPinKeyListener != null && mPinKeyListener.onKey(event);
    }

    void appendDigit(int digit) {
        if (mInput.length() >= PIN_LENGTH) return;
        mInput.append(digit);
        showInput();
        if (mInput.length() == PIN_LENGTH) confirmInput();
    }

    void deleteLast() {
        if (mInput.length() > 0) mInput.setLength(mInput.length() - 1);
        showInput();
    }

    /** Checks the entry so far against the stored PIN. */
    void confirmInput() {
        String input = mInput.toString();
        boolean matched = input.equals(PrefMgr.Settings.Parental.getMenuLockPin());
        Clog.r(TAG, "confirmInput - type:" + mPinType + ", matched:" + matched);
        if (mPinCodeInputListener != null && mPinCodeInputListener.onPinInput(matched, input)) {
            return;
        }
        if (matched) {
            mMatched = true;
            cancelToast();
            dismissAllowingStateLoss();
        } else {
            handlePinMismatched();
        }
    }

    protected void handlePinMismatched() {
        cancelToast();
        mToast = Toast.makeText(requireContext(), tv.solvinia.stream.R.string.wrong_pin, Toast.LENGTH_SHORT);
        mToast.show();
        clearInputPin();
    }

    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    protected void clearInputPin() {
        mInput.setLength(0);
        showInput();
    }

    private void showInput() {
        if (mPinView == null) return;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) dots.append(i < mInput.length() ? '\u25CF' : '\u25CB');
        mPinView.setText(dots);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        cancelToast();
        if (mPinDismissListener != null) mPinDismissListener.onDismiss(mMatched);
    }
}
