/*
 * Keeps the user's UI language choice as an int id in the default shared preferences, reads it
 * back as a Languages value and turns it into a Locale. setLanguage stores the choice first and
 * then returns a context whose configuration carries that locale; wrapBaseContext does only the
 * second step, for callers that already hold a Languages value. Languages holds the id-to-entry
 * and entry-to-locale tables and lists entries by type. One static helper also turns a locale's
 * ISO 639-2/T language code into the ISO 639-2/B form.
 */
package tv.solvinia.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stores the selected UI language and wraps a {@link Context} with the matching {@link Locale}.
 */
public class LocaleHelper
{
    private static final String TAG                        = "LocaleHelper";
    /**
     * Preference key under which persist writes Languages.id and getCurrentLanguage reads it back.
     */
    public static final  String PREF_SETTINGS_LANGUAGE_SYSTEM = "pref_settings_language_system";

    /**
     * Values matched against Languages.type in getValues to filter the list of languages.
     */
    public static final int TYPE_SYSTEM    = 1924;
    public static final int TYPE_SETTINGS  = 1925;
    @Deprecated
    public static final int TYPE_OTHERS    = 1927;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value={
            TYPE_SYSTEM,
            TYPE_SETTINGS,
            TYPE_OTHERS
    })
    @interface Type {}

    /**
     * Stored ids of the languages; persist writes them and findLanguageById reads them back, so
     * changing a value makes earlier stored choices resolve to null.
     */
    private static final int ID_OF_SYSTEM       = 924;
    private static final int ID_OF_ENGLISH      = 925;
    private static final int ID_OF_FRENCH       = 926;
    private static final int ID_OF_SPANISH      = 927;
    private static final int ID_OF_DUTCH        = 928;
    private static final int ID_OF_GERMAN       = 929;
    private static final int ID_OF_TURKISH      = 930;
    private static final int ID_OF_PORTUGUESE   = 931;
    private static final int ID_OF_SWEDISH      = 932;
    private static final int ID_OF_RUSSIAN      = 933;
    private static final int ID_OF_CROATIAN     = 934;
    private static final int ID_OF_LITHUANIAN   = 935;
    private static final int ID_OF_ESTONIAN     = 936;
    private static final int ID_OF_SLOVAKIAN    = 937;
    private static final int ID_OF_FINNISH      = 938;
    private static final int ID_OF_DANISH       = 939;
    private static final int ID_OF_NORWEGIAN    = 940;
    private static final int ID_OF_ARABIC       = 941;
    private static final int ID_OF_POLISH       = 942;
    private static final int ID_OF_UKRAINIAN    = 943;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value={
            ID_OF_SYSTEM,
            ID_OF_ENGLISH,
            ID_OF_FRENCH,
            ID_OF_SPANISH,
            ID_OF_DUTCH,
            ID_OF_GERMAN,
            ID_OF_TURKISH,
            ID_OF_PORTUGUESE,
            ID_OF_SWEDISH,
            ID_OF_RUSSIAN,
            ID_OF_LITHUANIAN,
            ID_OF_ESTONIAN,
            ID_OF_SLOVAKIAN,
            ID_OF_FINNISH,
            ID_OF_DANISH,
            ID_OF_NORWEGIAN,
            ID_OF_ARABIC,
            ID_OF_POLISH,
            ID_OF_UKRAINIAN
    })
    public @interface MolLanguages {}


    /**
     * Created lazily by getInstance on first use and kept for the life of the process; it holds no
     * state, since every value is read from the preferences.
     */
    private static LocaleHelper sInstance;

    public static LocaleHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new LocaleHelper();

        return sInstance;
    }

    /**
     * @param locale locale whose ISO-639-2/T language tag (EX: deu, fra, eng, nld) is converted
     * @return {@link String}
     *         ISO-639-2/B language tag (EX: ger, fre, eng, dut)
     */
    @NonNull
    public static String parseIso3TCodeLanguageToBCode(@NonNull Locale locale)
    {
        // Only the codes whose B form differs are listed; every other code is passed through
        // unchanged by the default branch, e.g. "eng" stays "eng" while Locale("de") gives "deu"
        // and then "ger".
        String b;
        String t = locale.getISO3Language();
        switch (t)
        {
            case "sqi":     b = "alb"; break;
            case "hye":     b = "arm"; break;
            case "eus":     b = "baq"; break;
            case "mya":     b = "bur"; break;
            case "zho":     b = "chi"; break;
            case "ces":     b = "cze"; break;
            case "nld":     b = "dut"; break;
            case "fra":     b = "fre"; break;
            case "kat":     b = "geo"; break;
            case "deu":     b = "ger"; break;
            case "ell":     b = "gre"; break;
            case "isl":     b = "ice"; break;
            case "fas":     b = "per"; break;
            case "ron":     b = "rum"; break;
            case "slk":     b = "slo"; break;
            case "bod":     b = "tib"; break;
            case "cym":     b = "wel"; break;

            /** Others */
            case "mkd":     b = "mac"; break;
            case "msa":     b = "may"; break;
            case "mri":     b = "mao"; break;

            default: return t;
        }
        return b;
    }

    /**
     * Writes only the id, not the locale, so findLanguageById must know any id that is stored
     * here.
     */
    private void persist(@NonNull Context context, @NonNull Languages language)
    {
        SharedPreferences.Editor editor;
        SharedPreferences        preferences;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor      = preferences.edit();
        editor.putInt(PREF_SETTINGS_LANGUAGE_SYSTEM, language.id);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getCurrentLanguage call right after this already sees the new id.
        editor.apply();
    }

    /**
     * Read the stored language selection
     * @param context
     * @return The stored language, or null if the stored id is unknown
     */
    @Nullable
    public Languages getCurrentLanguage(Context context)
    {
        SharedPreferences preferences   = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored yet this falls back to the SYSTEM id, so a fresh install reads as
        // SYSTEM; a stored id that findLanguageById does not know gives null.
        int               id            = preferences.getInt(PREF_SETTINGS_LANGUAGE_SYSTEM, Languages.SYSTEM.id);
        return Languages.findLanguageById(id);
    }

    /**
     * Read ISO locale/region tag for the stored language selection
     * @param context
     * @return The locale of the stored language
     */
    public Locale getCurrentLocale(Context context)
    {
        // Chains the stored id through findLanguageById and Languages.getLocale, e.g. a stored 926
        // gives FRENCH and then fr_FR.
        return Languages.getLocale(getInstance().getCurrentLanguage(context));
    }

    public Context setLanguage(Context context, Languages language)
    {
        // The choice is stored before wrapping, so the returned context and any later
        // getCurrentLanguage call agree on the language.
        persist(context, language);
        return wrapBaseContext(context, language);
    }

    public Context wrapBaseContext(Context context, Languages language)
    {
        Context                     _context;
        Resources                   _resources;
        android.content.res.Configuration    configuration;
        Locale                      locale;

        _resources    = context.getResources();
        // Copies the current configuration, so the locale change lands on the copy and the
        // resources' own configuration is left as it was on the branches that build a new context.
        configuration = new android.content.res.Configuration(_resources.getConfiguration());
        locale        = Languages.getLocale(language);

        // From API 25 the whole locale list is replaced with a single entry, so no other locales
        // stay behind it as fallbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            configuration.setLocales(new LocaleList(locale));
            _context = context.createConfigurationContext(configuration);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // From API 17 up to API 24 only the primary locale is set; as above, a new context is
            // built from the changed configuration.
            configuration.setLocale(locale);
            _context = context.createConfigurationContext(configuration);
        }
        else
        {
            // On older releases there is no configuration context, so the given context's
            // resources are updated in place and the same context is returned, which changes them
            // for everything else that shares those resources.
            configuration.locale = locale;
            _resources.updateConfiguration(configuration, _resources.getDisplayMetrics());
            _context = context;
        }

        // Every branch returns a fresh ContextWrapper around the chosen context, even when that
        // context is the input itself.
        return new ContextWrapper(_context);
    }


    /**
     * Each entry pairs a stored id with a Type value, used for filtering, and with the name the
     * language uses for itself, used for sorting.
     */
    public enum Languages
    {
        SYSTEM      (ID_OF_SYSTEM,      TYPE_SYSTEM, "System"),

        ENGLISH     (ID_OF_ENGLISH,     TYPE_SETTINGS, "English"),
        FRENCH      (ID_OF_FRENCH,      TYPE_SETTINGS, "Français"),
        SPANISH     (ID_OF_SPANISH,     TYPE_SETTINGS, "Español"),
        DUTCH       (ID_OF_DUTCH,       TYPE_SETTINGS, "Nederlands"),
        GERMAN      (ID_OF_GERMAN,      TYPE_SETTINGS, "Deutsch"),
        TURKISH     (ID_OF_TURKISH,     TYPE_SETTINGS, "Türkçe"),
        PORTUGUESE  (ID_OF_PORTUGUESE,  TYPE_SETTINGS, "Português"),
        SWEDISH     (ID_OF_SWEDISH,     TYPE_SETTINGS, "Svenska"),
        RUSSIAN     (ID_OF_RUSSIAN,     TYPE_SETTINGS, "Русский"),
        LITHUANIAN  (ID_OF_LITHUANIAN,  TYPE_SETTINGS, "Lietuvių"),
        ESTONIAN    (ID_OF_ESTONIAN,    TYPE_SETTINGS, "Eestlane"),
        SLOVAKIAN   (ID_OF_SLOVAKIAN,   TYPE_SETTINGS, "Slovenčina"),
        NORWEGIAN   (ID_OF_NORWEGIAN,   TYPE_SETTINGS, "Norsk Bokmål"),
        POLISH      (ID_OF_POLISH,      TYPE_SETTINGS, "Język Polski"),
        UKRAINIAN   (ID_OF_UKRAINIAN,   TYPE_SETTINGS, "Українська"),


        FINNISH     (ID_OF_FINNISH,     TYPE_OTHERS, "Suomi"),
        DANISH      (ID_OF_DANISH,      TYPE_OTHERS, "Dansk"),
        ARABIC      (ID_OF_ARABIC,      TYPE_OTHERS, "العربية");

        public int      id;
        public String   displayName;
        public int      type;

        /**
         * The id and type ints are checked only by the IntDef lint annotations; nothing here stops
         * two entries from sharing an id.
         */
        Languages(@MolLanguages int id, int type, String displayName)
        {
            this.id          = id;
            this.displayName = displayName;
            this.type        = type;
        }

        /**
         * Reverse of the id field; returns null for any id without a case below, which is how
         * getCurrentLanguage reports an unknown stored value.
         */
        @Nullable
        public static Languages findLanguageById(@MolLanguages int id)
        {
            switch(id)
            {
                case  ID_OF_SYSTEM:     return SYSTEM;
                case  ID_OF_ENGLISH:    return ENGLISH;
                case  ID_OF_FRENCH:     return FRENCH;
                case  ID_OF_SPANISH:    return SPANISH;
                case  ID_OF_DUTCH:      return DUTCH;
                case  ID_OF_GERMAN:     return GERMAN;
                case  ID_OF_TURKISH:    return TURKISH;
                case  ID_OF_PORTUGUESE: return PORTUGUESE;
                case  ID_OF_SWEDISH:    return SWEDISH;
                case  ID_OF_RUSSIAN:    return RUSSIAN;
                case  ID_OF_LITHUANIAN: return LITHUANIAN;
                case  ID_OF_ESTONIAN:   return ESTONIAN;
                case  ID_OF_SLOVAKIAN:  return SLOVAKIAN;
                case  ID_OF_FINNISH:    return FINNISH;
                case  ID_OF_DANISH:     return DANISH;
                case  ID_OF_NORWEGIAN:  return NORWEGIAN;
                case  ID_OF_ARABIC:     return ARABIC;
                case  ID_OF_POLISH:     return POLISH;
                case  ID_OF_UKRAINIAN:  return UKRAINIAN;
            }

            return null;
        }


        /**
         * Each fixed language gets one language and region pair; SYSTEM, and any entry without a
         * case, falls to the default branch.
         */
        @NonNull
        public static Locale getLocale(Languages languages)
        {
            Locale locale;
            switch (languages)
            {
                case ENGLISH:    locale = new Locale("en", "US");     break;
                case FRENCH:     locale = new Locale("fr", "FR");     break;
                case SPANISH:    locale = new Locale("es", "ES");     break;
                case DUTCH:      locale = new Locale("nl", "NL");     break;
                case GERMAN:     locale = new Locale("de", "DE");     break;
                case TURKISH:    locale = new Locale("tr", "TR");     break;
                case PORTUGUESE: locale = new Locale("pt", "PT");     break;
                case SWEDISH:    locale = new Locale("sv", "SE");     break;
                case RUSSIAN:    locale = new Locale("ru", "RU");     break;
                case LITHUANIAN: locale = new Locale("lt", "LT");     break;
                case ESTONIAN:   locale = new Locale("et", "EE");     break;
                case SLOVAKIAN:  locale = new Locale("sk", "SK");     break;
                case FINNISH:    locale = new Locale("fi", "FI");     break;
                case DANISH:     locale = new Locale("da", "DK");     break;
                case NORWEGIAN:  locale = new Locale("nb", "NO");     break;
                case POLISH:     locale = new Locale("pl", "PL");     break;
                case UKRAINIAN:  locale = new Locale("uk", "UA");     break;
                case ARABIC:     locale = new Locale("ar", "AE");     break;
                // Reads the device's system resources rather than the app's, so an earlier
                // wrapBaseContext call does not change what SYSTEM resolves to; from API 24 the
                // first entry of the locale list is used.
                case SYSTEM:
                default:         locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                         ? Resources.getSystem().getConfiguration().getLocales().get(0)
                                         : Resources.getSystem().getConfiguration().locale;
            }

            return locale;
        }


        /**
         * Retrieve the languages of the given types (all languages if no type is given)
         */
        public static List<Languages> getValues(@Type int ...types)
        {
            // A call with no types passes an empty array, so all entries are returned in
            // declaration order.
            return getValues(false, types);
        }

        /**
         * Retrieve the languages of the given types (all languages if no type is given),
         * optionally sorted by display name
         */
        public static List<Languages> getValues(boolean sorted, @Type int ...types)
        {
            // A fresh list, so callers may change the result without affecting the enum.
            List<Languages> languagesArrayList = new ArrayList<>(Arrays.asList(Languages.values()));
            // A null array, e.g. from an explicit (int[]) null, is treated like no filter at all.
            if (types == null)
                return languagesArrayList;

            if (types.length == 0)
                return languagesArrayList;

            List<Languages> languages = new ArrayList<>();
            // The outer loop is over types, so the output is grouped in the order the types are
            // given and, inside each group, in declaration order; a type given twice adds its
            // languages twice.
            for (int type : types)
            {
                for (Languages language : languagesArrayList)
                {
                    if (language.type == type)
                        languages.add(language);
                }
            }


            // Case-insensitive sort by displayName, e.g. getValues(true, TYPE_SETTINGS) gives the
            // 15 settings entries starting with Deutsch and English, and Русский and Українська
            // after every Latin-script name.
            if (sorted)
            {
                Collections.sort(languages, (o1, o2) -> o1.displayName.compareToIgnoreCase(o2.displayName));
            }

            return languages;
        }
    }
}
