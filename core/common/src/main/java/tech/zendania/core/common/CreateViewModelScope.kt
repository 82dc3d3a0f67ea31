/*
 * Builds scopes on the main dispatcher with a SupervisorJob, so a failed child leaves its siblings
 * running.
 */
package tech.zendania.core.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

var createViewModelScope = { CoroutineScope(DispatcherProvider.mainDispatcher()  + SupervisorJob())   }
