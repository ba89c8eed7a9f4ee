/*
 * Checks internet reachability by requesting a fixed URL on a dedicated handler thread, and
 * delivers each result to a listener on a looper chosen by the caller. startWatching creates the
 * thread and schedules the first check after a delay. Each result is posted back to the check
 * thread, forwarded to ListenerHandler, and the next check is scheduled 60 seconds later.
 * stopWatching quits the thread and clears the listener. Both result stages compare their looper's
 * thread with mCheckHandlerThread, so a handler left on a quit thread ends its chain.
 */
package tv.solvinia.mol3.common.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import device.solvinia.util.log.LogUtils;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.network.HttpConnector;
import tv.solvinia.molprovider.network.Ok3Downloader;

public class InternetChecker
{
    static private final String TAG = "InternetChecker";
    static private final String CHECK_THREAD_NAME = InternetChecker.class.getSimpleName() + HandlerThread.class.getSimpleName();
    private final String fConnectionCheckUrl = "http://www.msftncsi.com/ncsi.txt";
    /**
     * Fixed in the constructor from the URL's scheme; selects Ok3Downloader for https and
     * HttpConnector otherwise.
     */
    private final boolean fIsHttps;
    private final boolean fIsDebugLogEnabled = false;

    /**
     * These three kinds are handled by CheckHandler on the check thread, MSG_ON_CHECK_INTERNET
     * only by ListenerHandler.
     */
    static private final int MSG_CHECK_INTERNET = (1 << 12);
    static private final int MSG_START_CHECK_INTERNET = (1 << 12) + (1 << 4);
    static private final int MSG_CHECK_INTERNET_RESULT = (1 << 12) + (1 << 8);

    static private final int MSG_ON_CHECK_INTERNET = (1 << 13);

    /**
     * Non-null exactly while watching; startWatching and stopWatching use it as the running flag.
     */
    private HandlerThread mCheckHandlerThread;
    private ListenerHandler mListenerHandler;
    private CheckHandler mCheckHandler;
    private OnInternetListener mListener;

    public InternetChecker()
    {
        if (null != fConnectionCheckUrl && fConnectionCheckUrl.startsWith("https"))
            fIsHttps = true;
        else
            fIsHttps = false;
    }

    /**
     * Listener and target looper are replaced on every call, but the thread and first check are
     * only created when not already watching. Repeated calls therefore redirect results without
     * restarting the 60-second cycle. delayTime is in milliseconds.
     */
    public void startWatching(OnInternetListener listener, Looper targetLooper, int delayTime)
    {
        LogUtils.printReleaseLog(TAG, "start watching internet - URL : " + fConnectionCheckUrl);

        mListener = listener;
        mListenerHandler = new ListenerHandler(targetLooper);

        if (null == mCheckHandlerThread)
        {
            mCheckHandlerThread = new HandlerThread(CHECK_THREAD_NAME);
            mCheckHandlerThread.start();

            if (fIsDebugLogEnabled)
                LogUtils.printReleaseLog(TAG, "start watching internet - mCheckHandlerThread = " + ((null != mCheckHandlerThread) ? mCheckHandlerThread.getLooper() : null));

            mCheckHandler = new CheckHandler(mCheckHandlerThread.getLooper());

            mCheckHandler.sendEmptyMessageDelayed(MSG_START_CHECK_INTERNET, delayTime);
        }
    }

