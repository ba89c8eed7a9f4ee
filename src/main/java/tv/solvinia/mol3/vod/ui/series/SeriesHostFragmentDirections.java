/*
 * Builds navigation actions from the series screen. Two static factories create NavDirections
 * objects holding an episode, an optional history and a resume flag, plus a stream type for the
 * playback route. Each object keeps its values in a private HashMap keyed by the extra names;
 * getArguments copies them into a Bundle, and getActionId returns the R.id action a NavController
 * resolves. The constructors are private, so the factories are the only way to build one, and a
 * null episode or stream type is rejected at once. The getters, equals, hashCode and toString all
 * read that same map.
 */
package tv.solvinia.mol3.vod.ui.series;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.stream.model.Episode;
import tv.solvinia.stream.model.History;

public class SeriesHostFragmentDirections {
  /**
   * Returns a direction to the quality route; a null selectedEpisode throws
   * IllegalArgumentException, while history may be null and is passed through unchanged.
   */
  public static ActionSeriesToQuality actionSeriesToQuality(Episode selectedEpisode,
      History history, boolean askResumePlayback) {
    return new ActionSeriesToQuality(selectedEpisode, history, askResumePlayback);
  }

  /**
   * Same as above for the playback route, adding selectedStreamType, which must also be non-null.
   */
  public static ActionSeriesToPlayback actionSeriesToPlayback(String selectedStreamType,
      Episode selectedEpisode, History history, boolean askResumePlayback) {
    return new ActionSeriesToPlayback(selectedStreamType, selectedEpisode, history, askResumePlayback);
  }

  /**
   * Navigation action for R.id.action_series_to_quality; its map is written only in the
   * constructor, so the set of keys never changes after construction.
   */
  public static class ActionSeriesToQuality implements NavDirections {
    /**
     * Holds all three arguments under their extra keys; the raw HashMap means each getter casts
     * its value back, and the boolean is stored boxed.
     */
    private final HashMap arguments = new HashMap();

