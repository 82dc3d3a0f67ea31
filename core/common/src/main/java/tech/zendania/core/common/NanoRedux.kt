package tech.zendania.core.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty

// When this flow completes without emitting, emits everything from the flow supplied by [flow].
fun <T> Flow<T>.onEmptyEmitFrom(flow: suspend () -> Flow<T>): Flow<T> = onEmpty { emitAll(flow()) }
