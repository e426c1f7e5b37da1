package com.lanretix.au_wellness.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Collects the whole flow into one list, emitted once it completes. */
fun <T> Flow<T>.toListFlow(): Flow<List<T>> = ToListMappedFlow(flow { emitFlow(this@toListFlow) })
