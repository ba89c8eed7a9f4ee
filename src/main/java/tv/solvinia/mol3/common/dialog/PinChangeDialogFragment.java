/*
 * Runs a three-step PIN change on PinDialogFragment: check the old PIN, enter a new one, then
 * enter it again. mStep holds the current step, and the listener set in onCreate decides for each
 * step whether to advance, report a mismatch or save. refreshDialog moves between steps, updating
 * the prompt and clearing the input. Only a matching confirmation stores the PIN through PrefMgr
 * and closes the dialog.
 */
package tv.solvinia.mol3.common.dialog;

import android.os.Bundle;
import android.view.ViewGroup;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.stream.R;

public class PinChangeDialogFragment extends PinDialogFragment {
    private static final String TAG = "PinDialogFragment";

    /**
     * Step codes kept in mStep; they are only compared with each other in the switch statements.
     */
    private static final int INPUT_OLD_PINCODE = 256;
    private static final int INPUT_NEW_PINCODE = 512;
    private static final int CONFIRM_NEW_PINCODE = 768;

    private int mStep;
    private String mNewPinCode = null;

    public PinChangeDialogFragment(PinType pinType, ViewGroup parentView) {
        super(pinType, parentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStep = INPUT_OLD_PINCODE;

        setOnPinCodeInputListener(new OnPinCodeInputListener() {
            @Override
            public boolean onPinInput(boolean isDone, String inputPin) {
                Clog.r(TAG, "onPinInput isMatched : " + isDone);

                switch (mStep) {
                    case INPUT_OLD_PINCODE:
                        // Only the old-PIN step uses isDone; the later steps decide by comparing
                        // inputPin themselves.
                        if (isDone) {
                            cancelToast();
                            refreshDialog(INPUT_NEW_PINCODE);
                        } else {
                            handlePinMismatched();
                        }
                        break;
                    case INPUT_NEW_PINCODE:
                        // Any new PIN is accepted here and held for comparison in the confirm
                        // step.
                        mNewPinCode = inputPin;
                        refreshDialog(CONFIRM_NEW_PINCODE);
                        break;
                    case CONFIRM_NEW_PINCODE:
                        // Example: new PIN 1234 followed by 1243 takes the mismatch branch with
                        // mStep and mNewPinCode unchanged, while 1234 saves and dismisses.
                        if (inputPin.equals(mNewPinCode)) {
                            cancelToast();
                            PrefMgr.Settings.Parental.setMenuLockPin(inputPin);
                            dismiss();
                        } else {
                            handlePinMismatched();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Clears the stored new PIN for every step except confirmation, so the confirm step compares
     * against the PIN just entered. INPUT_OLD_PINCODE, like any unlisted code, takes the default
     * branch with the enter-PIN prompt.
     */
    public void refreshDialog(int stepType) {
        String msg = null;

        switch (stepType) {
            case INPUT_NEW_PINCODE:
                mNewPinCode = null;
                msg = getString(R.string.input_new_pincode);
                break;

            case CONFIRM_NEW_PINCODE:
                msg = getString(R.string.confirm_new_pincode);
                break;

            default:
                mNewPinCode = null;
                msg = getString(R.string.enter_pin);
                break;
        }

        mMessageView.setText(msg);
        mStep = stepType;
        // Input is cleared after the step changes so the next entry starts empty.
        clearInputPin();
    }
}
