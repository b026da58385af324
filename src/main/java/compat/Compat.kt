package compat

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics

class ModernSessionCompat(val session: CameraCaptureSession?, val implParams: Any?)

class CharacteristicsCompat(private val characteristics: CameraCharacteristics) {
  fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}
