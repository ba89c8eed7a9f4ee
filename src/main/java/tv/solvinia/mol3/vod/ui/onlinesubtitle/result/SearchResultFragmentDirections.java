/*
 * Builds the navigation action from the search result screen to the download screen, carrying
 * three required arguments. The static method creates an ActionSearchResultToDownload, whose
 * constructor and setters reject null and store each value in a map under its intent-extra key.
 * getArguments later turns that map into a Bundle, choosing Parcelable or Serializable storage
 * from each argument's declared class. equals, hashCode and toString read the same map through the
 * getters, and the action id is one fixed navigation resource.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.DownloadSource;

public class SearchResultFragmentDirections {
  private SearchResultFragmentDirections() {
  }

  /**
   * All three arguments are required; a null in any of them throws IllegalArgumentException here,
   * before any navigation is attempted.
   */
  public static ActionSearchResultToDownload actionSearchResultToDownload(
      SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO, 
      Listener tvSolviniaIntentExtraEXTRALISTENER,
      DownloadSource tvSolviniaIntentExtraEXTRADOWNLOADSOURCE) {
    return new ActionSearchResultToDownload(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRADOWNLOADSOURCE);
  }

  public static class ActionSearchResultToDownload implements NavDirections {
    /**
     * Raw map from intent-extra key to argument value and the action's only state; the constructor
     * and setters write it, and getArguments, the getters, equals and hashCode read it. Every put
     * follows a null check, so a stored value is never null.
     */
    private final HashMap arguments = new HashMap();

    private ActionSearchResultToDownload(
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO, 
        Listener tvSolviniaIntentExtraEXTRALISTENER,
        DownloadSource tvSolviniaIntentExtraEXTRADOWNLOADSOURCE) {
      // Checks run in the order source info, listener, download source, so when several arguments
      // are null the exception names the first of them; values stored before the throw are lost
      // with the unfinished object.
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      if (tvSolviniaIntentExtraEXTRADOWNLOADSOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE", tvSolviniaIntentExtraEXTRADOWNLOADSOURCE);
    }

    /**
     * Replaces the stored source info and returns this so setter calls can be chained; a null
     * throws before the put, leaving the previous value in place.
     */
    public ActionSearchResultToDownload setTvSolviniaIntentExtraEXTRASOURCEINFO(
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Same contract for the listener: null throws and keeps the old value, otherwise the value is
     * replaced and this is returned.
     */
    public ActionSearchResultToDownload setTvSolviniaIntentExtraEXTRALISTENER(
        Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Same contract for the download source: null throws and keeps the old value, otherwise the
     * value is replaced and this is returned.
     */
    public ActionSearchResultToDownload setTvSolviniaIntentExtraEXTRADOWNLOADSOURCE(
        DownloadSource tvSolviniaIntentExtraEXTRADOWNLOADSOURCE) {
      if (tvSolviniaIntentExtraEXTRADOWNLOADSOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE", tvSolviniaIntentExtraEXTRADOWNLOADSOURCE);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changes made to a returned bundle do not reach this
      // action's map.
      Bundle __result = new Bundle();
      // The containsKey guard skips absent keys, though after construction all three keys are
      // present.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        // The branch is chosen by the declared class SourceInfo, not the runtime object: if that
        // type implements Parcelable the value goes in with putParcelable, otherwise Serializable
        // is tried next.
        if (Parcelable.class.isAssignableFrom(SourceInfo.class) || tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Parcelable) Parcelable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Serializable) Serializable.class.cast(tvSolviniaIntentExtraEXTRASOURCEINFO));
        } else {
          // If SourceInfo is neither Parcelable nor Serializable, the failure comes only when the
          // bundle is built at navigation time, not when the action is constructed.
          throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // The listener follows the same rule: Parcelable first, then Serializable, otherwise
      // UnsupportedOperationException.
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
      // The download source follows the same rule: Parcelable first, then Serializable, otherwise
      // UnsupportedOperationException.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE")) {
        DownloadSource tvSolviniaIntentExtraEXTRADOWNLOADSOURCE = (DownloadSource) arguments.get("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE");
        if (Parcelable.class.isAssignableFrom(DownloadSource.class) || tvSolviniaIntentExtraEXTRADOWNLOADSOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE", (Parcelable) Parcelable.class.cast(tvSolviniaIntentExtraEXTRADOWNLOADSOURCE));
        } else if (Serializable.class.isAssignableFrom(DownloadSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE", (Serializable) Serializable.class.cast(tvSolviniaIntentExtraEXTRADOWNLOADSOURCE));
        } else {
          throw new UnsupportedOperationException(DownloadSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public SourceInfo getTvSolviniaIntentExtraEXTRASOURCEINFO() {
      // Reads straight from the map; it would return null only if the key were absent.
      return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    @SuppressWarnings("unchecked")
    public Listener getTvSolviniaIntentExtraEXTRALISTENER() {
      return (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    @SuppressWarnings("unchecked")
    public DownloadSource getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE() {
      return (DownloadSource) arguments.get("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // Comparison runs key by key: first whether both maps hold the key, then the values with a
      // null-safe equals, and finally the action id, which always matches here because getActionId
      // returns a constant and the classes were already checked equal.
      ActionSearchResultToDownload that = (ActionSearchResultToDownload) object;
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
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE() != null ? !getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE().equals(that.getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE()) : that.getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the three values in fixed order with the multiplier 31, then the action id; an
      // absent value adds 0. With value hashes a, b, c and id d the result is ((31 + a) * 31 + b)
      // * 31 + c, times 31, plus d, so actions equal under equals share a hash.
      int __result = 1;
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE() != null ? getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE().hashCode() : 0);
      __result = 31 * __result + getActionId();
      return __result;
    }

    @Override
    public String toString() {
      // Prints the action id and then each argument through its own toString, for example
      // ActionSearchResultToDownload(actionId=<id>){tvSolviniaIntentExtraEXTRASOURCEINFO=...,
      // ...}.
      return "ActionSearchResultToDownload(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRADOWNLOADSOURCE=" + getTvSolviniaIntentExtraEXTRADOWNLOADSOURCE()
          + "}";
    }

    @Override
    public int getActionId() {
      // Constant resource id of the navigation action; the navigation graph resolves it to the
      // download destination.
      return R.id.action_search_result_to_download;
    }
  }
}
