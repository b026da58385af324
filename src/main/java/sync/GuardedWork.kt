/*
 * A unit of work whose execute returns a result, possibly null.
 */
package sync

interface GuardedWork {
  fun execute(): Any?
}
