/*
 * Builds the navigation requests that leave the search-type screen, one for each of two
 * destinations: the search result screen and the search screen. Callers must use the two static
 * factory methods, because every constructor is private. Each factory returns a NavDirections
 * object that holds a SourceInfo, a Listener and a third source object in a map keyed by full
 * extra name. Setters can replace any value and return the same object, so calls can be chained.
 * When the navigation library runs the action, getArguments copies the map into a Bundle and
 * getActionId names the action resource; equals, hashCode and toString read the same map and id.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchResultSource;

public class ChooseTypeFragmentDirections {
  /**
   * Private so the class can't be instantiated; it only serves its static factory methods.
   */
  private ChooseTypeFragmentDirections() {
  }

  @NonNull
  public static ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult actionNavFragmentChooseSearchTypeToNavFragmentSearchResult(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER, @NonNull SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE) {
    return new ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE);
  }

  /**
   * Same as the factory above, but for the search screen: the third value is a SearchPrepareSource
   * stored under the EXTRA_SEARCH_PREPARE_SOURCE key instead of a SearchResultSource.
   */
  @NonNull
  public static ActionNavFragmentChooseSearchTypeToNavFragmentSearch actionNavFragmentChooseSearchTypeToNavFragmentSearch(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
      @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
    return new ActionNavFragmentChooseSearchTypeToNavFragmentSearch(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
  }

  /**
   * Stores its values under the full extra names, such as
   * "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO". The receiving screen must read them with exactly
   * these strings, or it will find nothing.
   */
  public static class ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult implements NavDirections {
    /**
     * Raw map from full extra name to value. The constructor and setters are the only writers, and
     * each writes a non-null value, so all three keys are present from construction on and the
     * getters never find a missing entry.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Checks and stores the arguments one at a time, in parameter order. A null source info throws
     * before anything is stored. A null third value throws after the first two are stored, but the
     * half-filled object is never handed out.
     */
    @SuppressWarnings("unchecked")
    private ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
        @NonNull SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      if (tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE);
    }

    /**
     * Replaces the stored source info. The null check runs before put, so a rejected call leaves
     * the earlier value in place; returning this lets several setters be chained before
     * navigating.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Same rule as the setter above: it rejects null before overwriting and returns this for
     * chaining.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult setTvSolviniaIntentExtraEXTRALISTENER(
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Replaces the search result source under its extra name; null is rejected and the old value
     * is kept.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult setTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE(
        @NonNull SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE) {
      if (tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE);
      return this;
    }

    /**
     * Builds a new Bundle on every call, so edits to the returned Bundle's entries don't change
     * the map. Each value is put as a Parcelable if its declared type implements Parcelable,
     * otherwise as a Serializable if it implements Serializable. If neither applies, the call
     * throws UnsupportedOperationException, which appears only when navigation asks for the
     * arguments, not when the object is built.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always stores this key, so the test is true on every call; it decides
      // whether the key is written to the Bundle at all.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        // The test checks the declared class SourceInfo, not the value's runtime class, so the
        // choice is fixed for the type: if SourceInfo implements Parcelable, every value goes
        // through putParcelable. A null value would also take this branch, because casting null to
        // Parcelable succeeds and stores a null entry.
        if (Parcelable.class.isAssignableFrom(SourceInfo.class) || tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
          // Reached only when SourceInfo is not Parcelable but is Serializable; the value is then
          // written with Java serialization.
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Serializable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else {
          // Raised when SourceInfo is neither Parcelable nor Serializable; no partial Bundle
          // escapes, because the exception leaves the method before the return.
          throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Listener goes through the same three-way choice as SourceInfo, again decided by its
      // declared type.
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
      // The search result source is the last of the three values written, under the same name the
      // map uses.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
        SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE = (SearchResultSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
        if (Parcelable.class.isAssignableFrom(SearchResultSource.class) || tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE));
        } else if (Serializable.class.isAssignableFrom(SearchResultSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", Serializable.class.cast(tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE));
        } else {
          throw new UnsupportedOperationException(SearchResultSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Returns the stored value cast to SourceInfo; the cast can't fail, because only the
     * constructor and the SourceInfo setter write this key.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public SourceInfo getTvSolviniaIntentExtraEXTRASOURCEINFO() {
      return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    /**
     * Returns the stored listener; it is non-null for the same reason as the source info getter.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public Listener getTvSolviniaIntentExtraEXTRALISTENER() {
      return (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SearchResultSource getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE() {
      return (SearchResultSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
    }

    /**
     * Two actions are equal only if they are the same class, hold the same keys, have equal values
     * (by each value's own equals) for all three keys, and share the action id. For each key,
     * presence is compared first and then the value, with two nulls counted as equal.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult that = (ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult) object;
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
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE() != null ? !getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE().equals(that.getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE()) : that.getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE() != null) {
        return false;
      }
      // The id is a constant for this class, so after the class check this test never differs; it
      // keeps equals in step with hashCode, which also mixes in the id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds the three value hashes and the action id with the multiplier 31, starting from 1 and
     * counting a null value as 0. With value hashes 1, 2 and 3 and an id of 4, the steps give 32,
     * 994, 30817 and 955331; larger inputs wrap around in int arithmetic.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE() != null ? getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Prints the class name, the action id and each value's own toString inside braces; the text
     * for each value depends on that value's class.
     */
    @Override
    public String toString() {
      return "ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE=" + getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE()
          + "}";
    }

    /**
     * Names the navigation action that NavDirections users follow to reach the destination; the id
     * comes from the app's resources, and equals and hashCode also depend on it.
     */
    @Override
    public int getActionId() {
      return R.id.action_nav_fragment_choose_search_type_to_nav_fragment_search_result;
    }
  }

  /**
   * Request for the search screen. It mirrors the search result class member for member, except
   * that its third value is a SearchPrepareSource under EXTRA_SEARCH_PREPARE_SOURCE and its action
   * id points to the search screen.
   */
  public static class ActionNavFragmentChooseSearchTypeToNavFragmentSearch implements NavDirections {
    /**
     * Holds the three values by their full extra names; as in the other class, each is written
     * non-null by the constructor or a setter.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Validates and stores, in order, the source info, the listener and then the prepare source;
     * any null throws IllegalArgumentException, and the object is never returned to the caller.
     */
    @SuppressWarnings("unchecked")
    private ActionNavFragmentChooseSearchTypeToNavFragmentSearch(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
        @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      // Checked last, so the first two entries are already in the map when this throws; the map is
      // discarded along with the failed object.
      if (tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
    }

    /**
     * Overwrites the source info after its null check and returns this for chaining.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavFragmentChooseSearchTypeToNavFragmentSearch setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavFragmentChooseSearchTypeToNavFragmentSearch setTvSolviniaIntentExtraEXTRALISTENER(
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Replaces the prepare source; null is refused before the map changes, so a failed call keeps
     * the old value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavFragmentChooseSearchTypeToNavFragmentSearch setTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE(
        @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
      if (tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
      return this;
    }

    /**
     * Builds a fresh Bundle, choosing Parcelable or Serializable for each declared type just as
     * the search result class does; a type that is neither makes this throw
     * UnsupportedOperationException when navigation reads the arguments.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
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
      // The prepare source is handled like the other two values, by testing the interfaces
      // declared on SearchPrepareSource rather than on the runtime object.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
        SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE = (SearchPrepareSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
        if (Parcelable.class.isAssignableFrom(SearchPrepareSource.class) || tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE));
        } else if (Serializable.class.isAssignableFrom(SearchPrepareSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", Serializable.class.cast(tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE));
        } else {
          // Thrown only if SearchPrepareSource implements neither interface; the message names the
          // class that lacks one.
          throw new UnsupportedOperationException(SearchPrepareSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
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

    /**
     * Casts the stored value back; it is non-null because every write to this key is checked
     * first.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public SearchPrepareSource getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() {
      return (SearchPrepareSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
    }

    /**
     * Same rules as in the search result class: class, key presence, each value's equals, then
     * action id, with two nulls counted as equal.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavFragmentChooseSearchTypeToNavFragmentSearch that = (ActionNavFragmentChooseSearchTypeToNavFragmentSearch) object;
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
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null ? !getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE().equals(that.getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE()) : that.getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Same 31-based fold as in the other class, but over the prepare source instead of the result
     * source, so equal objects always give equal hashes.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null ? getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Text form for logs: class name, action id, then each value through its own toString.
     */
    @Override
    public String toString() {
      return "ActionNavFragmentChooseSearchTypeToNavFragmentSearch(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE=" + getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE()
          + "}";
    }

    /**
     * Action resource for moving to the search screen. It is a different constant from the search
     * result action, though equals already tells the two classes apart by getClass.
     */
    @Override
    public int getActionId() {
      return R.id.action_nav_fragment_choose_search_type_to_nav_fragment_search;
    }
  }
}
