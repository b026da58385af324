/*
 * Checks ConfigWrapper(0, …) over a Flutter TextInputPlugin: how focus changes and input sessions
 * set the input target, how editing state reaches the editable, and how a transform turns a size
 * into the cursor rectangle in pixels.
 */
package wrappers

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import channel.EditState
import channel.InputConfiguration
import input.TargetInfo
import io.flutter.plugin.editing.InputTargetType
import io.flutter.plugin.editing.TextInputPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextInputTest {
  private val view = View(RuntimeEnvironment.getApplication())
  private val plugin = TextInputPlugin(view, view.context.getSystemService(InputMethodManager::class.java)!!)
  private val input = ConfigWrapper(0, plugin)
  /**
   * The expected rects are in pixels, so logical sizes are multiplied by this density.
   */
  private val density = view.resources.displayMetrics.density

  @Test
  fun focusSessionAndEditing() {
    // With true, the view id becomes a virtual-display target and no restart is pending; with
    // false, it becomes a physical-display target.
    input.setFocusState(3, true)
    assertEquals(TargetInfo(InputTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW, 3), plugin.inputTarget)
    assertFalse(plugin.restartInputPending)
    input.setFocusState(4, false)
    assertEquals(TargetInfo(InputTargetType.PHYSICAL_DISPLAY_PLATFORM_VIEW, 4), plugin.inputTarget)

    val old = plugin.editable
    old.addEditingStateListener(plugin)
    val state = EditState("hello", 0, 5)
    // Starting a session targets the framework client and moves the plugin's listener from the old
    // editable to a new one seeded with the autofill state. It also leaves an input restart
    // pending.
    input.startInputSession(7, InputConfiguration(InputConfiguration.Autofill(state)))
    assertEquals(TargetInfo(InputTargetType.FRAMEWORK_CLIENT, 7), plugin.inputTarget)
    assertTrue(old.listeners.isEmpty())
    assertEquals(listOf(plugin), plugin.editable.listeners)
    assertSame(state, plugin.editable.state)
    assertTrue(plugin.restartInputPending)

    val next = EditState("help", 0, 4)
    // A new state is kept as the last known state and applied to the editable, and the pending
    // restart is cleared.
    input.updateEditingState(next)
    assertSame(next, plugin.lastKnownFrameworkState)
    assertSame(next, plugin.editable.state)
    assertFalse(plugin.restartInputPending)
  }

  @Test
  fun transformMovesAndScalesTheCursorRect() {
    // Column-major scale 2 in x and 3 in y, with offset (10, 20), maps the 4 by 5 box to x 10 to
    // 18 and y 20 to 35. After scaling by density, the near edges are truncated and the far edges
    // rounded up.
    val transform = doubleArrayOf(2.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 10.0, 20.0, 0.0, 1.0)
    input.updateTransform(4.0, 5.0, transform)
    assertEquals(Rect((10 * density).toInt(), (20 * density).toInt(), Math.ceil(18.0 * density).toInt(), Math.ceil(35.0 * density).toInt()), plugin.lastClientRect)
  }

  @Test
  fun perspectiveTransformDividesByW() {
    // The fourth entry adds 0.5·x to w, so only points with x above 0 shrink, and the rect's
    // extremes come from the origin, (2, 0) and (0, 4).
    val transform = doubleArrayOf(1.0, 0.0, 0.0, 0.5, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0)
    input.updateTransform(2.0, 4.0, transform)
    // (2, 0) and (2, 4) go to w = 2: (1, 0) and (1, 2); (0, 4) stays at w = 1.
    assertEquals(Rect(0, 0, Math.ceil(1.0 * density).toInt(), Math.ceil(4.0 * density).toInt()), plugin.lastClientRect)
  }
}
