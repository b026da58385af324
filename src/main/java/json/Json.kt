/*
 * Writes values as JSON through Android's JsonWriter, choosing by runtime type. Null, strings,
 * booleans and numbers are written directly, collections become arrays and maps become objects.
 * Anything else is first converted with a registered encoder, and the result is then written.
 * Encoders are found by exact class, so a subclass of a registered class goes to the fallback.
 */
package json

import android.util.JsonWriter
import java.io.Writer

class EncoderConfig(
  val objectEncoders: Map<Class<*>, (Any) -> Map<String, Any?>>,
  val valueEncoders: Map<Class<*>, (Any) -> Any?>,
  val fallbackEncoder: (Any) -> Any?,
  val ignoreNullValues: Boolean,
)

class JsonObjectContext(
  val writer: Writer,
  private val objectEncoders: Map<Class<*>, (Any) -> Map<String, Any?>>,
  private val valueEncoders: Map<Class<*>, (Any) -> Any?>,
  private val fallbackEncoder: (Any) -> Any?,
  private val ignoreNullValues: Boolean,
) {
  private val json = JsonWriter(writer)

  fun add(value: Any?): JsonObjectContext {
    when (value) {
      null -> json.nullValue()
      is String -> json.value(value)
      is Boolean -> json.value(value)
      is Number -> json.value(value)
      is Collection<*> -> {
        json.beginArray()
        for (item in value) add(item)
        json.endArray()
      }
      is Map<*, *> -> {
        json.beginObject()
        for ((name, item) in value) {
          // Only null map values are skipped; a null item in a collection is still written as
          // null.
          if (item == null && ignoreNullValues) continue
          // Keys go through toString, so a non-string key is written as its text.
          json.name(name.toString())
          add(item)
        }
        json.endObject()
      }
      else -> {
        val objectEncoder = objectEncoders[value.javaClass]
        val valueEncoder = valueEncoders[value.javaClass]
        // Object encoders win over value encoders, and the converted value goes back through add,
        // so an encoder may return any type that add can write.
        add(if (objectEncoder != null) objectEncoder(value) else (valueEncoder ?: fallbackEncoder)(value))
      }
    }
    return this
  }

  fun finish() {
    // Flushes JsonWriter and its writer but closes neither, so call it after the last add and
    // close the writer separately.
    json.flush()
  }
}
