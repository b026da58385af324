package flow

import collectors.Markers
import java.util.concurrent.atomic.AtomicReference

interface FlowSource {
  suspend fun collectFlow(collector: Collector)
}

interface Collector {
  suspend fun emit(value: Any?)
}

// Holds a state that is swapped atomically; null is stored as Markers.nullMarker.
class StateHolder(initial: Any?) {
  private val ref = AtomicReference(initial ?: Markers.nullMarker)

  fun current(): Any? = ref.get().takeIf { it !== Markers.nullMarker }

  /**
   * compareAndSet compares by identity: expect must be the very object held, with null mapped to
   * the marker.
   */
  fun swap(expect: Any?, update: Any?): Boolean = ref.compareAndSet(expect ?: Markers.nullMarker, update ?: Markers.nullMarker)
}
