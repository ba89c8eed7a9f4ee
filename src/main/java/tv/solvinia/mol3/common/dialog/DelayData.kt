/*
 * One adjustable delay. The picker changes delay in place on this object.
 */
package tv.solvinia.mol3.common.dialog

data class DelayData(
    val delayType: DelayType,
    var delay: Long,
)
