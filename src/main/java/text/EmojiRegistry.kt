/*
 * One shared registry, reached through get(), with a lock, registered callbacks and a load state
 * that starts as LOADING; the state is volatile so a change to LOADED is seen on other threads.
 */
package text

import java.util.concurrent.locks.ReentrantReadWriteLock

class EmojiRegistry private constructor() {
  val lock = ReentrantReadWriteLock()
  val callbacks = LinkedHashSet<Runnable>()

  @Volatile
  var state = LOADING

  fun loadState(): Int = state

  companion object {
    const val LOADING = 0
    const val LOADED = 1
    private val registry = EmojiRegistry()

    fun get(): EmojiRegistry = registry
  }
}
