/*
 * Tracks camera sessions. SessionController holds a state, a lock and an Opener whose stopped flag
 * can be set but never cleared, and finishClose moves the state to RELEASED. Each SyncedSession
 * joins its registry while it is being constructed. The registry guards its joined list with its
 * lock and hands out copies, so callers can walk the list while other sessions join.
 */
package camera

import core.SurfaceRef

class SessionController {
  enum class State { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENED, OPENING, CLOSED, RELEASING, RELEASED }

  class Opener {
    var stopped = false
      private set

    fun stop() {
      stopped = true
    }
  }

  val lock = Any()
  val opener = Opener()
  var state = State.UNINITIALIZED

  fun finishClose() {
    state = State.RELEASED
  }
}

// The sessions of one camera, in the order they joined, and those of them being closed.
class SessionRegistry {
  val lock = Any()
  val closingSessions = LinkedHashSet<SyncedSession>()
  private val joined = ArrayList<SyncedSession>()

  fun sessions(): ArrayList<SyncedSession> = synchronized(lock) { ArrayList(joined) }

  fun join(session: SyncedSession) {
    synchronized(lock) { joined.add(session) }
  }
}

class SyncedSession(val registry: SessionRegistry, var surfaceRefs: List<SurfaceRef>?) {
  val lock = Any()
  val callbackTracker = ArrayList<Any>()

  init {
    registry.join(this)
  }
}
