/*
 * Holds one live category with its id, display name and parent id, and compares and hashes on all
 * three.
 */
package tv.solvinia.molprovider.module.model.xtc

/**
 * category_name and parent_id are var, so changing them on a group already used as a hash set
 * element or map key changes its hash code.
 */
data class XLiveGroup(
    val category_id: String,
    var category_name: String,
    var parent_id: Int
) {
    override fun toString(): String {
        return "[" + "XLiveGroup - " +
                "category_id:" + category_id + ", " +
                "category_name:" + category_name + ", " +
                "parent_id:" + parent_id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is XLiveGroup) {
            return false
        }
        return (category_id == other.category_id
                && category_name == other.category_name
                && parent_id == other.parent_id)
    }

    override fun hashCode(): Int {
        var result = category_id.hashCode()
        result = 31 * result + category_name.hashCode()
        result = 31 * result + parent_id.hashCode()
        return result
    }
}
