/*
 * Collects the operator's flow directly into the collector through flowCollect.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> ChannelFlowOperator<T>.collectWithContextUndispatched2(collector: FlowCollector<T>) {
    flowCollect(collector)
}
