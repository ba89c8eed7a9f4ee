/*
 * Base for the app's screens that applies theme and language, sends the user back to the intro
 * screen when started from an unexpected task or before channels are loaded, and handles shared
 * keys and dialogs. attachBaseContext wraps the context with the chosen language, onCreate applies
 * the color theme before the superclass runs, and onRestart recreates the activity when the
 * language or theme changed in the meantime. Key events pass through global shortcuts and a
 * media-key filter before reaching views. Fragment helpers scan the fragment manager newest first
 * and skip Glide's internal fragments, and the dialog helpers track one main menu, warning and pin
 * dialog at a time.
 */
package tv.solvinia.mol3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.solvinia.core.settings.GlobalSettings;
import tv.solvinia.core.settings.model.Language;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmSettingDialog;
import tv.solvinia.mol3.alarm.OnAlarmEditListener;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.MainMenuDialog;
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.OneButtonDialog;
import tv.solvinia.mol3.common.dialog.PinChangeDialogFragment;
import tv.solvinia.mol3.common.dialog.PinDialogFragment;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.deeplink.SchemeLinkActivity;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.player.RecStopReason;
import tv.solvinia.mol3.live.player.pvr.RecordController;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.rec.RecordingsManager;
import tv.solvinia.mol3.setting.SettingConfig;
import tv.solvinia.mol3.vod.ui.StreamActivity;
import tv.solvinia.stream.R;