    private ActionSeriesToQuality(Episode selectedEpisode, History history,
        boolean askResumePlayback) {
      // Checked before any put, so a null episode never yields an object; history gets no such
      // check.
      if (selectedEpisode == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", selectedEpisode);
      // A null history is stored as a null entry, so containsKey still reports the key and
      // getArguments writes a null Parcelable under it.
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
      // Autoboxed to Boolean; the getter and getArguments unbox it, which cannot hit null because
      // this put always runs.
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A fresh Bundle on every call, so changes a caller makes to the Bundle itself do not reach
      // this object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
        Episode episode = (Episode) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
        // Chooses the Bundle method by the declared class: Parcelable first, then Serializable,
        // otherwise UnsupportedOperationException; a null value takes the Parcelable branch
        // because Class.cast(null) returns null for any type.
        if (Parcelable.class.isAssignableFrom(Episode.class) || episode == null) {
          __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", (Parcelable) Parcelable.class.cast(episode));
        } else if (Serializable.class.isAssignableFrom(Episode.class)) {
          __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", (Serializable) Serializable.class.cast(episode));
        } else {
          throw new UnsupportedOperationException(Episode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        History history = (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
        // Same dispatch as for the episode; this is where a null history lands, producing
        // putParcelable(key, null).
        if (Parcelable.class.isAssignableFrom(History.class) || history == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Parcelable) Parcelable.class.cast(history));
        } else if (Serializable.class.isAssignableFrom(History.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Serializable) Serializable.class.cast(history));
        } else {
          throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        // Unboxes the stored Boolean back to a primitive before writing it.
        boolean askResumePlayback = (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
        __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
      }
      return __result;
    }

    /**
     * Never null here, since the constructor refuses a null episode.
     */
    public Episode getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() {
      return (Episode) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
    }

    /**
     * May return null, mirroring the unchecked history argument.
     */
    public History getTvSolviniaIntentExtraEXTRAHISTORY() {
      return (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    @SuppressWarnings("unchecked")
    public boolean getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() {
      // Unboxes the stored Boolean; the constructor always stores it, so this cannot throw
      // NullPointerException.
      return (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
    }

    @Override
    public int getActionId() {
      // The id a NavController looks up in the navigation graph to find this action's destination.
      return R.id.action_series_to_quality;
    }

    /**
     * Compares key presence, then each value with null-safe equals, then the primitive boolean and
     * the action id; episode and history use their own equals, so equality is only as deep as
     * those classes define it.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Uses getClass rather than instanceof, so an instance of a subclass never equals an
      // instance of this class.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSeriesToQuality that = (ActionSeriesToQuality) object;
      // Key presence is compared before values because get returns null both for an absent key and
      // for a key mapped to null, and those must not look equal.
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
        return false;
      }
      // Null-safe: two null episodes count as equal, one null and one set do not.
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? !getTvSolviniaIntentExtraEXTRAHISTORY().equals(that.getTvSolviniaIntentExtraEXTRAHISTORY()) : that.getTvSolviniaIntentExtraEXTRAHISTORY() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() != that.getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds the same fields equals compares, in the same order, with the 31 multiplier; int
     * overflow simply wraps. Example: episode hash 5, null history, resume true, action id a gives
     * ((1*31+5)*31+0)*31+1 = 34597, then 34597*31+a = 1072507+a.
     */
    @Override
    public int hashCode() {
      int __result = 1;
      __result = 31 * __result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE().hashCode() : 0);
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? getTvSolviniaIntentExtraEXTRAHISTORY().hashCode() : 0);
      // A boolean contributes 1 for true and 0 for false.
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() ? 1 : 0);
      __result = 31 * __result + getActionId();
      return __result;
    }

    @Override
    public String toString() {
      return "ActionSeriesToQuality(actionId=" + getActionId() + "){"
          + "tvFormulerMol3ExtraEXTRASELECTEDSTREAMEPISODE=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE()
          + ", tvSolviniaIntentExtraEXTRAHISTORY=" + getTvSolviniaIntentExtraEXTRAHISTORY()
          + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()
          + "}";
    }
  }

  /**
   * Navigation action for R.id.action_series_to_playback; carries the same three arguments as the
   * quality action plus the stream type string.
   */
  public static class ActionSeriesToPlayback implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSeriesToPlayback(String selectedStreamType,
        Episode selectedEpisode, History history, boolean askResumePlayback) {
      // Stream type is checked first, so when both it and the episode are null the exception names
      // the stream type key.
      if (selectedStreamType == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE\" is marked as non-null but was passed a null value.");
      }
      // Stored before the episode check runs; if that check throws, the partly filled object is
      // never returned.
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", selectedStreamType);
      if (selectedEpisode == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", selectedEpisode);
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
        String selectedStreamType = (String) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
        // A String goes straight into the Bundle with putString, needing no Parcelable or
        // Serializable dispatch.
        __result.putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", selectedStreamType);
      }
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
        Episode episode = (Episode) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
        // Same type-based dispatch as in the quality action.
        if (Parcelable.class.isAssignableFrom(Episode.class) || episode == null) {
          __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", (Parcelable) Parcelable.class.cast(episode));
        } else if (Serializable.class.isAssignableFrom(Episode.class)) {
          __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", (Serializable) Serializable.class.cast(episode));
        } else {
          throw new UnsupportedOperationException(Episode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        History history = (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
        if (Parcelable.class.isAssignableFrom(History.class) || history == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Parcelable) Parcelable.class.cast(history));
        } else if (Serializable.class.isAssignableFrom(History.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Serializable) Serializable.class.cast(history));
        } else {
          throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        boolean askResumePlayback = (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
        __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
      }
      return __result;
    }

    /**
     * Never null: the constructor rejects a null stream type.
     */
    public String getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() {
      return (String) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
    }

    public Episode getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() {
      return (Episode) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
    }

    public History getTvSolviniaIntentExtraEXTRAHISTORY() {
      return (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    @SuppressWarnings("unchecked")
    public boolean getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() {
      return (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
    }

    @Override
    public int getActionId() {
      return R.id.action_series_to_playback;
    }

    /**
     * Same comparison order as the quality action, with the stream type compared first.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSeriesToPlayback that = (ActionSeriesToPlayback) object;
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
        return false;
      }
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
        return false;
      }
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? !getTvSolviniaIntentExtraEXTRAHISTORY().equals(that.getTvSolviniaIntentExtraEXTRAHISTORY()) : that.getTvSolviniaIntentExtraEXTRAHISTORY() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() != that.getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Four argument fields then the action id, so the stream type is multiplied by 31 the most
     * times. Example: type hash 2, episode hash 5, null history, resume false, id a gives
     * ((((31+2)*31+5)*31+0)*31+0)*31+a = 30625148+a.
     */
    @Override
    public int hashCode() {
      int __result = 1;
      __result = 31 * __result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE().hashCode() : 0);
      __result = 31 * __result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE().hashCode() : 0);
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? getTvSolviniaIntentExtraEXTRAHISTORY().hashCode() : 0);
      __result = 31 * __result + (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() ? 1 : 0);
      __result = 31 * __result + getActionId();
      return __result;
    }

    @Override
    public String toString() {
      return "ActionSeriesToPlayback(actionId=" + getActionId() + "){"
          + "tvFormulerMol3ExtraEXTRASELECTEDSTREAMTYPE=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE()
          + ", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE()
          + ", tvSolviniaIntentExtraEXTRAHISTORY=" + getTvSolviniaIntentExtraEXTRAHISTORY()
          + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()
          + "}";
    }
  }
}
