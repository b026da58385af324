// Stand-in for AndroidX's capture session compat before API 28 (obfuscated L), which no reachable
// registry serves: it keeps the session and the handler's holder it is made with.
package androidx.lifecycle

import android.hardware.camera2.CameraCaptureSession
import base.Holder

class L_2(val session: CameraCaptureSession?, val holder: Holder)
