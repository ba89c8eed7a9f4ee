/*
 * Builds the navigation action from the search-prepare screen to the result screen, carrying three
 * required arguments under fixed string keys. The static factory constructs ActionSearchToResult,
 * whose constructor and setters reject null and store each value in a shared map. When navigation
 * runs, getArguments turns that map into a Bundle, choosing Parcelable or Serializable storage by
 * each declared type, and getActionId names the action to follow. equals and hashCode compare the
 * stored values plus the action id, so two actions built from equal arguments count as the same.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.search;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchResultSource;

/**
 * The private constructor leaves only the static factory as the entry point.
 */
public class SearchPrepareFragmentDirections {
  private SearchPrepareFragmentDirections() {
  }

  /**
   * Nulls are checked in the order source info, listener, search result source, so the
   * IllegalArgumentException names the first null key in that order.
   */
  @NonNull
  public static ActionSearchToResult actionSearchToResult(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
      @NonNull SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE) {
    return new ActionSearchToResult(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE);
  }

  public static class ActionSearchToResult implements NavDirections {
    /**
     * Raw map from extra-key string to argument object, filled by the constructor and setters and
     * read by getArguments, the getters, equals and hashCode. All of them must use identical key
     * strings, or a value silently drops out of the Bundle or reads back as null.
     */
    private final HashMap arguments = new HashMap();

    private ActionSearchToResult(@NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
        @NonNull SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE) {
      // Checking before each put keeps null out of the map. After construction all three keys are
      // present, which is why the getters can be marked non-null.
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
     * Replaces the stored source info and returns this so setters can be chained. Null is rejected
     * here too, so the map keeps its no-null rule.
     */
    @NonNull
    public ActionSearchToResult setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Same contract as the source-info setter, for the listener key.
     */
    @NonNull
    public ActionSearchToResult setTvSolviniaIntentExtraEXTRALISTENER(
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Same contract again, for the search-result-source key.
     */
    @NonNull
    public ActionSearchToResult setTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE(
        @NonNull SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE) {
      if (tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changes made through setters afterwards do not
      // reach a Bundle that was already returned.
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        // The branch depends on the declared class SourceInfo, not on the runtime object. A null
        // value also takes the putParcelable path, because casting null always succeeds. If the
        // class is neither Parcelable nor Serializable, the UnsupportedOperationException is
        // raised here at navigation time, not when the action is built.
        if (Parcelable.class.isAssignableFrom(SourceInfo.class) || tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Parcelable) Parcelable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Serializable) Serializable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else {
          throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // The listener goes through the same type-based choice, with the same failure when the type
      // supports neither form.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
        Listener tvSolviniaIntentExtraEXTRALISTENER = (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
        if (Parcelable.class.isAssignableFrom(Listener.class) || tvSolviniaIntentExtraEXTRALISTENER == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", (Parcelable) Parcelable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else if (Serializable.class.isAssignableFrom(Listener.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", (Serializable) Serializable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else {
          throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // The search result source follows the same rule. Its entry is written last, after source
      // info and listener.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
        SearchResultSource tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE = (SearchResultSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
        if (Parcelable.class.isAssignableFrom(SearchResultSource.class) || tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", (Parcelable) Parcelable.class.cast(tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE));
        } else if (Serializable.class.isAssignableFrom(SearchResultSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", (Serializable) Serializable.class.cast(tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE));
        } else {
          throw new UnsupportedOperationException(SearchResultSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // A resource id from the app's R class. equals and hashCode include it, so two actions with
      // equal arguments but different ids would never match.
      return R.id.action_search_to_result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceInfo getTvSolviniaIntentExtraEXTRASOURCEINFO() {
      // Returns the stored value cast back to its type. The value is non-null whenever it came
      // through the constructor or a setter.
      return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchToResult that = (ActionSearchToResult) object;
      // For each key, presence is compared first and then the values, using a null-safe equals.
      // The first mismatch ends the method with false.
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
      // The action id is compared last, after all three arguments match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the three value hashes and the action id with multiplier 31. For hashes a, b, c and
      // id d, the result is 31*(31*(31*(31+a)+b)+c)+d. Int overflow wraps silently, which is
      // harmless because only agreement with equals matters.
      int result = 1;
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE() != null ? getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // String concatenation prints each argument through its own toString, or "null" if it is
      // missing.
      return "ActionSearchToResult(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE=" + getTvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE()
          + "}";
    }
  }
}
