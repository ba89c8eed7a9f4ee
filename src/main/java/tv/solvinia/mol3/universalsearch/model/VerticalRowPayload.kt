/*
 * Describes one vertical row: its id, display title and untyped payload.
 */
package tv.solvinia.mol3.universalsearch.model

data class VerticalRowPayload(
    val rowId: String,
    val title: String,
    val payload: Any
)
