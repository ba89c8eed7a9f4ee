/*
 * Declares an empty class with no members or behavior.
 */
package tv.solvinia.molprovider.module.model

class Test {}
