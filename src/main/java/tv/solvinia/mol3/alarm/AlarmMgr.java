/*
 * Singleton through which screens reach AlarmService. bind() binds the service through the
 * application context. On connection the manager installs its own service listener, keeps the
 * service and then tells the bind listeners; bindByService takes the same path when the service
 * starts first. Every operation tests mService and, while unbound, falls back to a neutral answer:
 * null, an empty list, false, an id of -2 or RESULT_FAILED. setAlarm checks a new alarm against
 * copies of the stored ones before the service stores it. Alarm events from the service fan out to
 * the registered OnAlarmListeners in registration order.
 */
package tv.solvinia.mol3.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.solvinia.mol3.MolBinder;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.group.Group;

/**
 * The screens' way to AlarmService: binds it, creates alarm items, checks a new alarm against the
 * stored ones before handing it over, and relays the service's alarm events to its listeners.
 */
public class AlarmMgr extends MolBinder {
    private static final String TAG = "AlarmMgr";

    /** Shortest alarm the setting dialog allows. */
    private static final long MINIMUM_REC_DURATION_MS = DateUtils.MINUTE_IN_MILLIS;

    /** Length of an alarm set on a time slot with no EPG event. */
    private static final long DEFAULT_DURATION_MS = DateUtils.HOUR_IN_MILLIS;

    /**
     * Created eagerly when the class loads, so every caller shares one mService and one listener
     * list.
     */
    private static final AlarmMgr INSTANCE = new AlarmMgr();

    /**
     * These callbacks run on the thread on which the service reports the event, since
     * mServiceListener calls them directly.
     */
    public interface OnAlarmListener {
        void onPreAlarmStarted(AlarmItem alarmItem);

        void onPostAlarmStarted(AlarmItem alarmItem);

        void onAlarmCanceled(AlarmItem alarmItem);
    }

