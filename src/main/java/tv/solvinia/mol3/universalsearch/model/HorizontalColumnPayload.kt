/*
 * Pairs a column id with an untyped payload for one horizontal column.
 */
package tv.solvinia.mol3.universalsearch.model

data class HorizontalColumnPayload(
    val columnId: String,
    val payload: Any
)
