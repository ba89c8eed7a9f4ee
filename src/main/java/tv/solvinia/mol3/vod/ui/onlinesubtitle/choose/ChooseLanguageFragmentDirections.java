/*
 * Packages the arguments for two navigation actions that leave the language-choice screen: one
 * toward search and one toward choosing a search type. Each action object keeps its three values
 * in a private map under intent-extra key strings, rejecting null in both the constructor and the
 * setters. getArguments() turns that map into a Bundle, choosing the Parcelable or Serializable
 * put from each value's declared class. getActionId() returns the R.id destination action. equals
 * and hashCode compare the stored values plus the action id, so two actions with equal values and
 * the same id count as the same.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseTypeSource;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource;

public class ChooseLanguageFragmentDirections {
  /**
   * The private constructor leaves the two static factory methods below as the only way to obtain
   * action objects from this class.
   */
  private ChooseLanguageFragmentDirections() {
  }

  /**
   * All three values are required here because the action's constructor throws
   * IllegalArgumentException on any null, so a caller cannot create a half-filled action.
   */
  @NonNull
  public static ActionChooseLanguageToSearch actionChooseLanguageToSearch(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
      @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
    return new ActionChooseLanguageToSearch(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
  }

  /**
   * Takes a ChooseTypeSource as its third value where the search action takes a
   * SearchPrepareSource; the first two values and the null rule are the same.
   */
  @NonNull
  public static ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType actionNavFragmentChooseLanguageToNavFragmentChooseSearchType(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
      @NonNull ChooseTypeSource tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE) {
    return new ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE);
  }

  /**
   * Action toward the search destination, carrying the source info, the listener and the
   * search-prepare source.
   */
  public static class ActionChooseLanguageToSearch implements NavDirections {
    /**
     * Raw map from intent-extra key string to value; setters and getters must use exactly the same
     * key strings, or a getter would return null and getArguments() would leave that extra out.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionChooseLanguageToSearch(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
        @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
      // Each value is checked before it is stored, so a failed check throws before that key is
      // written; together with the setters this keeps all three keys present with non-null values.
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      if (tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
    }

    /**
     * Replaces the stored source info in place and returns this same object, so calls can be
     * chained before navigating.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionChooseLanguageToSearch setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Same null rule and chaining as the other setters; overwrites the existing listener entry.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionChooseLanguageToSearch setTvSolviniaIntentExtraEXTRALISTENER(@NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Overwrites the search-prepare source; a null throws IllegalArgumentException and leaves the
     * previous value in the map.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionChooseLanguageToSearch setTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE(
        @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
      if (tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changes made through the setters show up the next
      // time the arguments are read.
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        // The test uses the declared class, not the runtime object: if SourceInfo implements
        // Parcelable, putParcelable is used; otherwise, if it is Serializable, putSerializable;
        // the null case also takes the Parcelable path.
        if (Parcelable.class.isAssignableFrom(SourceInfo.class) || tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Serializable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else {
          // Thrown at the moment the Bundle is built, not when the action is created, if the
          // declared type is neither Parcelable nor Serializable.
          throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
        Listener tvSolviniaIntentExtraEXTRALISTENER = (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
        // The same declared-type choice as for the source info, applied to the Listener type; the
        // receiving screen must read the extra back in the same form.
        if (Parcelable.class.isAssignableFrom(Listener.class) || tvSolviniaIntentExtraEXTRALISTENER == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", Parcelable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else if (Serializable.class.isAssignableFrom(Listener.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", Serializable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else {
          throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
        SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE = (SearchPrepareSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
        // The same choice for SearchPrepareSource, stored under the search-prepare key.
        if (Parcelable.class.isAssignableFrom(SearchPrepareSource.class) || tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE));
        } else if (Serializable.class.isAssignableFrom(SearchPrepareSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", Serializable.class.cast(tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE));
        } else {
          throw new UnsupportedOperationException(SearchPrepareSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Resource id of the navigation action; equals and hashCode both include it.
      return R.id.action_choose_language_to_search;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceInfo getTvSolviniaIntentExtraEXTRASOURCEINFO() {
      // Casts the raw map value back to SourceInfo; the value is the one passed to the constructor
      // or to the latest setter call.
      return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Listener getTvSolviniaIntentExtraEXTRALISTENER() {
      return (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SearchPrepareSource getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() {
      return (SearchPrepareSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
    }

    @Override
    public boolean equals(Object object) {
      // Same instance is equal at once; otherwise the exact class must match, so a subclass
      // instance never counts as equal.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionChooseLanguageToSearch that = (ActionChooseLanguageToSearch) object;
      // Presence of each key is compared before its value, so an action missing a key never equals
      // one that has it, even when the stored value would read as null.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        return false;
      }
      // Values are compared with their own equals, so the equality rules of SourceInfo, Listener
      // and SearchPrepareSource decide the result.
      if (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? !getTvSolviniaIntentExtraEXTRASOURCEINFO().equals(that.getTvSolviniaIntentExtraEXTRASOURCEINFO()) : that.getTvSolviniaIntentExtraEXTRASOURCEINFO() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRALISTENER() != null ? !getTvSolviniaIntentExtraEXTRALISTENER().equals(that.getTvSolviniaIntentExtraEXTRALISTENER()) : that.getTvSolviniaIntentExtraEXTRALISTENER() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null ? !getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE().equals(that.getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE()) : that.getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null) {
        return false;
      }
      // Only after all three values match is the action id compared.
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash folds the values in a fixed order with multiplier 31; with value hashes 1, 2, 3
      // and action id 4 the steps give 32, 994, 30817 and finally 955331.
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null ? getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The text relies on each value's own toString and includes the action id.
      return "ActionChooseLanguageToSearch(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE=" + getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE()
          + "}";
    }
  }

  /**
   * Action toward the search-type screen; it shares the source-info and listener keys with the
   * search action but stores a ChooseTypeSource under its own key and has a different action id.
   */
  public static class ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType implements NavDirections {
    /**
     * Same raw key-to-value map as in the search action, filled with all three values by the
     * constructor.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
        @NonNull ChooseTypeSource tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE) {
      // Each null check runs just before its put, so the first null argument throws and the later
      // values are never stored.
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      if (tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE);
    }

    /**
     * Overwrites the source info and returns this, keeping the non-null rule for later
     * getArguments() calls.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Replaces the listener; a null throws and the earlier listener stays in place.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType setTvSolviniaIntentExtraEXTRALISTENER(
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Replaces the ChooseTypeSource under the choose-type key and returns this for chaining.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType setTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE(
        @NonNull ChooseTypeSource tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE) {
      if (tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a fresh Bundle from the map each time, with the same Parcelable-then-Serializable
      // choice per value.
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        if (Parcelable.class.isAssignableFrom(SourceInfo.class) || tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Serializable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else {
          throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
        Listener tvSolviniaIntentExtraEXTRALISTENER = (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
        if (Parcelable.class.isAssignableFrom(Listener.class) || tvSolviniaIntentExtraEXTRALISTENER == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", Parcelable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else if (Serializable.class.isAssignableFrom(Listener.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", Serializable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else {
          throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE")) {
        ChooseTypeSource tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE = (ChooseTypeSource) arguments.get("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE");
        // The branch depends on whether the ChooseTypeSource class implements Parcelable or
        // Serializable; if it implements neither, an exception is thrown.
        if (Parcelable.class.isAssignableFrom(ChooseTypeSource.class) || tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", Parcelable.class.cast(tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE));
        } else if (Serializable.class.isAssignableFrom(ChooseTypeSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", Serializable.class.cast(tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE));
        } else {
          throw new UnsupportedOperationException(ChooseTypeSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Action id that separates this destination from the search action, including in equals and
      // hashCode.
      return R.id.action_nav_fragment_choose_language_to_nav_fragment_choose_search_type;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceInfo getTvSolviniaIntentExtraEXTRASOURCEINFO() {
      return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Listener getTvSolviniaIntentExtraEXTRALISTENER() {
      return (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ChooseTypeSource getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE() {
      // Returns the value stored under the choose-type key, cast back to ChooseTypeSource.
      return (ChooseTypeSource) arguments.get("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE");
    }

    @Override
    public boolean equals(Object object) {
      // Same identity and exact-class tests as the search action, so the two action types never
      // equal each other.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType that = (ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType) object;
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? !getTvSolviniaIntentExtraEXTRASOURCEINFO().equals(that.getTvSolviniaIntentExtraEXTRASOURCEINFO()) : that.getTvSolviniaIntentExtraEXTRASOURCEINFO() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRALISTENER() != null ? !getTvSolviniaIntentExtraEXTRALISTENER().equals(that.getTvSolviniaIntentExtraEXTRALISTENER()) : that.getTvSolviniaIntentExtraEXTRALISTENER() != null) {
        return false;
      }
      // Presence of the choose-type key is compared before its value, in the same way as the other
      // two keys.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE() != null ? !getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE().equals(that.getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE()) : that.getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE() != null) {
        return false;
      }
      // Equal values with different action ids would still be unequal; within one class, though,
      // the id is fixed.
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Same 31-based fold as the search action, over the source info, listener and choose-type
      // source in that order, then the action id.
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE() != null ? getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The action id leads the text and the three values follow in map-key order.
      return "ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE=" + getTvSolviniaIntentExtraEXTRACHOOSETYPESOURCE()
          + "}";
    }
  }
}