    /**
     * Quitting drops the thread's pending messages, including the next scheduled check. A check
     * already in progress still finishes, but its result fails the thread test and is dropped.
     * Clearing the listener and its handler's queue discards results already posted but not yet
     * delivered.
     */
    public void stopWatching()
    {
        LogUtils.printReleaseLog(TAG, "stop watching internet");

        if (null != mCheckHandlerThread) {
            mCheckHandlerThread.quit();
            mCheckHandlerThread = null;
        }

        mListener = null;

        if (null != mListenerHandler)
            mListenerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the target looper and reads mListener at delivery time, so results arriving after
     * stopWatching are ignored.
     */
    private class ListenerHandler extends Handler
    {
        ListenerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_ON_CHECK_INTERNET:
                    if (null != mListener)
                    {
                        boolean isConnected = (boolean)msg.obj;
                        LogUtils.printDebugLog(TAG, "internet check ended - connected : " + isConnected);

                        mListener.onInternetChanged(isConnected);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private class CheckHandler extends Handler
    {
        CheckHandler(Looper looper)
        {
            super(looper);

            if (fIsDebugLogEnabled)
                LogUtils.printReleaseLog(TAG, "CheckHandler - this : " + getLooper() + ", mCheckHandlerThread = " + ((null != mCheckHandlerThread) ? mCheckHandlerThread.getLooper() : null));
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Clearing both kinds first leaves exactly one check queued on this thread, even
                // if earlier messages were still pending.
                case MSG_START_CHECK_INTERNET:
                    if (fIsDebugLogEnabled)
                        LogUtils.printDebugLog(TAG, "MSG_START_CHECK_INTERNET - this : " + getLooper() + ", mCheckHandlerThread = " + ((null != mCheckHandlerThread) ? mCheckHandlerThread.getLooper() : null));

                    removeMessages(MSG_CHECK_INTERNET_RESULT);
                    removeMessages(MSG_CHECK_INTERNET);
                    sendEmptyMessage(MSG_CHECK_INTERNET);

                    break;

                case MSG_CHECK_INTERNET:
                    LogUtils.printDebugLog(TAG, "start internet check");
                    if (fIsDebugLogEnabled)
                        LogUtils.printDebugLog(TAG, "MSG_CHECK_INTERNET - this : " + getLooper() + ", mCheckHandlerThread = " + ((null != mCheckHandlerThread) ? mCheckHandlerThread.getLooper() : null));

                    boolean isConnected;

                    // Blocks the check thread until the request finishes or fails; any failure
                    // counts as not connected.
                    if (fIsHttps)
                        isConnected = handleCheckHttps(fConnectionCheckUrl);
                    else
                        isConnected = handleCheckHttp(fConnectionCheckUrl);

                    if (fIsDebugLogEnabled)
                        LogUtils.printDebugLog(TAG, "MSG_CHECK_INTERNET - check ended - connected : " + isConnected + ", this : " + getLooper() + ", mCheckHandlerThread = " + ((null != mCheckHandlerThread) ? mCheckHandlerThread.getLooper() : null));

                    // Only the live, current check thread may continue; after stopWatching or a
                    // restart, the handler of an old thread finds a mismatch and drops its result.
                    if (null != mCheckHandlerThread && mCheckHandlerThread.isAlive() && mCheckHandlerThread == getLooper().getThread()) {
                        mCheckHandler.sendMessage(obtainMessage(MSG_CHECK_INTERNET_RESULT, isConnected));
                    }

                    break;

                case MSG_CHECK_INTERNET_RESULT:
                    if (fIsDebugLogEnabled)
                        LogUtils.printDebugLog(TAG, "MSG_CHECK_INTERNET_RESULT  - this : " + getLooper() + ", mCheckHandlerThread = " + ((null != mCheckHandlerThread) ? mCheckHandlerThread.getLooper() : null));

                    if (null != mCheckHandlerThread && mCheckHandlerThread.isAlive() && mCheckHandlerThread == getLooper().getThread()) {
                        // Every result is delivered, even when unchanged; filtering repeats is
                        // left to the listener.
                        mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ON_CHECK_INTERNET, msg.obj));

                        // 60 * 1000 ms is the polling period; the hasMessages test stops a second
                        // chain from starting when a check is already queued.
                        if (!hasMessages(MSG_CHECK_INTERNET))
                            sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 60 * 1000);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Connected only for status 200 or 204; the two 5000L arguments go to Ok3Downloader unchanged,
     * and any exception gives false.
     */
    private boolean handleCheckHttps(String url)
    {
        boolean isConnected = false;

        try
        {
            Ok3Downloader ok3Downloader = new Ok3Downloader(url, null, 5000L, 5000L);
            int statusCode = ok3Downloader.getStatusCode();

            if (fIsDebugLogEnabled)
                Clog.r(TAG, "handleCheckHttps - statusCode = " + statusCode);

            if (statusCode == 200 || statusCode == 204)
                isConnected = true;
        }

        catch (Exception e)
        {
            if (fIsDebugLogEnabled)
            {
                LogUtils.printErrorLog(TAG, "handleCheckHttps - occurred exception");
                e.printStackTrace();
            }
        }

        return isConnected;
    }

    /**
     * Sends the request through HttpConnector with a fixed User-Agent header; 200 or 204 means
     * connected, and any other code or an exception means not.
     */
    private boolean handleCheckHttp(String url)
    {
        boolean isConnected = false;

        try
        {
            HttpConnector httpconnector = new HttpConnector(url);
            String key = "User-Agent";
            String value = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; Trident/6.0)";

            int responseCode = httpconnector.requestHeader(key, value);

            if (responseCode == 200 || responseCode == 204)
                isConnected = true;

            if (fIsDebugLogEnabled)
                LogUtils.printDebugLog(TAG, "handleCheckHttp - responseCode : " + responseCode);
        }

        catch (Exception e)
        {
            if (fIsDebugLogEnabled)
            {
                LogUtils.printErrorLog(TAG, "handleCheckHttp - occurred exception");
                e.printStackTrace();
            }
        }

        return isConnected;
    }

    /**
     * Called on the looper passed to startWatching, once for each completed check while watching.
     */
    public interface OnInternetListener
    {
        void onInternetChanged(boolean isConnected);
    }
}
