/*
 * A read-only view of one scanned barcode: format and value type, corner points and bounds, raw
 * bytes and text, and typed values such as URL, phone, email, location, licence, SMS, Wi-Fi and
 * contact info. Every getter except the two integer ones may return null, which BarcodeFieldsTest
 * expects for an empty barcode.
 */
package scan

import android.graphics.Point
import android.graphics.Rect
import model.TextEntry
import network.WifiValue
import support.DataTuple
import values.EmailValue
import values.GeoValue
import values.LicenseValue
import values.PhoneValue

interface BarcodeFields {
  fun getFormat(): Int
  fun getValueType(): Int
  fun getCornerPoints(): Array<Point>?
  fun getBoundingRect(): Rect?
  fun getBytes(): ByteArray?
  fun getRequestInfo(): DataTuple?
  fun getText(): String?
  fun getUrl(): TextEntry?
  fun getPhone(): PhoneValue?
  fun getEmail(): EmailValue?
  fun getGeoPoint(): GeoValue?
  fun getDriverLicense(): LicenseValue?
  fun getSms(): TextEntry?
  fun getDisplayValue(): String?
  fun getWifi(): WifiValue?
  fun getContactInfo(): DataTuple?
}
