/*
 * Builds a new WordDiffCallback on every invoke.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

// 어댑터 diff 콜백 생성자
object WordDiffCallbackFactory : () -> UsPrepareFragment.WordDiffCallback {
    override fun invoke(): UsPrepareFragment.WordDiffCallback = UsPrepareFragment.WordDiffCallback()
}