public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    private static final String PACKAGE_NAME_FIXED_MOL = "tv.solvinia.mol3";
    /**
     * Class names accepted as the base of the recent task; any other base sends onCreate back to
     * the intro screen.
     */
    private static final List<String> AVAILABLE_BASE_ACTIVITIES = List.of(
            LiveActivity.class.getName(),
            IntroActivity.class.getName(),
            SchemeLinkActivity.class.getName()
    );

    /**
     * These dialog fields let the show methods dismiss or reuse the previous instance, so only the
     * latest dialog of each kind is tracked.
     */
    private MainMenuDialog mMainMenuDialog;
    private PinDialogFragment mPinDialog;
    private OneButtonDialog mWarningDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme
        setTheme(getMolThemeStyleId(PrefMgr.Settings.getColorTheme()));

        // The theme must be set before this call to affect the window. Passing null instead of
        // savedInstanceState keeps the superclass from restoring fragments saved by an earlier
        // instance, so every start begins with an empty fragment manager.
        super.onCreate(null);

        // Registered before the possible early finish below, so the unregister in onDestroy always
        // has a matching registration.
        registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        // Go back to the intro when started from an unexpected task or before channels are loaded
        if (!hasAvailableBaseActivity(this) || !MyTvOnlineApp.isChannelLoaded) {
            MolUtils.startIntroActivity(this, 0);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        GlobalSettings globalSettings = GlobalSettings.INSTANCE;
        Language language = globalSettings.getCurrentLanguage(base);
        // Wrapping here, before any resource lookup, makes strings and layouts resolve in the
        // user's chosen language rather than the system one.
        base = globalSettings.wrapBaseContext(base, language);
        super.attachBaseContext(base);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Language language = GlobalSettings.INSTANCE.getCurrentLanguage(this);
        Locale expected = Language.getLocale(language);
        Configuration configuration = getResources().getConfiguration();
        Locale current = configuration.getLocales().get(0);

        // Locales are compared by string form; for example, an expected de_DE against a current
        // en_US differs and triggers recreate. The theme is checked only when the language
        // matches, since recreate reapplies both anyway.
        if (!expected.toString().equals(current.toString())) {
            Log.d(TAG, "onRestart current: " + current + " / expected: " + expected + " do activity recreate");
            recreate();
        } else {
            // Theme
            Resources.Theme cmpTheme = getResources().newTheme();
            // A throwaway theme built from the current setting; it is compared with the live theme
            // by the mol_theme_key attribute rather than by style id.
            cmpTheme.applyStyle(getMolThemeStyleId(PrefMgr.Settings.getColorTheme()), true);

            int curThemeKey = getMolThemeKey(getTheme());
            int cmpThemeKey = getMolThemeKey(cmpTheme);
            if (curThemeKey != cmpThemeKey) recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Clog.r(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Clog.r(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localeReceiver);
    }

    public static void restartLiveActivity(Context context, StreamType streamType) {
        // Playback is stopped and the lock pin reset before the stream type changes, so the live
        // screen starts on the new type without the previous stream's pin state.
        LiveMgr.get().stopPlayback(true);
        LiveMgr.get().resetLockPin();
        LiveMgr.get().changeStreamType(streamType);
        context.startActivity(MolUtils.getLiveActivityIntent(context));
    }

    private boolean preprocessShortcuts(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_F10:
                // Each shortcut consumes both key down and key up but acts only on key up, so one
                // press triggers one action and no view sees either half.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    restartLiveActivity(this, StreamType.TV);
                }
                return true;
            case KeyEvent.KEYCODE_F11:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    StreamActivity.Companion
                            .startByStreamType(this, tv.solvinia.stream.core.StreamType.Movie.INSTANCE, () -> {
                                // After the stream screen starts, this activity closes unless it
                                // is the bottom of the task, which keeps a base activity alive.
                                if (!isBottomActivity()) finish();
                                return null;
                            });
                }
                return true;
            case KeyEvent.KEYCODE_F12:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    StreamActivity.Companion
                            .startByStreamType(this, tv.solvinia.stream.core.StreamType.Tv.INSTANCE, () -> {
                                if (!isBottomActivity()) finish();
                                return null;
                            });
                }
                return true;
            // Raw key code 298 is handled exactly like KEYCODE_DVR.
            case 298:
            case KeyEvent.KEYCODE_DVR:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Recordings open only once the storage check reports a chosen storage through
                    // onStorageSelected; if it never calls back, nothing happens here.
                    RecordingsManager.INSTANCE.checkRecordingsEnable(this, new RecordingsManager.ICheckRecordingsCallback() {
                        @Override
                        public void onStorageSelected() {
                            MolUtils.startRecordingsActivity(BaseActivity.this);
                            if (!isBottomActivity()) finish();
                        }
                    });
                }
                return true;
            default:
                return false;
        }
    }

    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Clog.r(TAG, "onReceive - " + intent);
            // A system locale change closes the activity instead of updating it, because its
            // context was wrapped with the language at attach time.
            finish();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Order matters: shortcuts are checked first, then the four media keys are swallowed. Both
        // return true before super, so neither fragments nor views receive these keys.
        if (preprocessShortcuts(event)) {
            return true;
        } else if (preventKeyReservedVlc(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void removeAllFragments() {
        FragmentManager manager = getSupportFragmentManager();
        // Removes every fragment the manager holds, including Glide's internal ones that the
        // lookup methods skip. commitAllowingStateLoss lets this run after state is saved without
        // an IllegalStateException, at the cost of the removal being lost if that saved state is
        // restored.
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean hasFragment(Class<?> fragmentClass) {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        for (Fragment f : fragmentList) {
            // isInstance is false for null and true for subclasses; excluded Glide fragments are
            // also considered here.
            if (fragmentClass.isInstance(f)) return true;
        }
        return false;
    }

    public Fragment getFragmentTop() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Scans from the end of the list, like getFragmentList.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // getFragments lists fragments in the order they were added, so walking backwards
            // returns the newest one that is not a Glide fragment, whether it is a dialog, hidden
            // or paused.
            if (!isFragmentToExclude(fragment)) return fragment;
        }
        return null;
    }

    public Fragment getResumedFragmentTopWithoutDialog() {
        // Flags here mean: resumed only, skip dialogs, top only.
        return firstOrNull(getFragmentList(true, true, true));
    }

    public Fragment getFragmentTopWithoutDialog() {
        return firstOrNull(getFragmentList(false, true, true));
    }

    public Fragment getResumedFragmentTop() {
        return firstOrNull(getFragmentList(true, false, true));
    }

    /**
     * Builds the list newest first. isResumeOnly keeps only fragments that are both visible and
     * resumed, withoutDialog drops BaseDialog instances, and isOnlyTop stops at the first match.
     * For example, fragments added as [Home, GlideFragment, MenuDialog] with withoutDialog and
     * isOnlyTop true skip MenuDialog and the Glide fragment and return [Home].
     */
    private ArrayList<Fragment> getFragmentList(Boolean isResumeOnly, Boolean withoutDialog, Boolean isOnlyTop) {
        ArrayList<Fragment> list = new ArrayList<>();
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || isFragmentToExclude(fragment)) continue;
            // The Boolean flags are unboxed here and below, so none of them may be null.
            if (isResumeOnly && (!fragment.isVisible() || !fragment.isResumed())) continue;
            if (withoutDialog && fragment instanceof BaseDialog) continue;
            list.add(fragment);
            if (isOnlyTop) return list;
        }
        return list;
    }

    public ArrayList<Fragment> getResumedFragments() {
        return getFragmentList(true, false, false);
    }

    public void dismissAllDialogs() {
        List<Fragment> fragments = getFragmentList(false, false, false);
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment) {
                DialogFragment dialog = (DialogFragment) f;
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state
                // has been saved.
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    private Fragment firstOrNull(ArrayList<Fragment> fragments) {
        return fragments.isEmpty() ? null : fragments.get(0);
    }

    public void showMainMenu() {
        showMainMenu(null);
    }

    public void showMainMenu(MainMenuDialog.Listener listener) {
        // A new menu is created only when none is showing; while one is visible, the call does
        // nothing and the given listener is not applied.
        if (mMainMenuDialog == null || !mMainMenuDialog.isVisible()) {
            mMainMenuDialog = new MainMenuDialog();
            mMainMenuDialog.setListener(listener);
            mMainMenuDialog.show(getSupportFragmentManager(), "MainMenuFragment");
        }
    }

    public void hideMainMenu() {
        if (mMainMenuDialog != null) mMainMenuDialog.dismissAllowingStateLoss();
    }

    public TwoButtonDialog showExitDialog() {
        final RecordController controller = LiveMgr.getRecController();
        final String title;
        final String message;
        int img;
        // The recording state at build time only chooses the title, message and icon.
        if (controller.isRecording()) {
            title = getString(R.string.warning);
            message = getString(R.string.pvr_now_recording_exit);
            img = tv.solvinia.mol3.real.R.drawable.ic_round_border_error;
        } else {
            title = getString(R.string.exit);
            message = getString(R.string.exit_message);
            img = tv.solvinia.mol3.real.R.drawable.ic_round_border_exit;
        }

        TwoButtonDialog dialog = new TwoButtonDialog(title, message, null, getString(R.string.ok), getString(R.string.cancel), img, 1, null);
        dialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int btnId) {
                switch (btnId) {
                    case 0:
                        // Checked again at click time because the recording may have ended while
                        // the dialog was open.
                        if (controller.isRecording()) {
                            controller.stopRecord(RecStopReason.MOL_EXIT);
                        }
                        // Button id 0 stops any running recording with the MOL_EXIT reason and
                        // ends the app; every other id only dismisses the dialog.
                        MyTvOnlineApp.killSelf(BaseActivity.this);
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.showDialog(getSupportFragmentManager(), "TwoButtonDialog", this);
        return dialog;
    }

    public void showRecordWarningDialog() {
        String message = getString(R.string.now_recording);
        showWarningDialog(message);
    }

    public void showRecordErrorDialog(int errorCode) {
        String message = (getString(R.string.recording_error)) + " (" + errorCode + ")";
        showWarningDialog(message);
    }

    public void showWarningDialog(String message) {
        if (mWarningDialog != null) {
            // The previous warning is dismissed first, so a new message replaces it rather than
            // stacking on top.
            mWarningDialog.dismiss();
        }

        mWarningDialog = new OneButtonDialog(getString(R.string.warning), message, null, getString(R.string.ok), tv.solvinia.mol3.real.R.drawable.ic_round_border_error, null);
        mWarningDialog.setOnButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public void onClick(int btnId) {
                mWarningDialog.dismiss();
            }
        });
        mWarningDialog.showDialog(getSupportFragmentManager(), "OneButtonDialog", this);
    }

    public boolean isPinDialogVisible() {
        return mPinDialog != null && mPinDialog.isVisible();
    }

    public void dismissPinDialog() {
        if (mPinDialog != null) mPinDialog.dismiss();
    }

    public void showPinDialog(View blurTargetView, final PinDialogFragment.OnPinDismissListener pinDismissListener, PinDialogFragment.OnKeyListener pinKeyListener, PinDialogFragment.PinType pinType) {
        Clog.r(TAG, "showPinDialog");
        if (isPinDialogVisible()) dismissPinDialog();
        // The cast requires blurTargetView to be a ViewGroup; any other View throws
        // ClassCastException.
        mPinDialog = new PinDialogFragment(pinType, (ViewGroup) blurTargetView);
        mPinDialog.show(getSupportFragmentManager(), "PinDialogFragment");
        // The wrapper allows a null pinDismissListener; the match result is passed on only when a
        // listener was given.
        mPinDialog.setOnDismissListener(new PinDialogFragment.OnPinDismissListener() {
            @Override
            public void onDismiss(boolean isPinMatch) {
                if (pinDismissListener != null) {
                    pinDismissListener.onDismiss(isPinMatch);
                }
            }
        });
        mPinDialog.setOnKeyListener(pinKeyListener);
    }

    public void showPinChangeDialog(PinDialogFragment.PinType pinType) {
        if (isPinDialogVisible()) dismissPinDialog();
        // Stored in the same field, so isPinDialogVisible and dismissPinDialog also cover the
        // change dialog.
        mPinDialog = new PinChangeDialogFragment(pinType, (ViewGroup) getWindow().getDecorView());
        mPinDialog.show(getSupportFragmentManager(), "PinDialogFragment");
    }

    public AlarmSettingDialog getAlarmSettingDialog(int type, AlarmItem item, OnAlarmEditListener listener, DialogInterface.OnDismissListener dismissListener) {
        AlarmSettingDialog dialog = null;
        // A null item shows the maximum-alarms warning, and a dummy channel only logs. Both cases
        // return null, so callers must check the result; a non-null dialog is returned without
        // being shown.
        if (item == null) {
            showWarningDialog(getString(R.string.alarm_warning_alarm_max));
        } else if (!LiveMgr.isDummyChannel(item.getChannelUid())) {
            dialog = new AlarmSettingDialog(type, item, listener);
            dialog.setOnDismissListener(dismissListener);
        } else {
            Clog.r(TAG, "showAlarmSettingDialog - dummy channel");
        }
        return dialog;
    }

    /**
     * @param fragment Fragment to check
     * @return if the fragment should be ignored in BaseActivity
     */
    private static boolean isFragmentToExclude(Fragment fragment) {
        // Glide adds these headless fragments itself to track image requests; the top and list
        // lookups skip them so they never count as screen content.
        if (fragment instanceof SupportRequestManagerFragment) {
            return true;
        }
        return false;
    }

    public static void showHelpToast(Context context) {
        if (PrefMgr.Settings.isOnScreenHelpEnabled()) {
            MolUtils.showToast(context, R.string.msg_toast_help, Toast.LENGTH_SHORT);
        }
    }

    private static int getMolThemeKey(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(tv.solvinia.mol3.real.R.attr.mol_theme_key, value, true);
        // If the theme does not define the attribute, value.data stays 0, so two themes that both
        // lack it compare as equal.
        return value.data;
    }

    protected int getMolThemeStyleId(int colorTheme) {
        return SettingConfig.getMolThemeStyleId(colorTheme);
    }

    public boolean isBottomActivity() {
        // Defaults to false; an activity that returns true stays open after the shortcut and
        // recordings launches above.
        return false;
    }

    public static boolean hasAvailableBaseActivity(FragmentActivity activity) {
        // A null name, which is returned when no recent task base is found, counts as unavailable.
        String baseActivity = MolUtils.getFirstRecentTaskBaseActivityName(activity);
        if (baseActivity != null) {
            for (String tempActivityName : AVAILABLE_BASE_ACTIVITIES) {
                if (tempActivityName.equals(baseActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean preventKeyReservedVlc(int keyCode) {
        switch (keyCode) {
            // These four media keys are consumed in dispatchKeyEvent and never reach players or
            // views.
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return true;
        }
        return false;
    }
}
