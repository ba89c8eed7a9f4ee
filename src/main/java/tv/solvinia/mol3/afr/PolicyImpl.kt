/*
 * A concrete Policy with no overrides, using the inherited conversion unchanged.
 */
package tv.solvinia.mol3.afr

class PolicyImpl : Policy()
