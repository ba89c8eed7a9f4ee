package tv.solvinia.mol3.deeplink

/**
 * Has no members, only an empty companion object.
 */
class SchemeLinkActivity {
    companion object
}
