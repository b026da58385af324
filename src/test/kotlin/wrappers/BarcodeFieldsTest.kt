/*
 * Checks the barcode field reader made by ConfigWrapper(1, …) over vendor barcode data, once with
 * several parts set and once with none.
 */
package wrappers

import android.graphics.Point
import android.graphics.Rect
import model.TextEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.DataTuple
import values.PhoneValue
import vendor.BarcodeData

@RunWith(RobolectricTestRunner::class)
class BarcodeFieldsTest {
  @Test
  fun readsAFilledBarcode() {
    val barcode = BarcodeData().apply {
      cornerPoints = arrayOf(Point(5, 9), Point(20, 2), Point(12, 30))
      url = BarcodeData.UrlBookmark("Home", "https://example.org")
      contactInfo = BarcodeData.ContactInfo(
        null, "Org", "Boss", arrayOf(BarcodeData.Phone("555", 1), null), null, arrayOf("https://a.example"), null)
      calendarEvent = BarcodeData.CalendarEvent(
        "Meeting", null, null, null, null, BarcodeData.CalendarDateTime("20261211T100000"), null)
    }
    val fields = ConfigWrapper(1, barcode)

    // The rect takes the extremes of the corner points whatever their order: x from 5 to 20 and y
    // from 2 to 30.
    assertEquals(Rect(5, 2, 20, 30), fields.getBoundingRect())
    assertEquals(TextEntry("Home", "https://example.org", false), fields.getUrl())
    // The null phone is dropped and each null array becomes an empty list, while a null single
    // field stays null.
    assertEquals(
      DataTuple(null, "Org", "Boss", listOf(PhoneValue("555", 1)), listOf<Any>(), listOf("https://a.example"), listOf<Any>()),
      fields.getContactInfo())
    val event = fields.getRequestInfo()!!
    assertEquals("Meeting", event.first)
    // The sixth event field comes back as a ConfigWrapper of type 5 holding the raw date-time
    // string, and the unset seventh field stays null.
    assertEquals("20261211T100000", (event.sixth as ConfigWrapper).data)
    assertEquals(5, (event.sixth as ConfigWrapper).type)
    assertNull(event.seventh)
  }

  @Test
  fun emptyBarcodeGivesNulls() {
    val fields = ConfigWrapper(1, BarcodeData())

    // With no parts set, every optional getter gives null and never an empty value.
    assertNull(fields.getBoundingRect())
    assertNull(fields.getText())
    assertNull(fields.getUrl())
    assertNull(fields.getPhone())
    assertNull(fields.getDriverLicense())
    assertNull(fields.getRequestInfo())
    assertNull(fields.getContactInfo())
  }
}
