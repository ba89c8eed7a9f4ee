/*
 * Sets up the application process on start and holds process-wide hooks into a hardware service.
 * onCreate configures logging, binds the static hardware API through initStack, and then starts
 * preferences, the provider databases, notifications, screen and lifecycle observers, storage
 * watching and the default HTTPS socket factory, in that order. onTerminate releases part of that
 * again. The static helpers stop the app's own process, or schedule a relaunch and then stop it.
 * setProperty, bootReason, factoryMode and isStandby all read the static mAnApi that initStack
 * assigns, so they need initStack to have run first.
 */
package tv.solvinia.mol3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import dagger.hilt.android.HiltAndroidApp;

import device.solvinia.util.storage.FStorageManager;
import device.solvinia.util.storage.OnStorageListener;
import device.solvinia.util.storage.StorageInfo;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import tv.solvinia.mol3.alarm.TurnOffActivity;
import tv.solvinia.mol3.alarm.TurnOffMgr;
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.AppLifeCycleObserver;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolStorageUtils;
import tv.solvinia.mol3.common.util.ScreenMgr;
import tv.solvinia.mol3.firebase.FirebaseMgr;
import tv.solvinia.mol3.firebase.MOLReporter;
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewMargin;
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.tuner.TunerMgr;
import tv.solvinia.mol3.molprovider.AnApi;
import tv.solvinia.mol3.notification.NotificationMgr;
import tv.solvinia.mol3.previewChannel.PreviewChannelManager;
import tv.solvinia.mol3.register.refresh.ServerDataApplier;
import tv.solvinia.mol3.wrapper.Wrapper;
import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.sports.SportsProvider;

import vendor.aloys.hwan.V1_0.dataPack;

/**
 * The annotation makes Hilt generate the Hilt_MyTvOnlineApp base class, which builds the
 * application component.
 */
@HiltAndroidApp
public class MyTvOnlineApp extends Hilt_MyTvOnlineApp
{
    private static final String TAG = "MyTvOnlineApp";

    /**
     * Process-wide flag that starts false; nothing in this class writes or reads it.
     */
    public static boolean isChannelLoaded = false;
    /**
     * Created in onCreate and released in onTerminate, so it is null before onCreate.
     */
    private TurnOffMgr mTurnOffMgr;
    /**
     * Static and null until initStack assigns it; every static hardware query dereferences it.
     */
    private static AnApi mAnApi;

    /**
     * Instance flag that nothing in this class reads or changes.
     */
    public boolean isExpireRemind = false;

    /**
     * The system's default X509 trust manager, looked up once at class load; null if that lookup
     * failed.
     */
    private static final X509TrustManager PLATFORM_TRUST_MANAGER = platformTrustManager();

