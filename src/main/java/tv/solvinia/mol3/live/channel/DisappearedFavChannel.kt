/*
 * Stands in for a favorite channel that is gone, keeping its uid, logo and adult flag; an empty
 * name falls back to the uid string, such as "3_7_42_1".
 */
package tv.solvinia.mol3.live.channel

class DisappearedFavChannel(
    uid: Uid,
    name: String,
    override val logoUrl: String,
    val adult: Boolean,
) : DummyChannel(uid, if (name.isEmpty()) "$uid" else name) {
    /**
     * Turns favorites back on after DummyChannel turns them off.
     */
    override val isFavAvailable = true
    override fun toFullString(): String {
        return "$TAG[${super.toFullString()}, $uid, logoUrl:$logoUrl, isAdult:$adult]"
    }

    override val tag: String
        get() = TAG

    companion object {
        private const val TAG = "DisappearedFavChannel"
    }
}
