/*
 * Precondition helpers: a false condition throws IllegalArgumentException with the message, and
 * checkNotNull returns a non-null value or throws NullPointerException.
 */
package checks

object Guard {
  fun checkArgument(message: String, condition: Boolean) {
    if (!condition) throw IllegalArgumentException(message)
  }

  fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
