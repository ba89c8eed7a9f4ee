/*
 * Enumerates five account states: UNKNOWN, NO_ACCOUNT, EXPIRED, BANNED and DISABLED.
 */
package tv.solvinia.molprovider.module.server.api

enum class ServerAccountBlock { UNKNOWN, NO_ACCOUNT, EXPIRED, BANNED, DISABLED }
