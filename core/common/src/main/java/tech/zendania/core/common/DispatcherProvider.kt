/*
 * Central source of coroutine dispatchers: Main for UI work and Default for background
 * computation.
 */
package tech.zendania.core.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    fun backgroundDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
