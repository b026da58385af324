/*
 * A backend call's status code, optional redirect and wait time, and a surface reference that only
 * records having been released.
 */
package core

import java.net.URL

data class BackendResult(val code: Int, val redirect: URL?, val nextRequestWaitMillis: Long)

class SurfaceRef {
  var released = false
    private set

  fun release() {
    released = true
  }
}
