/*
 * An encoder setup for log batches, wrapped in a ConfigWrapper with 0: a LogBatch is written as an
 * object whose logRequest field holds its requests, null map values are dropped, and any other
 * type without an encoder makes the fallback throw EncodingFailure.
 */
package backend

import encoding.EncodingFailure
import json.EncoderConfig
import transport.LogBatch
import wrappers.ConfigWrapper

class TransportBackend(val readTimeout: Int) {
  val encoder = ConfigWrapper(
    0, EncoderConfig(
      mapOf(LogBatch::class.java to { batch: Any -> mapOf("logRequest" to (batch as LogBatch).logRequests) }),
      emptyMap(),
      { value: Any -> throw EncodingFailure("Couldn't find encoder for type " + value.javaClass.name) },
      true,
    )
  )
}
