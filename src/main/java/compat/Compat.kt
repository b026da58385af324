/*
 * Thin camera2 holders: two capture-session holders, one with extra parameters and one with a
 * Holder, and a characteristics reader that gives null for a key the camera does not report.
 */
package compat

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import base.Holder

class ModernSessionCompat(val session: CameraCaptureSession?, val implParams: Any?)

class LegacySessionCompat(val session: CameraCaptureSession?, val holder: Holder)

class CharacteristicsCompat(private val characteristics: CameraCharacteristics) {
  fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}
