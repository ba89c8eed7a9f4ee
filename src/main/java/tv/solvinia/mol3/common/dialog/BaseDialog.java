/*
 * Base for dialog fragments that, while shown, place a full-size blur overlay over a host view
 * group and intercept some function keys. onCreateDialog adds the overlay unless disableBlur was
 * called first. onDismiss and onDestroy remove it, and forceRemoveBlurView removes it early and
 * detaches the host. Key, dismiss and cancel listeners given to the setters are stored in fields
 * and called from the matching callbacks; the key listener is consulted by the one this class
 * installs in onResume.
 */
package tv.solvinia.mol3.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.view.blur.BlurView;
import tv.solvinia.mol3.common.view.blur.SupportRenderScriptBlur;

public abstract class BaseDialog extends DialogFragment {

    public static final String TAG = "BaseDialog";
    /**
     * Blur radius used when no CustomBlurData was given.
     */
    private static final float DEFAULT_RADIUS = 10f;
    /**
     * Host the overlay is added to and removed from. If it is still null when the dialog is
     * created, it becomes the activity window's decor view.
     */
    private ViewGroup mViewToAttachBlur;
    private CustomBlurData mCustomBlurData;
    private DialogInterface.OnKeyListener mOnKeyListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private boolean mDisableBlur;

    public BaseDialog() {
        super();
    }

    public BaseDialog(ViewGroup viewToAttachBlur) {
        super();
        mViewToAttachBlur = viewToAttachBlur;
    }

    public BaseDialog(ViewGroup viewToAttachBlur, ViewGroup blurTargetView, float radius) {
        super();
        mViewToAttachBlur = viewToAttachBlur;
        mCustomBlurData = new CustomBlurData(blurTargetView, radius);
    }

    /**
     * Overlay created in onCreateDialog; it stays null when blur is disabled.
     */
    private ViewGroup mBlurView;

    /**
     * With custom data the blur samples the custom target at its radius, but the overlay is still
     * added to the attach view.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // create blur view
        if (mDisableBlur) {
            Clog.r(TAG, "do not use blur");
        } else {
            if (mViewToAttachBlur == null) {
                mViewToAttachBlur = (ViewGroup) getActivity().getWindow().getDecorView();
            }
            if (mCustomBlurData != null) {
                Clog.r(TAG, "use custom blur");
                mBlurView = createBlurView(getActivity(), mCustomBlurData.blurTargetView, mCustomBlurData.radius);
            } else {
                mBlurView = createBlurView(getActivity(), mViewToAttachBlur, DEFAULT_RADIUS);
            }
            mViewToAttachBlur.addView(mBlurView);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_F10:
                        case KeyEvent.KEYCODE_F11:
                        case KeyEvent.KEYCODE_F12:
                        // F10 to F12 and code 298 dismiss the dialog only on key release. Both
                        // down and up events are still forwarded and consumed, so the activity
                        // sees the full key press even while the dialog has focus.
                        case 298:
                            // close the dialog and pass the key on to the activity
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                dismissAllowingStateLoss();
                            }
                            requireActivity().dispatchKeyEvent(event);
                            return true;
                        default:
                            // Other keys go first to the listener from setOnKeyListener. If that
                            // listener does not consume a key, BaseActivity.preventKeyReservedVlc
                            // decides whether it is swallowed.
                            if (mOnKeyListener != null && mOnKeyListener.onKey(dialog, keyCode, event)) {
                                return true;
                            }
                            return BaseActivity.preventKeyReservedVlc(keyCode);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both onDismiss and onDestroy remove the overlay, so it goes away on whichever of them
        // runs.
        if (mViewToAttachBlur != null) {
            mViewToAttachBlur.removeView(mBlurView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mViewToAttachBlur != null) {
            mViewToAttachBlur.removeView(mBlurView);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    /**
     * Removes the overlay now and clears the host, so the later onDismiss and onDestroy skip their
     * own removal.
     */
    public void forceRemoveBlurView() {
        mViewToAttachBlur.removeView(mBlurView);
        mViewToAttachBlur = null;
    }

    public void disableBlur() {
        mDisableBlur = true;
    }

    /**
     * Builds a match-parent BlurView that samples viewToAttach. It clears frames with the window's
     * decor background, blurs with a RenderScript algorithm at the given radius, and has auto
     * update turned off.
     */
    private ViewGroup createBlurView(Activity activity, ViewGroup viewToAttach, float radius) {
        BlurView blurView = new BlurView(activity);
        blurView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        return blurView.setupWith(viewToAttach)
                .setFrameClearDrawable(activity.getWindow().getDecorView().getBackground())
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(radius)
                .setBlurAutoUpdate(false)
                .setHasFixedTransformationMatrix(false);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * Holds the view to sample and the radius for a custom blur; only the three-argument
     * constructor sets it.
     */
    public static class CustomBlurData {
        public ViewGroup blurTargetView;
        public float radius;

        public CustomBlurData(ViewGroup blurTargetView, float radius) {
            this.blurTargetView = blurTargetView;
            this.radius = radius;
        }
    }
}
