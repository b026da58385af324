/*
 * Bundles an Android Context with the wall and uptime clocks.
 */
package runtime

import android.content.Context
import time.WallClock
import timing.UptimeClock

class ContextFactory(val context: Context, val wallClock: WallClock, val uptimeClock: UptimeClock)
