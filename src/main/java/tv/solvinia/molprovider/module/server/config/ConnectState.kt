/*
 * Lists four connection states, with INIT first and EXPIRED last.
 */
package tv.solvinia.molprovider.module.server.config

enum class ConnectState {
    INIT,
    DISCONNECT,
    CONNECTED,
    EXPIRED
}
