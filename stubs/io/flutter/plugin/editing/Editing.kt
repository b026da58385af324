// Stand-in for the Flutter engine's text input plugin, which no reachable registry serves: the state
// ConfigWrapper's text input calls work on, with the members they call.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import channel.EditState
import channel.InputConfiguration
import input.TargetInfo

enum class InputTargetType { NO_TARGET, FRAMEWORK_CLIENT, VIRTUAL_DISPLAY_PLATFORM_VIEW, PHYSICAL_DISPLAY_PLATFORM_VIEW }

// The editable of the current client: its editing state and the listeners told of it.
class ListenableEditingState(var state: EditState?, val view: View) {
  val listeners = ArrayList<TextInputPlugin>()

  fun addEditingStateListener(listener: TextInputPlugin) {
    listeners.add(listener)
  }

  fun removeEditingStateListener(listener: TextInputPlugin) {
    listeners.remove(listener)
  }

  fun setEditingState(state: EditState) {
    this.state = state
  }
}

class TextInputPlugin(val view: View, val inputMethodManager: InputMethodManager) {
  var inputTarget = TargetInfo(InputTargetType.NO_TARGET, 0)
  var configuration: InputConfiguration? = null
  var autofillConfiguration: InputConfiguration.Autofill? = null
  var editable = ListenableEditingState(null, view)
  var restartInputPending = false
  var lastInputConnection: InputConnection? = null
  var lastClientRect: Rect? = null
  var lastKnownFrameworkState: EditState? = null
  var isInputConnectionLocked = false

  // Ends the previous client: its configuration and input connection are dropped.
  fun clearClient() {
    configuration = null
    lastInputConnection = null
  }

  fun updateAutofillConfiguration(configuration: InputConfiguration) {
    autofillConfiguration = configuration.autofill
  }
}
