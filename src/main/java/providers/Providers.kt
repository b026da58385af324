/*
 * A source that returns an instance on each get, and a holder for an Android Context.
 */
package providers

import android.content.Context

interface InstanceSource {
  fun get(): Any
}

class ContextHolder(val value: Context)
