// Stand-in for the Flutter engine's text input plugin (its obfuscated j, f and i), which no reachable
// registry serves: the state ConfigWrapper's text input jobs work on, with the members they call.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import channel.EditState
import channel.InputConfiguration
import input.TargetInfo

enum class i_2 { NO_TARGET, FRAMEWORK_CLIENT, VIRTUAL_DISPLAY_PLATFORM_VIEW, PHYSICAL_DISPLAY_PLATFORM_VIEW }

// The editable of the current client: its editing state and the listeners told of it.
class f_2(var state: EditState?, val view: View) {
  val listeners = ArrayList<j_2>()

  fun a(listener: j_2) {
    listeners.add(listener)
  }

  fun e(listener: j_2) {
    listeners.remove(listener)
  }

  fun f(state: EditState) {
    this.state = state
  }
}

class j_2(val a: View, val b: InputMethodManager) {
  var e = TargetInfo(i_2.NO_TARGET, 0)
  var f: InputConfiguration? = null
  var g: InputConfiguration.Autofill? = null
  var h = f_2(null, a)
  var i = false
  var j: InputConnection? = null
  var m: Rect? = null
  var o: EditState? = null
  var p = false

  // Ends the previous client: its configuration and input connection are dropped.
  fun d() {
    f = null
    j = null
  }

  // Takes the configuration's autofill settings.
  fun e(configuration: InputConfiguration) {
    g = configuration.autofill
  }
}
