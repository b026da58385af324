/*
 * A backend's name, priority and optional extras, compared field by field because it is a data
 * class; ContextReader builds one per stored row.
 */
package contexts

data class BackendContext(val backendName: String, val priority: Int, val extras: String?)
