/*
 * Exception subclass that carries only a message, with no cause and no extra fields.
 */
package tv.solvinia.molprovider.firebase

class SportsDSGTeamError(msg: String): Exception(msg)
