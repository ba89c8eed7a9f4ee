/*
 * Alarm activity whose only setup is applying the theme chosen by the stored color setting.
 */
package tv.solvinia.mol3.alarm;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.setting.SettingConfig;

public class AlarmActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so views built during creation use it.
        setTheme(SettingConfig.getMolThemeStyleId(PrefMgr.Settings.getColorTheme()));
        super.onCreate(savedInstanceState);
    }
}
