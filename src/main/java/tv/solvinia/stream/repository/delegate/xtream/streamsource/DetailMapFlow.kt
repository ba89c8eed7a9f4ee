/*
 * Adapts a flow of raw XtcDetail values into a Detail flow by building each emitted item through
 * the source, with the fixed stream and entity.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

internal class DetailMapFlow(
    private val flow: Flow<XtcDetail>,
    private val source: XtreamTvStreamSource,
    private val stream: Stream,
    private val entity: VodContentEntity,
) : Flow<Detail> {
    override suspend fun collect(collector: FlowCollector<Detail>) {
        // Each collect starts a new collection of the upstream flow.
        flow.collect {
            collector.emit(source.buildDetail(stream, entity, it))
        }
    }
}
