/*
 * An upload job pairs an event store with an uploader that takes a backend context, an attempt
 * number and a force flag.
 */
package scheduling

import contexts.BackendContext
import store.EventStore

interface Uploader {
  fun upload(context: BackendContext, attempt: Int, force: Boolean)
}

class UploadJob(val eventStore: EventStore, val uploader: Uploader)
