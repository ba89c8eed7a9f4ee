package tv.solvinia.mol3.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import tv.solvinia.mol3.IntroActivity;
import tv.solvinia.mol3.alarm.schedule.ScheduleActivity;
import tv.solvinia.mol3.installer.ConfigBrandData;
import tv.solvinia.mol3.installer.InstallerManager;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.mobile.MobileActivity;
import tv.solvinia.mol3.notification.NotificationActivity;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.rec.RecordingsBrowseActivity;
import tv.solvinia.mol3.register.ContentManagerActivity;
import tv.solvinia.mol3.setting.SettingsActivity;
import tv.solvinia.mol3.sports.SportsActivity;
import tv.solvinia.molprovider.module.db.MolProvider;

/**
 * App-wide helpers: starting the app's screens, the wallpaper and logo, toasts, the activity on
 * top of the app's task, store pages and storage paths.
 */
public class MolUtils {
    private static final String TAG = "MolUtils";
    private static final String PACKAGE_SMART_TUBE = "com.teamsmart.videomanager.tv";
    private static final String PACKAGE_YOUTUBE_TV = "com.google.android.youtube.tv";
    private static final String AUDIO_CODEC_SEARCH = "AC3 audio";
    private static final String STORAGE_ROOT = "/storage/";
    private static final String MEDIA_RW_ROOT = "/mnt/media_rw/";
    private static final String DATABASE_COPY_DIR = "mol3_databases";

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /** The installer's wallpaper when one is stored, else the app's own. */
    public static Drawable getWallpaper(Context context) {
        if (InstallerManager.IS_INSTALLER_MODE) {
            File file = new File(ConfigBrandData.WALLPAPER_MOL_PATH);
            if (file.exists()) {
                Drawable wallpaper = Drawable.createFromPath(file.getPath());
                if (wallpaper != null) return wallpaper;
            }
        }
        return ContextCompat.getDrawable(context, R.drawable.bg_wallpaper);
    }

    /** The installer's logo, or null when there is none. */
    public static Drawable getLogo(Resources resources) {
        return InstallerManager.IS_INSTALLER_MODE ? InstallerManager.getLogo() : null;
    }

    public static Intent getIntroActivityIntent(Context context) {
        return new Intent(context, IntroActivity.class);
    }

    /** Starts the launcher screen; from a context that is no activity it opens a new task. */
    public static void startIntroActivity(Context context, int flags) {
        start(context, getIntroActivityIntent(context).addFlags(flags));
    }

    public static Intent getLiveActivityIntent(Context context) {
        return new Intent(context, LiveActivity.class);
    }

    public static void startContentManagerActivity(Context context, ContentManagerActivity.StartWith startWith) {
        start(context, new Intent(context, ContentManagerActivity.class)
                .putExtra("EXTRA_START_WITH", startWith.getValue()));
    }

    public static void startRecordingsActivity(Context context) {
        start(context, new Intent(context, RecordingsBrowseActivity.class));
    }

    public static void startScheduleActivity(Context context) {
        start(context, new Intent(context, ScheduleActivity.class));
    }

    public static void startSportsActivity(Context context) {
        start(context, new Intent(context, SportsActivity.class));
    }

    public static void startSettingsActivity(Context context) {
        start(context, new Intent(context, SettingsActivity.class));
    }

    public static void startNotificationActivity(Context context) {
        start(context, new Intent(context, NotificationActivity.class));
    }

    public static void startMobileActivity(Context context) {
        start(context, new Intent(context, MobileActivity.class));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the store page of SmartTube, the trailer player. */
    public static void startMarket4SmartTube(Context context) {
        startMarket(context, Uri.parse("market://details?id=" + PACKAGE_SMART_TUBE));
    }

    /** Opens the store's search for an audio decoder, for tracks the device cannot play. */
    public static void startMarket4Audio(Context context) {
        startMarket(context, Uri.parse("market://search?q=" + Uri.encode(AUDIO_CODEC_SEARCH)));
    }

    private static void startMarket(Context context, Uri uri) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Clog.e(TAG, "startMarket - no store for " + uri);
        }
    }

    /** Opens the channel in the TV YouTube app; false when that app is not installed. */
    public static boolean startYouTubeChannel(Context context, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId))
                .setPackage(PACKAGE_YOUTUBE_TV);
        try {
            start(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Clog.e(TAG, "startYouTubeChannel - YouTube not installed");
            return false;
        }
    }

    /** The activity on top of the app's most recent task, or null when the app has none. */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager.RecentTaskInfo info = firstTask(context);
        return info == null ? null : info.topActivity;
    }

    public static String getTopActivityName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? null : top.getClassName();
    }

    /** The root activity of the app's most recent task, or null when the app has none. */
    public static String getFirstRecentTaskBaseActivityName(Context context) {
        ActivityManager.RecentTaskInfo info = firstTask(context);
        return info == null || info.baseActivity == null ? null : info.baseActivity.getClassName();
    }

    private static ActivityManager.RecentTaskInfo firstTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).getTaskInfo();
    }

    public static void rebootDevice(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }

    /**
     * The volume path of a storage path as the volume manager names it: "/storage/ABCD-1234/x"
     * gives "/mnt/media_rw/ABCD-1234". Other paths are returned unchanged; null gives "".
     */
    public static String convertVolPath(String path) {
        if (path == null) return "";
        if (!path.startsWith(STORAGE_ROOT)) return path;
        String rest = path.substring(STORAGE_ROOT.length());
        int slash = rest.indexOf('/');
        return MEDIA_RW_ROOT + (slash < 0 ? rest : rest.substring(0, slash));
    }

    /** Copies the provider's database files to external storage, for inspection. */
    public static void pullDatabase() {
        File source = new File(MolProvider.DB_ROOT);
        File target = new File(Environment.getExternalStorageDirectory(), DATABASE_COPY_DIR);
        File[] files = source.listFiles();
        if (files == null || (!target.isDirectory() && !target.mkdirs())) {
            Clog.e(TAG, "pullDatabase - cannot copy " + source + " to " + target);
            return;
        }
        for (File file : files) {
            if (!file.isFile()) continue;
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } catch (IOException e) {
                Clog.e(TAG, "pullDatabase - " + file + ": " + e);
            }
        }
        Clog.r(TAG, "pullDatabase - copied " + files.length + " files to " + target);
    }
}
