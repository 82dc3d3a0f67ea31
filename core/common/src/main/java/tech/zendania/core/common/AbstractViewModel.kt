/*
 * Base ViewModel whose coroutine scope is cancelled as soon as the ViewModel is cleared.
 */
package tech.zendania.core.common

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class AbstractViewModel : ViewModel(){
    /**
     * The scope is created once per instance, at construction time.
     */
    protected val viewModelScope: CoroutineScope = createViewModelScope()

    public override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
