/*
 * Plain carriers: an HTTP request with its log batch and optional API key, an input setup whose
 * optional autofill may hold an edit state with a composing range, and a reply that reports
 * success or an error code.
 */
package channel

import java.net.URL
import transport.LogBatch

class HttpRequest(val url: URL, val body: LogBatch, val apiKey: String?)

class InputConfiguration(val autofill: Autofill?) {
  class Autofill(val editState: EditState?)
}

class EditState(val text: String, val composingStart: Int, val composingEnd: Int)

interface Reply {
  fun success(result: Any?)
  fun error(code: String, message: String?, details: Any?)
}
