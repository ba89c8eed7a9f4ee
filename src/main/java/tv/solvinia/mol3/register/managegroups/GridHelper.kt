/*
 * Combines the group-grid, group-change listener and content-grid contracts into one interface for
 * one implementer.
 */
package tv.solvinia.mol3.register.managegroups

import tv.solvinia.mol3.register.commongrid.ContentGridHelper
import tv.solvinia.mol3.register.commongrid.OnGroupChangedListener

interface GridHelper : GroupGridHelper, OnGroupChangedListener, ContentGridHelper
