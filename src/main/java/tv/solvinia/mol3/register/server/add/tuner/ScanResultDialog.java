/*
 * A full-screen result dialog that shows the TV and radio counts fixed at construction. It
 * forwards the back key, the title button, the watch button and the return button to one
 * OnButtonClickListener. The listener is set through setButtonEventListener and cleared in
 * onDestroyView. showDialog registers the dialog with DialogStackManager before showing it, and
 * onDismiss removes it again.
 */
package tv.solvinia.mol3.register.server.add.tuner;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.DialogStackManager;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public class ScanResultDialog extends BaseDialog {
    public interface OnButtonClickListener {
        void onBackButtonClicked();
        void onGotoLiveClicked();
        void onGoBackToScanClicked();
    }

    private OnButtonClickListener mButtonEventListener;
    private final int mTvCount;
    private final int mRadioCount;

    public ScanResultDialog(int tvCount, int radioCount) {
        mTvCount = tvCount;
        mRadioCount = radioCount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        // The back key is consumed on both down and up, and the listener's back action runs only
        // on up, once per press.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mButtonEventListener.onBackButtonClicked();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dvb_search_result, container, false);
        root.setBackground(MolUtils.getWallpaper(requireContext()));

        CommonTitleView titleView = root.findViewById(R.id.common_title_container);
        TextView tvChannelCount = root.findViewById(R.id.dvb_t2_search_result_tv_channel_count);
        TextView radioChannelCount = root.findViewById(R.id.dvb_t2_search_result_radio_channel_count);
        Button watchButton = root.findViewById(R.id.dvb_t2_search_result_watch_btn);
        Button returnButton = root.findViewById(R.id.dvb_t2_search_result_scan_btn);

        titleView.setTitle(getString(tv.solvinia.stream.R.string.scan_results));
        titleView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button clicks check for a null listener because onDestroyView clears it.
                if (mButtonEventListener != null) {
                    mButtonEventListener.onBackButtonClicked();
                }
            }
        });

        tvChannelCount.setText(String.valueOf(mTvCount));
        radioChannelCount.setText(String.valueOf(mRadioCount));
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonEventListener != null) {
                    mButtonEventListener.onGotoLiveClicked();
                }
            }
        });
        // The watch button takes initial focus, so pressing select on a remote triggers
        // onGotoLiveClicked by default.
        watchButton.requestFocus();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonEventListener != null) {
                    mButtonEventListener.onGoBackToScanClicked();
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener releases the caller's references once the view is gone.
        mButtonEventListener = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removal on dismiss matches the addDialog in showDialog, keeping the stack manager's list
        // in step with what is on screen.
        DialogStackManager.getInstance().removeDialog(this);
    }

    public void showDialog(FragmentManager manager, String tag, Activity activity) {
        // Any null argument makes the call do nothing: nothing is registered and the dialog is not
        // shown.
        if (manager == null || tag == null || activity == null) {
            return;
        }

        Clog.r("ScanResultFragment", "showDialog tag : " + tag);
        // Registration happens before show, so the dialog is tracked from the moment it is shown.
        DialogStackManager.getInstance().addDialog(this, activity);
        this.show(manager, tag);
    }

    public void setButtonEventListener(OnButtonClickListener listener) {
        mButtonEventListener = listener;
    }
}
