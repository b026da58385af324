/*
 * Phases carry a rank that defaults to 0; Empty, Ranked and Terminal extend Phase, and
 * Phases.initial is one shared plain Phase.
 */
package state

open class Phase(val rank: Int = 0)

class Empty : Phase()

class Ranked(rank: Int) : Phase(rank)

class Terminal(rank: Int) : Phase(rank)

object Phases {
  val initial = Phase()
}
