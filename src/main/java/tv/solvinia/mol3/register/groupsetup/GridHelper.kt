/*
 * Joins group grid data, group-change callbacks and content grid handling into one helper type.
 */
package tv.solvinia.mol3.register.groupsetup

import tv.solvinia.mol3.register.commongrid.ContentGridHelper
import tv.solvinia.mol3.register.commongrid.OnGroupChangedListener

interface GridHelper : GroupGridHelper, OnGroupChangedListener, ContentGridHelper
