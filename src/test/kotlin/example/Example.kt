/*
 * Runs three ConfigWrapper uses under Robolectric and prints what they give: fields read from
 * vendor barcode data, the connection types of a Wi-Fi network with internet, and a phase state
 * after two updates.
 */
package example

import android.graphics.Point
import android.net.NetworkCapabilities
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import state.Ranked
import vendor.BarcodeData
import wrappers.ConfigWrapper

// Shows ConfigWrapper in use; run with `mvn -B -q test -Dtest=Example`. It asserts nothing.
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    val barcode = BarcodeData().apply {
      rawValue = "https://example.org/ticket/42"
      cornerPoints = arrayOf(Point(10, 12), Point(90, 10), Point(92, 60), Point(8, 58))
    }
    val fields = ConfigWrapper(1, barcode)
    // BarcodeFieldsTest shows the rect spans the corner points' extremes, so this prints left 8,
    // top 10, right 92 and bottom 60.
    println("barcode text: ${fields.getText()}, bounding rect: ${fields.getBoundingRect()}")

    val wifi = ShadowNetworkCapabilities.newInstance()
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    println("connection types: ${ConfigWrapper.connectionTypes(wifi)}")

    val state = ConfigWrapper(20)
    state.updateState(Ranked(3))
    state.updateState(Ranked(1))
    // FlowTest shows that a lower rank after a higher one is not taken, so Ranked(1) leaves
    // Ranked(3) in place and rank 3 is printed.
    println("phase after two updates: rank ${state.getCurrentState()?.rank}")
  }
}
