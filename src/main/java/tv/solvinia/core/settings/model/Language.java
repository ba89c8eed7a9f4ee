/*
 * Lists the languages the app offers, each with a numeric id that is stored in preferences, a type
 * code for grouping, and a name written in its own language. getValues filters the constants by
 * type and can sort them, getLocale turns a constant into a java.util.Locale, and findLanguageById
 * turns a stored id back into a constant.
 */
package tv.solvinia.core.settings.model;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum Language {
  SYSTEM(924, 1924, "System"),
  ENGLISH(925, 1925, "English"),
  FRENCH(926, 1925, "Français"),
  SPANISH(927, 1925, "Español"),
  DUTCH(928, 1925, "Nederlands"),
  GERMAN(929, 1925, "Deutsch"),
  TURKISH(930, 1925, "Türkçe"),
  PORTUGUESE(931, 1925, "Português"),
  BRAZILIAN_PORTUGUESE(932, 1925, "Português Brasileiro"),
  SWEDISH(933, 1925, "Svenska"),
  RUSSIAN(934, 1925, "Русский"),
  LITHUANIAN(936, 1925, "Lietuvių"),
  ESTONIAN(937, 1925, "Eestlane"),
  SLOVAKIAN(938, 1925, "Slovenčina"),
  NORWEGIAN(941, 1925, "Norsk Bokmål"), // nb-NO
  POLISH(943, 1925, "Język Polski"),
  UKRAINIAN(944, 1925, "Українська"),
  ITALIAN(945, 1925, "Italiano"),
  FINNISH(939, 1927, "Suomi"),
  DANISH(940, 1927, "Dansk"),
  ARABIC(942, 1927, "العربية");

  /**
   * Ids are unique but follow neither declaration order nor an unbroken range, and the switch in
   * findLanguageById has to match them one for one.
   */
  public int id;
  public String displayName;
  /**
   * SYSTEM alone has type 1924, FINNISH, DANISH and ARABIC have 1927, and all the others have
   * 1925.
   */
  public int type;

  Language(int id, int languageType, String displayName) {
    this.id = id;
    this.displayName = displayName;
    this.type = languageType;
  }

  public static List<Language> getValues(int... languageType) {
    // The unsorted form keeps the order of the requested types and, within each type, declaration
    // order.
    return getValues(false, languageType);
  }

  public static List<Language> getValues(boolean sorted, int... languageType) {
    List<Language> allLanguages = new ArrayList<>(Arrays.asList(Language.values()));

    // A null or empty type list returns every constant in declaration order, and this list stays
    // unsorted even when sorted is true.
    if (languageType == null) return allLanguages;

    if (languageType.length == 0) return allLanguages;

    List<Language> result = new ArrayList<>();

    // The outer loop runs over the requested types, so a type passed twice adds its languages
    // twice, and an unknown type adds none.
    for (int type : languageType) {
      for (Language lang : allLanguages) {
        if (lang.type == type) result.add(lang);
      }
    }

    if (sorted) {
      // Display names are compared ignoring case, so getValues(true, 1927) gives DANISH (Dansk),
      // then FINNISH (Suomi), then ARABIC, whose Arabic letters sort after Latin ones.
      Collections.sort(result, (o1, o2) -> o1.displayName.compareToIgnoreCase(o2.displayName));
    }

    return result;
  }

  /**
   * The argument must not be null, because a switch on a null enum throws NullPointerException;
   * each non-SYSTEM constant maps to a fixed language and country pair.
   */
  public static Locale getLocale(Language language) {
    switch (language) {
      case ENGLISH:
        return new Locale("en", "US");
      case FRENCH:
        return new Locale("fr", "FR");
      case SPANISH:
        return new Locale("es", "ES");
      case DUTCH:
        return new Locale("nl", "NL");
      case GERMAN:
        return new Locale("de", "DE");
      case TURKISH:
        return new Locale("tr", "TR");
      case PORTUGUESE:
        return new Locale("pt", "PT");
      case BRAZILIAN_PORTUGUESE:
        return new Locale("pt", "BR");
      case SWEDISH:
        return new Locale("sv", "SE");
      case RUSSIAN:
        return new Locale("ru", "RU");
      case LITHUANIAN:
        return new Locale("lt", "LT");
      case ESTONIAN:
        return new Locale("et", "EE");
      case SLOVAKIAN:
        return new Locale("sk", "SK");
      case FINNISH:
        return new Locale("fi", "FI");
      case DANISH:
        return new Locale("da", "DK");
      case NORWEGIAN:
        return new Locale("nb", "NO");
      case POLISH:
        return new Locale("pl", "PL");
      case UKRAINIAN:
        return new Locale("uk", "UA");
      case ITALIAN:
        return new Locale("it", "IT");
      case ARABIC:
        return new Locale("ar", "AE");
      default: // System
        // SYSTEM takes the first locale of the system-wide resources, not the app's own
        // configuration, which may have been overridden.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
  }

  public static Language findLanguageById(int id) {
    switch (id) {
      case 924:
        return Language.SYSTEM;

      case 925:
        return Language.ENGLISH;

      case 926:
        return Language.FRENCH;

      case 927:
        return Language.SPANISH;

      case 928:
        return Language.DUTCH;

      case 929:
        return Language.GERMAN;

      case 930:
        return Language.TURKISH;

      case 931:
        return Language.PORTUGUESE;

      case 932:
        return Language.BRAZILIAN_PORTUGUESE;

      case 933:
        return Language.SWEDISH;

      case 934:
        return Language.RUSSIAN;

      case 936:
        return Language.LITHUANIAN;

      case 937:
        return Language.ESTONIAN;

      case 938:
        return Language.SLOVAKIAN;

      case 939:
        return Language.FINNISH;

      case 940:
        return Language.DANISH;

      case 941:
        return Language.NORWEGIAN;

      case 942:
        return Language.ARABIC;

      case 943:
        return Language.POLISH;

      case 944:
        return Language.UKRAINIAN;

      case 945:
        return Language.ITALIAN;
    }

    // Any id not listed, such as 935 or a negative value, yields null rather than a default.
    return null;
  }
}
