/*
 * A flow whose collectSafely suspends while it sends values to the collector it is given.
 */
package streams

import flow.Collector

interface SourceFlow {
  suspend fun collectSafely(collector: Collector)
}
