/*
 * Builds the navigation request that leads from the sign-in screen to the language chooser,
 * carrying three required values. The static factory creates an action object whose constructor
 * rejects nulls and stores each value in a map under its intent-extra key. Setters replace entries
 * with the same null checks and return the action for chaining. getArguments turns the map into a
 * Bundle, picking putParcelable or putSerializable by each value's declared type, and getActionId
 * supplies the action id from R. equals and hashCode compare the stored values plus the action id.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseLanguageSource;

public class SignInFragmentDirections {
  /**
   * Private so that the only way to get an action is through the static factory below.
   */
  private SignInFragmentDirections() {
  }

  /**
   * All three values must be non-null; otherwise the constructor throws IllegalArgumentException
   * and no action is returned.
   */
  @NonNull
  public static ActionSignInToChooseLanguage actionSignInToChooseLanguage(
      @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
      @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
      @NonNull ChooseLanguageSource tvSolviniaIntentExtraEXTRACHOOSESOURCE) {
    return new ActionSignInToChooseLanguage(tvSolviniaIntentExtraEXTRASOURCEINFO, tvSolviniaIntentExtraEXTRALISTENER, tvSolviniaIntentExtraEXTRACHOOSESOURCE);
  }

  public static class ActionSignInToChooseLanguage implements NavDirections {
    /**
     * The key strings here are also the Bundle keys written by getArguments, so renaming a key
     * changes what the bundle carries. The constructor fills all three keys, so every getter finds
     * its entry.
     */
    private final HashMap arguments = new HashMap();

    private ActionSignInToChooseLanguage(@NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO,
                                         @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER,
                                         @NonNull ChooseLanguageSource tvSolviniaIntentExtraEXTRACHOOSESOURCE) {
      // Each value is checked before it is stored. A null for any argument throws inside the
      // constructor, so no half-filled action ever reaches a caller.
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      if (tvSolviniaIntentExtraEXTRACHOOSESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE", tvSolviniaIntentExtraEXTRACHOOSESOURCE);
    }

    /**
     * The null check runs before put, so a rejected value leaves the earlier one in place;
     * returning this lets calls be chained.
     */
    @NonNull
    public ActionSignInToChooseLanguage setTvSolviniaIntentExtraEXTRASOURCEINFO(
        @NonNull SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO) {
      if (tvSolviniaIntentExtraEXTRASOURCEINFO == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", tvSolviniaIntentExtraEXTRASOURCEINFO);
      return this;
    }

    /**
     * Same replace-with-check rule as the source-info setter, for the listener entry.
     */
    @NonNull
    public ActionSignInToChooseLanguage setTvSolviniaIntentExtraEXTRALISTENER(
        @NonNull Listener tvSolviniaIntentExtraEXTRALISTENER) {
      if (tvSolviniaIntentExtraEXTRALISTENER == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", tvSolviniaIntentExtraEXTRALISTENER);
      return this;
    }

    /**
     * Same replace-with-check rule, for the choose-source entry.
     */
    @NonNull
    public ActionSignInToChooseLanguage setTvSolviniaIntentExtraEXTRACHOOSESOURCE(
        @NonNull ChooseLanguageSource tvSolviniaIntentExtraEXTRACHOOSESOURCE) {
      if (tvSolviniaIntentExtraEXTRACHOOSESOURCE == null) {
        throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE", tvSolviniaIntentExtraEXTRACHOOSESOURCE);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so a setter called afterwards does not change a
      // bundle already returned.
      Bundle __result = new Bundle();
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
        SourceInfo tvSolviniaIntentExtraEXTRASOURCEINFO = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
        // The branch is chosen by the declared class, not by the instance, so every value of a
        // type takes the same path. For example, if SourceInfo implemented only Serializable, the
        // first test would fail and the value would go in through putSerializable. A type that is
        // neither makes this call throw UnsupportedOperationException at navigation time, not at
        // construction.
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
        // The listener follows the same rule, so a Listener type that is neither Parcelable nor
        // Serializable makes getArguments throw.
        if (Parcelable.class.isAssignableFrom(Listener.class) || tvSolviniaIntentExtraEXTRALISTENER == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", Parcelable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else if (Serializable.class.isAssignableFrom(Listener.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", Serializable.class.cast(tvSolviniaIntentExtraEXTRALISTENER));
        } else {
          throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE")) {
        ChooseLanguageSource tvSolviniaIntentExtraEXTRACHOOSESOURCE = (ChooseLanguageSource) arguments.get("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE");
        // The choose-source value follows the same Parcelable-then-Serializable order.
        if (Parcelable.class.isAssignableFrom(ChooseLanguageSource.class) || tvSolviniaIntentExtraEXTRACHOOSESOURCE == null) {
          __result.putParcelable("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE", Parcelable.class.cast(tvSolviniaIntentExtraEXTRACHOOSESOURCE));
        } else if (Serializable.class.isAssignableFrom(ChooseLanguageSource.class)) {
          __result.putSerializable("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE", Serializable.class.cast(tvSolviniaIntentExtraEXTRACHOOSESOURCE));
        } else {
          throw new UnsupportedOperationException(ChooseLanguageSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Reads straight from the map with a cast; the entry is always present because the constructor
     * stores it.
     */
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
    public ChooseLanguageSource getTvSolviniaIntentExtraEXTRACHOOSESOURCE() {
      return (ChooseLanguageSource) arguments.get("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSignInToChooseLanguage that = (ActionSignInToChooseLanguage) object;
      // Two actions are equal only when each key is present in both, each pair of values is equal
      // by equals, and the action ids match.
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
      if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE")) {
        return false;
      }
      if (getTvSolviniaIntentExtraEXTRACHOOSESOURCE() != null ? !getTvSolviniaIntentExtraEXTRACHOOSESOURCE().equals(that.getTvSolviniaIntentExtraEXTRACHOOSESOURCE()) : that.getTvSolviniaIntentExtraEXTRACHOOSESOURCE() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Mixes the values in the same order that equals compares them, so equal actions get equal
      // hashes. With value hashes a, b and c and id d, the result is 923521 + 29791a + 961b + 31c
      // + d, wrapping on int overflow.
      int result = 1;
      result = 31 * result + (getTvSolviniaIntentExtraEXTRASOURCEINFO() != null ? getTvSolviniaIntentExtraEXTRASOURCEINFO().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRALISTENER() != null ? getTvSolviniaIntentExtraEXTRALISTENER().hashCode() : 0);
      result = 31 * result + (getTvSolviniaIntentExtraEXTRACHOOSESOURCE() != null ? getTvSolviniaIntentExtraEXTRACHOOSESOURCE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and each value's own toString, in the same order as hashCode.
      return "ActionSignInToChooseLanguage(actionId=" + getActionId() + "){"
          + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getTvSolviniaIntentExtraEXTRASOURCEINFO()
          + ", tvSolviniaIntentExtraEXTRALISTENER=" + getTvSolviniaIntentExtraEXTRALISTENER()
          + ", tvSolviniaIntentExtraEXTRACHOOSESOURCE=" + getTvSolviniaIntentExtraEXTRACHOOSESOURCE()
          + "}";
    }

    @Override
    public int getActionId() {
      // The id comes from the generated R class, and navigation uses it to find the target
      // destination.
      return R.id.action_sign_in_to_choose_language;
    }
  }
}
