/*
 * Support types: a seven-slot tuple compared by value, a presenter holding a menu and its
 * callback, an EditText that owns an EditWatcher over itself, and a callback for errors.
 */
package support

import android.content.Context
import android.widget.EditText
import emoji.EditWatcher
import helpers.InputHelper
import menu.MenuCallback
import menu.MenuModel

data class DataTuple(
  val first: Any?, val second: Any?, val third: Any?, val fourth: Any?,
  val fifth: Any?, val sixth: Any?, val seventh: Any?,
)

class ActionPresenter(val menu: MenuModel?, val callback: MenuCallback?)

class EditField(context: Context) : EditText(context), InputHelper {
  override val watcher = EditWatcher(this)
}

interface Host

interface Callback {
  fun onError(cause: Throwable?)
}
