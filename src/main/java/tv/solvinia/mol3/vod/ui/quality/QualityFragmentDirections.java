/*
 * Builds the navigation directions for the action_quality_to_playback action, carrying four
 * arguments. The static factory hands its parameters to a private constructor, which rejects a
 * null stream type or quality and stores all four values in one map under fixed extra keys.
 * Navigation reads them back through getArguments, which copies each entry into a new Bundle using
 * the put method that matches its type. The typed getters, equals, hashCode and toString all read
 * the same map, and the action id is constant, so two instances differ only by argument values.
 */
package tv.solvinia.mol3.vod.ui.quality;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real.R;
import tv.solvinia.stream.model.History;
import tv.solvinia.stream.model.Quality;

public class QualityFragmentDirections {
    /**
     * The constructor throws IllegalArgumentException when the first or second argument is null,
     * while the history may be null and the boolean is boxed into the map.
     */
    public static ActionQualityToPlayback actionQualityToPlayback(String tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE, Quality tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY, History tvSolviniaIntentExtraEXTRAHISTORY, boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK) {
        return new ActionQualityToPlayback(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE, tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY, tvSolviniaIntentExtraEXTRAHISTORY, tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
    }

    /**
     * Immutable after construction: the map is written only in the constructor, and every instance
     * holds all four keys.
     */
    public static class ActionQualityToPlayback implements NavDirections {
        /**
         * Raw map from extra key to value, typed only by the casts in the getters and
         * getArguments, so each key must be stored with the type those casts expect.
         */
        private final HashMap arguments = new HashMap();

        private ActionQualityToPlayback(String tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE, Quality tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY, History tvSolviniaIntentExtraEXTRAHISTORY, boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK) {
            // Checks run in parameter order, so a null stream type is reported before the quality
            // is looked at.
            if (tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE == null) {
                throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE);
            if (tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY == null) {
                throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY);
            // No null check here: a null history is stored, and getArguments later writes it to
            // the Bundle as a null Parcelable.
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", tvSolviniaIntentExtraEXTRAHISTORY);
            // Autoboxed to Boolean; the matching getter unboxes it, which cannot fail because this
            // key always holds a non-null value.
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
        }

        @Override
        public Bundle getArguments() {
            // A fresh Bundle is built on each call, so changing the result leaves this object's
            // map untouched.
            Bundle __result = new Bundle();
            // These containsKey guards always pass for a constructed instance, since the
            // constructor puts every key.
            if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
                String tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE = (String) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
                __result.putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE);
            }
            if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY")) {
                Quality tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY = (Quality) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY");
                // Parcelable is tried first, and a null value also goes through putParcelable
                // because null casts to any type, so a null entry is written under the key.
                if (Parcelable.class.isAssignableFrom(Quality.class) || tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY == null) {
                    __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY", (Parcelable) Parcelable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY));
                } else if (Serializable.class.isAssignableFrom(Quality.class)) {
                    __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY", (Serializable) Serializable.class.cast(tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY));
                } else {
                    // Fails when the arguments are read, not at construction, if the class is
                    // neither Parcelable nor Serializable.
                    throw new UnsupportedOperationException(Quality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
                History tvSolviniaIntentExtraEXTRAHISTORY = (History) this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
                if (Parcelable.class.isAssignableFrom(History.class) || tvSolviniaIntentExtraEXTRAHISTORY == null) {
                    __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Parcelable) Parcelable.class.cast(tvSolviniaIntentExtraEXTRAHISTORY));
                } else if (Serializable.class.isAssignableFrom(History.class)) {
                    __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Serializable) Serializable.class.cast(tvSolviniaIntentExtraEXTRAHISTORY));
                } else {
                    throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
                // The stored Boolean is unboxed and written to the Bundle as a primitive boolean.
                boolean tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK = (Boolean) this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
                __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK);
            }
            return __result;
        }

        /**
         * Getters cast the raw map value; the stream type and quality are never null on a
         * constructed instance.
         */
        public String getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() {
            return (String) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
        }

        public Quality getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY() {
            return (Quality) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY");
        }

        public History getTvSolviniaIntentExtraEXTRAHISTORY() {
            return (History) this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
        }

        /**
         * Unboxes the stored Boolean; the key is always present with a non-null value, so this
         * does not throw.
         */
        public boolean getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() {
            return (Boolean) this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
        }

        /**
         * Compares presence and then value of each argument in turn, finishing with the action id;
         * object values use their own equals, and two nulls count as equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionQualityToPlayback that = (ActionQualityToPlayback) object;
            // Presence checks always agree between two constructed instances, so only the value
            // checks can return false.
            if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
                return false;
            }
            if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null) {
                return false;
            }
            if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY")) {
                return false;
            }
            if (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY() != null ? !getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY().equals(that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY()) : that.getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY() != null) {
                return false;
            }
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
                return false;
            }
            if (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? !getTvSolviniaIntentExtraEXTRAHISTORY().equals(that.getTvSolviniaIntentExtraEXTRAHISTORY()) : that.getTvSolviniaIntentExtraEXTRAHISTORY() != null) {
                return false;
            }
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
                return false;
            }
            // Both sides are unboxed, so this is a primitive comparison.
            if (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() != that.getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()) {
                return false;
            }
            // getActionId returns the same constant for every instance of this class, so this
            // check never fails.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the four values and the action id with multiplier 31, in the same order as
            // equals, so equal objects give equal hashes; int overflow simply wraps.
            int result = 1;
            result = 31 * result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE().hashCode() : 0);
            result = 31 * result + (getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY() != null ? getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY().hashCode() : 0);
            result = 31 * result + (getTvSolviniaIntentExtraEXTRAHISTORY() != null ? getTvSolviniaIntentExtraEXTRAHISTORY().hashCode() : 0);
            // The total works out to 31^5 + 31^4*type + 31^3*quality + 31^2*history + 31*flag +
            // actionId, where 31^5 is 28629151, a null hashes as 0 and true as 1.
            result = 31 * result + (getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Prints the action id and then each argument through its getter; the labels are fixed
         * text, not taken from the map keys.
         */
        @Override
        public String toString() {
            return "ActionQualityToPlayback(actionId=" + getActionId() + "){"
                    + "tvFormulerMol3ExtraEXTRASELECTEDSTREAMTYPE=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE()
                    + ", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY=" + getTvSolviniaMol3ExtraEXTRASELECTEDSTREAMQUALITY()
                    + ", tvSolviniaIntentExtraEXTRAHISTORY=" + getTvSolviniaIntentExtraEXTRAHISTORY()
                    + ", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=" + getTvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK()
                    + "}";
        }

        /**
         * Returns the fixed id R.id.action_quality_to_playback, which NavDirections uses to select
         * the navigation action to run.
         */
        @Override
        public int getActionId() {
            return R.id.action_quality_to_playback;
        }
    }
}
