/*
 * Holds an external codec path plus AC3 and DTS evaluation flags.
 */
package tv.solvinia.mol3.vod.player.model

data class CodecConfiguration(
    val externalCodecPath: String,
    val useAc3Evaluate: Boolean,
    val useDtsEvaluate: Boolean
)
