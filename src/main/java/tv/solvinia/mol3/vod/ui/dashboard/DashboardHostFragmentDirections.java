/*
 * Builds the navigation requests that leave the dashboard for the series, quality and playback
 * destinations. Each static factory passes its arguments to a private constructor that null-checks
 * the required ones and stores every value in a private map keyed by its Bundle key string. The
 * map is filled once and never changed afterwards, so every request holds all of its keys from
 * construction on. A NavController can navigate with one of these objects by reading getActionId()
 * for the route and getArguments() for a Bundle built fresh from the map. equals and hashCode
 * cover the action id and every argument, so two requests with the same route and equal values
 * compare equal.
 */
package tv.solvinia.mol3.vod.ui.dashboard;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.stream.model.Detail;
import tv.solvinia.stream.model.History;

/**
 * Callers build requests only through these static factories, because every nested constructor is
 * private.
 */
public class DashboardHostFragmentDirections {
  @NonNull
  public static ActionDashboardToSeries actionDashboardToSeries(@NonNull Detail streamDetail) {
    return new ActionDashboardToSeries(streamDetail);
  }

  /**
   * Returns a request carrying the detail, a history that may be null, and the askResumePlayback
   * flag, which is autoboxed into the map.
   */
  @NonNull
  public static ActionDashboardToQuality actionDashboardToQuality(
      @NonNull Detail streamDetail, @Nullable History history, boolean askResumePlayback) {
    return new ActionDashboardToQuality(streamDetail, history, askResumePlayback);
  }

  /**
   * Works like the quality factory with a stream type string added in front; both streamType and
   * streamDetail must be non-null or the constructor throws.
   */
  @NonNull
  public static ActionDashboardToPlayback actionDashboardToPlayback(
      @NonNull String streamType, @NonNull Detail streamDetail, @Nullable History history,
      boolean askResumePlayback) {
    return new ActionDashboardToPlayback(streamType, streamDetail, history, askResumePlayback);
  }

  public static class ActionDashboardToSeries implements NavDirections {
    /**
     * Raw map from Bundle key to argument value. It is written only in the constructor and read by
     * the getter, getArguments, equals and hashCode, so each key string here is also the key
     * getArguments() writes into the Bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionDashboardToSeries(@NonNull Detail streamDetail) {
      // Checked by hand so that a null detail fails here, when the request is made, rather than
      // reaching the getter that is declared non-null.
      if (streamDetail == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", streamDetail);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changing the returned Bundle leaves this request
      // untouched.
      Bundle __result = new Bundle();
      // Always true for a request from the factory, since the constructor stores this key before
      // any other method can run.
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
        Detail extra_selected_stream_detail = (Detail) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
        // The type test is on the declared class, not on the value, so the same branch is taken on
        // every call. A null value is sent to putParcelable because Parcelable.class.cast(null)
        // returns null without a type check.
        if (Parcelable.class.isAssignableFrom(Detail.class) || extra_selected_stream_detail == null) {
          __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", Parcelable.class.cast(extra_selected_stream_detail));
        } else if (Serializable.class.isAssignableFrom(Detail.class)) {
          // Taken only when Detail implements Serializable but not Parcelable and the value is
          // non-null.
          __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", Serializable.class.cast(extra_selected_stream_detail));
        } else {
          // Reached only if Detail is neither Parcelable nor Serializable, and the failure shows
          // up when getArguments() is called, not when the request is made.
          throw new UnsupportedOperationException(Detail.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Never returns null for a request from the factory, because the constructor rejects a null
     * detail and always stores the key.
     */
    @NonNull
    public Detail getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() {
      return (Detail) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
    }

