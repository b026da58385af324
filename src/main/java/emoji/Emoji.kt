package emoji

import android.text.method.KeyListener
import android.widget.EditText
import text.EmojiRegistry

/**
 * Every KeyListener call goes unchanged to the wrapped listener.
 */
class WrappingKeyListener(private val listener: KeyListener) : KeyListener by listener

class EditWatcher(val view: EditText) {
  var enabled = true
  var initCallback: Runnable? = null

  companion object {
    // Once the registry is loaded, the view's text is processed again, its selection kept.
    fun refresh(view: EditText, loadState: Int) {
      if (loadState != EmojiRegistry.LOADED) return
      val start = view.selectionStart
      val end = view.selectionEnd
      // Reassigning the same text replaces the Editable and loses the selection.
      view.setText(view.text)
      // A negative offset means no selection, so none is restored.
      if (start >= 0 && end >= 0) view.setSelection(start, end)
    }
  }
}
