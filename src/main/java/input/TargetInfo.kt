/*
 * An input target's kind and id, compared by value so two with the same pair are equal.
 */
package input

import io.flutter.plugin.editing.InputTargetType

data class TargetInfo(val kind: InputTargetType, val id: Int)