    /**
     * Null until a connection or bindByService sets it, and null again after a disconnect; isBound
     * and every delegating method read it.
     */
    @Nullable
    private AlarmService mService;
    /**
     * Copy-on-write, so a listener may register or unregister while an event is being relayed;
     * each relay loop walks a snapshot and cannot hit a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OnAlarmListener> mAlarmListeners = new CopyOnWriteArrayList<>();

    public static AlarmMgr get() {
        return INSTANCE;
    }

    private AlarmMgr() {
    }

    public static long getMinimumRecDurationMs() {
        return MINIMUM_REC_DURATION_MS;
    }

    public static String alarmMsToString(long timeMs) {
        return AlarmTimeKt.alarmMsToString(timeMs);
    }

    public static String alarmMsToSecString(long timeMs) {
        return AlarmTimeKt.alarmMsToSecString(timeMs);
    }

    @NonNull
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isBound() {
        return mService != null;
    }

    /**
     * The only listener handed to the service; onAlarmLoaded just logs, and the other three events
     * forward to each OnAlarmListener.
     */
    private final AlarmService.AlarmListener mServiceListener = new AlarmService.AlarmListener() {
        @Override
        public void onAlarmLoaded() {
            Clog.r(TAG, "onAlarmLoaded");
        }

        @Override
        public void onPreAlarmStarted(@NonNull AlarmItem alarmItem) {
            for (OnAlarmListener l : mAlarmListeners) {
                l.onPreAlarmStarted(alarmItem);
            }
        }

        @Override
        public void onPostAlarmStarted(@NonNull AlarmItem alarmItem) {
            for (OnAlarmListener l : mAlarmListeners) {
                l.onPostAlarmStarted(alarmItem);
            }
        }

        @Override
        public void onAlarmCanceled(@NonNull AlarmItem alarmItem) {
            for (OnAlarmListener l : mAlarmListeners) {
                l.onAlarmCanceled(alarmItem);
            }
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Clog.r(TAG, "onServiceConnected - " + name);
            // The cast holds only for the service's LocalBinder, which is the case when the
            // service runs in this process; any other binder would throw ClassCastException.
            AlarmService service = ((AlarmService.LocalBinder) binder).getService();
            // The service listener is installed before mService is published and before the bind
            // listeners hear of it, so a bind listener that reacts at once already gets relayed
            // events.
            service.setAlarmListener(mServiceListener);
            mService = service;
            for (MolBindListener l : getBindListeners()) {
                l.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Clog.r(TAG, "onServiceDisconnected - " + name);
            // mService is cleared before the listeners are told, so a listener that calls back
            // sees isBound() false and gets the neutral fallbacks.
            mService = null;
            for (MolBindListener l : getBindListeners()) {
                l.onServiceDisconnected();
            }
        }
    };

    @Override
    public boolean bind(@NonNull Context context) {
        // The application context keeps the binding from being tied to the calling activity.
        // BIND_AUTO_CREATE creates the service if it is not running, and the result is whether the
        // bind request was accepted.
        Context appContext = context.getApplicationContext();
        return appContext.bindService(new Intent(appContext, AlarmService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Called by AlarmService itself when it starts before anyone bound it: the manager takes the
     * running service directly.
     */
    public void bindByService(AlarmService service) {
        Clog.r(TAG, "bindByService");
        // Same order as onServiceConnected: the listener is set, then the service is published,
        // then the bind listeners are notified.
        service.setAlarmListener(mServiceListener);
        mService = service;
        for (MolBindListener l : getBindListeners()) {
            l.onServiceConnected();
        }
    }

    public void registerAlarmListener(OnAlarmListener listener) {
        // addIfAbsent means that registering the same listener twice still gives one callback per
        // event.
        mAlarmListeners.addIfAbsent(listener);
    }

    public void unregisterAlarmListener(OnAlarmListener listener) {
        mAlarmListeners.remove(listener);
    }

    // #region alarm items
    /**
     * An alarm for an EPG event, once, for the event's time. Null when all alarm ids are in use
     * (or the alarms are not loaded yet).
     */
    @Nullable
    public AlarmItem createAlarmItem(int type, Channel channel, Epg epg) {
        int id = getEmptyAlarmId();
        // Any negative id means no free id, whether -2 from an unbound manager or a negative value
        // from the service.
        if (id < 0) {
            return null;
        }
        // The original and current times both come from the EPG event, so isTimeEdited is false
        // until the user moves them; there is no extra recording time, no repeating days, no
        // skipped dates, lastStarted is 0 and state is 0.
        AlarmItem.AlarmData data = AlarmItem.AlarmData.createAlarmData(
                epg.getOrgStartTimeMs(), epg.getOrgEndTimeMs(), 0L, type, AlarmItem.REPEAT_ONCE, 0, "",
                epg.getStartTimeMs(), epg.getEndTimeMs(), epg.getName(), 0L, 0);
        return new AlarmItem(id, data, channel.getUid(), channel.getName(), epg);
    }

    /**
     * An alarm for a time slot with no EPG event: once, DEFAULT_DURATION_MS long, unnamed.
     */
    @Nullable
    public AlarmItem createAlarmItem(int type, Channel channel, long startTimeMs) {
        int id = getEmptyAlarmId();
        if (id < 0) {
            return null;
        }
        // For example, a start at 20:00 gives an end at 21:00, and the original window equals the
        // current one.
        long endTimeMs = startTimeMs + DEFAULT_DURATION_MS;
        AlarmItem.AlarmData data = AlarmItem.AlarmData.createAlarmData(
                startTimeMs, endTimeMs, 0L, type, AlarmItem.REPEAT_ONCE, 0, "",
                startTimeMs, endTimeMs, "", 0L, 0);
        return new AlarmItem(id, data, channel.getUid(), channel.getName(), null);
    }

    /**
     * A one-time copy of an occurrence of a repeating alarm, under a new id ("this event only").
     */
    @Nullable
    public AlarmItem createAlarmItem(AlarmItem alarmItem) {
        int id = getEmptyAlarmId();
        if (id < 0) {
            return null;
        }
        // The clone keeps the repeating alarm's own data unchanged. Skipped dates are cleared and
        // lastStarted reset to 0 because isStarted(t) is lastStarted >= t, so the series' value
        // could mark the copy as already run; the times are those held by the source's data.
        AlarmItem.AlarmData data = alarmItem.getAlarm().clone();
        data.setRepeatType(AlarmItem.REPEAT_ONCE);
        data.clearSkippedDates();
        data.setLastStartedTimeMs(0L);
        return new AlarmItem(id, data, alarmItem.getChannelUid(), alarmItem.getChannelName(), alarmItem.epg_);
    }

    private int getEmptyAlarmId() {
        // -2 stands for unbound; createAlarmItem only checks for a negative value.
        return mService == null ? -2 : mService.getEmptyAlarmId();
    }

    /**
     * All stored alarms, copies, earliest start first.
     */
    public List<AlarmItem> getAlarmList() {
        ArrayList<AlarmItem> list = new ArrayList<>();
        if (mService == null) {
            return list;
        }
        SparseArray<AlarmItem> alarms = mService.getAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            // Callers get clones, so editing or sorting them leaves the service's items untouched.
            // For a repeating alarm the sort key is the occurrence last set.
            list.add(alarms.valueAt(i).clone());
        }
        Collections.sort(list, Comparator.comparingLong(AlarmItem::getStartTimeMs));
        return list;
    }

    @Nullable
    public AlarmItem getAlarm(int id) {
        return mService == null ? null : mService.getAlarm(id);
    }

    @Nullable
    public AlarmItem getAlarm(@Nullable Epg epg) {
        return mService == null ? null : mService.getAlarm(epg);
    }

    public boolean hasAlarm(int id) {
        return mService != null && mService.hasAlarm(id);
    }

    /**
     * Stores the alarm unless a stored alarm of the same type overlaps one of its runs in the
     * coming week; then nothing is stored and the result lists those alarms.
     */
    public AlarmResult setAlarm(AlarmItem alarmItem) {
        // A local copy, so a disconnect after the null check cannot null the reference midway
        // through the method.
        AlarmService service = mService;
        if (service == null) {
            return new AlarmResult(AlarmResult.RESULT_FAILED, new ArrayList<>());
        }

        ArrayList<AlarmItem> conflicts = new ArrayList<>();
        long now = System.currentTimeMillis();
        // An edited alarm keeps its id, so isConflicted skips its own stored version.
        for (AlarmItem stored : getAlarmList()) {
            if (isConflicted(alarmItem, stored, now)) {
                conflicts.add(stored);
            }
        }
        if (!conflicts.isEmpty()) {
            Clog.r(TAG, "setAlarm - conflicted: " + alarmItem.toSimpleString() + " with " + conflicts);
            return new AlarmResult(AlarmResult.RESULT_CONFLICT, conflicts);
        }

        // This must be read before storing, because afterwards hasAlarm would be true for a new
        // alarm too.
        boolean edited = service.hasAlarm(alarmItem.getId());
        if (!service.setAlarm(alarmItem)) {
            return new AlarmResult(AlarmResult.RESULT_FAILED, new ArrayList<>());
        }
        return new AlarmResult(edited ? AlarmResult.RESULT_EDITED : AlarmResult.RESULT_ADDED, new ArrayList<>());
    }

    public boolean deleteAlarm(int id) {
        return mService != null && mService.deleteAlarm(id);
    }

    public void deleteAlarms(int serverId) {
        if (mService != null) {
            mService.deleteAlarms(serverId);
        }
    }

    public void deleteAlarms(Group.Uid groupUid) {
        if (mService != null) {
            mService.deleteAlarms(groupUid);
        }
    }

    public void deleteAlarms(ArrayList<Group.Uid> groupUids) {
        if (mService != null) {
            mService.deleteAlarms(groupUids);
        }
    }

    /**
     * Skips the occurrence of a repeating alarm that starts at startTimeMs; the series stays.
     */
    public boolean skipWeeklyAlarm(int id, long startTimeMs) {
        return mService != null && mService.addSkippedDate(id, startTimeMs);
    }

    public void onAlarmNotifyResult(AlarmNotifyState state, int alarmId) {
        if (mService != null) {
            mService.onAlarmNotifyResult(state, alarmId);
        }
    }

    public void cancelTurnOff() {
        if (mService != null) {
            mService.cancelTurnOff();
        }
    }
    // #endregion alarm items

    /**
     * Two different alarms of the same type whose runs (in the week from now, skipped runs aside)
     * overlap.
     */
    private static boolean isConflicted(AlarmItem newAlarm, AlarmItem stored, long now) {
        // The same id means an alarm compared with its own stored version, and different types
        // never clash, so a reminder and a recording may overlap.
        if (newAlarm.getId() == stored.getId()
                || newAlarm.getAlarm().getType() != stored.getAlarm().getType()) {
            return false;
        }
        for (long[] a : runs(newAlarm.getAlarm(), now)) {
            for (long[] b : runs(stored.getAlarm(), now)) {
                // Half-open overlap test: 20:00–21:00 and 21:00–22:00 do not conflict, because
                // 21:00 < 21:00 is false.
                if (a[0] < b[1] && b[0] < a[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<long[]> runs(AlarmItem.AlarmData data, long now) {
        ArrayList<long[]> runs = new ArrayList<>();
        // A one-time alarm contributes its single window whatever now is, even when that window
        // has passed.
        if (data.isOnce()) {
            runs.add(new long[]{data.getStartTimeMs(), data.getEndTimeMs()});
        } else {
            // Starting a day early also keeps runs that ended within the last day, such as
            // yesterday's 23:00–01:00 run of a daily alarm when now is 00:30. Skipped occurrences
            // are dropped afterwards.
            for (AlarmItem.AlarmData.Time time : data.generateWeekTimes(now - DateUtils.DAY_IN_MILLIS)) {
                if (!data.isSkipped(time.getStartMs())) {
                    runs.add(new long[]{time.getStartMs(), time.getEndMs()});
                }
            }
        }
        return runs;
    }
}
