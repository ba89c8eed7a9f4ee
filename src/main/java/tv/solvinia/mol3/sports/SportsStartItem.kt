/*
 * A start item for MolService that carries only an integer id.
 */
package tv.solvinia.mol3.sports

import tv.solvinia.mol3.MolService

class SportsStartItem(val id: Int) : MolService.StartItem
