package stubs.tv

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

/**
 * Stands in for the system's TV provider (authority `android.media.tv`), which Robolectric does not have:
 * only its channels and programmes tables, over SQLite, as the tuner's channel reader (TvContractUtils)
 * queries them and the tuner service stand-in writes them. `channel?input=<id>` and
 * `program?channel=<id>` (TvContract's URIs) select by input and by channel; other tables, and the
 * launcher's preview channels, are not kept.
 */
class TvProviderStandIn : ContentProvider() {

    private lateinit var db: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, "tv.db", null, 1) {
            override fun onCreate(d: SQLiteDatabase) {
                d.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, input_id TEXT, package_name TEXT, " +
                    "type TEXT, service_type TEXT, display_number TEXT, display_name TEXT, description TEXT, " +
                    "network_affiliation TEXT, original_network_id INTEGER, transport_stream_id INTEGER, service_id INTEGER, " +
                    "video_format TEXT, searchable INTEGER DEFAULT 1, browsable INTEGER DEFAULT 1, locked INTEGER DEFAULT 0, " +
                    "internal_provider_data BLOB, internal_provider_flag1 INTEGER)")
                d.execSQL("CREATE TABLE program (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, package_name TEXT, " +
                    "title TEXT, short_description TEXT, long_description TEXT, start_time_utc_millis INTEGER, " +
                    "end_time_utc_millis INTEGER, internal_provider_data BLOB)")
                // a channel's programmes go with it, as in the system's provider
                d.execSQL("CREATE TRIGGER channel_gone AFTER DELETE ON channel BEGIN DELETE FROM program WHERE channel_id = OLD._id; END")
            }

            override fun onUpgrade(d: SQLiteDatabase, from: Int, to: Int) {}
        }
        return true
    }

    /** The table a URI names and its selection, the URI's own (row id, input, channel) joined to the caller's. */
    private fun select(uri: Uri, selection: String?, args: Array<String>?): Triple<String, String?, Array<String>?>? {
        val table = uri.pathSegments.firstOrNull()?.takeIf { it == "channel" || it == "program" } ?: return null
        val terms = ArrayList<String>()
        val values = ArrayList<String>()
        uri.pathSegments.getOrNull(1)?.let { terms += "_id=?"; values += it }
        uri.getQueryParameter("input")?.let { terms += "input_id=?"; values += it }
        uri.getQueryParameter("channel")?.let { terms += "channel_id=?"; values += it }
        selection?.let { terms += "($it)"; values += args.orEmpty() }
        return Triple(table, terms.joinToString(" AND ").ifEmpty { null }, values.toTypedArray())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? {
        val (table, where, values) = select(uri, selection, args) ?: return null
        // a column it does not keep (the launcher's preview channels') is answered as without a provider
        return runCatching { db.readableDatabase.query(table, projection, where, values, null, null, order) }.getOrNull()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val (table) = select(uri, null, null) ?: return null
        // the launcher's preview channels are not kept: their publishing fails, as without a provider
        if (values?.getAsString("type") == "TYPE_PREVIEW") return null
        val id = db.writableDatabase.insert(table, null, values)
        return if (id < 0) null else ContentUris.withAppendedId(Uri.parse("content://android.media.tv/$table"), id)
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val (table, where, values) = select(uri, selection, args) ?: return 0
        return runCatching { db.writableDatabase.delete(table, where, values) }.getOrDefault(0)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val (table, where, whereValues) = select(uri, selection, args) ?: return 0
        return runCatching { db.writableDatabase.update(table, values, where, whereValues) }.getOrDefault(0)
    }

    override fun getType(uri: Uri): String? = null
}
