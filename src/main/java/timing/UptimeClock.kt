/*
 * Empty uptime clock type passed to the store and the context factory.
 */
package timing

class UptimeClock
