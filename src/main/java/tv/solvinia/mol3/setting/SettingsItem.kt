/*
 * Describes one row of a settings list: fixed display fields plus a ValueGetter that is asked
 * again on each read of value, isStrikethrough and intValue, so those reflect current state rather
 * than a snapshot. With no getter passed, a placeholder returning an empty string is used.
 * intValue parses the leading token of value through valueToInt. equals and hashCode cover the
 * same fields, both leaving out isDividerVisible.
 */
package tv.solvinia.mol3.setting

import android.graphics.drawable.Drawable
import android.text.TextUtils

class SettingsItem(
    val id: Int,
    val type: Int,
    val title: String,
    description: String,
    iconResource: Int,
    itemValueGetter: ValueGetter? = null,
    val isSupportLongClick: Boolean = false,
    private var enabled: Boolean = true,
    val isDividerVisible: Boolean = false,
    val detailImg: Drawable? = null
) {
    val detail: String = description
    val iconId: Int = iconResource
    /**
     * A fresh placeholder is made per item and has no equals override, so two items built without
     * a getter compare unequal unless they are the same object.
     */
    private val valueGetter: ValueGetter = itemValueGetter ?: object : ValueGetter {
        override fun getValue(): String = ""
    }

    fun isEnabled(): Boolean = enabled
    val value: String
        get() = valueGetter.getValue()
    val isStrikethrough: Boolean
        get() = valueGetter.isStrikethrough()
    val intValue: Int
        get() = valueToInt(value)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsItem) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (detail != other.detail) return false
        if (iconId != other.iconId) return false
        if (valueGetter != other.valueGetter) return false
        if (isSupportLongClick != other.isSupportLongClick) return false
        if (enabled != other.enabled) return false
        if (detailImg != other.detailImg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + iconId.hashCode()
        result = 31 * result + valueGetter.hashCode()
        result = 31 * result + (if (isSupportLongClick) 1 else 0)
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + (detailImg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingsItem(id=$id, type=$type, title=$title, detail=$detail, iconId=$iconId, valueGetter=$valueGetter, isSupportLongClick=$isSupportLongClick, isEnabled=$enabled, detailImg=$detailImg)"
    }

    companion object {
        /**
         * Example: "12 dB" splits to "12" and gives 12, while "auto" gives -1. A digit run too
         * long for Int also gives -1, because toIntOrNull returns null.
         */
        fun valueToInt(value: String): Int {
            // first space-separated token, -1 when it is not a number
            val first = value.split(Regex(" ")).toTypedArray()[0]
            return if (TextUtils.isDigitsOnly(first)) first.toIntOrNull() ?: -1 else -1
        }
    }
}
