/*
 * Finds installed activities that can view video over http or https, stores and looks up the
 * user's chosen one through PrefMgr.Settings, and loads its label and icon. Each call to
 * getSupportedExternalPlayers queries the PackageManager afresh, so exists and getExternalPlayer
 * reflect the apps present at call time. The stored choice is a string made of the package name,
 * File.separator and the activity name. setExternalPlayer writes it and getExternalPlayer matches
 * against it.
 */
package tv.solvinia.mol3.vod.externalplayer

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import tv.solvinia.mol3.common.manager.PrefMgr

class ExternalPlayerManager(private val packageManager: PackageManager) {

    /**
     * Builds an ACTION_VIEW intent whose data is the bare scheme prefix and whose MIME type is the
     * given pattern, so activities are resolved by scheme and type.
     */
    private fun buildProtocolIntent(protocol: String, type: String): Intent {
        return Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("$protocol")
            setDataAndType(data, type)
        }
    }

    private fun getIntentActivities(protocol: String, type: String): MutableList<ResolveInfo> {
        return packageManager.queryIntentActivities(buildProtocolIntent(protocol, type), 0)
    }

    /**
     * Drops matches from four fixed package names.
     */
    private fun isBlacklist(resolveInfo: ResolveInfo): Boolean {
        return when (resolveInfo.activityInfo.applicationInfo.packageName) {
            "com.android.tv.frameworkpackagestubs" -> true
            "com.android.gallery3d" -> true
            "com.google.android.tv.frameworkpackagestubs" -> true
            "com.hisilicon.android.gallery3d" -> true
            else -> false
        }
    }

    fun getSupportedExternalPlayers(): MutableList<ResolveInfo> {
        val resolveInfos: MutableList<ResolveInfo> = mutableListOf()
        resolveInfos.apply {
            addAll(getIntentActivities("http://", "video/*"))
            addAll(getIntentActivities("https://", "video/*"))
        }

        // The key is the package name joined to the activity name. An activity that resolves for
        // both schemes is kept once, at its http position.
        val set = HashSet<String>()
        val deduplication: MutableList<ResolveInfo> = mutableListOf()
        for (resolveInfo in resolveInfos) {
            val activityInfo = resolveInfo.activityInfo
            if (set.add(activityInfo.packageName + activityInfo.name))
                deduplication.add(resolveInfo)
        }

        val supportedExternalPlayers: MutableList<ResolveInfo> =  mutableListOf()
        for (item in deduplication) {
            if (!isBlacklist(item))
                supportedExternalPlayers.add(item)
        }

        return supportedExternalPlayers
    }

    fun exists(): Boolean {
        return getSupportedExternalPlayers().isNotEmpty()
    }

    fun getExternalPlayer(): ResolveInfo? {
        for (resolveInfo in getSupportedExternalPlayers()) {
            val activityInfo = resolveInfo.activityInfo
            // For package a.b with activity a.b.Player, the key is "a.b/a.b.Player" on Android,
            // where File.separator is a slash.
            if (PrefMgr.Settings.playerExternalVodPlayer == "${activityInfo.packageName}${File.separator}${activityInfo.name}")
                return resolveInfo
        }

        return null
    }

    fun setExternalPlayer(resolveInfo: ResolveInfo?) {
        resolveInfo?.let {
            val activityInfo = it.activityInfo
            PrefMgr.Settings.playerExternalVodPlayer = "${activityInfo.packageName}${File.separator}${activityInfo.name}"
        } ?: run {
            PrefMgr.Settings.playerExternalVodPlayer = ""
        }
    }

    fun loadAppLabel(resolveInfo: ResolveInfo): String {
        return resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString()
    }

    fun loadAppIcon(resolveInfo: ResolveInfo): Drawable {
        return resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager)
    }

    companion object {
        /**
         * Two nulls are equal and one null is not. Otherwise only package names are compared, so
         * two activities of one app count as equal.
         */
        fun equals(resolveInfo: ResolveInfo?, otherResolveInfo: ResolveInfo?): Boolean {
            if (resolveInfo == null && otherResolveInfo == null) {
                return true
            } else if ( resolveInfo == null || otherResolveInfo == null ) {
                return false
            } else {
                return resolveInfo.activityInfo.packageName == otherResolveInfo.activityInfo.packageName
            }
        }
    }
}
