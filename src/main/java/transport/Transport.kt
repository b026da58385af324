/*
 * A log batch of requests, and a reply parser that reads nextRequestWaitMillis from a JSON object.
 */
package transport

import android.util.JsonReader
import android.util.JsonToken
import java.io.Reader

class LogBatch(val logRequests: List<Any?>)

class LogResponse(val nextRequestWaitMillis: Long) {
  companion object {
    fun fromJson(reader: Reader): LogResponse {
      val json = JsonReader(reader)
      var wait = 0L
      json.beginObject()
      while (json.hasNext()) {
        // Other fields are skipped, and a missing field leaves the wait at 0. The value may be
        // quoted, so "250" and 250 both give 250, while a non-numeric string throws
        // NumberFormatException.
        if (json.nextName() != "nextRequestWaitMillis") json.skipValue()
        else if (json.peek() == JsonToken.STRING) wait = json.nextString().toLong()
        else wait = json.nextLong()
      }
      json.endObject()
      return LogResponse(wait)
    }
  }
}
