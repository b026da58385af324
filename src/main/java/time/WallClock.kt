/*
 * Empty wall clock type passed to the store and the context factory.
 */
package time

class WallClock
