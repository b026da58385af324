/*
 * Offers a shared sentinel object for null values and a collector wrapper that checks every
 * emission before passing it on.
 */
package collectors

import flow.Collector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

object Markers {
  val nullMarker = Any()
}

// Passes values on only from the collecting coroutine's context, and only until released.
class CheckedCollector(private val collector: Collector, private val context: CoroutineContext) : Collector {
  /**
   * Volatile so that a release on one thread is seen by an emit running on another.
   */
  @Volatile
  private var released = false

  override suspend fun emit(value: Any?) {
    check(!released) { "Flow emission after the collection has ended" }
    // The whole context must be equal, so a coroutine with any extra or different element fails
    // here, as the stray emission in FlowTest does.
    check(coroutineContext == context) { "Flow emission from another context: $coroutineContext, expected $context" }
    collector.emit(value)
  }

  fun release() {
    released = true
  }
}
