/*
 * Loads the language attribute list from a bundled JSON asset, drops deprecated entries and sorts
 * the rest by native name, ignoring case. The list is passed to a Listener, either at once on the
 * calling thread or through an AsyncTask whose result arrives on the main thread. Separately, the
 * user's preferred attributes are stored in preferences as a set of underscore-joined strings and
 * read back sorted the same way. Both readers hold the factory only weakly: if it has been
 * collected, the sync path never calls the listener and the async path delivers an empty list.
 */
package tv.solvinia.mol3.onlineSubtitle.language

import android.content.res.AssetManager
import android.os.AsyncTask
import com.google.android.gms.common.internal.Asserts
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog

class AttributeFactory(private val assetManager: AssetManager) {
    companion object {
    }

    interface Listener {
        fun onLoaded(attributes: List<Attribute>)
    }

    private interface Reader {
        fun read(assetManager: AssetManager, listener: Listener)
    }

    /**
     * Calls the listener on the caller's thread before load returns. It skips the call when the
     * factory is gone.
     */
    private class SyncReader(attributeFactory: AttributeFactory) : Reader {

        private val factory = WeakReference(attributeFactory)

        override fun read(assetManager: AssetManager, listener: Listener) {
            factory.get()?.getAttributes(assetManager)?.let {
                listener.onLoaded(it)
            }
        }
    }

    /**
     * An AsyncTask can run only once, so load creates a new AsyncReader for every asynchronous
     * request.
     */
    private class AsyncReader(attributeFactory: AttributeFactory) :
        AsyncTask<Void, Void, List<Attribute>>(), Reader {

        private val factory = WeakReference(attributeFactory)
        lateinit var assetManager: AssetManager
        lateinit var listener: Listener

        override fun doInBackground(vararg params: Void?): List<Attribute> {
            // read sets both fields before execute, so this guard matters only if the task is
            // started some other way.
            if (!::assetManager.isInitialized) {
                Clog.r("AttributeFactoryKt", "assetManager initialize not yet")
                return emptyList()
            }
            return factory.get()?.getAttributes(assetManager) ?: emptyList()
        }

        override fun read(assetManager: AssetManager, listener: Listener) {
            this.assetManager = assetManager
            this.listener = listener
            execute()
        }

        /**
         * Runs on the main thread, so the listener gets the result on the same thread that called
         * load.
         */
        override fun onPostExecute(result: List<Attribute>) {
            super.onPostExecute(result)
            if (!::listener.isInitialized) {
                Clog.r("AttributeFactoryKt", "listener initialize not yet")
                return
            }
            listener.onLoaded(result)
        }
    }

    private fun serialize(attributes: List<Attribute>): List<String> {
        return attributes.map { serialize(it) }
    }

    private fun deserialize(values: List<String>): List<Attribute> {
        return values.map { deserialize(it) }
    }

    /**
     * Joins the fields with "_" in a fixed order that deserialize reads back by index. For
     * example, id 3 with names "English"/"English", codes "en"/"eng"/"eng" and default true gives
     * "3_English_English_en_eng_eng_true". The round trip holds only while no field contains an
     * underscore.
     */
    private fun serialize(attribute: Attribute): String {
        return StringBuilder().apply {
            append(attribute.id)
            append("_")
            append(attribute.isoLanguageName)
            append("_")
            append(attribute.nativeName)
            append("_")
            append(attribute.iso6391)
            append("_")
            append(attribute.iso6392T)
            append("_")
            append(attribute.iso6392B)
            append("_")
            append(attribute.isDefault)
        }.toString()
    }

    /**
     * The indices mirror serialize's order. The eighth constructor argument is always false
     * because it is not stored. A non-numeric first part makes toInt throw.
     */
    private fun deserialize(value: String): Attribute {
        val split = value.split("_")
        return Attribute(
            split[0].toInt(), split[1], split[2], split[3], split[4], split[5],
            split[6].toBoolean(), false
        )
    }

    // mode 101 reads synchronously, 102 reads on a background task
    fun load(mode: Int, listener: Listener) {
        // Must be called on the main thread. The AsyncTask is started here, and its callback
        // returns to the main thread.
        Asserts.checkMainThread("must be main thread")
        when (mode) {
            101 -> {
                SyncReader(this)
            }
            102 -> {
                AsyncReader(this)
            }
            else -> {
                // Any mode other than 101 or 102 throws IllegalStateException before anything is
                // read.
                error("Unexpected value: $mode")
            }
        }.read(assetManager, listener)
    }

    fun commitPreferredAttributes(preferredAttributes: List<Attribute>) {
        // Storing a HashSet drops order and merges identical strings, so getPreferredAttributes
        // re-sorts on the way out.
        PrefMgr.Settings.playerOnlineSubtitlePreferredAttributes =
            HashSet(serialize(preferredAttributes))
    }

    fun getPreferredAttributes(): List<Attribute> {
        return deserialize(ArrayList(PrefMgr.Settings.playerOnlineSubtitlePreferredAttributes))
            .sortedWith(
                compareBy(String.CASE_INSENSITIVE_ORDER) { attribute -> attribute.nativeName }
            )
    }

    private fun getAttributes(assetManager: AssetManager): List<Attribute> {
        try {
            // use closes the reader even when parsing throws. An IOException from open is not
            // among the catches below and passes to the caller.
            val attributes = InputStreamReader(assetManager.open("iso.opensubtitles.json")).use {
                Gson().fromJson(it, Array<Attribute>::class.java)
            }
            return ArrayList(attributes.filter { !it.isDeprecated })
                .sortedWith(
                    compareBy(String.CASE_INSENSITIVE_ORDER) { attribute -> attribute.nativeName }
                )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: JsonIOException) {
            e.printStackTrace()
        }
        // Reached only after a JSON syntax or IO error from Gson, which yields an empty list.
        return emptyList()
    }
}
