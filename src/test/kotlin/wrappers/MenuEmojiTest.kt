/*
 * Checks three ConfigWrapper adapters under Robolectric: a presenter's submenu callbacks, the
 * filtering of key listeners, and turning emoji handling on and off for an edit field.
 */
package wrappers

import android.text.method.DigitsKeyListener
import android.text.method.TextKeyListener
import emoji.WrappingKeyListener
import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.ActionPresenter
import support.EditField
import text.EmojiRegistry

@RunWith(RobolectricTestRunner::class)
class MenuEmojiTest {
  @Test
  fun subMenuClosingAndOpening() {
    val root = MenuModel()
    val own = MenuModel()
    val told = ArrayList<Any?>()
    val callback = object : MenuCallback {
      override fun onMenuClosed(i: MenuModel?, backward: Boolean) {
        told.add(i)
      }

      override fun onSubMenuOpened(i: MenuModel?): Boolean = told.add(i)
    }
    val presenter = ConfigWrapper(0, ActionPresenter(own, callback))
    // The submenu is two levels deep, so closing it must walk up both parents to reach root.
    val sub = SubMenuModel(SubMenuModel(root))

    // Closing the submenu closes the root and passes the submenu itself to the callback.
    presenter.onMenuClosed(sub, true)
    assertTrue(root.closed)
    // The presenter's own menu is refused without telling the callback, while the submenu is
    // passed on and the callback's true from add is returned.
    assertFalse(presenter.onSubMenuOpened(own))
    assertTrue(presenter.onSubMenuOpened(sub))
    assertEquals(listOf(sub, sub), told)
  }

  @Test
  fun filterKeyListener() {
    val wrapper = ConfigWrapper(0, null)
    val number = DigitsKeyListener.getInstance("0123")
    // The digits listener comes back unchanged and the plain text listener is wrapped once,
    // keeping its input type. An already wrapped listener is returned as is, and null gives null.
    assertSame(number, wrapper.filterKeyListener(number))
    val plain = TextKeyListener.getInstance()
    val wrapped = wrapper.filterKeyListener(plain) as WrappingKeyListener
    assertEquals(plain.inputType, wrapped.inputType)
    assertSame(wrapped, wrapper.filterKeyListener(wrapped))
    assertNull(wrapper.filterKeyListener(null))
  }

  @Test
  fun enablingRemovesPendingCallbackAndRefreshes() {
    val field = EditField(RuntimeEnvironment.getApplication())
    field.setText("hi :)")
    field.setSelection(1, 3)
    val registry = EmojiRegistry.get()
    val pending = Runnable {}
    registry.callbacks.add(pending)
    field.watcher.initCallback = pending
    val wrapper = ConfigWrapper(field)

    // Disabling clears the watcher's flag and removes its pending init callback from the
    // registry's callbacks.
    wrapper.setEnabledState(false)
    assertFalse(field.watcher.enabled)
    assertFalse(pending in registry.callbacks)

    val before = field.text
    // With the registry LOADED, the first enable refreshes the text, giving a new text object with
    // the same content and selection. A second enable while already enabled leaves the text
    // untouched.
    registry.state = EmojiRegistry.LOADED
    wrapper.setEnabledState(true)
    val refreshed = field.text
    wrapper.setEnabledState(true)
    assertTrue(field.watcher.enabled)
    assertNotSame(before, refreshed)
    assertSame(refreshed, field.text)
    assertEquals("hi :)", field.text.toString())
    assertEquals(1, field.selectionStart)
    assertEquals(3, field.selectionEnd)
  }
}
