/*
 * Sets the wallpaper background and adds ScheduleFragment under a fixed tag. Keys and Back go to
 * that fragment first while it is visible; the activity's default handling runs only when the
 * fragment is missing, hidden or does not consume the event.
 */
package tv.solvinia.mol3.alarm.schedule;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.real.R;

/**
 * The schedule screen (reminders and recordings by date) that the main menu opens. It hosts
 * ScheduleFragment and hands it keys and Back first.
 */
public class ScheduleActivity extends BaseActivity {
    private static final String TAG_SCHEDULE_FRAGMENT = "ScheduleFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        findViewById(R.id.base_layout).setBackground(MolUtils.getWallpaper(this));

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment under the same tag, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ScheduleFragment(), TAG_SCHEDULE_FRAGMENT)
                    .commit();
        }
    }

    private ScheduleFragment getScheduleFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SCHEDULE_FRAGMENT);
        // Null when the fragment is absent or not visible.
        return fragment instanceof ScheduleFragment && fragment.isVisible() ? (ScheduleFragment) fragment : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ScheduleFragment fragment = getScheduleFragment();
        if (fragment != null && fragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        ScheduleFragment fragment = getScheduleFragment();
        // Super runs only when the fragment is missing or its onBackPressed returns false.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
