/*
 * Checks ConfigWrapper adapters for camera and platform code under Robolectric: error handling for
 * a session controller and for synced sessions, dynamic range lookup, permission results sent to a
 * reply, and network connection types.
 */
package wrappers

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.NetworkCapabilities
import camera.SessionController
import camera.SessionController.State
import camera.SessionRegistry
import camera.SyncedSession
import channel.Reply
import compat.CharacteristicsCompat
import core.SurfaceRef
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowNetworkCapabilities
import ranges.DefaultRanges
import ranges.ProfileRanges

@RunWith(RobolectricTestRunner::class)
class CameraTest {
  /**
   * Sets the state first, then reports the error through ConfigWrapper(23, …). The opener must be
   * stopped in every case before the caller looks at the state.
   */
  private fun failController(state: State, cause: Throwable): SessionController {
    val controller = SessionController().also { it.state = state }
    ConfigWrapper(23, controller).onError(cause)
    assertTrue(controller.opener.stopped)
    return controller
  }

  @Test
  fun controllerFailureFinishesClosingUnlessCancelled() {
    // Of these cases, only a plain failure while OPENING finishes the close; a
    // CancellationException leaves the state at OPENING, and a failure once OPENED leaves the
    // state alone.
    assertEquals(State.RELEASED, failController(State.OPENING, RuntimeException("failed")).state)
    assertEquals(State.OPENING, failController(State.OPENING, CancellationException()).state)
    assertEquals(State.OPENED, failController(State.OPENED, RuntimeException("failed")).state)
  }

  @Test
  fun syncedSessionFailureReleasesItAndEarlierSessions() {
    val registry = SessionRegistry()
    val refs = List(3) { SurfaceRef() }
    // Three sessions join one registry in order, each with its own surface and one tracked
    // callback, and all of them are marked as closing.
    val sessions = refs.map { SyncedSession(registry, listOf(it)).apply { callbackTracker.add(Any()) } }
    registry.closingSessions.addAll(sessions)

    ConfigWrapper(0, sessions[1]).onError(RuntimeException("failed"))

    // The error went to the middle session. Sessions 0 and 1 have their surfaces released, surface
    // lists cleared and trackers emptied, while session 2, which joined later, keeps all three.
    for (i in 0..1) {
      assertTrue(refs[i].released)
      assertNull(sessions[i].surfaceRefs)
      assertTrue(sessions[i].callbackTracker.isEmpty())
    }
    assertFalse(refs[2].released)
    assertEquals(1, sessions[2].callbackTracker.size)
    // Only the failing session leaves the closing set; the earlier one, though released, stays in
    // it.
    assertEquals(setOf(sessions[0], sessions[2]), registry.closingSessions)
  }

  @Test
  fun dynamicRangesWithAndWithoutProfiles() {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    // A camera that does not report the profiles key gets the shared DefaultRanges wrapper itself.
    assertSame(DefaultRanges.instance, ConfigWrapper.dynamicRangesOf(CharacteristicsCompat(characteristics)))

    val profiles = DynamicRangeProfiles(longArrayOf(DynamicRangeProfiles.HLG10, DynamicRangeProfiles.HLG10, 0))
    shadowOf(characteristics).set(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES, profiles)
    // Once the key is set, a new wrapper of type 29 holds the very same profiles object.
    val ranges = ConfigWrapper.dynamicRangesOf(CharacteristicsCompat(characteristics))
    assertEquals(29, ranges.type)
    assertSame(profiles, (ranges.data as ProfileRanges).profiles)
  }

  @Test
  fun permissionAnswers() {
    val answers = ArrayList<Any?>()
    val reply = object : Reply {
      override fun success(result: Any?) {
        answers.add(result)
      }

      override fun error(code: String, message: String?, details: Any?) {
        answers.add(code)
      }
    }
    val wrapper = ConfigWrapper(0, reply)
    // A null error is answered with true and the denied code with false. The pending code is
    // passed through as an error code, and any other error becomes the generic error code.
    for (err in listOf(null, "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED", "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "other")) {
      wrapper.onPermissionResult(err)
    }
    assertEquals(listOf(true, false, "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "MOBILE_SCANNER_GENERIC_ERROR"), answers)
  }

  @Test
  fun connectionTypes() {
    fun capabilities(vararg transports: Int) = ShadowNetworkCapabilities.newInstance().also {
      shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
      for (transport in transports) shadowOf(it).addTransportType(transport)
    }
    val wifiVpn = capabilities(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN)
    // Transports are named in the order given here, wifi then vpn; a network with no transport
    // gives other, and null capabilities give none.
    assertEquals(listOf("wifi", "vpn"), ConfigWrapper.connectionTypes(wifiVpn))
    assertEquals(listOf("other"), ConfigWrapper.connectionTypes(capabilities()))
    assertEquals(listOf("none"), ConfigWrapper.connectionTypes(null))
  }
}
