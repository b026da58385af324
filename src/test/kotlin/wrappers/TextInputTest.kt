package wrappers

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import channel.EditState
import channel.InputConfiguration
import input.TargetInfo
import io.flutter.plugin.editing.i_2
import io.flutter.plugin.editing.j_2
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
  private val plugin = j_2(view, view.context.getSystemService(InputMethodManager::class.java)!!)
  private val input = ConfigWrapper(0, plugin)
  private val density = view.resources.displayMetrics.density

  @Test
  fun focusSessionAndEditing() {
    input.setFocusState(3, true)
    assertEquals(TargetInfo(i_2.VIRTUAL_DISPLAY_PLATFORM_VIEW, 3), plugin.e)
    assertFalse(plugin.i)
    input.setFocusState(4, false)
    assertEquals(TargetInfo(i_2.PHYSICAL_DISPLAY_PLATFORM_VIEW, 4), plugin.e)

    val old = plugin.h
    old.a(plugin)
    val state = EditState("hello", 0, 5)
    input.startInputSession(7, InputConfiguration(InputConfiguration.Autofill(state)))
    assertEquals(TargetInfo(i_2.FRAMEWORK_CLIENT, 7), plugin.e)
    assertTrue(old.listeners.isEmpty())
    assertEquals(listOf(plugin), plugin.h.listeners)
    assertSame(state, plugin.h.state)
    assertTrue(plugin.i)

    val next = EditState("help", 0, 4)
    input.updateEditingState(next)
    assertSame(next, plugin.o)
    assertSame(next, plugin.h.state)
    assertFalse(plugin.i)
  }

  @Test
  fun transformMovesAndScalesTheCursorRect() {
    val transform = doubleArrayOf(2.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 10.0, 20.0, 0.0, 1.0)
    input.updateTransform(4.0, 5.0, transform)
    assertEquals(Rect((10 * density).toInt(), (20 * density).toInt(), Math.ceil(18.0 * density).toInt(), Math.ceil(35.0 * density).toInt()), plugin.m)
  }

  @Test
  fun perspectiveTransformDividesByW() {
    val transform = doubleArrayOf(1.0, 0.0, 0.0, 0.5, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0)
    input.updateTransform(2.0, 4.0, transform)
    // (2, 0) and (2, 4) go to w = 2: (1, 0) and (1, 2); (0, 4) stays at w = 1.
    assertEquals(Rect(0, 0, Math.ceil(1.0 * density).toInt(), Math.ceil(4.0 * density).toInt()), plugin.m)
  }
}
