package ranges

import android.hardware.camera2.params.DynamicRangeProfiles
import wrappers.ConfigWrapper

class ProfileRanges(val profiles: DynamicRangeProfiles)

// The dynamic ranges of a camera that reports none: standard dynamic range only.
class DefaultRanges private constructor() {
  companion object {
    /**
     * Single shared instance, so callers may compare it by identity.
     */
    val instance = ConfigWrapper(29, DefaultRanges())
  }
}
