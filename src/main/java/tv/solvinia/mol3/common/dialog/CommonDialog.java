/*
 * Template for simple dialogs. Subclasses supply the layout and the ids of a title bar, top icon,
 * title and message views; this class inflates the layout, hides each part whose value is absent,
 * and wires the title bar button to dismiss. It registers itself with DialogStackManager when
 * shown and unregisters on dismiss, so stacked dialogs can be hidden and restored. A loading
 * spinner request made before the view exists is held and applied once the view is created.
 */
package tv.solvinia.mol3.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public abstract class CommonDialog extends BaseDialog {

    protected CommonTitleView mCommonTitleView;
    private ImageView mTopIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private String mTitle;
    private CharSequence mMessage;
    private String mCommonTitleText;
    private int mIconId;

    /**
     * A negative iconId hides the top icon, and a null title, message or common title text hides
     * its view.
     */
    protected CommonDialog(String title, CharSequence message, String commonTitleText, @DrawableRes int iconId) {
        super();
        mTitle = title;
        mMessage = message;
        mCommonTitleText = commonTitleText;
        mIconId = iconId;
    }

    /**
     * Updates the icon at once if the view exists; otherwise the id is used when the view is
     * created.
     */
    public void setIconId(@DrawableRes int iconId) {
        mIconId = iconId;
        if (mTopIconView != null) {
            mTopIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mIconId, requireContext().getTheme()));
        }
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
        if(null != mMessageView) {
            this.mMessageView.setText(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Clog.d(TAG, "getTag : " + getTag());
        View root = inflater.inflate(getLayoutId(), container, false);
        // The color comes from bgColorId, so setBgColorId must be called before the view is
        // created to take effect.
        root.setBackgroundColor(getResources().getColor(bgColorId, null));

        mCommonTitleView = root.findViewById(getCommonTitleViewId());
        mTopIconView = root.findViewById(getIconViewId());
        mTitleView = root.findViewById(getTitleViewId());
        mMessageView = root.findViewById(getMessageViewId());

        mCommonTitleView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clog.d(TAG, "backIconView clicked!!");
                dismiss();
            }
        });
        if (mCommonTitleText != null) {
            mCommonTitleView.setVisibility(View.VISIBLE);
            mCommonTitleView.setTitle(mCommonTitleText);
        } else {
            mCommonTitleView.setVisibility(View.GONE);
        }
        if (mIconId >= 0) {
            mTopIconView.setVisibility(View.VISIBLE);
            mTopIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mIconId, requireContext().getTheme()));
        } else {
            mTopIconView.setVisibility(View.GONE);
        }
        if (mTitle != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (mMessage != null) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
        }

        // Applies any onLoading request made before the view existed, then clears it so it is not
        // replayed. For example, onLoading(true) before show leaves the spinner visible once the
        // view is created.
        mLoadingView = root.findViewById(R.id.loading_view);
        onLoading(pendingLoading);
        pendingLoading = false;

        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        Clog.d(TAG, "onCancel");
        super.onCancel(dialog);

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        Clog.d(TAG, "onDismiss");
        // Unregisters before the base dismiss handling, so the stack manager can show the previous
        // dialog again if it had been hidden.
        DialogStackManager.getInstance().removeDialog(this);
        super.onDismiss(dialog);
    }

    protected static final String TAG = "CommonDialog";

    protected abstract int getLayoutId();

    protected abstract int getCommonTitleViewId();

    protected abstract int getIconViewId();

    protected abstract int getTitleViewId();

    protected abstract int getMessageViewId();

    /**
     * The dialog is registered only after show succeeds. An IllegalStateException from show, as
     * thrown after the activity state is saved, is caught and logged, and the dialog stays unshown
     * and unregistered.
     */
    public void showDialog(FragmentManager fm, String tag, Activity activity) {
        try {
            Clog.r(TAG, "showDialogInternal tag : " + tag);
            super.show(fm, tag);
            DialogStackManager.getInstance().addDialog(this, activity);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private int bgColorId = R.color.black_alpha_60;
    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    /**
     * mLoadingView stays null until onCreateView, and after it too if the layout has no view with
     * that id. pendingLoading keeps the request made in the meantime.
     */
    ProgressBar mLoadingView = null;
    boolean pendingLoading = false;

    /**
     * Before the view exists only the latest call counts, because each call overwrites
     * pendingLoading.
     */
    public void onLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            pendingLoading = show;
        }
    }
}