    @Override
    public int getActionId() {
      // Identifies the navigation action for this request. equals and hashCode include it.
      return R.id.action_dashboard_to_series;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDashboardToSeries that = (ActionDashboardToSeries) object;
      // Both sides always hold the key, because the private constructor puts it and nothing
      // removes it, so this test passes for any two instances and the value test below decides.
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
        return false;
      }
      // Null-safe comparison that delegates to Detail.equals, so two requests match when their
      // details are equal by that method, not only when they are the same object.
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null) {
        return false;
      }
      // After the getClass() check both objects run the same getActionId(), which returns a
      // constant, so this test never fails.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the usual 31-multiplier scheme. For a detail that hashes to 5 and an action id of 7,
      // the result goes from 1 to 31*1+5 = 36, then to 31*36+7 = 1123. Overflow simply wraps,
      // which hashCode allows.
      result = 31 * result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Used for logging. It prints the action id and the detail through Detail.toString().
      return "ActionDashboardToSeries(actionId=" + getActionId() + "){"
          + "tvFormulerMol3ExtraEXTRASELECTEDSTREAMDETAIL=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL()
          + "}";
    }
  }

  public static class ActionDashboardToQuality implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDashboardToQuality(@NonNull Detail streamDetail, @Nullable History history,
        boolean askResumePlayback) {
      if (streamDetail == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", streamDetail);
      // The history is stored even when it is null, so the key is always present and
      // getArguments() writes an explicit null entry rather than leaving the key out.
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
      // The flag is autoboxed to Boolean. The getter's unboxing cast depends on this put always
      // running, because a missing key would unbox null and throw NullPointerException.
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
        Detail extra_selected_stream_detail = (Detail) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
        if (Parcelable.class.isAssignableFrom(Detail.class) || extra_selected_stream_detail == null) {
          __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", Parcelable.class.cast(extra_selected_stream_detail));
        } else if (Serializable.class.isAssignableFrom(Detail.class)) {
          __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", Serializable.class.cast(extra_selected_stream_detail));
        } else {
          throw new UnsupportedOperationException(Detail.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        History extra_history = (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
        // For a null history the first test is true, so the null goes to putParcelable even if
        // History were only Serializable. The Bundle then maps the key to null.
        if (Parcelable.class.isAssignableFrom(History.class) || extra_history == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", Parcelable.class.cast(extra_history));
        } else if (Serializable.class.isAssignableFrom(History.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", Serializable.class.cast(extra_history));
        } else {
          throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        // Unboxes the stored Boolean and writes a primitive boolean entry, so the receiver reads
        // it with getBoolean.
        boolean extra_ask_resume_playback = (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
        __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", extra_ask_resume_playback);
      }
      return __result;
    }

    @NonNull
    public Detail getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() {
      return (Detail) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
    }

    /**
     * Returns null when the factory was given no history, so callers must handle that case.
     */
    @Nullable
    public History getTvSolviniaIntentExtraEXTRAHISTORY() {
      return (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    /**
     * Carries no nullness annotation because it returns a primitive. The cast unboxes the stored
     * Boolean.
     */
    public boolean getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() {
      return (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
    }

    @Override
    public int getActionId() {
      return R.id.action_dashboard_to_quality;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDashboardToQuality that = (ActionDashboardToQuality) object;
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
        return false;
      }
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null) {
        return false;
      }
      // Two null histories count as equal here. A non-null history is compared with
      // History.equals.
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? !getTvSolviniaIntentExtraEXTRAHISTORY().equals(that.getTvSolviniaIntentExtraEXTRAHISTORY()) : that.getTvSolviniaIntentExtraEXTRAHISTORY() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        return false;
      }
      // Compared as primitives, so equality depends only on the true or false value.
      if (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() != that.getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? getTvSolviniaIntentExtraEXTRAHISTORY().hashCode() : 0);
      // true adds 1 and false adds 0. With a detail hash of 5, a null history, the flag true and
      // an action id of 7, the result goes 1, 36, 1116, 34597, then 31*34597+7 = 1072514.
      result = 31 * result + (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and all three arguments, each through its own toString().
      return "ActionDashboardToQuality(actionId=" + getActionId() + "){"
          + "tvFormulerMol3ExtraEXTRASELECTEDSTREAMDETAIL=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL()
          + ", tvSolviniaIntentExtraEXTRAHISTORY=" + getTvSolviniaIntentExtraEXTRAHISTORY()
          + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()
          + "}";
    }
  }

  public static class ActionDashboardToPlayback implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDashboardToPlayback(@NonNull String streamType, @NonNull Detail streamDetail,
        @Nullable History history, boolean askResumePlayback) {
      // streamType is checked and stored before streamDetail, so when both are null the exception
      // names the stream type key. If only the detail is null, the throw still keeps the
      // half-filled object from ever being returned.
      if (streamType == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", streamType);
      if (streamDetail == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", streamDetail);
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
        String extra_selected_stream_type = (String) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
        // A String goes straight in with putString, with no Parcelable or Serializable dispatch.
        __result.putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", extra_selected_stream_type);
      }
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
        Detail extra_selected_stream_detail = (Detail) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
        if (Parcelable.class.isAssignableFrom(Detail.class) || extra_selected_stream_detail == null) {
          __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", Parcelable.class.cast(extra_selected_stream_detail));
        } else if (Serializable.class.isAssignableFrom(Detail.class)) {
          __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL", Serializable.class.cast(extra_selected_stream_detail));
        } else {
          throw new UnsupportedOperationException(Detail.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
        History extra_history = (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
        // Same rule as for the quality request: a null history takes the Parcelable branch and is
        // stored as an explicit null entry.
        if (Parcelable.class.isAssignableFrom(History.class) || extra_history == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", Parcelable.class.cast(extra_history));
        } else if (Serializable.class.isAssignableFrom(History.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", Serializable.class.cast(extra_history));
        } else {
          throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
        boolean extra_ask_resume_playback = (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
        __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", extra_ask_resume_playback);
      }
      return __result;
    }

    /**
     * Non-null for a request from the factory, because the constructor rejects a null type before
     * storing it.
     */
    @NonNull
    public String getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() {
      return (String) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
    }

    @NonNull
    public Detail getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() {
      return (Detail) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL");
    }

    @Nullable
    public History getTvSolviniaIntentExtraEXTRAHISTORY() {
      return (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    public boolean getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() {
      return (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
    }

    @Override
    public int getActionId() {
      return R.id.action_dashboard_to_playback;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDashboardToPlayback that = (ActionDashboardToPlayback) object;
      // The stream type is checked first. Its value is then compared with String.equals, so equal
      // text matches even when the String instances differ.
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
        return false;
      }
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null) {
        return false;
      }
      if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
        return false;
      }
      if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null) {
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

    @Override
    public int hashCode() {
      int result = 1;
      // Fields are hashed in constructor order: type, detail, history, flag, then action id.
      // Reordering them changes every hash value but not which requests are equal.
      result = 31 * result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE().hashCode() : 0);
      result = 31 * result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? getTvSolviniaIntentExtraEXTRAHISTORY().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Used for logging. It prints the action id followed by all four arguments.
      return "ActionDashboardToPlayback(actionId=" + getActionId() + "){"
          + "tvFormulerMol3ExtraEXTRASELECTEDSTREAMTYPE=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE()
          + ", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMDETAIL()
          + ", tvSolviniaIntentExtraEXTRAHISTORY=" + getTvSolviniaIntentExtraEXTRAHISTORY()
          + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()
          + "}";
    }
  }
}
