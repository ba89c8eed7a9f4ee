/*
 * Values of the server's JSON "result" field that registerDevice compares against.
 */
package tv.solvinia.mol3.mobile

enum class ServerResultCode(val code: Int) {
    UNKNOWN(-1), SUCCESS(0), FAIL(1);
}
