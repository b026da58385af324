/*
 * Gives access to a text field's EditWatcher; EditField implements it for itself.
 */
package helpers

import emoji.EditWatcher

interface InputHelper {
  val watcher: EditWatcher
}
