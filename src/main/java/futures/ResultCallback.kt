/*
 * Callback with a single method that receives a result, which may be null.
 */
package futures

interface ResultCallback {
  fun onResult(result: Any?)
}
