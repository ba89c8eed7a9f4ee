/*
 * Keeps the app's chosen language in the default shared preferences and applies it to a Context.
 * setLanguage stores the Language id and then builds a context whose configuration carries that
 * language's locale, while getCurrentLanguage reads the id back and maps it to a Language. A
 * single instance, created on the first getInstance call, also remembers the locale it last
 * applied.
 */
package tv.solvinia.core.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import java.util.Locale;

import tv.solvinia.core.settings.model.Language;

class LocaleHelper {
    private static LocaleHelper sInstance;
    /**
     * Holds the JVM default locale until wrapBaseContext runs; it is not restored from preferences
     * when the app starts.
     */
    private Locale inAppLocale = Locale.getDefault();

    public static LocaleHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocaleHelper();
        }

        return sInstance;
    }

    private void persist(Context context, Language language) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // Uses the same key and id that getCurrentLanguage reads back; apply() saves in the
        // background without blocking the caller.
        editor.putInt("pref_settings_language_system", language.id);
        editor.apply();
    }

    public Context wrapBaseContext(Context context, Language language) {
        Resources resources = context.getResources();

        // Copying the current configuration keeps every other setting, so only the locale list
        // changes, and it gets a single entry.
        Configuration newConfig = new Configuration(resources.getConfiguration());
        Locale locale = Language.getLocale(language);
        newConfig.setLocales(new LocaleList(locale));
        Context newWrappedContext = context.createConfigurationContext(newConfig);
        inAppLocale = locale;
        return new ContextWrapper(newWrappedContext);
    }

    public Language getCurrentLanguage(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // If nothing has been stored yet, this gives SYSTEM's id, 924, so the device locale is
        // used.
        int id = pref.getInt("pref_settings_language_system", Language.SYSTEM.id);

        return Language.findLanguageById(id);
    }

    public Context setLanguage(Context context, Language language) {
        // Persisting first means a later getCurrentLanguage already returns this choice.
        persist(context, language);
        return wrapBaseContext(context, language);
    }

    @Deprecated
    public Locale getCurrentLocale(Context context) {
        return Language.getLocale(getCurrentLanguage(context));
    }

    public Locale getInAppLocale() {
        return inAppLocale;
    }
}
