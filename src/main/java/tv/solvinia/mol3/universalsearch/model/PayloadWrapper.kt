/*
 * Couples a vertical row's payload with one horizontal column's payload.
 */
package tv.solvinia.mol3.universalsearch.model

data class PayloadWrapper(val rowPayload: VerticalRowPayload, val columnPayload: HorizontalColumnPayload)
