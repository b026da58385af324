/*
 * Checks two ConfigWrapper behaviours without Android: collecting a flow through a checked
 * collector, and a phase state that only moves forward.
 */
package wrappers

import flow.Collector
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import state.Empty
import state.Phase
import state.Phases
import state.Ranked
import state.Terminal
import streams.SourceFlow

class FlowTest {
  /**
   * A context element whose only use is to give a coroutine a context unlike the collector's.
   */
  private class Other : AbstractCoroutineContextElement(Other) {
    companion object Key : CoroutineContext.Key<Other>
  }

  /**
   * Starts the block with no dispatcher, so a block that never suspends finishes before this
   * returns; a null result means it suspended.
   */
  private fun launch(context: CoroutineContext, block: suspend () -> Unit): Result<Unit>? {
    var result: Result<Unit>? = null
    block.startCoroutine(Continuation(context) { result = it })
    return result
  }

  @Test
  fun collectsInOrderAndRefusesStrayEmissions() {
    val received = ArrayList<Any?>()
    val collector = object : Collector {
      override suspend fun emit(value: Any?) {
        received.add(value)
      }
    }
    var stray: Result<Unit>? = null
    var checked: Collector? = null
    val source = object : SourceFlow {
      override suspend fun collectSafely(collector: Collector) {
        collector.emit(1)
        collector.emit(2)
        // Emits from a coroutine with another context; the checked collector must fail this
        // emission rather than pass 3 on.
        stray = launch(Other()) { collector.emit(3) }
        checked = collector
      }
    }

    assertTrue(launch(EmptyCoroutineContext) { ConfigWrapper(source).collectFlow(collector) }!!.isSuccess)
    // An emission after collection has ended must fail too, so 4 never arrives.
    val late = launch(EmptyCoroutineContext) { checked!!.emit(4) }

    assertEquals(listOf(1, 2), received)
    assertTrue(stray!!.exceptionOrNull() is IllegalStateException)
    assertTrue(late!!.exceptionOrNull() is IllegalStateException)
  }

  @Test
  fun phaseOnlyRisesUntilTerminal() {
    val state = ConfigWrapper(20)
    assertSame(Phases.initial, state.getCurrentState())
    val two = Ranked(2)
    val end = Terminal(5)
    // Each pair is the phase offered and the phase then held. Empty replaces the initial phase,
    // rank 2 is taken and the lower rank 1 is ignored. The terminal phase is then taken, and a
    // later rank 9 cannot replace it.
    for ((phase, held) in listOf(Empty().let { it to it }, two to two, Ranked(1) to two, end to end, Ranked(9) to end)) {
      state.updateState(phase)
      assertSame(held, state.getCurrentState())
    }

    val other = ConfigWrapper(20)
    // A plain Phase is accepted, but the next update from it throws NoWhenBranchMatchedException.
    other.updateState(Phase(3))
    assertTrue(runCatching { other.updateState(Ranked(4)) }.exceptionOrNull() is NoWhenBranchMatchedException)
  }
}
