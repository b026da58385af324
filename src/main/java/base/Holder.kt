/*
 * Pairs an integer type with an optional target that get() returns; the one-argument constructor
 * sets the type to 0.
 */
package base

class Holder(val type: Int, val target: Any?) {
  constructor(target: Any?) : this(0, target)

  fun get(): Any? = target
}
