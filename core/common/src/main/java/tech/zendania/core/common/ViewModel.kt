/*
 * Runs a one-way state loop. Dispatched actions go into a replaying shared flow, and each action
 * becomes a flow of results. Those results are merged, turned into one-off side effects and folded
 * into the state. One collector, started in init, is the only writer of the state flow. Subclasses
 * supply the processing, the reduction, the effect mapping and the start-up results.
 */
package tech.zendania.core.common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

abstract class ViewModel<A : Action, R : Result, S : InfiniteState, E : Effect>(initialState: S) :
    AbstractViewModel() {
    private val stateImpl = MutableStateFlow(initialState)

    internal val sideEffectImpl: MutableSharedFlow<E> =
        MutableSharedFlow(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    val state: StateFlow<S> = stateImpl

    protected abstract suspend fun A.process(): Flow<R>

    protected abstract infix fun S.plus(result: R): S

    protected abstract fun R.effect(): E

    protected abstract suspend fun FlowCollector<R>.emitOnStart()

    val sideEffect: SharedFlow<E> = sideEffectImpl

    /**
     * A replay of one lets the init collector still receive an action that was dispatched before
     * it subscribed.
     */
    private val actions =
        MutableSharedFlow<A>(
            replay = 1,
            extraBufferCapacity = 0,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    init {
        // Each result emits a side effect and is folded into the current state
        viewModelScope.launch {
            // scan starts from the state held when collection begins and emits that state first;
            // each folded state is then written into stateImpl.
            actions
                .flatMapMerge {
                    // flatMapMerge collects the result flows of several actions at once, so
                    // results from different actions can interleave.
                    it.process()
                }
                .onStart { emitOnStart() }
                .onEach {
                    // tryEmit never suspends the loop. With no subscriber the effect is lost, and
                    // with a slow subscriber only the newest pending effect is kept.
                    sideEffectImpl.tryEmit(it.effect())
                }
                .scan(stateImpl.value) { previousState, result ->
                    previousState.reduce(result)
                }
                .collect(stateImpl)
        }
    }

    fun observeState(): StateFlow<S> = stateImpl

    fun observeSideEffect(): SharedFlow<E> = sideEffectImpl

    fun dispatch(action: A) {
        viewModelScope.launch {
            actions.emit(action)
        }
    }

    /**
     * Reduction delegates entirely to the subclass's plus operator.
     */
    protected fun S.reduce(result: R): S = plus(result)
}
