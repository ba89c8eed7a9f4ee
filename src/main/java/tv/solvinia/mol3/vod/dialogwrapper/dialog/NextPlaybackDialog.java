/*
 * Shows a "next playback" dialog with a title, a message, an optional blurred background and a
 * progress bar that counts down to automatic play. onCreate reads the arguments, onCreateView
 * binds the views, and onViewCreated fills them and starts a background countdown thread. The
 * thread shares the volatile isExit flag with the main thread. A click or the end of the countdown
 * reports to one OnDialogButtonClickListener: 0 means play next and 1 means choose. A cancel goes
 * to a separate DialogInterface cancel listener.
 */
package tv.solvinia.mol3.vod.dialogwrapper.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public class NextPlaybackDialog extends BaseDialog implements View.OnClickListener {

    private String mTitle;
    private String mMessage;
    private String mBgImg;
    private Thread mThread;
    /**
     * Volatile so the countdown thread sees a stop set on the main thread. It is the only stop
     * signal, because the thread is never interrupted.
     */
    private volatile boolean isExit = false;
    private DialogInterface.OnCancelListener mCancelListener;

    private ImageView mBgView;
    private RelativeLayout mRootContainer;
    private CommonTitleView mCommonTitleView;
    private TextView mTitleView;
    private TextView mMessageView;
    private RelativeLayout mPlayContainer;
    private View mPlayBtn;
    private ProgressBar mProgressBar;
    private Button mChooseBtn;

    private OnDialogButtonClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built later in the lifecycle.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        // With no arguments, all three strings stay null.
        if (getArguments() != null) {
            mTitle = getArguments().getString("param_title");
            mMessage = getArguments().getString("param_message");
            mBgImg = getArguments().getString("param_bg_img");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_vod_next_play, container, false);
        mRootContainer = (RelativeLayout) rootView.findViewById(R.id.root_container);
        mBgView = (ImageView) rootView.findViewById(R.id.bg_img);
        mCommonTitleView = (CommonTitleView) rootView.findViewById(R.id.common_container);
        mTitleView = (TextView) rootView.findViewById(R.id.sub_title);
        mMessageView = (TextView) rootView.findViewById(R.id.sub_message);
        mPlayContainer = (RelativeLayout) rootView.findViewById(R.id.play_container);
        mPlayBtn = rootView.findViewById(R.id.play_bg);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mChooseBtn = (Button) rootView.findViewById(R.id.choose_btn);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView.setText(mTitle);
        mMessageView.setText(mMessage);
        // Closing from the title view dismisses the dialog without calling either listener.
        mCommonTitleView.setOnButtonClickListener(v -> dismiss());
        mPlayContainer.setOnClickListener(this);
        mChooseBtn.setOnClickListener(this);
        // The background loads only for a non-empty URL. It bypasses the memory cache and is
        // blurred with radius 20 at sampling 5.
        if (!TextUtils.isEmpty(mBgImg)) {
            Glide.with(getContext())
                    .load(mBgImg)
                    .skipMemoryCache(true)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 5)))
                    .into(mBgView);
        }
        // Runs last because the countdown thread writes to mProgressBar, which is bound in
        // onCreateView.
        startProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives first focus to the play container. The null check covers the case where no view
        // was created.
        if (mPlayContainer != null) {
            mPlayContainer.requestFocus();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwarded after the base handling. The countdown is not stopped here; it stops in
        // onDestroyView.
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views are torn down, so no automatic play fires after the
        // dialog is gone.
        stopProgress();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // 0 = play next, 1 = choose
        int type = 0;
        if (view.getId() == R.id.play_container) {
            type = 0;
        } else if (view.getId() == R.id.choose_btn) {
            type = 1;
        }
        // The stop comes first, so a pending automatic play is suppressed and the listener gets
        // exactly one event for this click. The dialog itself is not dismissed here.
        stopProgress();
        if (mListener != null) {
            mListener.onClick(type);
        }
    }

    /**
     * The listener gets 0 for the play container or the finished countdown, and 1 for the choose
     * button.
     */
    public void setButtonClickListener(OnDialogButtonClickListener listener) {
        this.mListener = listener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.mCancelListener = listener;
    }

    /**
     * Each tick adds 100 toward a maximum of 10000 and then sleeps 100 ms. After 50 ticks, prog is
     * 5000 and the bar is half full. Because the loop test is <= 10000, it runs 101 times (the
     * last sets 10100), about 10 seconds in total.
     */
    private void startProgress() {
        isExit = false;
        mProgressBar.setProgress(0);
        mProgressBar.setMax(10000);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int prog = 0;
                try {
                    while (prog <= 10000 && !isExit) {
                        prog += 100;
                        mProgressBar.setProgress(prog);
                        Thread.sleep(100);
                    }
                    Clog.r("VodNextPlayDialog", "isExit = " + isExit);
                    // isExit is checked here and again on the UI thread, because stopProgress can
                    // run between posting the runnable and running it.
                    if (mListener != null && !isExit) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isExit) {
                                    mListener.onClick(0);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, ends the countdown without
                    // automatic play.
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    private void stopProgress() {
        // The flag is set only if a thread exists. The thread is not joined; it exits at its next
        // loop test, within about 100 ms.
        if (mThread != null) {
            isExit = true;
            mThread = null;
        }
    }

}
