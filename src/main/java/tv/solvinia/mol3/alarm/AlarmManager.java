package tv.solvinia.mol3.alarm;

import androidx.annotation.Nullable;

import tv.solvinia.mol3.live.epg.Epg;

/**
 * The alarm lookup the guide grid uses: answers from AlarmMgr, which holds the alarms.
 */
public class AlarmManager {
    private static final AlarmManager INSTANCE = new AlarmManager();

    public static AlarmManager getInstance() {
        return INSTANCE;
    }

    private AlarmManager() {
    }

    /**
     * The alarm set on this programme, or null (also while the alarm service is not bound).
     */
    @Nullable
    public AlarmItem findAlarm(@Nullable Epg epg) {
        return AlarmMgr.get().getAlarm(epg);
    }
}
