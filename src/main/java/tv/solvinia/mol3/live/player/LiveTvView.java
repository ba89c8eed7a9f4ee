/*
 * Hosts the live ExoPlayerView and an error overlay, both taken from the inflated layout. The
 * playback calls are passed to the player view, and start and stop also switch its visibility;
 * stop hides the overlay too. Error reporting maps the exception, or the cause for an
 * ExoPlaybackException, to a guide message and an info message on the overlay. Showing, hiding and
 * message changes are also sent to an optional OnErrorViewListener. refreshExoPlayerView swaps in
 * a newly inflated player view, and every later call works on that new instance.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.manager.InvalidUrlException;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.setting.SettingConfig;

public class LiveTvView extends FrameLayout implements LiveView {
    private static final String TAG = "LiveTvView";

    public static final boolean DISABLE_SHUTTER_WHEN_CHANNEL_CHANGE = true;

    /**
     * Passed as the format argument of the please_check_internet message, to tell a connection
     * error from a URL error.
     */
    public static final int LIVE_ERROR_CONNECTION = 0;
    public static final int LIVE_ERROR_INVALID_URL = 1;

    @IntDef(value = {
            LIVE_ERROR_CONNECTION,
            LIVE_ERROR_INVALID_URL,
    })
    public @interface LiveErrorCode {}

    public interface OnErrorViewListener {
        void onErrorViewShown();
        void onErrorViewHidden();
        void onErrorMsgUpdated(String title, String desc, boolean showProgress);
    }

    /**
     * Inflating with attachToRoot true returns the root, so this holds this view itself, and the
     * player view and error view are its children.
     */
    private final FrameLayout mLiveExoPlayerContainer;
    /**
     * Not final because refreshExoPlayerView replaces it.
     */
    private ExoPlayerView mExoPlayerView;
    private final ExoPlayerErrorView mErrorView;
    private OnErrorViewListener mOnErrorViewListener;

    public LiveTvView(@NonNull Context context) {
        this(context, null);
    }

    public LiveTvView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTvView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLiveExoPlayerContainer = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_live_exo_player_view, this, true);

        mExoPlayerView = mLiveExoPlayerContainer.findViewById(R.id.exo_player_view);
        mErrorView = mLiveExoPlayerContainer.findViewById(R.id.exo_player_view_error);
    }

    @Override
    public void init () {
        mExoPlayerView.init();
    }

    @Override
    public void startVideo() {
        mExoPlayerView.setVisibility(VISIBLE);
        mExoPlayerView.onResume();
    }


    @Override
    public void stopVideo() {
        mExoPlayerView.setVisibility(GONE);
        mExoPlayerView.onPause();
        hideErrorView();
    }

    @Override
    public View getVideoView() {
        return mExoPlayerView;
    }

    @Override
    public void resumePlayer() {
        mExoPlayerView.onResume();
    }

    @Override
    public void pausePlayer() {
        mExoPlayerView.onPause();
    }

    public void setPlayErrorUiSize(int uiSize) {
        mErrorView.setUiSize(uiSize);
    }

    public ExoPlayerView getExoPlayerView() {
        return mExoPlayerView;
    }

    /**
     * Turning the shutter off also hides the error overlay; showErrorView turns it back on.
     */
    public void enableShutter(boolean enable) {
        if (!enable) {
            hideErrorView();
        }
        mExoPlayerView.enableShutterView(enable);
    }

    public boolean isShutterEnabled() {
        return mExoPlayerView.isShutterEnabled();
    }

    /**
     * InvalidResponseCodeException is a subclass of HttpDataSourceException, so it must be tested
     * first or server errors would get the connection message.
     */
    private String getErrorGuideMsgRetryEnded(Exception exception) {
        if (exception instanceof InvalidUrlException) {
            return getContext().getString(tv.solvinia.mol3.live.R.string.please_check_internet, LIVE_ERROR_INVALID_URL);
        }

        if (exception instanceof ExoPlaybackException) {
            final ExoPlaybackException exo = (ExoPlaybackException) exception;
            if (exo.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                return getContext().getString(tv.solvinia.mol3.live.R.string.msg_contact_server);
            }
            if (exo.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                return getContext().getString(tv.solvinia.mol3.live.R.string.please_check_internet, LIVE_ERROR_CONNECTION);
            }
            if (exo.getCause() instanceof UnsupportedOperationException) {
                return getContext().getString(tv.solvinia.mol3.live.R.string.please_check_internet, LIVE_ERROR_INVALID_URL);
            }

            return getContext().getString(tv.solvinia.mol3.live.R.string.please_try_again_later);
        }

        return getContext().getString(tv.solvinia.mol3.live.R.string.please_try_again_later);
    }

    /**
     * A maximum of -1 or below shows the infinity text; for example, count 2 with max -1 is
     * formatted with "2" and that text.
     */
    private String getErrorGuideMsgRetrying(int retryCount, int retryMaxCount) {
        return getContext().getString(tv.solvinia.mol3.live.R.string.msg_live_retrying,
                retryCount, retryMaxCount <= -1 ? getContext().getString(tv.solvinia.mol3.live.R.string.infinity) : String.valueOf(retryMaxCount));
    }

    /**
     * An invalid HTTP response includes its response code; other unmatched errors show the simple
     * class name of the cause, or of the exception itself when it is not an ExoPlaybackException.
     */
    private String getErrorInfoMsg(Exception exception) {
        if (exception instanceof InvalidUrlException) {
            return getContext().getString(tv.solvinia.mol3.live.R.string.network_error_occurred);
        }

        if (exception instanceof ExoPlaybackException) {
            final ExoPlaybackException exo = (ExoPlaybackException) exception;
            if (exo.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                return getContext().getString(
                        tv.solvinia.mol3.live.R.string.msg_live_http_invalid_response, ((HttpDataSource.InvalidResponseCodeException) exo.getCause()).responseCode);
            }

            if (exo.getCause() instanceof HttpDataSource.HttpDataSourceException ||
                    exo.getCause() instanceof UnsupportedOperationException) {
                return getContext().getString(tv.solvinia.mol3.live.R.string.network_error_occurred);
            }

            return getContext().getString(
                    tv.solvinia.mol3.live.R.string.an_error_occurred, exo.getCause().getClass().getSimpleName());
        }

        return getContext().getString(
                tv.solvinia.mol3.live.R.string.an_error_occurred,
                exception.getClass().getSimpleName());
    }

    /**
     * Turns the shutter on, then makes the overlay visible, then tells the listener.
     */
    private void showErrorView() {
        Clog.d(TAG, "showErrorView");
        enableShutter(true);
        mErrorView.setVisibility(VISIBLE);
        if (mOnErrorViewListener != null) {
            mOnErrorViewListener.onErrorViewShown();
        }
    }

    private void setErrorMsg(String title, String desc, boolean showProgress) {
        mErrorView.setMsg(title, desc, showProgress);
        if (mOnErrorViewListener != null) {
            mOnErrorViewListener.onErrorMsgUpdated(title, desc, showProgress);
        }
    }

    /**
     * The overlay is made visible only when retryCount is 1. Its message is updated only once
     * retries have ended or the count passes SettingConfig.RETRY_COUNT_LIMITED_MAX, and the
     * progress indicator stays on while retrying continues. Other calls just log.
     */
    public void showErrorView(Exception exception, int retryCount, int maxRetryCount, int retryIntervalSec, boolean retryEnded) {
        Clog.d(TAG,"showErrorView - retryCount: " + retryCount + ", maxRetryCount: " + maxRetryCount
                + ", retryIntervalSec: " + retryIntervalSec + ", retryEnded: " + retryEnded);
        if (retryCount == 1) {
            showErrorView();
        }

        if (retryEnded || (retryCount > SettingConfig.RETRY_COUNT_LIMITED_MAX)) {
            setErrorMsg(getErrorGuideMsgRetryEnded(exception), getErrorInfoMsg(exception), !retryEnded);
        }
    }

    public void showErrorView(String title, String desc) {
        showErrorView();
        setErrorMsg(title, desc, false);
    }

    public void showErrorView(Exception exception) {
        showErrorView();
        setErrorMsg(getErrorGuideMsgRetryEnded(exception), getErrorInfoMsg(exception), false);
    }

    public void hideErrorView() {
        Clog.d(TAG, "hideErrorView");
        mErrorView.setVisibility(GONE);
        if (mOnErrorViewListener != null) {
            mOnErrorViewListener.onErrorViewHidden();
        }
    }

    /**
     * Uses View.isShown, so this is false unless the overlay and every ancestor are visible and
     * attached.
     */
    public boolean isErrorViewShown() {
        return mErrorView.isShown();
    }

    public String getTitle(){
        return mErrorView.getTitle();
    }

    public String getDesc(){
        return mErrorView.getDesc();
    }

    public boolean isProgressShown(){
        return mErrorView.isProgressShown();
    }

    /**
     * Progress is shown only by the retry path while retries have not ended; the other
     * showErrorView overloads pass false.
     */
    public boolean isRetrying() {
        return mErrorView.isProgressShown();
    }

    /**
     * The new view is inflated without being attached, then added at index 0 so it is drawn
     * beneath the error overlay. init() is not called on it here.
     */
    public void refreshExoPlayerView(Context context) {
        mExoPlayerView.onPause();
        mLiveExoPlayerContainer.removeView(mExoPlayerView);

        mExoPlayerView = (ExoPlayerView) LayoutInflater.from(context)
                .inflate(R.layout.view_exoplayer, mLiveExoPlayerContainer, false);
        mLiveExoPlayerContainer.addView(mExoPlayerView, 0);
    }

    public void setOnErrorViewListener(OnErrorViewListener listener){
        mOnErrorViewListener = listener;
    }
}
