/*
 * Packages the three values that the language-choice screen hands to the search screen into one
 * navigation action. The static factory is the only way to build an ActionChooseLanguageToSearch.
 * Its constructor and setters reject null and store each value in one shared map, under its full
 * "tv.solvinia.intent.extra.*" key. Navigation later reads getActionId and getArguments, and
 * getArguments copies that map into a Bundle. equals, hashCode and toString read the same map
 * through the typed getters, so all of them always see the current values.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class ChooseFragmentDirections {
  private ChooseFragmentDirections() {
  }

  /**
   * Returns a new action with all three arguments set. Any null argument throws
   * IllegalArgumentException, so no action is returned with a value missing.
   */
  @NonNull
  public static ActionChooseLanguageToSearch actionChooseLanguageToSearch(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
      @NonNull SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE) {
    return new ActionChooseLanguageToSearch(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
  }

  public static class ActionChooseLanguageToSearch implements NavDirections {
    /**
     * Keys are the full "tv.solvinia.intent.extra.*" strings. Renaming one here without also
     * changing the reader leaves that argument missing on the other side.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Checks and stores run in parameter order and stop at the first null. If both the listener
     * and the search source are null, the message names EXTRA_LISTENER, and the object under
     * construction is never returned.
     */
    private ActionChooseLanguageToSearch(@NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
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
      if (tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE);
    }

    /**
     * HashMap.put replaces the value under the same key, and returning this allows chaining. For
     * example, actionChooseLanguageToSearch(a, l, s).setTvSolviniaIntentExtraEXTRALISTENER(l2)
     * yields an action carrying a, l2 and s.
     */
    @NonNull
    public ActionChooseLanguageToSearch setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Same replace-and-return rule as the source-info setter, for the listener key.
     */
    @NonNull
    public ActionChooseLanguageToSearch setTvSolviniaIntentExtraEXTRALISTENER(
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Same replace-and-return rule, for the search-source key.
     */
    @NonNull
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
      // A fresh Bundle is built on every call, so edits to the returned Bundle never reach the
      // map.
      Bundle __result = new Bundle();
      // The key is always present for instances built through the factory; the check only guards
      // the copy.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        // The test uses the declared class SourceInfo, not the runtime object, and Parcelable is
        // chosen first when a type is both. If SourceInfo is neither Parcelable nor Serializable,
        // every call throws UnsupportedOperationException to whoever asked for the arguments.
        if (Parcelable.class.isAssignableFrom(SourceInfo.class) || tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Parcelable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
          // Serializable is reached only when the declared type is not Parcelable.
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Serializable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else {
          throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Listener follows the same rule. It reaches the Bundle only if its declared type is
      // Parcelable or Serializable; otherwise this call fails at the throw below.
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
      // Same branch order for the search source, and the keys must match the ones the receiving
      // screen reads.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
        SearchPrepareSource tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE = (SearchPrepareSource) arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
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
    public int getActionId() {
      // NavController looks this id up among the actions of the current destination in the
      // navigation graph, so it must name an action declared there.
      return R.id.action_choose_language_to_search;
    }

    /**
     * Non-null in practice: the constructor stores all three keys and the setters refuse null, so
     * the lookup never misses.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public SourceInfo getTvSolviniaIntentExtraEXTRASOURCEINFO() {
      return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    /**
     * Same guarantee as the source-info getter; the cast cannot fail because only the typed setter
     * and constructor write this key.
     */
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

    /**
     * Two actions are equal when each key is present in both or in neither, the stored values
     * match by their own equals, and the action ids agree. Between instances of this class the id
     * check always passes.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Uses getClass rather than instanceof, so only an exact ActionChooseLanguageToSearch can be
      // equal.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionChooseLanguageToSearch that = (ActionChooseLanguageToSearch) object;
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

    @Override
    public int hashCode() {
      // Mixes the three values and the action id with the multiply-by-31 scheme, in the same order
      // as equals. For example, if all three hash codes are 0, the steps give 31, 961, 29791 and
      // then 923521 + actionId. Larger values wrap silently in int arithmetic.
      int result = 1;
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE() != null ? getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Each value is rendered through its own toString.
      return "ActionChooseLanguageToSearch(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE=" + getTvSolviniaIntentExtraEXTRASEARCHPREPARESOURCE()
          + "}";
    }
  }
}
