/*
 * An empty abstract class with no members, so subclasses inherit nothing from it.
 */
package tv.solvinia.mol3.search

abstract class SearchableDao