    /**
     * Holds a single manager that forwards every check to PLATFORM_TRUST_MANAGER and rejects every
     * certificate when that is null, so HTTPS trust follows the system default.
     */
    TrustManager[] trustAllCerts = new TrustManager[] {
            new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    // With no platform manager this returns an empty array rather than null.
                    return PLATFORM_TRUST_MANAGER != null ? PLATFORM_TRUST_MANAGER.getAcceptedIssuers() : new X509Certificate[0];
                }
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    if (PLATFORM_TRUST_MANAGER == null)
                        throw new CertificateException("No X509TrustManager available");
                    PLATFORM_TRUST_MANAGER.checkServerTrusted(certs, authType);
                }
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    if (PLATFORM_TRUST_MANAGER == null)
                        throw new CertificateException("No X509TrustManager available");
                    PLATFORM_TRUST_MANAGER.checkClientTrusted(certs, authType);
                }
            }
    };

    /**
     * Returns the first X509TrustManager the default factory offers, or null if there is none or
     * the factory cannot be created or initialised.
     */
    private static X509TrustManager platformTrustManager()
    {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate()
    {
        // Must stay first, because the generated base class performs Hilt injection in its
        // onCreate.
        super.onCreate();

        // Runs before the first log call so that every onCreate log goes through the configured
        // logger.
        setLogMode();

        Clog.r(TAG, "onCreate start");

        // The hardware service's helpers (AlarmService reads the boot reason) need it first.
        initStack();

        // The instance is not kept; only its constructor runs with this context.
        new EpgGridItemViewMargin(this);
        WatchlistMgr.init(getApplicationContext());

        initNotification();
        PrefMgr.init(this);
        // The data provider's databases open first: SportsProvider and the managers read them.
        MolProvider.init(this);

        // Initialize SportsProvider
        SportsProvider.initialize(getAssets());

        // A turn-off request opens TurnOffActivity with its reason only while the app is started;
        // otherwise the request is dropped.
        mTurnOffMgr = new TurnOffMgr(new TurnOffMgr.TurnOffListener() {
            @Override
            public void onTurnOff(int reason)
            {
                if (AppLifeCycleObserver.isStarted()) {
                    TurnOffActivity.start(MyTvOnlineApp.this, reason);
                }
            }
        });

        ScreenMgr.get().start(this);
        AppLifeCycleObserver.start();
        // Applies refreshed server data on screen off or on request, and shows its progress while
        // the app is started.
        ServerDataApplier.get().start(this);
        PreviewChannelManager.Companion.initialize(this);
        FirebaseMgr.init(this);
        // The storage manager is initialised before the listener is added and the storage list is
        // read below.
        FStorageManager.getInstance().initialize(this);
        FStorageManager.getInstance().addStorageListener(mStorageListener);
        // When no record path is saved yet, one is chosen from the storages present now; later
        // changes come through mStorageListener.
        if (MolStorageUtils.getRecordPathData().path.isEmpty()) {
            MolStorageUtils.checkRecordPath(FStorageManager.getInstance().getStorageInfoList());
        }
        if (MolStorageUtils.getLocalTsRecordPathData().path.isEmpty()) {
            MolStorageUtils.checkLocalTimeshiftPath(FStorageManager.getInstance().getStorageInfoList());
        }

        // Replaces the default socket factory for every HttpsURLConnection in the process, so
        // connections opened after this point use it.
        initSSL();

        MOLReporter.Companion.startReporter(this);

        Clog.r(TAG, "onCreate end");
        Clog.r(TAG, "** MyTvOnline3 Initialized. Aloys-Localization Version: 1.6.15-20250321 **");
    }

    /**
     * The platform calls onTerminate only in emulated process environments, so this cleanup cannot
     * be relied on for real devices.
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();

        Clog.r(TAG, "onTerminate");

        AppLifeCycleObserver.stop();
        mTurnOffMgr.release();
        ScreenMgr.get().stop(this);
        Wrapper.release();
        LiveMgr.get().release(getApplicationContext());
        FirebaseMgr.release();
    }

    /**
     * Re-runs both path checks with the new list on every mount and unmount, so the record and
     * timeshift paths follow the storages present.
     */
    private OnStorageListener mStorageListener = new OnStorageListener() {
        @Override
        public void onMediaMounted(List<StorageInfo> storageList) {
            Clog.r(TAG, "onMediaMounted");

            MolStorageUtils.checkRecordPath(storageList);
            MolStorageUtils.checkLocalTimeshiftPath(storageList);
        }

        @Override
        public void onMediaUnmounted(List<StorageInfo> storageList) {
            Clog.r(TAG, "onMediaUnmounted");

            MolStorageUtils.checkRecordPath(storageList);
            MolStorageUtils.checkLocalTimeshiftPath(storageList);
        }
    };

    private void initSSL()
    {
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make the context use the defaults; if
            // this fails, the previous default socket factory stays in place.
            sc.init(null, trustAllCerts, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void setLogMode(){
        Clog.initWithCrashlytics(1,
                "[MOL-App]",
                false);
    }

    /**
     * Removes the activity's task, releases the EPG, the tuner and playback, then finds this app's
     * process and may force-stop it depending on its flags.
     */
    public static void killSelf(Activity activity) {
        Clog.r(TAG, "killSelf acitivty");
        activity.moveTaskToBack(true);
        activity.finishAndRemoveTask();

        EpgMgrGetter.get().release();
        TunerMgr.get().release(activity);
        LiveMgr.get().stopPlayback(true);

        ActivityManager am = (ActivityManager)activity.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo pkg : apps) {
            if (!pkg.processName.equals(activity.getPackageName()))
                continue;

            // The switch compares the whole flags value: 2 leaves the process running, 4 stops it
            // unless the package is a home launcher, and any other value, for example 6, falls to
            // default and stops it.
            switch (pkg.flags) {
                case 2:
                    break;
                case 4:
                    // stop the package only if it is not a home launcher
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    boolean isHome = false;
                    // The process counts as a home launcher when its name matches the package of
                    // any activity that answers the home intent.
                    for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(homeIntent, 0)) {
                        if (pkg.processName.equals(info.activityInfo.applicationInfo.packageName)) {
                            isHome = true;
                            break;
                        }
                    }
                    if (!isHome)
                        am.forceStopPackage(pkg.processName);
                    return;
                default:
                    am.forceStopPackage(pkg.processName);
                    break;
            }
            // Only the first process whose name matches the package is handled.
            break;
        }
    }

    /**
     * Same steps as the Activity overload, but without finishing any task, so it also works from a
     * non-activity context such as restartMol.
     */
    public static void killSelf(Context context) {
        Clog.r(TAG, "killSelf");

        EpgMgrGetter.get().release();
        TunerMgr.get().release(context);
        LiveMgr.get().stopPlayback(true);

        ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo pkg : apps) {
            if (!pkg.processName.equals(context.getPackageName()))
                continue;

            switch (pkg.flags) {
                case 2:
                    break;
                case 4:
                    // stop the package only if it is not a home launcher
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    boolean isHome = false;
                    for (ResolveInfo info : context.getPackageManager().queryIntentActivities(homeIntent, 0)) {
                        if (pkg.processName.equals(info.activityInfo.applicationInfo.packageName)) {
                            isHome = true;
                            break;
                        }
                    }
                    if (!isHome)
                        am.forceStopPackage(pkg.processName);
                    return;
                default:
                    am.forceStopPackage(pkg.processName);
                    break;
            }
            break;
        }
    }

    /**
     * Registers a wake-up alarm that relaunches the app, then stops the process; the alarm is held
     * by the system, so it still fires after the process dies.
     */
    public static void restartMol(Context context) {
        Clog.r(TAG, "restartMol");

        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // to be alone in a task
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        // The relaunch is set 3000 ms after now, for example at T+3000 when now is T.
        long startTime = System.currentTimeMillis() + 3000;
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // On newer API levels set() is inexact, so the relaunch may come somewhat later than 3 s.
        mgr.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);

        // Runs last, after the alarm is already registered with the system.
        killSelf(context);
    }

    /**
     * Returns null if it is called before onCreate.
     */
    public TurnOffMgr getTurnOffMgr()
    {
        return mTurnOffMgr;
    }

    private void initNotification()
    {
        NotificationMgr.initialize(this);
    }

    /**
     * Creating a new AnApi replaces the static one; the boot reason, factory mode and standby
     * state it reads are only logged, not stored.
     */
    public void initStack()
    {
        mAnApi = new AnApi();
        bootReason();
        factoryMode();
        Clog.r(TAG, "initStack isStandby:" + isStandby());
    }

    public static void setProperty(String key, String value)
    {
        mAnApi.setProperty(key, value);
    }

    /**
     * Element 0 is the result code and element 1 the value, which is returned only when the result
     * is 0. For example, [0, 3] gives 3, while a non-zero result gives -1.
     */
    public static int bootReason()
    {
        ArrayList<dataPack> ret = mAnApi.getBootReason();
        int result = ret.get(0).iVal;
        Clog.r(TAG, "bootReason result:" + result);
        int reason = -1;
        if(result == 0)
            reason = ret.get(1).iVal;
        Clog.r(TAG, "bootReason reason:" + reason);
        return reason;
    }

    /**
     * Uses the same result/value layout as bootReason: it returns element 1 when element 0 is 0,
     * and -1 otherwise.
     */
    public static int factoryMode()
    {
        ArrayList<dataPack> ret = mAnApi.getFactoryMode();
        int mode = -1;
        int result = ret.get(0).iVal;
        if(result == 0)
            mode = ret.get(1).iVal;
        Clog.r(TAG, "factoryMode mode:" + mode);
        return mode;
    }

    /**
     * A null response or a non-zero result leaves the state at 0 and gives false; true only when
     * the result is 0 and the state is 1. It never returns null.
     */
    public static Boolean isStandby()
    {
        List<dataPack> ret = mAnApi.getStackAppState();
        int state = 0;
        if(ret != null && ret.get(0).iVal == 0)
            state = ret.get(1).iVal;
        Clog.r(TAG, "isStandby state:" + state);
        return state == 1;
    }
}
