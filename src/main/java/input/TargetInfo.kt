package input

import io.flutter.plugin.editing.i_2

data class TargetInfo(val kind: i_2, val id: Int)
