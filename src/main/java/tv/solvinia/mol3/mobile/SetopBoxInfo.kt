/*
 * Value holder for a registered device's id, owner uuid and start and end dates. Equality and
 * hashing use all four fields, so two parses of the same reply compare equal.
 */
package tv.solvinia.mol3.mobile

class SetopBoxInfo(
    val id: Int = -1,
    private val uuid: String = "",
    val startDate: Long = 0,
    val endDate: Long = 0) {


    override fun equals(other: Any?): Boolean {
        // A null other returns false through the elvis operator. Once the class check passes, the
        // cast lets each field be compared.
        if (this === (other ?: return false)) return true
        if (javaClass != other.javaClass) return false

        other as SetopBoxInfo

        if (id != other.id) return false
        if (uuid != other.uuid) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields as equals with the usual multiplier of 31, so equal objects
        // hash alike.
        var result = id.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "SetopBoxInfo(id=$id, uuid=$uuid, startDate=$startDate, endDate=$endDate)"
    }
}
