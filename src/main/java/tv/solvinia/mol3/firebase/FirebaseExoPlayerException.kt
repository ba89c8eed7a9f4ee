/*
 * Declares another bare exception type that carries no message or cause.
 */
package tv.solvinia.mol3.firebase

class FirebaseExoPlayerException : Exception()
