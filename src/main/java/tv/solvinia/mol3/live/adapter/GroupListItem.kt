/*
 * Common type for the two row kinds of the group list.
 */
package tv.solvinia.mol3.live.adapter

sealed interface GroupListItem
