/*
 * Looks up channels and programs stored in the Android TV provider for one fixed TV input, through
 * a ContentResolver. Channel queries use a channels URI scoped to INPUT_ID. Program queries first
 * resolve a channel from its frequency and three ids, then query programs by that channel's row
 * id. Exceptions around each query are logged and turned into an empty list or null. All methods
 * are static and share no state.
 */
package tv.solvinia.mytvonline.tunerservice.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.media.tv.TvContract.Channels;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TvContractUtils {
    private static final String TAG = "TvContractUtils";
    /**
     * Every channel query is scoped to rows registered under this input id, and every program
     * query is scoped to it through the channel id.
     */
    private static final String INPUT_ID = "tv.solvinia.mytvonline.tunerservice.TunerService";

    public static List<TunerChannel> getTunerChannels(ContentResolver resolver) {
        // The list is created outside the try, so if the query throws partway the rows already
        // added are kept and returned after the warning is logged. A null or empty cursor gives an
        // empty list.
        List<TunerChannel> channels = new ArrayList<>();
        try {
            Uri channelsUri = TvContract.buildChannelsUriForInput(INPUT_ID);
            try (Cursor cursor = resolver.query(channelsUri, TunerChannel.PROJECTION, null, null,
                    null)) {
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        channels.add(TunerChannel.fromCursor(cursor));
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to get channels", e);
        }
        return channels;
    }

    /**
     * Returns the first channel whose internal provider data contains the frequency and whose
     * three ids match exactly. Returns null when nothing matches or the query fails.
     */
    public static TunerChannel getTunerChannel(ContentResolver resolver, int frequency,
            int originalNetworkId, int transportStreamId, int serviceId) {
        String[] projections = TunerChannel.PROJECTION;
        // The frequency is stored in the JSON of the internal provider data
        String selection = Channels.COLUMN_INTERNAL_PROVIDER_DATA + " LIKE ?"
                + " AND " + Channels.COLUMN_ORIGINAL_NETWORK_ID + "=?"
                + " AND " + Channels.COLUMN_TRANSPORT_STREAM_ID + "=?"
                + " AND " + Channels.COLUMN_SERVICE_ID + "=?";
        // Example: frequency 474000 gives the pattern %"frequency":474000%, which LIKE matches
        // against the stored JSON text. The ids are bound as strings for the = tests.
        String[] argumentsLike = new String[] {
                "%\"frequency\":" + frequency + "%",
                String.valueOf(originalNetworkId),
                String.valueOf(transportStreamId),
                String.valueOf(serviceId),
        };

        Uri channelsUri = TvContract.buildChannelsUriForInput(INPUT_ID);
        try (Cursor cursor = resolver.query(channelsUri, projections, selection, argumentsLike, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                // The count check guarantees a first row. Any further matches are ignored.
                cursor.moveToNext();
                return TunerChannel.fromCursor(cursor);
            } else {
                Log.w(TAG, "No channel matches " + channelsUri);
            }

        } catch (Exception e) {
            Log.w(TAG, "Unable to get the channel with URI " + channelsUri, e);
        }
        return null;
    }

    /**
     * Keeps programs whose end time is at or after time, sorted by start time. With time 5000, a
     * program ending at 5000 is returned and one ending at 4999 is not. An unknown channel gives
     * an empty list.
     */
    public static List<TunerProgram> getTunerPrograms(ContentResolver resolver, int frequency,
            int originalNetworkId, int transportStreamId, int serviceId, long time) {
        List<TunerProgram> programs = new ArrayList<>();

        TunerChannel channel = getTunerChannel(resolver, frequency,
                originalNetworkId, transportStreamId, serviceId);
        if (channel == null) {
            Log.w(TAG, "getPrograms channel is null");
            return programs;
        }

        long channelId = channel.getId();

        String[] projections = TunerProgram.PROJECTION;
        String selection = TvContract.Programs.COLUMN_END_TIME_UTC_MILLIS + ">=?";
        String[] selectionArgs = { String.valueOf(time) };
        String order = TvContract.Programs.COLUMN_START_TIME_UTC_MILLIS;

        Uri programsUri = TvContract.buildProgramsUriForChannel(channelId);
        try (Cursor cursor = resolver.query(programsUri, projections, selection, selectionArgs, order)) {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    programs.add(TunerProgram.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to get programs for " + programsUri, e);
        }
        return programs;
    }

    /**
     * Works like the overload above but without the end-time filter, so every program of the
     * channel is returned in start-time order.
     */
    public static List<TunerProgram> getTunerPrograms(ContentResolver resolver, int frequency,
            int originalNetworkId, int transportStreamId, int serviceId) {
        List<TunerProgram> programs = new ArrayList<>();

        TunerChannel channel = getTunerChannel(resolver, frequency,
                originalNetworkId, transportStreamId, serviceId);
        if (channel == null) {
            Log.w(TAG, "getPrograms channel is null");
            return programs;
        }

        long channelId = channel.getId();

        String[] projections = TunerProgram.PROJECTION;
        String selection = null;
        String[] selectionArgs = null;
        String order = TvContract.Programs.COLUMN_START_TIME_UTC_MILLIS;

        Uri programsUri = TvContract.buildProgramsUriForChannel(channelId);
        try (Cursor cursor = resolver.query(programsUri, projections, selection, selectionArgs, order)) {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    programs.add(TunerProgram.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to get programs for " + programsUri, e);
        }
        return programs;
    }
}
