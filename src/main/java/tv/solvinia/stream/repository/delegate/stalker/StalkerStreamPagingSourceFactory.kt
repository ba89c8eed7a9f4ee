/*
 * Each time it is invoked, builds a StalkerStreamPagingSource for one category, filling in a
 * concrete sort when the options leave it unset. Dependencies come from the delegate, and the
 * option source passed in is never modified.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingSource
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerStreamPagingSource

internal class StalkerStreamPagingSourceFactory(
    private val category: Category,
    private val delegate: StalkerPolicyDelegate,
    private val optionSource: OptionSource,
) : () -> PagingSource<Int, VodContentEntity> {

    override fun invoke(): PagingSource<Int, VodContentEntity> {
        // Returning a new paging source on every call lets Paging replace it after an
        // invalidation.
        return StalkerStreamPagingSource(
            category,
            delegate.api,
            delegate.manager,
            delegate.callback,
            // An unset sort falls back to sorting by added time
            if (optionSource.sort is Option.Sort.Unset) {
                // The copy keeps genre, year, letter and hd and only swaps the sort. For example,
                // Unset with genre G becomes AddedTime with genre G.
                OptionSource(
                    Option.Sort.Stalker.AddedTime,
                    optionSource.genre,
                    optionSource.year,
                    optionSource.letter,
                    optionSource.hd
                )
            } else {
                // Any sort other than Unset passes through unchanged.
                optionSource
            }
        )
    }
}
